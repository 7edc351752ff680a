/*
 * Abstract base for a login and payment channel. init stores the activity and the result callback
 * that the other methods use, and subclasses must supply login and pay. Quick login and aligned
 * login fall back to login. switchAccount reports code 0 to the callback and then logs in again,
 * and exit reports code 0 at once. The lifecycle hooks are empty except onDestroy, which clears
 * the stored activity.
 */
package com.xy.sdk.gamesdk.module.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.xy.sdk.gamesdk.interfaces.AllCallback;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * 渠道基类：保存游戏 Activity 与结果回调；生命周期默认不处理，具体渠道按需覆盖
 */
public abstract class Channel {
    public Activity activity;
    public AllCallback callback;

    public void init(Activity activity, AllCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public AllCallback getCallback() {
        return callback;
    }

    public void showToast(String message) {
        // Uses the stored activity, which is null before init and after onDestroy.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public abstract void login(Activity activity);

    public abstract void pay(Activity activity, JSONObject params);

    /**
     * 未单独实现快速登录、第三方登录的渠道走普通登录
     */
    public void quickAccount(Activity activity) {
        login(activity);
    }

    /**
     * code is ignored here; subclasses may use it.
     */
    public void alignLogin(int code, Activity activity) {
        login(activity);
    }

    /**
     * 默认：通知游戏已切换后重新登录
     */
    public void switchAccount(Activity activity) {
        // The game is told of the switch before the new login starts.
        callback.cSwitchAccountNotify(0);
        login(activity);
    }

    /**
     * 默认没有渠道退出界面，直接通知游戏退出
     */
    public void exit(Activity activity) {
        // Throws NullPointerException if init was never called, since callback is still null.
        callback.cExitGame(0);
    }

    public void loginSuccessNotify(int code, JSONObject jsonObject) {
    }

    public void reportData(Context context, JSONObject data) {
        LogUtil.d("Channel--reportData-->" + data);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public void onCreate(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    /**
     * 游戏 Activity 销毁后不再持有它
     */
    public void onDestroy(Activity activity) {
        // Only the activity is released; the callback stays.
        this.activity = null;
    }
}
