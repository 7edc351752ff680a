/*
 * Handles the dialog's "马上开启" button: it dismisses the owner's dialog and opens this app's details
 * page in system settings, addressed by a package URI, so the user can grant permissions there.
 * The page is started for result with code 3003.
 */
package app.permission.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 没开启权限,点击去设置按钮.
 */
public class SettingsClickListener implements DialogInterface.OnClickListener{

    public final PermissionChecker owner;

    public SettingsClickListener(PermissionChecker owner) {
        this.owner=owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.dialog.dismiss();
        owner.activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", owner.activity.getPackageName(), null)), 3003);
    }
}
