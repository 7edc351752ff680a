/*
 * Handles the login server's reply. On success it may first fire a registration tracking event
 * through reflection, when the init event flag is "1". It then hands the reply and listener to
 * MLoginHandle and marks silent sign-in as successful on the platform. A failure passes its code
 * and message straight to the listener.
 */
package app.platform;

import android.content.Context;

import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.MLoginListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.module.login.MLoginHandle;

import app.sdk.helper.SdkHelper;

/**
 * 登录服务器回调
 */
public class LoginCallback implements OpenCallBack {
    public final Platform platform;
    public final XYResultListener listener;
    public final Context context;
    
    public LoginCallback(Platform platform, XYResultListener listener, Context context) {
        this.platform = platform;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onFail(int code, String msg) {
        listener.onFail(code, msg);
    }
    @Override
    public void onSuccess(ResponseData data) {
        if(Platform.initEvent.getIsEvent().equals("1")) {
            try {
                // Looking the tracker up by class name makes it optional. If the class is absent
                // or cannot be created, the exception is printed and login carries on.
                Object xyEvent = Class.forName("com.xy.sdk.track.XYEvent").newInstance();
                SdkHelper.invokeMethod(xyEvent, "eventRegister", new Class[]{String.class}, new Object[]{"veldaza"});
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // The MLoginListener given here ignores the token and data it receives.
        MLoginHandle.loginData(context, data, listener, new MLoginListener() {
            @Override
            public void data(String accessToken, String data) {
            }
        });
        // Runs after loginData returns, whatever the reply held.
        platform.silentSignInSuccess();
    }
}
