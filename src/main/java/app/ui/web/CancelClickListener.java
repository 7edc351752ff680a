/*
 * Click handler for a dialog button that cancels the dialog passed in at construction.
 */
package app.ui.web;

import android.app.AlertDialog;
import android.view.View;

/**
 * 注销确认框的取消：只关闭对话框
 */
public class CancelClickListener implements View.OnClickListener {
    public final SwitchWebWindow host;
    public final AlertDialog dialog;

    public CancelClickListener(SwitchWebWindow host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Uses cancel() rather than dismiss(), so any cancel listener set on the dialog runs
        // before it closes.
        this.dialog.cancel();
    }
}
