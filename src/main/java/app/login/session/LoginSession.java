/*
 * Bridges channel SDK events to the game's TYCallback: login, payment, real-name and exit events
 * are forwarded, and account switches clear cached user data. A successful login or a real-name
 * result starts one SessionTimer lasting a day with one-minute ticks, and an account switch
 * cancels it. startLogin dispatches to one of three channel login flows chosen by loginMode.
 */
package app.login.session;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.gamesdk.api.TYCallback;
import com.xy.sdk.gamesdk.interfaces.AllCallback;
import com.xy.sdk.gamesdk.module.manager.SdkManager;

import org.json.JSONObject;

public class LoginSession extends LoginCallbackBase implements AllCallback {
    public TYCallback callback;
    public int loginMode = 0;
    public int alignLoginType = 1;
    public boolean loginInProgress;
    public CountDownTimer timer;

    public boolean startLogin(Activity activity) {
        String permissions = BaseCache.CACHE.get("result_permissions");

        if (!TextUtils.isEmpty(permissions)) {
            String[] array = permissions.split(";");
        }

        // Only a call made while loginInProgress is false reaches the channel; loginMode values
        // other than 0, 1 or 2 start nothing, and the method returns true either way.
        if (!loginInProgress) {
            loginInProgress = true;
            if (loginMode == 0) {
                SdkManager.getInstance.getChannel().login(activity);
            } else if (loginMode == 1) {
                SdkManager.getInstance.getChannel().alignLogin(alignLoginType, activity);
            } else if (loginMode == 2) {
                SdkManager.getInstance.getChannel().quickAccount(activity);
            }
        }
        return true;
    }

    @Override
    public void cExitGame(int code) {
        callback.exitGame(code);
    }

    @Override
    public void cLoginNotify(int code, JSONObject json) {
        // 203 只带提示文字(AccountManager.showToast)，不是登录数据，交给游戏的失败回调
        if (code == 203) {
            callback.loginNotify(code, json);
            return;
        }
        BaseCache.CACHE.put("user_info", json.toString());
        // Forwarded to the game with code 0 whatever code arrived, after the JSON is cached under
        // "user_info".
        callback.loginNotify(0, json);
        SdkManager.getInstance.getChannel().loginSuccessNotify(0, json);
        if (timer == null) {
            // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day, ticking every 60,000 ms; it is created
            // only when no timer exists, so repeated logins keep the first one running.
            timer = new SessionTimer(this, 24L * 60L * 60L * 1000L, 60L * 1000L);
            timer.start();
        }
    }

    @Override
    public void cPayNotify(int code, String data) {
        callback.payNotify(code, data);
    }

    @Override
    public void cRealNameNotify(boolean status, JSONObject json) {
        callback.realNameNotify(status, json);
        if (timer == null) {
            timer = new SessionTimer(this, 24L * 60L * 60L * 1000L, 60L * 1000L);
            timer.start();
        }
    }

    @Override
    public void cSwitchAccountNotify(int code) {
        // Both overloads clear the same cached keys before telling the game, then cancel the timer
        // so the next login creates a fresh one.
        BaseCache.CACHE.remove("account_userinfo");
        BaseCache.CACHE.remove("user_info");
        BaseCache.CACHE.removePREloginDef();
        callback.switchAccountNotify(code);
        cancelTimer();
    }

    @Override
    public void cSwitchAccountNotify() {
        BaseCache.CACHE.remove("account_userinfo");
        BaseCache.CACHE.remove("user_info");
        BaseCache.CACHE.removePREloginDef();
        callback.switchAccountNotify();
        cancelTimer();
    }

    /**
     * Nulling the field after cancel lets a later login or real-name result start a new timer.
     */
    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
