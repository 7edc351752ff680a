/*
 * Handles the server reply to the init request. On code 200 it parses the payload and compares its
 * sign field with an MD5 signature rebuilt from the payload's fields. If they match, it caches the
 * JSON, applies it as API or channel config depending on the sdk mode, and reports success. Every
 * failure path reports code 203 to the listener.
 */
package app.init;

import android.content.Context;
import android.os.Bundle;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.SDKUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppInfo;
import app.sdk.helper.SdkHelper;

/**
 * 初始化(sdk，游戏) 回调
 */
public class InitCallback implements OpenCallBack {
    public final XYResultListener listener;
    public final Context context;
    public final InitParams params;

    /**
     * The manager argument is not stored; only the listener, context and params are kept.
     */
    public InitCallback(GameInitManager manager, XYResultListener listener, Context context, InitParams params) {
        this.listener = listener;
        this.context = context;
        this.params = params;
    }

    @Override
    public void onFail(int code, String msg) {
        // Any transport failure is reported as 203 whatever code arrived; the message is passed
        // through unchanged.
        listener.onFail(203, msg);
    }

    @Override
    public void onSuccess(ResponseData data) {
        if (data.getCode() == 200) {
            try {
                SDKUtils utils = new SDKUtils(context);
                String rawData = data.getData();
                AppInfo.setDcid(utils.dcid);
                String jsonData = utils.removeBackslashes(rawData);
                LogUtil.w("data == >" + jsonData);
                JSONObject jObject = new JSONObject(jsonData);
                String sign = jObject.getString("sign");
                LogUtil.w("sign=" + sign);

                // The map for signing is built from the raw data string, while sign was read from
                // the backslash-stripped copy.
                HashMap<String, String> signParamsMap = SDKUtils.jsonToMap(data.getData());

                // 校验签名
                boolean signMatched;
                try {
                    String buildSign = SdkHelper.buildMd5Sign(signParamsMap, context);
                    // A null signature, or any exception while building it, counts as a mismatch,
                    // so the reply is rejected instead of throwing out of the callback.
                    signMatched = buildSign != null && buildSign.equals(sign);
                } catch (Exception e) {
                    signMatched = false;
                }
                if (signMatched) {
                    LogUtil.w("sign onSuccess");
                    // Caching happens only after a match, so "init_data" never holds a reply whose
                    // signature failed.
                    BaseCache.CACHE.put("init_data", jsonData);
                } else {
                    LogUtil.w("sign onFail");
                    listener.onFail(203, "sign onFail");
                    return;
                }

                // Null params is treated the same as mode 100 and takes the API config path.
                if (params == null || params.getUsesdk() == 100) {
                    SdkHelper.applyApiConfig(jsonData);
                } else {
                    SdkHelper.applyChannelConfig(jsonData);
                }

                listener.onSuccess(new Bundle());
            } catch (JSONException e) {
                // A reply that is not JSON or has no sign fails init like a bad signature.
                e.printStackTrace();
                listener.onFail(203, "sign onFail");
            }
        } else {
            // A non-200 reply code forwards the server's message under 203.
            listener.onFail(203, data.getMsg());
        }
    }
}
