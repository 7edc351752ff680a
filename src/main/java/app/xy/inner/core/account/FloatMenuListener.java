/*
 * Click handler that opens the user-center web page in a new SwitchWebWindow on the account
 * manager's current activity.
 */
package app.xy.inner.core.account;

import android.app.Activity;
import android.view.View;

import app.account.dialog.AccountManager;
import app.account.dialog.AppLaunchCallback;
import app.ui.web.SwitchWebWindow;

import com.xy.sdk.http.api.ApiUrl;

/**
 * 悬浮菜单的点击：打开用户中心
 */
public class FloatMenuListener implements View.OnClickListener {
    public final AccountManager manager;

    public FloatMenuListener(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        Activity activity = AccountManager.currentActivity;
        // Each click replaces manager.webWindow with a new window, and the launch callback is
        // given this listener.
        manager.webWindow = new SwitchWebWindow(activity, new AppLaunchCallback(this));
        manager.webWindow.showUrl(ApiUrl.XY_BALL_CENTER);
    }
}
