/*
 * A modal message dialog built from a DialogData. onCreate inflates a layout by resource name,
 * then fills in the title, a scrollable HTML message and one or two buttons. A back press does not
 * close it. Each click goes to the ButtonListener, chosen by button id, and the dialog is
 * dismissed after that.
 */
package app.ui.web;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.util.ResourceUtil;

public class MessageDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {

    // 标题、内容、左右按钮
    public TextView titleView;
    public TextView messageView;
    public Button leftButton;
    public Button rightButton;
    public View divider;

    public DialogData data;
    public ButtonListener listener;

    public interface ButtonListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }


    /**
     * The theme is looked up by name; data and listener may both be null and are handled in
     * onCreate and onClick.
     */
    public MessageDialog(Context context, DialogData data, ButtonListener listener) {
        super(context, ResourceUtil.getStyleId(context, "xy_style_dialog_windowbackground_translucent"));
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getContext(), "xy_dialog_msg"));
        setCancelable(false);
        setOnDismissListener(this);
        titleView = (TextView) findViewById(ResourceUtil.getId(getContext(), "xy_dialog_msg_tv_title"));
        messageView = (TextView) findViewById(ResourceUtil.getId(getContext(), "xy_dialog_msg_tv_msg"));
        leftButton = (Button) findViewById(ResourceUtil.getId(getContext(), "xy_dialog_msg_btn_left"));
        rightButton = (Button) findViewById(ResourceUtil.getId(getContext(), "xy_dialog_msg_btn_right"));
        divider = findViewById(ResourceUtil.getId(getContext(), "xy_dialog_msg_line"));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // With no data the dialog dismisses itself straight after creation, before any text is
        // set.
        if (data == null) {
            dismiss();
            return;
        }
        titleView.setText(data.title);
        // On API 24 and up, FROM_HTML_MODE_LEGACY keeps the same parsing as the single-argument
        // call used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            messageView.setText(Html.fromHtml(data.message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            messageView.setText(Html.fromHtml(data.message));
        }
        leftButton.setText(data.leftText);
        // A null or empty right label hides both the divider and the right button, which leaves a
        // single left button.
        if (TextUtils.isEmpty(data.rightText)) {
            divider.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            rightButton.setText(data.rightText);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {
        // Without a listener, any click simply closes the dialog.
        if (listener == null) {
            dismiss();
        } else {
            // The id is looked up by name on each click; any click other than on the left button,
            // which here means the right one, goes to onRightClick.
            if (v.getId() == ResourceUtil.getId(getContext(), "xy_dialog_msg_btn_left")) {
                listener.onLeftClick(v);
            } else {
                listener.onRightClick(v);
            }

            // Dismiss runs after the listener returns, so the callback still sees the dialog open.
            dismiss();
        }
    }
}
