/*
 * Single activity that hosts every account screen as a fragment in one container. The launch
 * intent's tag picks the first screen. The fragments then drive the activity through the
 * FragmentHost methods. Results go back with setResult and finish, using the screen's tag (31, 32,
 * 34 or 35) as the result code and the ACTIVITY_SEND_DATA and ACTIVITY_SEND_CODE extras as the
 * payload. While the activity lives, four fragment classes hold static references to it; onDestroy
 * clears only those that still point to this instance.
 */
package com.zalbetix.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xy.sdk.http.api.ApiUrl;

import app.account.dialog.AccountManager;
import app.sdk.ui.account.BindPhoneFragment;
import app.sdk.ui.account.ChangePwdFragment;
import app.sdk.ui.account.FragmentHost;
import app.sdk.ui.account.LoginFragment;
import app.sdk.ui.account.PhoneRegisterFragment;
import app.sdk.ui.account.RealNameFragment;
import app.sdk.ui.account.RegisterFragment;
import app.sdk.ui.account.WebFragment;
import app.sdk.ui.account.WebViewFragment;
import app.ui.web.DialogData;
import app.ui.web.LoadingView;
import app.ui.web.MessageDialog;
import app.util.ResourceUtil;

/**
 * 帐号界面：按 SHOW_TAG_FRAGMENT 显示登录(31、42)、快速注册(43)、退出确认(34)、实名认证(35)、
 * ACTIVITY_SEND_DATA 指定的页面(39，"1" 绑定手机、"2" 修改密码)，结果按 XYChannel.onActivityResult 读取的格式返回
 */
public class XYYXActivity extends FragmentActivity implements FragmentHost {

    /**
     * Holds the fragments and also the loading overlay, which is added on top of them.
     */
    public FrameLayout container;
    /**
     * Non-null exactly while the overlay is shown; at most one exists at a time.
     */
    public LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceUtil.applyWindowSettings(this);
        setContentView(ResourceUtil.getLayoutId(this, "xy_activity_xyyx"));
        container = (FrameLayout) findViewById(ResourceUtil.getId(this, "xy_xyyx_main_fl_login"));
        // 注册、绑定、实名请求用的 Context 与弹窗网页的 Activity
        RegisterFragment.appContext = this;
        BindPhoneFragment.appContext = this;
        RealNameFragment.appContext = this;
        WebViewFragment.hostActivity = this;

        // A missing extra defaults to 31. Any tag not tested below, such as 31 or 42, opens the
        // login screen.
        int tag = getIntent().getIntExtra("SHOW_TAG_FRAGMENT", 31);
        // May be null; for tag 39 a null value falls through to finish().
        String data = getIntent().getStringExtra("ACTIVITY_SEND_DATA");
        Bundle args = new Bundle();
        if (tag == 43) {
            showRegisterView();
        } else if (tag == 34) {
            showExitDialog();
        } else if (tag == 35) {
            // "状态,绑定信息"，如 "1,[]"
            args.putString("REAL_NAME_STATUS", data);
            args.putBoolean("REAL_NAME_IS_LOGINFRAGMENT", true);
            showFragment(new RealNameFragment(), args);
        } else if (tag == 39) {
            // Only "1" and "2" open a page. For any other value the activity finishes without
            // calling setResult, so the caller gets RESULT_CANCELED.
            if ("1".equals(data)) {
                args.putString("TAG_FRAGMENT", data);
                showFragment(new BindPhoneFragment(), args);
            } else if ("2".equals(data)) {
                showFragment(new ChangePwdFragment(), args);
            } else {
                finish();
            }
        } else {
            showLoginView();
        }
    }

    @Override
    protected void onDestroy() {
        // 界面销毁后不再被静态引用留住
        if (WebViewFragment.hostActivity == this) WebViewFragment.hostActivity = null;
        if (RegisterFragment.appContext == this) RegisterFragment.appContext = null;
        if (BindPhoneFragment.appContext == this) BindPhoneFragment.appContext = null;
        if (RealNameFragment.appContext == this) RealNameFragment.appContext = null;
        super.onDestroy();
    }

    /**
     * 新界面叠加在当前界面之上，返回时回到下面的界面
     */
    public void showFragment(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        FragmentManager fm = getSupportFragmentManager();
        // The first fragment is not put on the back stack. Example: login (stack 0), then register
        // on top (stack 1). Back pops to login, and a second back finds an empty stack and
        // finishes the activity.
        boolean hasScreen = !fm.getFragments().isEmpty();
        // add, not replace: the lower screen stays in the container under the new one.
        FragmentTransaction transaction = fm.beginTransaction()
                .add(ResourceUtil.getId(this, "xy_xyyx_main_fl_login"), fragment);
        if (hasScreen) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * The result code is the screen tag, not RESULT_OK, and the activity always closes after
     * replying.
     */
    public void reply(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    public void showExitDialog() {
        DialogData data = new DialogData("温馨提示", "您确定要退出游戏吗？", "确定", "取消");
        // The left button is "确定" and the right "取消", so confirming maps to 0 and cancelling to 1.
        new MessageDialog(this, data, new MessageDialog.ButtonListener() {
            @Override
            public void onLeftClick(View view) {
                // 0 退出游戏
                reply(34, new Intent().putExtra("ACTIVITY_SEND_DATA", 0));
            }

            @Override
            public void onRightClick(View view) {
                // 1 继续游戏
                reply(34, new Intent().putExtra("ACTIVITY_SEND_DATA", 1));
            }
        }).show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingView() {
        // Repeated calls while the overlay is up do nothing, so overlays never stack.
        if (loadingView == null) {
            loadingView = new LoadingView(this, new LoadingView.DismissListener() {
                @Override
                public void loadViewDismiss() {
                    // A dismiss reported by the view itself, such as a timeout, goes through the
                    // same cleanup as an explicit hide.
                    hideLoadingView();
                }
            });
            container.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void hideLoadingView() {
        if (loadingView != null) {
            // The timer is stopped before the animation is cancelled, so it cannot fire after the
            // overlay is gone. Nulling the field lets the next showLoadingView build a fresh
            // overlay.
            loadingView.timeoutTimer.cancel();
            // 取消动画后 LoadingView 回缩并移除自身
            loadingView.animatorSet.cancel();
            loadingView = null;
        }
    }

    @Override
    public void backFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // The argument is ignored; whatever is on top is popped, or the activity finishes when
        // nothing is stacked.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void closeFragment(Fragment fragment) {
        backFragment(fragment);
    }

    @Override
    public void showLoginView() {
        showFragment(new LoginFragment(), new Bundle());
    }

    @Override
    public void showRegisterView() {
        showFragment(new RegisterFragment(), new Bundle());
    }

    @Override
    public void showPhoneRegisterView() {
        showFragment(new PhoneRegisterFragment(), new Bundle());
    }

    @Override
    public void showWebFragment(String title, String url, boolean hideBack, boolean hideClose) {
        Bundle args = new Bundle();
        args.putString("WEB_TITLE", title);
        args.putString("WEB_LOAD_URL", url);
        args.putBoolean("WEB_IS_HIDE_BACK", hideBack);
        args.putBoolean("WEB_IS_HIDE_CLOSE", hideClose);
        showFragment(new WebFragment(), args);
    }

    @Override
    public void showKeFuFragment() {
        showWebFragment("客服中心", ApiUrl.XY_KEFU_CENTER, false, false);
    }

    @Override
    public void hideWebFragment() {
        // Pops the top screen whether or not it is a web page.
        backFragment(null);
    }

    @Override
    public void loginSuccess(String data) {
        // Passes the login data string through unchanged under result code 31.
        reply(31, new Intent().putExtra("ACTIVITY_SEND_DATA", data));
    }

    @Override
    public void realNameNotify(boolean verified, String data) {
        // 认证失败时留在本界面，可重试或"以后再说"
        if (verified) {
            reply(35, new Intent().putExtra("ACTIVITY_SEND_CODE", true).putExtra("ACTIVITY_SEND_DATA", data));
        }
    }

    @Override
    public boolean openMyUrl(String url, boolean isDialog) {
        // In dialog mode the URL opens in-app in a WebViewFragment over the current screen.
        // Otherwise it goes to an external app by ACTION_VIEW.
        if (isDialog) {
            Bundle args = new Bundle();
            args.putString("WEB_LOAD_URL", url);
            showFragment(new WebViewFragment(), args);
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // No app can handle the URL: a toast is shown, nothing starts, and false tells the caller
        // the URL was not handled.
        if (intent.resolveActivity(getPackageManager()) == null) {
            showToast("请先安装对应客户端");
            return false;
        }
        startActivity(intent);
        return true;
    }

    /**
     * 网页支付结果，按 XYChannel 的 32 返回
     */
    @Override
    public void onSuccess() {
        reply(32, new Intent().putExtra("ACTIVITY_SEND_CODE", 0));
    }

    @Override
    public void onFail(String msg) {
        // A failure carries code 203 plus the message; a success carries code 0 and no data.
        reply(32, new Intent().putExtra("ACTIVITY_SEND_CODE", 203).putExtra("ACTIVITY_SEND_DATA", msg));
    }

    @Override
    public void switchAccount() {
        // finish only schedules closing, so switchAccount runs in this same call while the
        // activity is still alive.
        finish();
        AccountManager.getInstance().switchAccount();
    }
}
