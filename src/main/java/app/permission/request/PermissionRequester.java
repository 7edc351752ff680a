/*
 * Base for requesters that send a permission request on behalf of the host object held in target;
 * each subclass decides how.
 */
package app.permission.request;

import androidx.annotation.NonNull;

public abstract class PermissionRequester<T> {

    // 发起请求的宿主对象, 如 Activity
    public T target;

    public PermissionRequester(@NonNull T target) {
        this.target = target;
    }
    /**
     *  代理发送权限请求.
     */
    public abstract void requestPermissions(int requestCode, @NonNull String... permissions);

}
