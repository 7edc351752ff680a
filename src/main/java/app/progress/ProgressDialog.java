/*
 * Dialog whose style and layout are looked up by resource name at runtime through SdkHelper; the
 * inflated layout becomes content that fills the window.
 */
package app.progress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.helper.SdkHelper;

public class ProgressDialog extends Dialog{

    public Context context;

    /**
     * Uses the style named "xygame_progressDialog"; the second constructor accepts any other
     * theme.
     */
    public ProgressDialog(Context context) {
        this(context, SdkHelper.getResourceId("xygame_progressDialog", "style", context));
        this.context=context;
    }

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setAttributes(getWindow().getAttributes());
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout and the view id are resolved by name with the stored context, so resources
        // under those names must exist for inflation and lookup to succeed.
        View view = inflater.inflate(SdkHelper.getResourceId("xygame_progress_dialog", "layout", context), null);
        TextView mMessage = (TextView)view.findViewById(SdkHelper.getResourceId("msg", "id", context));
        // The view fills the dialog window in both directions.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
