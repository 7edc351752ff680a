/*
 * Handles the dialog's "取消" button: it dismisses the owner's dialog and asks the owner to request
 * the missing permissions again, and that answer returns through onRequestPermissionsResult.
 */
package app.permission.dialog;

import android.content.DialogInterface;

/**
 * 没开启权限,点击取消弹框按钮.
 */
public class RetryClickListener implements DialogInterface.OnClickListener{

    public final PermissionChecker owner;

    public RetryClickListener(PermissionChecker owner) {
        this.owner=owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dialog.dismiss();
        owner.requestPermissions();
    }
}
