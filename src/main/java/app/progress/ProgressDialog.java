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

    public ProgressDialog(Context context) {
        // The theme is looked up by resource name and type rather than through a generated R
        // constant.
        this(context, SdkHelper.getResourceId("xygame_progressDialog", "style", context));
        this.context=context;
    }

    public ProgressDialog(Context paramContext, int paramInt) {
        super(paramContext, paramInt);
        context=paramContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setAttributes(getWindow().getAttributes());
        super.onCreate(savedInstanceState);
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
        View view = inflater.inflate(SdkHelper.getResourceId("xygame_progress_dialog", "layout", context), null);
        TextView mMessage = (TextView)view.findViewById(SdkHelper.getResourceId("msg", "id", context));
        // -1 is MATCH_PARENT, so the view fills the dialog window in both directions.
        setContentView(view, new ViewGroup.LayoutParams(-1, -1));
    }
}
