/*
 * Callbacks that the account fragments use to reach the screen that hosts them: toasts and a
 * loading view, moves between the login, register, phone-register, web and customer-service views,
 * and delivery of login and real-name results. The fragments shown here call showToast,
 * showLoadingView, showRegisterView, showPhoneRegisterView and loginSuccess. HttpResponseHandler
 * calls hideLoadingView before every toast or login result it reports.
 */
package app.sdk.ui.account;

import androidx.fragment.app.Fragment;

/**
 * 帐号界面的宿主(XYYXActivity)，各 Fragment 通过它提示、切换界面和返回结果
 */
public interface FragmentHost {

    void showToast(String msg);

    void showLoadingView();

    void hideLoadingView();

    void backFragment(Fragment fragment);

    void closeFragment(Fragment fragment);

    void showLoginView();

    void showRegisterView();

    void showPhoneRegisterView();

    /**
     * 网页界面(用户协议、隐私政策、客服)
     */
    void showWebFragment(String title, String url, boolean hideBack, boolean hideClose);

    void showKeFuFragment();

    void hideWebFragment();

    /**
     * 登录成功，data 为服务器返回的登录数据(JSON 文本)
     */
    void loginSuccess(String data);

    /**
     * 实名认证结果，data 为服务器返回的数据(JSON 文本)
     */
    void realNameNotify(boolean verified, String data);

    /**
     * isDialog 为 true 时在弹窗网页中打开，否则交给其他应用打开
     */
    boolean openMyUrl(String url, boolean isDialog);

    void onSuccess();

    void onFail(String msg);

    void switchAccount();
}
