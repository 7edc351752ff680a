/*
 * Confirm handler for the logout dialog. It closes the dialog, releases the SwitchWebWindow, and
 * logs out through the AccountManager reached via the window's AppLaunchCallback. It then tells
 * the XYBaseCallback about the account switch, if one is set. The host's callback must be an
 * AppLaunchCallback, or the cast fails.
 */
package app.ui.web;

import android.app.AlertDialog;
import android.view.View;

import app.account.dialog.AccountManager;
import app.account.dialog.AppLaunchCallback;

import com.zalbetix.sdk.api.openapi.XYBaseCallback;
import com.xy.sdk.mysdk.utils.LogUtil;

public class SwitchAccountClickListener implements View.OnClickListener {
    public final SwitchWebWindow host;
    public final AlertDialog dialog;

    @Override
    public void onClick(View v) {
        this.dialog.cancel();
        // The window is released before logout, so it is already gone when the switch is
        // announced.
        this.host.release();
        AppLaunchCallback launchCallback = (AppLaunchCallback) this.host.callback;
        LogUtil.w("XYBaseImpl--->\u8c03\u7528\u5207\u6362\u8d26\u53f7");
        AccountManager accountManager = launchCallback.owner.manager;
        accountManager.logout();
        LogUtil.d("*********\u8c03\u7528\u4e86\u5207\u6362\u8d26\u53f7***********");
        XYBaseCallback baseCallback = accountManager.callback;
        // With no base callback, the logout still happens but no one is notified.
        if (baseCallback != null) {
            baseCallback.xySwitchAccountNotify();
        }
    }

    public SwitchAccountClickListener(SwitchWebWindow host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }
}
