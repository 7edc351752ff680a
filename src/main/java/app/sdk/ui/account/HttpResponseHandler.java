/*
 * Handles the reply to a login or registration request: a non-200 code or a failed request hides
 * the loading view and shows the message. On code 200 it saves a record built from the submitted
 * name and password plus the server's uid, then passes the raw login data to the host.
 */
package app.sdk.ui.account;

import android.content.Context;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册、登录请求的返回处理(注册成功即登录，返回同样的登录数据)：
 * 成功后保存帐号记录并把登录数据交给界面，失败提示服务器的消息
 */
public class HttpResponseHandler implements OpenCallBack {
    public Context context;
    public FragmentHost host;
    /**
     * user_name、user_password
     */
    public JSONObject params;

    public HttpResponseHandler(Context context, FragmentHost host, JSONObject params) {
        this.context = context;
        this.host = host;
        this.params = params;
    }

    @Override
    public void onSuccess(ResponseData data) {
        // With no host the reply is dropped: nothing is saved and loginSuccess is not called.
        if (host == null) {
            return;
        }
        host.hideLoadingView();
        // A non-200 reply shows the server's message, and no account record is saved.
        if (data.getCode() != 200) {
            host.showToast(data.getMsg());
            return;
        }
        // The name and password come from the submitted params, not from the reply; only uid is
        // read from the server data.
        String name = params.optString("user_name");
        String pwd = params.optString("user_password");
        try {
            JSONObject login = new JSONObject(data.getData());
            JSONObject record = new JSONObject();
            // Example record:
            // {"uid":"u1","user_name":"player01","user_password":"secret88","source":"KD"}.
            record.put("uid", login.optString("uid"));
            record.put("user_name", name);
            record.put("user_password", pwd);
            record.put("source", "KD");
            BaseCache.CACHE.savePRElogin(record);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        host.loginSuccess(data.getData());
    }

    @Override
    public void onFail(int code, String message) {
        if (host != null) {
            host.hideLoadingView();
            host.showToast(message);
        }
    }
}
