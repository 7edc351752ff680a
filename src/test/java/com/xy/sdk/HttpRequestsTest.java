/*
 * Calls HttpManager's request methods directly against the test server after a login. It checks
 * the code and message each one calls back with, and what the server received. call turns the
 * callback into one string and pumps work until either branch has filled it in.
 */
package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.function.Consumer;

public class HttpRequestsTest extends SdkTestBase {

    /** Runs one request and returns what it called back with ("onFail" as code and message). */
    static String call(Consumer<OpenCallBack> request) {
        // A one-element array lets the anonymous callback store its result. A success is written
        // as "code message data", and a failure as "onFail code message".
        String[] got = new String[1];
        request.accept(new OpenCallBack() {
            @Override
            public void onSuccess(ResponseData data) {
                got[0] = data.getCode() + " " + data.getMsg() + " " + data.getData();
            }

            @Override
            public void onFail(int code, String msg) {
                got[0] = "onFail " + code + " " + msg;
            }
        });
        drainUntil(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void theOtherPublicRequestsPostAndCallBack() throws Exception {
        loginNewAccount();
        HttpManager http = new HttpManager(game);
        String phone = "13800138000";
        // The calls depend on their order. A type-"1" code is sent and then used to register, and
        // a type-"3" code is sent and then used to reset the password. server.smsCode is read
        // after each send, and the login at the end uses the reset password.
        assertTrue(call(cb -> http.getMessageCode(phone, "1", cb)).startsWith("200 验证码已发送"));
        assertTrue(call(cb -> http.getVCodeReauest(phone, "old-pass", server.smsCode(phone), cb)).startsWith("200 注册成功"));
        call(cb -> http.getMessageCode(phone, "3", cb));
        assertTrue(call(cb -> http.findPasswordReauest(phone, "new-pass", server.smsCode(phone), cb)).startsWith("200 密码修改成功"));
        assertTrue(call(cb -> http.loginReauest(phone, "new-pass", cb, false)).startsWith("200 登录成功"));

        assertTrue(call(cb -> http.collectPushTarget("{\"reg_id\":\"r1\"}", cb)).startsWith("200 上报成功"));
        // The server received the push target text unchanged, in its target_info field.
        assertEquals("{\"reg_id\":\"r1\"}", server.received("collect_push_target").get(0).get("target_info"));

        HashMap<String, String> ext = new HashMap<>();
        ext.put("m_order_no", "XY1");
        String notify = call(cb -> http.payFaFang(server.url("channel_notify"), ext, cb));
        assertTrue(notify, notify.startsWith("200 发放成功"));
        // The reply's data is parsed from its first '{', and its uid must equal the logged-in uid.
        assertEquals(LoginDataConfig.getLoginUid(app), new JSONObject(notify.substring(notify.indexOf('{'))).getString("uid"));

        String channel = call(cb -> http.mLogin("{\"uid\":\"c-1\"}", cb));
        assertTrue(channel, channel.startsWith("200 登录成功"));
        // The channel login data is posted unchanged as cch_login_data.
        assertEquals("{\"uid\":\"c-1\"}", server.received("channel_login").get(0).get("cch_login_data"));
    }
}
