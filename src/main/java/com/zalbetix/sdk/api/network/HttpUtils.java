/*
 * Static helpers for the account screens. jointURL builds a query string from a JSONObject, and
 * each post method hands its fields to a new HttpManager. The bind-phone and real-name calls read
 * the current login token from LoginDataConfig at the time of the call.
 */
package com.zalbetix.sdk.api.network;

import android.content.Context;

import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号界面的网络请求，交给 HttpManager 发送
 */
public class HttpUtils {

    /**
     * 把参数拼到地址后面(URL 编码)
     */
    public static String jointURL(String url, JSONObject params) throws JSONException, UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder(url);
        // Picks "&" if the URL already carries a query; after the first pair the separator is
        // always "&". Example: "/pay" with {k:"v w", n:"2"} gives "/pay?k=v+w&n=2", since
        // URLEncoder turns a space into "+".
        String separator = url.contains("?") ? "&" : "?";
        // Pairs are appended in the JSONObject's key iteration order.
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.append(separator).append(URLEncoder.encode(key, "UTF-8"))
                    .append("=").append(URLEncoder.encode(params.getString(key), "UTF-8"));
            separator = "&";
        }
        return builder.toString();
    }

    /**
     * 注册：json 含 user_name、user_password
     */
    public static void postRegister(Context context, JSONObject json, OpenCallBack callback) {
        // optString gives "" for a missing field, so the request is still sent with an empty name
        // or password.
        new HttpManager(context).regAccountReauest(json.optString("user_name"), json.optString("user_password"), callback);
    }

    /**
     * 实名认证，使用当前登录的 token
     */
    public static void postRealNameAuth(Context context, String rname, String idNum, OpenCallBack callback) {
        // An empty token goes out as is if no login has been saved.
        new HttpManager(context).postRealNameAuth(LoginDataConfig.getLoginToken(context), rname, idNum, callback);
    }

    /**
     * 绑定手机号，使用当前登录的 token
     */
    public static void postAccountPhoneNumber(Context context, String mobile, String vcode, OpenCallBack callback) {
        new HttpManager(context).bindPhoneReauest(LoginDataConfig.getLoginToken(context), mobile, vcode, callback);
    }
}
