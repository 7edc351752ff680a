/*
 * Exposes one game-facing entry point as the single enum constant API, so every caller shares the
 * same channel session. The login calls reset and configure the shared LoginSession in channel,
 * then start it. init stores the game's callback on that same session and passes the session to
 * the SdkManager channel's init. Lifecycle, pay, report, exit and account-switch calls log and
 * forward to SdkManager.getInstance.getChannel(). User details are read back from the JSON text
 * cached under "user_info".
 */
package com.xy.sdk.gamesdk.api;

import app.login.session.LoginCallbackBase;
import app.login.session.LoginSession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.gamesdk.module.manager.SdkManager;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public enum XYGame {
    API;

    /**
     * Created once when the enum constant is built; each method casts it to LoginSession, so
     * assigning any other LoginCallbackBase here would make those casts throw ClassCastException.
     */
    public LoginCallbackBase channel = createChannel();

    /**
     * Builds a new LoginSession on each call; only the field initializer uses it here, so calling
     * it elsewhere leaves channel unchanged.
     */
    public final LoginCallbackBase createChannel() {
        return new LoginSession();
    }

    /**
     * Works like login but with loginMode 1 and the caller's type kept on the session; for
     * example, alignLogin(3, a) starts with loginMode=1 and alignLoginType=3.
     */
    public void alignLogin(int type, Activity activity) {
        LogUtil.d("--XYGame-----login------");
        LoginSession session = (LoginSession) channel;
        // The in-progress flag is cleared before every start, whatever an earlier attempt left in
        // it.
        session.loginInProgress = false;
        session.loginMode = 1;
        session.alignLoginType = type;
        session.startLogin(activity);
    }

    /**
     * 退出游戏
     *
     * @param activity 上下文
     */
    public void exitGame(Activity activity) {
        LogUtil.d("--XYGame-----exitGame------");
        SdkManager.getInstance.getChannel().exit(activity);
    }

    /**
     * Returns null when nothing is cached, the cached text is not valid JSON, or it has no "uid"
     * key, because getString throws a JSONException that is caught here.
     */
    public String getUserID() {
        JSONObject data = getUserInfo();
        if (data != null) {
            try {
                return data.getString("uid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public JSONObject getUserInfo() {
        // An empty or absent cache entry returns null without parsing. Each call parses a new
        // JSONObject, so edits to the result never reach the cache.
        String userInfoStr = BaseCache.CACHE.get("user_info");
        if (!TextUtils.isEmpty(userInfoStr)) {
            try {
                return new JSONObject(userInfoStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void init(Activity activity, TYCallback callback) {
        LoginSession loginSession = (LoginSession) channel;
        // The callback is set on the session before the channel's init receives that session as
        // its listener.
        loginSession.callback = callback;
        SdkManager sdkManager = SdkManager.getInstance;
        sdkManager.initActivity(activity);
        sdkManager.getChannel().init(activity, loginSession);
    }

    public void login(Activity activity) {
        LogUtil.d("--XYGame-----login------");
        LoginSession session = (LoginSession) channel;
        session.loginInProgress = false;
        // Mode 0 is the plain login; alignLogin uses 1 and quickAccount uses 2, and these are the
        // only values set in this class.
        session.loginMode = 0;
        session.startLogin(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.d("--XYGame-----onActivityResult------");
        SdkManager.getInstance.getChannel().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        LogUtil.d("--XYGame-----onConfigurationChanged------");
        SdkManager.getInstance.getChannel().onConfigurationChanged(activity, newConfig);
    }

    public void onCreate(Activity activity) {
        LogUtil.d("--XYGame-----onCreate------");
        SdkManager.getInstance.getChannel().onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        LogUtil.d("--XYGame-----onDestroy------");
        LoginSession session = (LoginSession) channel;
        // The session's timer is cancelled before onDestroy is forwarded; the other lifecycle
        // methods only forward.
        session.cancelTimer();
        SdkManager.getInstance.getChannel().onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        LogUtil.d("--XYGame-----onNewIntent------");
        SdkManager.getInstance.getChannel().onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        LogUtil.d("--XYGame-----onPause------");
        SdkManager.getInstance.getChannel().onPause(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("--XYGame-----onRequestPermissionsResult------");
        SdkManager.getInstance.getChannel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onRestart(Activity activity) {
        LogUtil.d("--XYGame-----onRestart------");
        SdkManager.getInstance.getChannel().onRestart(activity);
    }

    public void onResume(Activity activity) {
        LogUtil.d("--XYGame-----onResume------");
        SdkManager.getInstance.getChannel().onResume(activity);
    }

    public void onStart(Activity activity) {
        LogUtil.d("--XYGame-----onStart------");
        SdkManager.getInstance.getChannel().onStart(activity);
    }

    public void onStop(Activity activity) {
        LogUtil.d("--XYGame-----onStop------");
        SdkManager.getInstance.getChannel().onStop(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtil.d("--XYGame-----onWindowFocusChanged------");
        SdkManager.getInstance.getChannel().onWindowFocusChanged(activity, hasFocus);
    }

    public void pay(Activity activity, JSONObject data) {
        // data.toString() runs for the log first, so a null data throws NullPointerException
        // before the channel is called.
        LogUtil.d("--XYGame-----pay------" + data.toString());
        SdkManager.getInstance.getChannel().pay(activity, data);
    }

    /**
     * 游客快速登录接口
     *
     * @param activity 上下文
     */
    public void quickAccount(Activity activity) {
        LogUtil.d("--XYGame-----login------");
        LoginSession session = (LoginSession) channel;
        session.loginInProgress = false;
        // The guest quick login uses mode 2 on the same shared session.
        session.loginMode = 2;
        session.startLogin(activity);
    }

    public void reportData(Context context, JSONObject data) {
        // As in pay, a null data fails at this log line before it is forwarded.
        LogUtil.d("--XYGame-----reportData------" + data.toString());
        SdkManager.getInstance.getChannel().reportData(context, data);
    }

    public void showTrigAntiIndulgence(Activity activity, int i) {
        LogUtil.d("--XYGame-----showTrigAntiIndulgence------" + i);
    }

    public void switchAccount(Activity activity) {
        LogUtil.d("--XYGame-----switchAccount------");
        SdkManager.getInstance.getChannel().switchAccount(activity);
    }
}
