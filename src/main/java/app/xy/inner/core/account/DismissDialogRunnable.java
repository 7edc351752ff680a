/*
 * Runnable that dismisses the account manager's current dialog.
 */
package app.xy.inner.core.account;

import app.account.dialog.AccountManager;

/**
 * 关闭登录成功提示框
 */
public class DismissDialogRunnable implements Runnable {
    public final AccountManager manager;

    public DismissDialogRunnable(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // manager.dialog is read when the task runs, so it acts on whichever dialog is current
        // then; a null or hidden dialog is left alone.
        if (manager.dialog != null && manager.dialog.isShowing()) {
            manager.dialog.dismiss();
        }
    }
}
