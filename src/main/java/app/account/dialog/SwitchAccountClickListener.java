/*
 * Click handler that closes the manager's dialog if it is showing, then starts the account switch
 * through AccountManager.switchAccount.
 */
package app.account.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * 切换账号的点击
 */
public class SwitchAccountClickListener implements View.OnClickListener {

    public final AccountManager manager;

    public SwitchAccountClickListener(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        if (manager.dialog != null && manager.dialog.isShowing()) {
            manager.dialog.dismiss();
        }
        manager.switchAccount();
    }
}
