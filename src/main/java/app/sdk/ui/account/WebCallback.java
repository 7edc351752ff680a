/*
 * Callbacks through which the web page's script reaches native code. showSwitchAccountDialog and
 * onSwitchAccount have empty defaults, so an implementer needs only openUrl, onSuccess, onFail and
 * hideWebFragment.
 */
package app.sdk.ui.account;

/**
 * 网页(SdkWebView 的 JS 接口)调用到原生的回调
 */
public interface WebCallback {

    boolean openUrl(String url, boolean isDialog);

    void onSuccess();

    void onFail(String msg);

    /**
     * 网页要求关闭
     */
    void hideWebFragment();

    /**
     * 用户中心的注销确认框
     */
    default void showSwitchAccountDialog() {
    }

    default void onSwitchAccount() {
    }
}
