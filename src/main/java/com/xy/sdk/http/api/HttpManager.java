/*
 * Builds and sends the SDK's account, payment, init, reporting and advertising requests over HTTP.
 * A sending method puts its fields into a HashMap, in some cases wrapping credentials as JSON and
 * then Base64, passes it through signParams (SdkHelper.buildParams) and then hands it to
 * postRequest. postRequest checks the network, may show a shared progress dialog, and sends the
 * body through XYHttpClient, passing its success or failure to the caller's OpenCallBack before
 * dismissing the dialog. The instance shares its Context, an SDKUtils built from it, and one
 * lazily created ProgressDialog across all requests; the login token is read from LoginDataConfig
 * on each call that needs it.
 */
package com.xy.sdk.http.api;

import app.sdk.helper.SdkHelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.http.api.client.XYHttpClient;
import com.xy.sdk.mysdk.model.SDKConstant;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import app.progress.ProgressDialog;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.SDKUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per Context; the dialog field makes consecutive requests share one progress dialog.
 */
public class HttpManager {
    /**
     * Used for package info, the login token, toasts, the dialog and the HTTP client; it must be
     * non-null before any request is made.
     */
    public Context context;
    public SDKUtils sdkUtils;
    /**
     * Created on the first postRequest call and reused afterwards, so a dialog shown by one
     * request can be dismissed by another request's response.
     */
    public ProgressDialog dialog;

    public HttpManager(Context context) {
        this.context = context;
        sdkUtils = new SDKUtils(context);
    }

    public void getAccount(final OpenCallBack callback) {
    }

    /**
     * 订单生成
     *
     * @param callback : 回调对象
     */
    public void payOrderReauest (MPayInfo mPayInfo, String productName, OpenCallBack callback) {
        // Numeric fields become strings through concatenation with "", so a getter returning 0
        // sends "0". ext is the only field replaced by an empty string when its getter returns
        // null.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("access_token", LoginDataConfig.getLoginToken(context));
        hashMap.put("order_amt", mPayInfo.getDmoney() + "");
        hashMap.put("currency", mPayInfo.getCurrenty());
        hashMap.put("cp_order_no", mPayInfo.getDoid());
        hashMap.put("role_id", mPayInfo.getDrid());
        hashMap.put("role_name", mPayInfo.getDrname());
        hashMap.put("role_level", mPayInfo.getDrlevel() + "");
        hashMap.put("server_id", mPayInfo.getDsid() + "");
        hashMap.put("server_name", mPayInfo.getDsname());
        hashMap.put("product_id", mPayInfo.getProductId() + "");
        hashMap.put("product_name", mPayInfo.getProductName());
        hashMap.put("product_amount", mPayInfo.getProductNum() + "");
        hashMap.put("product_desc", mPayInfo.getProductDesc());
        hashMap.put("cp_ext", mPayInfo.getDext());
        hashMap.put("ext", mPayInfo.getExt() != null ? mPayInfo.getExt() : "");
        // Payment orders never show the progress dialog.
        postRequest(ApiUrl.XY_PAY_ORDER, signParams(context, hashMap), callback, false);
    }

    /**
     * 激活事件上报
     * @param event_id 事件ID
     */
    public void sdkAction(final String event_id) {
        // The success callback only logs the event id and response under the tag "jill"; failures
        // are dropped silently.
        sdkActionReauest(event_id, new OpenCallBack() {
            @Override
            public void onSuccess(ResponseData data) {
                Log.w("jill", event_id + "上报成功, info: " + data);
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }
    /**
     * SDK AIP event激活事件上报方法定义
     * @param event_id 事件ID
     * @param callback 上报回调
     */
    public void sdkActionReauest(String event_id, OpenCallBack callback) {
        // Collects event_id with an init_time that is always an empty string.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("event_id", event_id);
        hashMap.put("init_time", "");
    }

    /**
     * 绑定手机号
     */
    public void bindPhoneReauest(String access_token,  String mobile, String vcode, OpenCallBack callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        // The token and mobile number go inside the encoded binfo field rather than as plain
        // fields.
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("access_token", access_token);
            jsonData.put("mobile", mobile);
            LogUtil.w("bindPhoneReauest-->");
            // Android Base64.DEFAULT breaks the output into lines. The newlines are
            // stripped so binfo stays a single line.
            hashMap.put("binfo", Base64.encodeToString(jsonData.toString().getBytes(), Base64.DEFAULT).replace("\n", ""));
            // These three puts sit inside the try, so a JSONException from the JSON puts also
            // skips them, and the request is still posted with only the fields added before the
            // failure.
            hashMap.put("vcode", vcode);
            hashMap.put("vcode_id", "100");
            hashMap.put("vcode_type", SDKConstant.BIND_PHONE_VCODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postRequest(ApiUrl.XY_MOBILE_BIND, signParams(context, hashMap), callback, false);
    }

    /**
     * 找回密码
     * @param vname  手机号
     * @param pwd    密码
     * @param vcode  验证码
     * @param callback 回调
     */
    public void findPasswordReauest (String vname, String pwd, String vcode, OpenCallBack callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("vname", vname);
            jsonData.put("pwd", pwd);
            LogUtil.w("findPasswordReauest-->");
            // The phone number and new password travel together in the encoded uinfo; the
            // verification code fields stay plain.
            hashMap.put("uinfo", Base64.encodeToString(jsonData.toString().getBytes(), Base64.DEFAULT).replace("\n", ""));
            hashMap.put("vcode", vcode);
            hashMap.put("vcode_id", "100");
            hashMap.put("vcode_type", SDKConstant.FIND_PWD_VCODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Password recovery shows the progress dialog, unlike the password change below.
        postRequest(ApiUrl.XY_FIND_PASSWORD, signParams(context, hashMap), callback, true);
    }

    /**
     * 修改密码
     * @param access_token 登录 token
     * @param pwd      原密码
     * @param newPwd   新密码
     * @param callback 回调
     */
    public void changePasswordReauest (String access_token, String pwd, String newPwd, OpenCallBack callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("access_token", access_token);
            jsonData.put("pwd", pwd);
            jsonData.put("new_pwd", newPwd);
            LogUtil.w("changePasswordReauest-->");
            // Old password, new password and token are all carried in uinfo; there are no plain
            // fields besides what signParams adds.
            hashMap.put("uinfo", Base64.encodeToString(jsonData.toString().getBytes(), Base64.DEFAULT).replace("\n", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postRequest(ApiUrl.XY_CHANGE_PASSWORD, signParams(context, hashMap), callback, false);
    }

    /**
     * 获取手机验证码
     */
    public void getMessageCode(String mobile,  String vcode_type, OpenCallBack callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        // No encoding here: the mobile number and code type are sent as plain fields.
        hashMap.put("mobile", mobile);
        hashMap.put("vcode_type", vcode_type);
        hashMap.put("vcode_id", "100");

        postRequest(ApiUrl.XY_MOBILE_VCODE, signParams(context, hashMap), callback, false);
    }

    public void regAccountReauest(String vname, String pwd, OpenCallBack callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("vname", vname);//用户名
            jsonData.put("pwd", pwd);//密码
            LogUtil.w("vname==" + vname);
            // Registration uses the same uinfo layout as loginReauest and always shows the dialog.
            hashMap.put("uinfo", Base64.encodeToString(jsonData.toString().getBytes(), Base64.DEFAULT).replace("\n", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postRequest(ApiUrl.XY_USER_REGISTER, signParams(context, hashMap), callback, true);
    }

    public void loginReauest(String vname, String pwd, OpenCallBack callback, boolean showDialog) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("vname", vname);//用户名
            jsonData.put("pwd", pwd);//密码
            LogUtil.w("vname==" + vname);
            // Same encoded uinfo as registration; only the endpoint and the caller's choice of
            // dialog differ.
            hashMap.put("uinfo", Base64.encodeToString(jsonData.toString().getBytes(), Base64.DEFAULT).replace("\n", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postRequest(ApiUrl.XY_USER_LOGON, signParams(context, hashMap), callback, showDialog);
    }

    public void getVCodeReauest(String vname, String pwd, String vcode, OpenCallBack callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("vname", vname);
            jsonData.put("pwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encoding is outside the try, so uinfo is always added even if a JSON put failed,
        // holding whatever the JSON had by then.
        hashMap.put("uinfo", Base64.encodeToString(jsonData.toString().getBytes(), Base64.DEFAULT).replace("\n", ""));
        hashMap.put("vcode", vcode);
        // vcode_type is fixed to "1" here instead of coming from SDKConstant as in the bind and
        // recovery requests.
        hashMap.put("vcode_type", "1");
        hashMap.put("vcode_id", "100");

        postRequest(ApiUrl.XY_MOBILE_REGISTER, signParams(context, hashMap), callback, true);
    }

    /**
     * 静默登录
     *
     * @param callback : 回调对象
     */
    public void silentSignInReauest (OpenCallBack callback, boolean showDialog) {
        // The map starts empty, so the signed body holds only what SdkHelper.buildParams adds.
        HashMap<String, String> hashMap = new HashMap<String, String>();

        postRequest(ApiUrl.XY_DEVICE_REGISTER, signParams(context, hashMap), callback, showDialog);
    }

    public void phoneRegReauest(String phone, String vcode, String pwd, OpenCallBack callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("vname", phone);//手机号
            jsonData.put("pwd", pwd);//密码
            // Unlike the other credential requests, uinfo here comes from sdkUtils.encryptParams
            // rather than plain Base64.
            hashMap.put("uinfo", sdkUtils.encryptParams(jsonData.toString()));
            hashMap.put("vcode", vcode);
            hashMap.put("vcode_id", "100");
            hashMap.put("vcode_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void mLogin(String cch_login_data, OpenCallBack callback){
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The channel login data is passed through unchanged as a single field.
        hashMap.put("cch_login_data", cch_login_data);

        postRequest(ApiUrl.XY_CHANNEL_LOGIN, signParams(context, hashMap), callback, false);
    }

    //实名认证
    public void postRealNameAuth(String access_token, String rname, String id_num, OpenCallBack callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("access_token", access_token);//用户token
            jsonData.put("rname", rname);//真实姓名
            jsonData.put("id_num", id_num);//身份证号
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built outside the try, so binfo is sent even if one of the three JSON puts failed.
        hashMap.put("binfo", Base64.encodeToString(jsonData.toString().getBytes(), Base64.DEFAULT).replace("\n", ""));

        postRequest(ApiUrl.XY_USER_IDENTIFY, signParams(context, hashMap), callback, false);
    }

    /**
     * sdk初始化接口
     */
    public void deviceInitReauest(InitParams data, OpenCallBack callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(SDKConstant.SDK_VER, SDKConstant.SDKVER);

        // Fallback value sent when the package lookup below throws NameNotFoundException.
        String versionName = "1.0.0.0";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        hashMap.put(SDKConstant.APP_VER, versionName);

        // Likewise falls back to 0 if the lookup fails; the int is turned into a string for the
        // map.
        int appVersionCode = 0;
        try {
            appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        hashMap.put(SDKConstant.APP_VERNO, appVersionCode + "");

        hashMap.put(SDKConstant.PKG_NAME, context.getPackageName());
        // A null InitParams is treated like getUsesdk() == 100: for example a value of 100 posts
        // to XYSDK_DEVICEINIT_URL, while 5 posts to XYSDK_INIT_URL.
        if(data == null || data.getUsesdk() == 100){
            postRequest(ApiUrl.XYSDK_DEVICEINIT_URL, signParams(context, hashMap), callback, false);
        }else {
            postRequest(ApiUrl.XYSDK_INIT_URL, signParams(context, hashMap), callback, false);
        }
    }

    public void initReauest(InitParams data, OpenCallBack callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // Same endpoint choice as deviceInitReauest, but sends only the package name, without SDK
        // or app version fields.
        hashMap.put(SDKConstant.PKG_NAME, context.getPackageName());
        if(data == null || data.getUsesdk() == 100){
            postRequest(ApiUrl.XYSDK_DEVICEINIT_URL, signParams(context, hashMap), callback, false);
        }else {
            postRequest(ApiUrl.XYSDK_INIT_URL, signParams(context, hashMap), callback, false);
        }
    }

    /**
     * 获取广告数据请求接口
     */
    public void AdvertisingReauest (String site_id, String adv_type, OpenCallBack callback) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The token is read as stored; there is no login check here, unlike the role and push
        // reports.
        hashMap.put("access_token", LoginDataConfig.getLoginToken(context));
        hashMap.put("site_id", site_id);
        hashMap.put("adv_type", adv_type);
        postRequest(ApiUrl.XY_ADVERT_INFO, signParams(context, hashMap), callback, false);
    }



    //计费上报，未给出通知地址时使用默认渠道通知地址
    public void payFaFang(String notifyUrl, HashMap<String, String> ext, OpenCallBack callback) {
        String url = "";
        // A null or empty notifyUrl selects a default notify URL built from the channel id and app
        // id returned by SdkHelper; any other value is used as given.
        if (notifyUrl == null || notifyUrl.equals("")){
             url = "https://order.payhost.example/v1/channel/notify/" + SdkHelper.getChannelId(context) + "/" + SdkHelper.getAppId(context) + "/";
        }else{
            url = notifyUrl;
        }
        // Writes into the caller's ext map, so the caller sees access_token added afterwards.
        ext.put("access_token", LoginDataConfig.getLoginToken(context));
        LogUtil.w("fafang url=" + url);
        HashMap<String, String> params;
        try {
            // Signed with buildQudaoParams instead of signParams; on IOException the request still
            // goes out with null params.
            params = SdkHelper.buildQudaoParams(context, ext);
        } catch (IOException e) {
            e.printStackTrace();
            params = null;
        }
        postRequest(url, params, callback, false);
    }


    /*******************************角色信息上报*******************************/
    /**
     * @param action 操作类型
     * @param role_data 角色数据
     * @param callback 回调
     */
    public void roleDataReauest(String action, HashMap<String, String> role_data, OpenCallBack callback) {
        JSONObject userInfo = new JSONObject();
        // Requests are sent only when a non-empty token is stored; otherwise a toast is shown and
        // the callback is never invoked.
        if(LoginDataConfig.getLoginToken(context) != null && !LoginDataConfig.getLoginToken(context).equals("")) {
            try {
                userInfo.put("access_token", LoginDataConfig.getLoginToken(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // Adds action to the caller's role_data map, so it becomes part of rinfo and stays in
            // that map after the call.
            role_data.put("action", action);
            // Unlike the credential requests, uinfo here is plain JSON text, not Base64.
            hashMap.put("uinfo", userInfo.toString());

            String roleInfo = "";
            if (!role_data.isEmpty()) {
                JSONObject json = new JSONObject();
                // Each entry of role_data becomes a string property of one JSON object; a key
                // whose put fails is logged and left out.
                Iterator<String> keys = role_data.keySet().iterator();
                while (keys.hasNext()) {
                    String key;
                    key = keys.next();
                    try {
                        json.put(key, role_data.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                roleInfo = json.toString();
            }
            hashMap.put("rinfo", roleInfo);

            postRequest(ApiUrl.XY_COLLECT_ROLE, signParams(context, hashMap), callback, false);
        }else{
            Toast.makeText(context, "用户未登录，请先登录", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 角色信息上报，结果只写日志
     * @param action 操作类型
     * @param role_data 角色数据
     */
    public void roleInfoPost(final String action, final HashMap<String, String> role_data) {
        // Results go only to the log: a response with code 200 counts as success, any other code
        // logs the server message, and a null response logs a bare failure.
        roleDataReauest(action, role_data, new OpenCallBack() {
            @Override
            public void onFail(int code, String msg) {
                LogUtil.w(msg + "上报失败, info: " + role_data.toString());
            }

            @Override
            public void onSuccess(ResponseData data) {
                if (data != null) {
                    if (data.getCode() == 200) {
                        LogUtil.w(action + "上报成功, info: " + role_data.toString());
                    } else {
                        LogUtil.w("上报失败：" + data.getMsg());
                    }
                } else {
                    LogUtil.w("上报失败");
                }
            }
        });
    }


    /*******************************推送数据*******************************/
    /**
     * @param target_info 推送目标信息
     * @param callback 回调
     */
    public void collectPushTarget(String target_info, OpenCallBack callback) {
        JSONObject userInfo = new JSONObject();
        // Same login gate as roleDataReauest: without a stored token the user is told to log in
        // and nothing is sent.
        if(LoginDataConfig.getLoginToken(context) != null && !LoginDataConfig.getLoginToken(context).equals("")) {
            try {
                userInfo.put("access_token", LoginDataConfig.getLoginToken(context));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("uinfo", userInfo.toString());


            // target_info is passed through unchanged next to the plain-JSON uinfo.
            hashMap.put("target_info", target_info);
            postRequest(ApiUrl.XY_COLLECT_PUSH_TARGET, signParams(context, hashMap), callback, false);
        }else{
            Toast.makeText(context, "用户未登录，请先登录", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 错误日志上报
     *
     * @param action 操作类型
     * @param errMsg 错误信息
     */
    public void sdkErrorLogPost(final String action, String errMsg) {
        // Only a response code of 200 is logged; other codes and failures produce no output.
        sdkErrorLog(action, errMsg, new OpenCallBack() {
            @Override
            public void onSuccess(ResponseData data) {
                if (data.getCode() == 200) {
                    LogUtil.w(action + "错误日志上报成功");
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    public void sdkErrorLog(String action, String errMsg, OpenCallBack callback) {
        // Device fields are filled with empty strings except WOS, which is always "android".
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("action", action);
        hashMap.put("err_msg", errMsg);
        hashMap.put(SDKConstant.SDK_VER, "");
        hashMap.put(SDKConstant.DEV_BRAND, "");
        hashMap.put(SDKConstant.DEV_MODEL, "");
        hashMap.put(SDKConstant.OS_VER, "");
        hashMap.put(SDKConstant.WOS, "android");
        hashMap.put(SDKConstant.NET, "");
    }

    public void certificateReauest (String id_num, String rname, OpenCallBack callback, boolean showDialog){
        // Holds the ID number and name with an access_token that is always an empty string.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id_num", id_num);
        hashMap.put("rname", rname);
        hashMap.put("access_token", "");
    }

    /**
     * Delegates signing to SdkHelper.buildParams; if that throws IOException the stack trace is
     * printed and null is returned, which callers pass straight to postRequest.
     */
    public final HashMap<String, String> signParams(Context context, HashMap<String, String> params) {
        try {
            return SdkHelper.buildParams(context, params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void postRequest (String url, HashMap<String, String> params, final OpenCallBack callback, boolean showDialg){
        // The dialog is created even when it will not be shown, so later requests can reuse it.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }

        // Without a network the method shows a toast and returns early; the callback gets neither
        // onSuccess nor onFail.
        if (!SdkHelper.isNetworkAvailable(context)) {
            SdkHelper.showToast(context, "请检查网络是否链接");
            return;
        }
        // The dialog is shown only after the network check passes, so an offline request never
        // leaves a dialog open.
        if (showDialg) {
            if (dialog != null && context != null) {
                dialog.show();
            }
        }

        LogUtil.w("HttpManager--->reauset");
        XYHttpClient.getInstance(context).post(url, params, new OpenCallBack() {
            @Override
            public void onSuccess(ResponseData data) {
                // The caller's callback runs before the dialog is dismissed, so the dialog stays
                // visible while the callback runs.
                callback.onSuccess(data);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures follow the same order: the caller is told first, then any showing
                // dialog is closed.
                callback.onFail(code, msg);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
