/*
 * Sends a runtime permission request for an activity through ActivityCompat, which delivers the
 * answer to that activity's onRequestPermissionsResult with the given request code.
 */
package app.permission.request;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * @title 主要针对 Android M 的版本.
 *
 */
public class ActivityPermissionRequester extends PermissionRequester<Activity> {

    public ActivityPermissionRequester(Activity target) {
        super(target);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        ActivityCompat.requestPermissions(this.target, permissions, requestCode);
    }
}
