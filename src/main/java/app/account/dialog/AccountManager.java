/*
 * Holds the SDK's account UI state in one lazily created shared instance: the activity kept in the
 * static currentActivity, the login callback, and the floating menu window. Page requests go
 * through startAccountActivity, which launches one fixed activity and passes the page code both as
 * an intent extra and as the request code. Switching accounts and logging out both reset
 * accountState to 1 and tear down the floating window before notifying the callback or clearing
 * the stored token. showToast reports its text to the callback with code 203 before drawing a
 * custom toast.
 */
package app.account.dialog;

import app.account.floating.DismissTask;
import app.xy.inner.core.account.floatmenu.FloatView;
import app.xy.inner.core.account.floatmenu.FloatWindow;
import app.util.ResourceUtil;
import app.ui.web.SwitchWebWindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetix.sdk.api.openapi.XYBaseCallback;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号管理
 */
public class AccountManager {
    public static Activity currentActivity;
    public static volatile AccountManager instance;
    public Dialog dialog;
    public FloatWindow floatWindow;
    public SwitchWebWindow webWindow;
    public boolean isSwitching;
    public XYBaseCallback callback;
    public int accountState = 1;
    public boolean loginInProgress;
    public int loginType;

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once an instance exists,
     * and the volatile field makes the fully built instance visible to other threads.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通知登录结果
     */
    public final void notifyLoginResult(int code, JSONObject json) {
        if (callback != null)
            callback.xyLoginNotify(code, json);
    }

    /**
     * The fragment code picks the page inside the launched activity and also serves as the request
     * code, so onActivityResult receives the same number; CLEAR_TOP clears any activities above an
     * existing instance of the target.
     */
    public final void startAccountActivity(Activity activity, int fragment, String data) {
        Intent intent = new Intent();
        intent.setClassName(activity.getPackageName(), "com.zalbetix.sdk.ui.XYYXActivity");
        intent.putExtra("SHOW_TAG_FRAGMENT", fragment);
        intent.putExtra("ACTIVITY_SEND_DATA", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, fragment);
    }

    /**
     * Does nothing when no activity is registered; otherwise opens page code 39 with the given
     * data.
     */
    public void openPage(String data) {
        Activity activity = AccountManager.currentActivity;
        if (activity == null) {
            return;
        }
        this.startAccountActivity(activity, 39, data);
    }

    public void showToast(String data) {
        if (AccountManager.currentActivity == null) {
            return;
        }
        // The callback hears the message first, as a JSON object with key "msg" and code 203; the
        // toast is drawn afterwards whether or not a callback is set.
        XYBaseCallback callback = this.callback;
        if (callback != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("msg", data);
                callback.xyLoginNotify(203, json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Toast toast = new Toast(AccountManager.currentActivity.getApplicationContext());

        Activity activity = AccountManager.currentActivity;
        View view = View.inflate(activity, ResourceUtil.getLayoutId(activity, "xy_view_toast"), null);

        TextView textView = (TextView) view.findViewById(ResourceUtil.getViewId(AccountManager.currentActivity, "xy_toast_txt"));
        toast.setView(view);
        // The text is parsed as HTML so markup in data is rendered; API 24 and later use the
        // explicit legacy mode flag, and older releases use the single-argument form.
        CharSequence htmlText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(data);
        textView.setText(htmlText);
        // Shown 100 px down.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        // State resets and the floating window closes before the callback is told, so the game
        // hears of the switch after the menu is gone; page 31 is then opened on the current
        // activity.
        accountState = 1;
        closeFloatWindow();
        LogUtil.d("*********调用了切换账号***********");
        XYBaseCallback callback = this.callback;
        if (callback != null) {
            callback.xySwitchAccountNotify(0);
        }
        startAccountActivity(AccountManager.currentActivity, 31, null);
    }

    /**
     * 绑定手机：打开绑定页面
     */
    public void bindMobile(String bindInfo) {
        // Goes through openPage, so nothing opens when no current activity is set.
        openPage("1");
    }

    /**
     * 注销当前账户，由调用方通知游戏
     */
    public void logout() {
        accountState = 1;
        closeFloatWindow();
        // Storing an empty token replaces the saved login token rather than deleting its key.
        LoginDataConfig.setLoginToken(AccountManager.currentActivity, "");
    }

    /**
     * With no window it returns at once, and the field is nulled at the end, so a second call does
     * nothing.
     */
    public void closeFloatWindow() {
        if (floatWindow != null) {
            if (floatWindow.isShowing) {
                // Cleared before removal so the window reads as hidden even if the removal below
                // throws.
                floatWindow.isShowing = false;
                FloatView floatView = floatWindow.floatView;
                WindowManager windowManager = floatWindow.windowManager;
                try {
                    floatView.listener = null;
                    if (floatView.isAdded) {
                        // Stops the pending auto-hide task and removes its queued callback, so it
                        // cannot run against a view that is no longer attached.
                        DismissTask task = floatView.hideTask;
                        task.running = false;
                        floatView.removeCallbacks(task);
                        // 挂在 Activity 上的视图需立即移除
                        if (floatView.getContext() instanceof Activity) {
                            windowManager.removeViewImmediate(floatView);
                        } else {
                            windowManager.removeView(floatView);
                        }
                        floatView.isAdded = false;
                        floatView.touching = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when removal failed, because the catch above swallows the exception.
                floatWindow.stateListener.onDetached(floatWindow.windowManager);
            }
            floatWindow = null;
        }
    }

}
