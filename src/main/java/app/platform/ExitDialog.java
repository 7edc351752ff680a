/*
 * Runnable that shows a non-cancelable exit confirmation on the platform's context. Confirming
 * clears the stored login token and reports success to the exit listener. Cancelling only closes
 * the dialog and never calls the listener. Because it shows an AlertDialog, run has to be called
 * on a thread that can show UI, such as the main thread.
 */
package app.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;

/**
 * 退出弹窗
 */
public class ExitDialog implements Runnable {
    public final BaseGameApi platform;
    public final XYResultListener exitListener;
    
    public ExitDialog(BaseGameApi platform, XYResultListener exitListener) {
        this.platform = platform;
        this.exitListener = exitListener;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(platform.context);
        // setCancelable(false) stops the back key and outside touches from dismissing it, so the
        // user must pick a button.
        builder.setMessage("您确定退出游戏吗？").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The token is cleared before the listener runs, so the game sees no saved login
                // when it handles the exit.
                LoginDataConfig.setLoginToken(platform.context, "");
                exitListener.onSuccess(new Bundle());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }
}
