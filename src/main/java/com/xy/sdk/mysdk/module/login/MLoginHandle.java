/*
 * Turns a login response into saved session state and a Bundle for the game. loginData handles a
 * server response and loginMyData handles a raw JSON string; both go through saveLoginData.
 * saveLoginData writes the token, uid, name and info through LoginDataConfig and caches the whole
 * JSON under "user_info" before it builds the Bundle. Each entry point ends in exactly one
 * listener call: onSuccess with that Bundle, or onFail with code 203.
 */
package com.xy.sdk.mysdk.module.login;

import android.content.Context;
import android.os.Bundle;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.mysdk.api.callback.MLoginListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.SDKConstant;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录数据处理: 保存登录信息(token、uid、用户名)并回调游戏
 */
public class MLoginHandle {

    /**
     * 服务器登录返回: 200 时保存 data 中的登录信息并回调成功, 否则回调失败
     */
    public static void loginData(Context context, ResponseData data, XYResultListener listener, MLoginListener mListener) {
        // Only code 200 counts as success; the server message is passed on for any other code.
        if (data.getCode() == 200) {
            Bundle bundle = saveLoginData(context, data.getData());
            if (bundle != null) {
                // mListener is told first, with the token and the unparsed response data, before
                // the game's listener sees the Bundle. A null mListener would throw here, after
                // the session was already saved.
                mListener.data(bundle.getString(SDKConstant.LOGIN_TOKEN), data.getData());
                listener.onSuccess(bundle);
            } else {
                listener.onFail(203, "登录数据异常");
            }
        } else {
            listener.onFail(203, data.getMsg());
        }
    }

    /**
     * 渠道(SDK登录界面)返回的登录数据
     */
    public static void loginMyData(Context context, String param, XYResultListener listener) {
        // Same path as a 200 response, but with no server code to check and no second listener.
        Bundle bundle = saveLoginData(context, param);
        if (bundle != null) {
            listener.onSuccess(bundle);
        } else {
            listener.onFail(203, "登录数据异常");
        }
    }

    // 保存登录数据(uid、access_token、uname、uinfo), 返回给游戏的 Bundle; 数据不是JSON时返回 null
    private static Bundle saveLoginData(Context context, String data) {
        try {
            JSONObject json = new JSONObject(data);
            // optString yields "" for a missing key, so an object lacking any of these four fields
            // is still saved with empty values. Only text that does not parse as JSON reaches the
            // catch.
            String token = json.optString("access_token");
            String uid = json.optString("uid");
            String uname = json.optString("uname");
            String uinfo = json.optString("uinfo");
            LoginDataConfig.setLoginToken(context, token);
            LoginDataConfig.setLoginUid(context, uid);
            LoginDataConfig.setLoginUname(context, uname);
            LoginDataConfig.setLoginUinfo(context, uinfo);
            // The cache holds the object re-serialized by toString, not the caller's original
            // string.
            BaseCache.CACHE.put("user_info", json.toString());

            Bundle bundle = new Bundle();
            bundle.putString(SDKConstant.LOGIN_TOKEN, token);
            bundle.putString(SDKConstant.LOGIN_USERID, uid);
            bundle.putString(SDKConstant.LOGIN_USERNAME, uname);
            bundle.putString(SDKConstant.LOGIN_UINFO, uinfo);
            LogUtil.w("MLoginHandle--->login uid=" + uid);
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
