/*
 * Requester for API levels below 23, which have no runtime permission requests; requestPermissions
 * always throws IllegalStateException, so no request may be sent through it.
 */
package app.permission.request;

import androidx.annotation.NonNull;

/**
 * @title 由于 Android M才出现了权限的管理，
 * 在此之前的版本不应发起权限请求.
 *
 */
public class LegacyPermissionRequester<T> extends PermissionRequester<T> {

    public LegacyPermissionRequester(@NonNull T target) {
        super(target);
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }
}
