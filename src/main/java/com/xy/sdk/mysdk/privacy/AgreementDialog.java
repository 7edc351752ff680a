/*
 * Modal two-button dialog whose layout, style and view ids are looked up by name through
 * ResourceUtil. The body shows the given spannable when it is not null, and the plain content
 * string otherwise. Because the dialog cannot be cancelled, only the click listener that a caller
 * passes to setOnClickListener can close it.
 */
package com.xy.sdk.mysdk.privacy;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.util.ResourceUtil;

/**
 * 协议弹窗：标题、可点击链接的内容、同意/不同意两个按钮
 */
public class AgreementDialog extends Dialog {
    /**
     * Public so callers can restyle or re-read the views after construction.
     */
    public TextView titleView;
    public TextView contentView;
    public TextView okView;
    public TextView noView;

    /**
     * @param spannable 带链接的内容，为空时显示 content
     */
    public AgreementDialog(Context context, CharSequence spannable, String content, String title) {
        super(context, ResourceUtil.getStyleId(context, "xy_style_dialog_windowbackground_translucent"));
        setContentView(ResourceUtil.getLayoutId(context, "xy_dialog_agreement"));
        // Back presses and outside touches are ignored, so the listener given to
        // setOnClickListener must dismiss the dialog itself.
        setCancelable(false);
        titleView = (TextView) findViewById(ResourceUtil.getId(context, "tv_dialog_title"));
        contentView = (TextView) findViewById(ResourceUtil.getId(context, "tv_dialog_content"));
        okView = (TextView) findViewById(ResourceUtil.getId(context, "tv_dialog_ok"));
        noView = (TextView) findViewById(ResourceUtil.getId(context, "tv_dialog_no"));
        titleView.setText(title);
        contentView.setText(spannable != null ? spannable : content);
        // 链接可点击
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns this, so it can be chained after the constructor.
     */
    public AgreementDialog setBtName(String ok, String no) {
        okView.setText(ok);
        noView.setText(no);
        return this;
    }

    /**
     * Both buttons share one listener; the listener tells them apart by comparing the clicked view
     * with okView or noView.
     */
    public AgreementDialog setOnClickListener(View.OnClickListener listener) {
        okView.setOnClickListener(listener);
        noView.setOnClickListener(listener);
        return this;
    }
}
