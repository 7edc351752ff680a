/*
 * Platform that routes the game's requests to XYGame.API. Each request method stores the caller's
 * listener in a field and then calls the SDK. The TYCallback registered in initPlatform later
 * reads those fields to deliver results, so each listener has to be stored before the SDK answers:
 * payListener2 before payNotify, loginListener2 before loginNotify, exitListener before exitGame.
 * Lifecycle and result calls are forwarded with the stored context cast to Activity. Pay builds a
 * signed parameter map and sends it to the SDK as JSON.
 */
package app.platform.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xy.sdk.gamesdk.api.TYCallback;
import com.xy.sdk.gamesdk.api.XYGame;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.MLoginListener;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.ReflectApi;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.helper.SdkHelper;

public class GamePlatform extends Platform {
    /**
     * Set by payPlatform and read by payNotify; only the most recent pay call's listener is kept.
     */
    public XYResultListener payListener2;
    public XYResultListener exitListener;
    /**
     * Set by both loginPlatform and changeAccount, so a switched account arrives through
     * loginNotify like a fresh login.
     */
    public XYResultListener loginListener2;
    /**
     * Set by setBackToLoginListener and notified by the no-argument switchAccountNotify.
     */
    public XYResultListener switchAccountListener2;
    /**
     * Set by realName, which only stores it; the check result comes later through realNameNotify.
     */
    public RealNameResultListener realNameListener;

    /**
     * The context must be an Activity, because it is cast for onCreate here and for every later
     * SDK call.
     */
    public GamePlatform(Context context, XYResultListener loginListener) {
        super(context, loginListener);
        XYGame.API.onCreate((Activity) context);
    }

    @Override
    public void ActivityResultPlatform(int requestCode, int resultCode, Intent data) {
        XYGame.API.onActivityResult((Activity) context, requestCode, resultCode, data);
    }

    @Override
    public void adPlatform(Context context, String params, String type, JSONObject orderNo, XYAdResultListener callback) {
        LogUtil.w("GameSDK--->ad");
        ReflectApi.invokeGameAdv(context, params, type, orderNo, callback);
    }

    @Override
    public void changeAccount(Context context, XYResultListener callback) {
        loginListener2 = callback;
        XYGame.API.switchAccount((Activity) context);
    }

    @Override
    public void exit(Context activity, XYResultListener exitListener) {
        this.exitListener = exitListener;
        XYGame.API.exitGame((Activity) activity);
    }

    @Override
    public void initPlatform(final Context context) {
        XYGame.API.init((Activity) context, new TYCallback() {
            @Override
            public void exitGame(int code) {
                // Only code 0 clears the token and reports success; any other code produces no
                // callback.
                if (code == 0) {
                    LoginDataConfig.setLoginToken(context, "");
                    exitListener.onSuccess(new Bundle());
                }
            }

            @Override
            public void loginNotify(int code, JSONObject jsonObject) {
                // Code 203 is a failure carrying "msg". Any other code counts as success and the
                // whole JSON goes to loginXYSuccessCallback. If "msg" is missing, the listener is
                // not called at all.
                if (code == 203) {
                    try {
                        loginListener2.onFail(203, jsonObject.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    loginXYSuccessCallback(context, jsonObject.toString(), loginListener2, new MLoginListener() {
                        @Override
                        public void data(String accessToken, String data) {

                        }
                    });
                }

            }

            @Override
            public void payNotify(int code, String msg) {
                // Code 0 is success; any other code is reported as 203 with the SDK's message.
                if (code == 0) {
                    payListener2.onSuccess(new Bundle());
                } else {
                    payListener2.onFail(203, msg);
                }
            }

            @Override
            public void switchAccountNotify() {
                if (switchAccountListener2 != null) {
                    switchAccountListener2.onSuccess(new Bundle());
                } else {
                    LogUtil.w("个人中心切换用户回调接口为空：无返回值");
                }
            }

            // Notifies the switchAccountListener inherited from Platform, which
            // setSwitchAccountListener manages; the code is not checked.
            @Override
            public void switchAccountNotify(int code) {
                // 游戏内切换账号：通知 setSwitchAccountListener 设置的监听
                if (switchAccountListener != null) {
                    switchAccountListener.onSuccess(new Bundle());
                }
            }

            @Override
            public void realNameNotify(boolean real, JSONObject jsonObject) {
                if (realNameListener != null) {
                    try {
                        // A missing or non-integer age falls back to (false, false, 0), so the
                        // game still gets an answer. In both branches the first argument is false.
                        int age = jsonObject.getInt("age");
                        realNameListener.onRealNameResult(false, real, age);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        realNameListener.onRealNameResult(false, false, 0);
                    }
                } else {
                    LogUtil.w("实名认证回调接口为空：无返回值");
                }
            }
        });
        // Runs after the SDK callback is registered and passes the device id from SdkHelper.
        ReflectApi.invokeGameInit((Activity) context, context, SdkHelper.getDevId(context));
    }

    @Override
    public void loginPlatform(XYResultListener loginListener) {
        loginListener2 = loginListener;
        // Login type 3 uses the quick-account flow; every other type uses the normal login screen.
        if (initParams.getLoginType() == 3) {
            XYGame.API.quickAccount((Activity) context);
        } else {
            XYGame.API.login((Activity) context);
        }
    }

    @Override
    public void onBannerClose() {
        ReflectApi.invokecloseBanner(context);
    }

    @Override
    public void onDestroy() {
        XYGame.API.onDestroy((Activity) context);
        ReflectApi.invokeDestroy(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        XYGame.API.onPause((Activity) context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
        XYGame.API.onRestart((Activity) context);
    }

    @Override
    public void onResume() {
        super.onResume();
        XYGame.API.onResume((Activity) context);
    }

    @Override
    public void onStart() {
        super.onStart();
        XYGame.API.onStart((Activity) context);
    }

    @Override
    public void onStop() {
        XYGame.API.onStop((Activity) context);
    }

    @Override
    public void payPlatform(Context context, MPayInfo payInfo, String orderNo, XYResultListener payListener) {
        LogUtil.w("GameSDK---->pay");
        payListener2 = payListener;

        HashMap<String, String> payData = new HashMap<>();
        // The timestamp is in whole seconds: 1234567 ms becomes "1234".
        payData.put("tm", (System.currentTimeMillis() / 1000) + "");
        payData.put("cchid", SdkHelper.getChannelId(context));
        payData.put("appid", SdkHelper.getAppId(context));
        payData.put("mdid", SdkHelper.getMdid(context));
        payData.put("access_token", payInfo.getAccess_token());
        payData.put("m_order_no", orderNo);
        // Numeric fields are turned into strings with + "", since the map holds only strings.
        payData.put("order_amt", payInfo.getDmoney() + "");
        payData.put("currency", "CNY");
        payData.put("product_id", payInfo.getProductId());
        payData.put("product_name", payInfo.getProductName());
        payData.put("product_amount", payInfo.getProductNum() + "");
        payData.put("product_desc", payInfo.getProductDesc());
        payData.put("product_desc", payInfo.getProductDesc());
        payData.put("ext", payInfo.getDext());
        try {
            // The signature covers every field put so far and is added under "sign" afterwards, so
            // it is not part of its own input. If signing throws IOException, the map goes out
            // without a sign.
            String sign = SdkHelper.buildMd5Sign(payData, context);
            LogUtil.w("GameSdk:pay" + "--sign=" + sign);
            payData.put("sign", sign);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 支付参数转为JSONObject，无参数时传null
        JSONObject payJson;
        if (payData.isEmpty()) {
            payJson = null;
        } else {
            payJson = new JSONObject();
            // Each map entry is copied as a string. A null value, such as a missing product
            // description, leaves its key out, because JSONObject.put with null removes the key.
            for (String key : payData.keySet()) {
                try {
                    payJson.put(key, payData.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        XYGame.API.pay((Activity) context, payJson);
    }

    @Override
    public void realName(Context context, RealNameResultListener callback) {
        realNameListener = callback;
    }

    @Override
    public void setBackToLoginListener(XYResultListener listener) {
        super.setBackToLoginListener(listener);
        // The back-to-login listener is kept both by Platform and in switchAccountListener2 for
        // the no-argument switch callback.
        switchAccountListener2 = listener;
    }

    @Override
    public void setContext(Context context) {
    }

    @Override
    public void setSwitchAccountListener(XYResultListener listener) {
        super.setSwitchAccountListener(listener);
    }

    @Override
    public void showPersonalDialog(Context context) {
    }

    @Override
    public void showWebDialog(String url) {
    }

}
