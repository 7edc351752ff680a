/*
 * Has the same parameters as Activity.onRequestPermissionsResult, so an activity's result can be
 * passed straight through.
 */
package app.permission.dialog;

/**
 * 权限请求结果回调
 */
public interface PermissionResultListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
