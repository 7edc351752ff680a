/*
 * Connects the game-facing Channel calls to the AccountManager singleton and reports results back
 * to the game. init stores the activity in the static AccountManager.currentActivity and registers
 * this object as manager.callback. The login, pay and exit entry points start activities with
 * request codes, and onActivityResult sends each matching reply to an xy* method, which passes it
 * to the game through getCallback(). loginSuccessNotify uses currentActivity and the shared
 * manager fields (floatWindow, dialog, loginType) to show the floating ball, the bind prompts and
 * a welcome dialog. The paths that use the callback depend on init having run first.
 */
package com.zalbetix.group;

import app.util.ResourceUtil;
import app.account.dialog.AccountManager;
import app.xy.inner.core.account.DismissDialogRunnable;
import app.xy.inner.core.account.FloatMenuListener;
import app.account.dialog.SwitchAccountClickListener;
import app.xy.inner.core.account.floatmenu.FloatConfig;
import app.xy.inner.core.account.floatmenu.FloatHandler;
import app.xy.inner.core.account.floatmenu.FloatSize;
import app.xy.inner.core.account.floatmenu.FloatView;
import app.xy.inner.core.account.floatmenu.FloatWindow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetix.sdk.api.network.HttpUtils;
import com.zalbetix.sdk.api.openapi.XYBaseCallback;
import com.zalbetix.sdk.ui.XYPayActivity;
import com.xy.sdk.data.BaseCache;
import com.xy.sdk.gamesdk.interfaces.AllCallback;
import com.xy.sdk.gamesdk.module.channel.Channel;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the channel and as the XYBaseCallback that AccountManager reports to, so manager
 * results go through the xy* methods below before reaching the game.
 */
public class XYChannel extends Channel implements XYBaseCallback {

    @Override
    public void init(Activity activity, AllCallback allCallBack) {
        super.init(activity, allCallBack);
        AccountManager manager = AccountManager.getInstance();
        // currentActivity is static and shared: loginSuccessNotify reads it later to host the
        // floating ball, the identity prompt and the welcome dialog.
        AccountManager.currentActivity = activity;
        // Registering this as manager.callback is what lets onActivityResult and the manager send
        // results through this class's xy* methods.
        manager.callback = this;
    }

    @Override
    public void showToast(String message) {
        AccountManager.getInstance().showToast(message);
    }


    @Override
    public void login(Activity activity) {
        AccountManager manager = AccountManager.getInstance();
        // A second call is ignored while loginInProgress is set. The flag is cleared when a login
        // reply arrives in onActivityResult, or in onResume.
        if (!manager.loginInProgress) {
            manager.loginInProgress = true;
            // loginType 1 is the value that makes loginSuccessNotify show the welcome dialog.
            manager.loginType = 1;
            LogUtil.d("调用登录界面");
            manager.startAccountActivity(activity, 31, null);
        }
    }

    @Override
    public void switchAccount(Activity activity) {
        AccountManager.getInstance().switchAccount();
    }

    @Override
    public void exit(Activity activity) {
        // Request code 34 pairs with the onActivityResult branch that passes the reply's int
        // option (default 1) to xyExitGame.
        AccountManager.getInstance().startAccountActivity(activity, 34, null);

    }

    @Override
    public void pay(Activity activity, JSONObject params) {
        AccountManager.getInstance();
        // Without a usable activity and non-null params, the payment only logs and no result
        // reaches the game.
        if (!ResourceUtil.isActivityInvalid(activity) && params != null) {
            try {
                // The params are joined onto the XY_PAY_CENTER address. Any exception from
                // building the URL or starting the activity is caught and shows a toast instead.
                String url = HttpUtils.jointURL(ApiUrl.XY_PAY_CENTER, params);
                LogUtil.w("XYBaseImpl---->" + url);
                Intent intent = new Intent(activity, XYPayActivity.class);
                intent.putExtra(XYPayActivity.PARAM_URL, url);
                // Request code 33 pairs with the branch that reads ACTIVITY_SEND_CODE (default
                // 203) and ACTIVITY_SEND_MSG.
                activity.startActivityForResult(intent, 33);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "地址解析失败请重试", Toast.LENGTH_SHORT).show();
            }
        } else {
            LogUtil.d("pay Activity == null");
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AccountManager manager = AccountManager.getInstance();
        LogUtil.d("返回游戏*****requestCode=" + requestCode + "resultCode=" + resultCode + "data=" + data);
        // Each branch needs the request code and result code to match and data to be non-null; any
        // other combination is dropped. Codes 31, 43 and 42 are the ones started by login,
        // quickAccount and alignLogin, and all three expect result 31.
        if ((requestCode == 31 || requestCode == 42 || requestCode == 43) && resultCode == 31 && data != null) {
            // 登录界面返回
            manager.loginInProgress = false;
            try {
                // A missing or malformed ACTIVITY_SEND_DATA string is reported as a failed login.
                String reply = data.getStringExtra("ACTIVITY_SEND_DATA");
                JSONObject result = new JSONObject(reply == null ? "" : reply);
                // isNull is true both when uid is missing and when it is JSON null. For example,
                // {"uid":null} reports code 1 and {"uid":"7"} reports code 0, and the whole object
                // is passed along in both cases.
                if (result.isNull("uid")) {
                    manager.notifyLoginResult(1, result);
                } else {
                    manager.notifyLoginResult(0, result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                manager.showToast("登录失败");
            }
        } else if (requestCode == 32 && resultCode == 32 && data != null) {
            // This branch reads its message from ACTIVITY_SEND_DATA, while the request-33 branch
            // reads ACTIVITY_SEND_MSG. Both default the code to 203 when the extra is missing.
            int code = data.getIntExtra("ACTIVITY_SEND_CODE", 203);
            String message = data.getStringExtra("ACTIVITY_SEND_DATA");
            XYBaseCallback callback = manager.callback;
            if (callback != null) {
                callback.xyPayNotify(code, message);
            }
        } else if (requestCode == 30 && resultCode == 30 && data != null && data.getIntExtra("ACTIVITY_SEND_DATA", 0) == 30) {
            // The int extra must equal 30. Its default is 0, so a reply without the extra never
            // switches the account.
            manager.switchAccount();
        } else if (requestCode == 34 && resultCode == 34 && data != null) {
            // A missing option extra is reported as 1.
            int options = data.getIntExtra("ACTIVITY_SEND_DATA", 1);
            XYBaseCallback callback = manager.callback;
            if (callback != null) {
                callback.xyExitGame(options);
            }
        } else if (requestCode == 35 && resultCode == 35 && data != null) {
            XYBaseCallback callback = manager.callback;
            if (callback != null) {
                try {
                    // Real-name replies whose data is not valid JSON are reported as not verified.
                    callback.xyRealNameNotify(data.getBooleanExtra("ACTIVITY_SEND_CODE", false),
                            new JSONObject(data.getStringExtra("ACTIVITY_SEND_DATA")));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.xyRealNameNotify(false, new JSONObject());
                }
            }
        } else if (requestCode == 33 && resultCode == 33 && data != null) {
            // 支付界面返回
            LogUtil.w("XYBaseImpl--->onActivityResult");
            int code = data.getIntExtra("ACTIVITY_SEND_CODE", 203);
            String message = data.getStringExtra("ACTIVITY_SEND_MSG");
            XYBaseCallback callback = manager.callback;
            if (callback != null) {
                callback.xyPayNotify(code, message);
            }
        }
    }

    @Override
    public void loginSuccessNotify(int code, JSONObject jsonObject) {
        AccountManager manager = AccountManager.getInstance();
        // 悬浮球
        if (!ResourceUtil.isActivityInvalid(AccountManager.currentActivity) && manager.floatWindow == null) {
            // Only the exact string "false" turns the ball off; any other value shows it.
            if (ApiUrl.XY_BOL_USER_BALL.equals("false")) {
                LogUtil.d("不显示悬浮球------");
            } else {
                Activity gameActivity = AccountManager.currentActivity;
                Drawable drawable = gameActivity.getResources().getDrawable(ResourceUtil.getDrawableId(gameActivity, "xy_ic_xyyx_logo"));
                float ballSize = 44;
                // The ball is 44 dp wide and placed at LEFT_TOP, with 80 dp as the last config
                // argument. Every dp value is converted to pixels with the activity's resources.
                FloatConfig config = new FloatConfig(ResourceUtil.dip2px(gameActivity.getResources(), ballSize), drawable, FloatConfig.Position.LEFT_TOP, ResourceUtil.dip2px(gameActivity.getResources(), 80.0F));
                // The menu is 150 dp wide and as tall as the ball (44 dp).
                FloatSize menuSize = new FloatSize(ResourceUtil.dip2px(gameActivity.getResources(), 150.0F), ResourceUtil.dip2px(gameActivity.getResources(), ballSize));
                FloatWindow floatWindow = new FloatWindow(gameActivity, config, menuSize);
                manager.floatWindow = floatWindow;
                floatWindow.menuListener = new FloatMenuListener(manager);
                // isShowing is set before the view is added and is reset below if the add fails.
                if (floatWindow.host != null && !floatWindow.isShowing) {
                    floatWindow.isShowing = true;
                    floatWindow.floatView.setVisibility(View.VISIBLE);
                    FloatView floatView = floatWindow.floatView;
                    WindowManager windowManager = floatWindow.windowManager;
                    boolean added;
                    try {
                        floatView.windowManager = windowManager;
                        // isAdded guards against adding the same view twice, which WindowManager
                        // rejects with an IllegalStateException.
                        if (!floatView.isAdded) {
                            floatView.isAdded = true;
                            windowManager.addView(floatView, floatView.layoutParams);
                        }
                        added = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A view that never reached the window has nothing to remove.
                        if (floatView.getParent() != null) windowManager.removeView(floatView);
                        floatView.isAdded = false;
                        added = false;
                    }
                    if (!added) {
                        floatWindow.isShowing = false;
                    } else {
                        // The float handler is attached to the window manager only after the view
                        // was added.
                        floatWindow.floatHandler.attach(floatWindow.windowManager);
                    }
                }
            }
        } else {
            LogUtil.d("showFloatMenuView mMenuView != null");
        }
        JSONObject userInfo;
        try {
            // If "uinfo" is missing or malformed, userInfo is empty: no bind prompts, and the
            // welcome has no name.
            String uinfo = jsonObject.getString("uinfo");
            userInfo = new JSONObject(uinfo);
        } catch (JSONException e) {
            e.printStackTrace();
            userInfo = new JSONObject();
        }
        LogUtil.w("XYBaseImpl--uinfo-->" + userInfo.toString());
        // 实名认证与手机绑定
        String bindInfo = userInfo.optString("bind_info");
        // "[]" is bind_info sent as an empty array, meaning nothing is bound. The identity prompt
        // takes precedence over mobile binding, and its data becomes "1,[]". A missing bind_info
        // gives "", which the else branch fails to parse, so no prompt or real-name notice
        // follows.
        if (bindInfo.equals("[]")) {
            if (ApiUrl.XY_BOL_USER_IDENTIFY.equals("true")) {
                String identifyData = "1," + bindInfo;
                manager.startAccountActivity(AccountManager.currentActivity, 35, identifyData);
            } else if (ApiUrl.XY_BOL_MOBILE_BIND.equals("true")) {
                LogUtil.w("phone_stutus-->绑定手机");
                manager.bindMobile(bindInfo);
            }
        } else {
            try {
                JSONObject bind = new JSONObject(bindInfo);
                String idcard = bind.optString("idcard");
                String mobile = bind.optString("mobile");
                // The game is told "true" only when an ID card is on record.
                if (idcard != null && !idcard.equals("")) {
                    manager.callback.xyRealNameNotify(true, userInfo);
                }
                if (idcard != null && !idcard.equals("")) {
                    // Mobile binding is offered only to users who already have an ID card on
                    // record but no mobile.
                    if ((mobile == null || mobile.equals("")) && ApiUrl.XY_BOL_MOBILE_BIND.equals("true")) {
                        manager.bindMobile(bindInfo);
                    }
                } else if (ApiUrl.XY_BOL_USER_IDENTIFY.equals("true")) {
                    // With no mobile on record this sends "1,", because optString returns "" for a
                    // missing key.
                    String identifyData = "1," + mobile;
                    manager.startAccountActivity(AccountManager.currentActivity, 35, identifyData);
                } else {
                    // The game hears "false" only when there is no ID card and the identity prompt
                    // is turned off.
                    manager.callback.xyRealNameNotify(false, userInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 登录成功提示框，3秒后关闭
        Activity activity = AccountManager.currentActivity;
        // login and quickAccount set loginType to 1. alignLogin stores its own code, so it shows
        // the dialog only when that code is 1.
        if (activity != null && manager.loginType == 1) {
            String welcome = userInfo.optString("uname") + ",登录成功!";
            SwitchAccountClickListener switchListener = new SwitchAccountClickListener(manager);
            // One Dialog is reused across logins; each time its content view is replaced with a
            // freshly inflated layout.
            if (manager.dialog == null) {
                manager.dialog = new Dialog(activity);
            }
            View view = View.inflate(activity, ResourceUtil.getLayoutId(activity, "xy_view_accountview"), null);
            TextView textView = (TextView) view.findViewById(ResourceUtil.getViewId(activity, "xy_view_text"));
            TextView switchView = (TextView) view.findViewById(ResourceUtil.getViewId(activity, "xy_view_tv_qh"));
            switchView.setText("切换用户");
            textView.setText(welcome);
            switchView.setOnClickListener(switchListener);
            manager.dialog.setContentView(view);
            Window window = manager.dialog.getWindow();
            // The later call with TOP | CENTER_HORIZONTAL overrides this gravity on the same window.
            window.setGravity(Gravity.TOP);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            Window dialogWindow = manager.dialog.getWindow();
            dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            // adjustDialogParams runs before the explicit width, height and offsets, so those
            // assignments win over whatever it sets.
            ResourceUtil.adjustDialogParams(activity, attributes);
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.x = -1;
            // With TOP gravity, y shifts the dialog 100 pixels down from the top edge.
            attributes.y = 100;
            window.setAttributes(attributes);
            // setLayout runs after setAttributes, so WRAP_CONTENT replaces the
            // MATCH_PARENT size set just above.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            manager.dialog.show();
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread. The runnable fires after 3000 ms.
            new Handler().postDelayed(new DismissDialogRunnable(manager), 3000L);
        }
    }

    /**
     * 登录结果
     */
    @Override
    public void xyLoginNotify(int code, JSONObject jsonObject) {
        // Like the other xy* methods, this only passes the result to the game callback stored in
        // Channel.
        getCallback().cLoginNotify(code, jsonObject);
    }

    /**
     * 支付结果处理
     */
    @Override
    public void xyPayNotify(int code, String message) {
        getCallback().cPayNotify(code, message);
    }

    /**
     * 切换账号处理
     */
    @Override
    public void xySwitchAccountNotify() {
        getCallback().cSwitchAccountNotify();
    }

    @Override
    public void xySwitchAccountNotify(int code) {
        getCallback().cSwitchAccountNotify(code);
    }

    /**
     * 退出游戏方法
     */
    @Override
    public void xyExitGame(int options) {
        getCallback().cExitGame(options);
    }

    /**
     * Login-order notifications are accepted and ignored; nothing reaches the game.
     */
    @Override
    public void xyLoginOrderNotify(int code, JSONObject jsonObject) {
    }

    /**
     * 实名制回调
     */
    @Override
    public void xyRealNameNotify(boolean verified, JSONObject jsonObject) {
        getCallback().cRealNameNotify(verified, jsonObject);
    }

    @Override
    public void onPause(Activity activity) {
        AccountManager manager = AccountManager.getInstance();
        LogUtil.d("*******onPause**********");
        FloatWindow floatWindow = manager.floatWindow;
        if (floatWindow != null) {
            FloatHandler floatHandler = floatWindow.floatHandler;
            // The float menu is collapsed only if it is open, so pausing with the menu closed, or
            // with no float window, changes nothing.
            if (floatHandler.menuState.isOpen) {
                floatHandler.collapse(floatHandler.menuView);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        AccountManager manager = AccountManager.getInstance();
        LogUtil.d("********onResume*********");
        // Clearing the flag here also re-enables login when the user comes back to the game
        // without any login reply.
        manager.loginInProgress = false;
    }

    @Override
    public void onDestroy(Activity activity) {
        // The float window is closed before the base class handles the destroy.
        AccountManager.getInstance().closeFloatWindow();
        super.onDestroy(activity);
    }

    /**
     * 判断是否要强制使用本SDK登录
     */
    public boolean isInitYSDK() {
        // Returns true unless all_setting.k_xyyx_game_is_show_ysdk is non-empty and not "1". For
        // example, "0" stores key_is_xysdk = "1" and returns false. Missing data and JSON errors
        // fall through to true.
        JSONObject result = BaseCache.CACHE.getDynamicInitData();
        if (result != null) {
            try {
                JSONObject all_setting = result.isNull("all_setting") ? null : result.getJSONObject("all_setting");
                if (all_setting != null && !all_setting.isNull("k_xyyx_game_is_show_ysdk")) {
                    String is_xysdk = all_setting.getString("k_xyyx_game_is_show_ysdk");
                    if (!TextUtils.isEmpty(is_xysdk) && !is_xysdk.equals("1")) {
                        BaseCache.CACHE.setPRE("key_is_xysdk", "1");
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 是否显示第三方登陆
     */
    public boolean isShowYSDKLogin() {
        // Once key_is_xysdk holds "1", this returns false right away without reading the init data
        // again.
        String isXYsdk = BaseCache.CACHE.getPRE("key_is_xysdk");
        if (!TextUtils.isEmpty(isXYsdk) && isXYsdk.equals("1")) {
            LogUtil.d("---已锁定蓝帆登录-----");
            return false;
        } else {
            JSONObject result = BaseCache.CACHE.getDynamicInitData();
            if (result != null) {
                try {
                    JSONObject all_setting = result.isNull("all_setting") ? null : result.getJSONObject("all_setting");
                    if (all_setting != null && !all_setting.isNull("k_xyyx_game_is_show_ysdk_login")) {
                        String is_show_our_ysdk = all_setting.getString("k_xyyx_game_is_show_ysdk_login");
                        // Only the exact value "1" returns true, and it is the only path that
                        // leaves the stored key unchanged.
                        if (!TextUtils.isEmpty(is_show_our_ysdk) && is_show_our_ysdk.equals("1")) {
                            LogUtil.d("----设置显示第三方登录-----");
                            return true;
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        // Every other outcome, including missing init data and JSON errors, stores "1". From then
        // on the first check returns false, so the result stays false for later calls.
        BaseCache.CACHE.setPRE("key_is_xysdk", "1");


        return false;
    }

    /**
     * 快速登陆
     */
    @Override
    public void quickAccount(Activity activity) {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.loginInProgress) {
            manager.loginInProgress = true;
            manager.loginType = 1;
            // Request code 43 is handled by the login branch of onActivityResult. The
            // loginInProgress guard and loginType 1 work as in login.
            manager.startAccountActivity(activity, 43, null);
        }
    }

    /**
     * 调用第三方登录
     */
    @Override
    public void alignLogin(int code, Activity activity) {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.loginInProgress) {
            manager.loginInProgress = true;
            manager.loginType = code;
            // Request code 42 also goes to the login branch. loginType takes the caller's code,
            // which decides whether the welcome dialog appears.
            manager.startAccountActivity(activity, 42, null);
        }
    }
}
