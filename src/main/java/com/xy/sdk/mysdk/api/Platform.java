/*
 * Base class for channel integrations. It keeps the SDK's shared state in static fields, runs the
 * server side of login, payment, ads and role reporting through HttpManager, and hands
 * channel-specific work to abstract hooks. initApp must run first, because the constructor and
 * many methods read initEvent and initParams, which initApp sets. The constructor then stores the
 * context and init listener, builds the HttpManager and calls the subclass's initPlatform. Pay and
 * Advertising fetch data from the server and pass it to payPlatform or adPlatform, wrapping the
 * game's listener to add tracking, which runs only when initEvent's isEvent is "1".
 */
package com.xy.sdk.mysdk.api;

import app.sdk.helper.SdkHelper;
import app.platform.LoginCallback;
import app.platform.PlatformInterface;
import app.init.GameInitManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.xy.sdk.gamesdk.interfaces.MyLifecycleHandler;
import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.api.callback.MLoginListener;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.SDKConstant;
import com.xy.sdk.mysdk.model.init.InitEvent;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.sdk.mysdk.module.login.MLoginHandle;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.ReflectApi;
import com.xy.sdk.mysdk.utils.SDKUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:平台接口回调
 */
public abstract class Platform implements PlatformInterface {

    /**
     * Static, so every Platform instance shares the last context set. onPause and onResume cast it
     * to Activity.
     */
    public static Context context;
    /**
     * Static listeners: each new call to login, pay or the setters overwrites the previous one.
     * The on*Fail helpers below report to whichever listener is current.
     */
    public static XYResultListener initListener, loginListener, payListener, switchAccountListener, backToLoginListener;
    /**
     * Loaded in initApp; login and pay read it, so it must be set before they run.
     */
    public static InitParams initParams;
    /**
     * Not null after initApp, which substitutes an event with isEvent "0" when the asset file
     * yields none. Its isEvent value gates every tracking call in this class.
     */
    public static InitEvent initEvent;
    /**
     * Static and cleared after the first initApp, so invokeMsaSDK runs at most once per process.
     */
    public static boolean isOaid = true;
    /**
     * Sent unchanged with every order request from pay(); it stays empty unless something assigns
     * it.
     */
    public String payChannel = "";

    public HttpManager httpManager = null;

    /**
     * Cleared when an order request starts and set again when the server answers. A second pay()
     * in between returns without calling its listener.
     */
    public boolean payAvailable = true;   // 防止重复发起支付


    /**
     * initApp must have run, or initEvent is null here. initPlatform runs last, so the subclass
     * sees httpManager and the listener already set. By Java's rules, a subclass's own field
     * initializers have not run yet at that point.
     */
    public Platform(Context context, XYResultListener listener) {
        LogUtil.w("Platform init--->");
        // Although written through this, this assigns the static field shared by all instances.
        this.context = context;
        initListener = listener;
        httpManager = new HttpManager(context);

        if (initEvent.getIsEvent().equals("1")) {
            SdkHelper.trackInit(this.context,initEvent,SdkHelper.getDevId(this.context),SdkHelper.getMdid(this.context));
        }

        initPlatform(context);
    }

    /**
     * 初始化参数
     * @param application 上下文
     */
    public static void initApp(Application application) {
        // Each part loads only when still null, so repeated initApp calls keep the first params
        // and event.
        if (initParams==null) {
            initParams = GameInitManager.getInstance().loadInitParams(application,"");
        }
        if (initEvent == null) {
            GameInitManager gameinit= GameInitManager.getInstance();
            // The event settings come from the asset named by SDKConstant.MULTI_EVENT_FILE. A null
            // result falls back to an event with tracking off.
            InitEvent event=InitEvent.inEventBean(application, SDKUtils.readAssetMap(application, SDKConstant.MULTI_EVENT_FILE));
            if (event!=null) {
                initEvent = event;
            }else{
                event = new InitEvent();
                event.setIsEvent("0");
                initEvent = event;
            }
        }

        Class<?> yqEvent;
        // The tracking class is found by name. When it is absent, the exception is printed and
        // startup continues without it.
        try {
            yqEvent = Class.forName("com.xy.sdk.track.XYEvent");
            Object obj = yqEvent.newInstance();
            SdkHelper.invokeMethod(obj, "initApp", new Class[] {Application.class}, new Object[] {application});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (isOaid) {
            ReflectApi.invokeMsaSDK(application);
            isOaid = false;
        }
        // The steps run in this order: XY app setup, then registering the lifecycle handler, then
        // game app setup, which receives the same params object.
        ReflectApi.invokeXYAPP(application,initParams);

        InitParams gameParams = initParams;
        application.registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        ReflectApi.invokeGameAPP(application,gameParams);
    }

    //初始化
    public abstract void initPlatform(Context context);

    @Override
    public abstract void setContext(Context context);

    //登录
    public abstract void loginPlatform(XYResultListener listener);

    @Override
    public void login(Context context, XYResultListener listener) {
        // Kept in the static field so that onLoginFail can report to it later.
        loginListener = listener;
        // 非静默登录时走渠道登录，否则走静默登录请求
        if (initParams.getLoginType() != 2 && initParams.getSilentLogin() != 1) {
            loginPlatform(listener);
        } else {
            httpManager.silentSignInReauest(new LoginCallback(this, listener, context), true);
        }
    }

    //登录回调
    public void loginSuccessCallback(Context context, String param, XYResultListener listener, MLoginListener mListener) {
        // Sends the channel's login result to the server through mLogin. mListener gets "0" on
        // success or "203" on failure. On success, MLoginHandle.loginData finishes the login with
        // the server data and the game's listener.
        LogUtil.w( "loginSuccessCallback");
        // 执行登陆成功逻辑
        httpManager.mLogin(param, new OpenCallBack() {
            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
                mListener.data("203",msg);
            }
            @Override
            public void onSuccess(ResponseData data) {
                mListener.data("0","登录成功");

                // 执行事件
                if (initEvent.getIsEvent().equals("1")) {
                    SdkHelper.trackLogin("veldaza");
                }
                MLoginHandle.loginData(context, data, listener, mListener);
            }
        });
    }

    /**
     * @param context 上下文
     * @param param 登录参数
     * @param listener 登录回调
     */
    public void loginXYSuccessCallback(Context context, String param, XYResultListener listener,MLoginListener mListener) {

        // 执行事件
        if (initEvent.getIsEvent().equals("1")) {
            SdkHelper.trackLogin("veldaza");
        }

        // No server request is made here: after the optional tracking, param goes straight to
        // MLoginHandle.loginMyData.
        MLoginHandle.loginMyData(context, param, listener);
    }

    public void silentSignInSuccess() {

    }

    @Override
    public void changeAccount(Context context, XYResultListener loginListener) {
        // Only stores the listener in the shared static field; no login starts here.
        this.loginListener = loginListener;
    }


    //支付
    @Override
    public void pay(Context context, MPayInfo payInfo, XYResultListener listener) {
        payListener = listener;
        LogUtil.w("Platform--->pay");
        // When a payment is already in flight, the call returns silently.
        if (payAvailable) {
            // A missing login token only shows a toast: the listener is not called and
            // payAvailable is left unchanged.
            if (LoginDataConfig.getLoginToken(context)=="" || LoginDataConfig.getLoginToken(context).equals("")) {
                SdkHelper.showToast(context, "请登录之后再发起支付");
            }else{
                payAvailable = false;

                // An order with no access token of its own takes the stored login token.
                if (payInfo.getAccess_token() == "" || "".equals(payInfo.getAccess_token())) {
                    payInfo.setAccess_token(LoginDataConfig.getLoginToken(context));
                }
                httpManager.payOrderReauest(payInfo, payChannel, new OpenCallBack() {
                    @Override
                    public void onFail(int code, String msg) {
                        // Network failure re-enables payment and is passed to the game's pay
                        // listener.
                        payAvailable = true;
                        LogUtil.w("my pay onFail");
                        listener.onFail(code, msg);
                    }

                    @Override
                    public void onSuccess(ResponseData data) {
                        // Reset before parsing, so a failed parse or a non-200 reply still allows
                        // the next payment.
                        payAvailable = true;
                        if (data.getCode()==200) {
                            try {
                                JSONObject json = new JSONObject(data.getData());

                                String orderString = null;
                                String orderNo = json.getString("m_order_no");
                                String cchData = json.getString("cch_data");
                                // usesdk 100 sends m_order_no to the channel, and any other value
                                // sends cch_data. Both keys are read with getString, so missing
                                // either one throws and ends in the "支付异常" failure.
                                if (initParams.getUsesdk() != 100) {
                                    orderString = cchData;
                                }else{
                                    orderString = orderNo;
                                }

                                LogUtil.w("my pay onSuccess=" + orderString);
                                // The wrapper forwards the channel's result to the game's
                                // listener. It then tracks the purchase with "0" on success and
                                // "1" on failure, with the same product and amount.
                                payPlatform(context, payInfo, orderString, new XYResultListener() {
                                    @Override
                                    public void onSuccess(Bundle data) {
                                        listener.onSuccess(data);

                                        if (initEvent.getIsEvent().equals("1")) {
                                            // The amount is sent in hundredths, rounded; for
                                            // example, 6.99 becomes 699.
                                            SdkHelper.trackPurchase("gold",payInfo.getProductName(),payInfo.getProductId(),"1","veldaza","0",String.valueOf(Math.round(payInfo.getDmoney() * 100)));
                                        }
                                    }
                                    @Override
                                    public void onFail(int code, String msg) {
                                        listener.onFail(code, msg);

                                        if (initEvent.getIsEvent().equals("1")) {
                                            SdkHelper.trackPurchase("gold",payInfo.getProductName(),payInfo.getProductId(),"1","veldaza","1",String.valueOf(Math.round(payInfo.getDmoney() * 100)));
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFail(203, "支付异常");
                            }
                        }else{
                            // A reply with a business code other than 200 shows the server message
                            // as a toast and fails with that message as code 203.
                            SdkHelper.showToast(context,data.getMsg());
                            listener.onFail(203, data.getMsg());
                        }
                    }

                });
            }
        }
    }

    /**
     * Receives the order string chosen in pay(), either the order number or the channel data, and
     * must report through the given listener.
     */
    public abstract void payPlatform(Context context, MPayInfo payInfo, String order, XYResultListener listener);


    @Override
    public abstract void onBannerClose();

    /**
     * 游戏内广告
     * @param context 上下文
     * @param adType 广告类型
     * @param adPosition 游戏传来的广告位置
     * @param listener 广告回调
     */
    @Override
    public void Advertising(final Context context, final String siteId, final String adType, final String adPosition, final XYAdResultListener listener) {
        LogUtil.w("Platform--->Advertising");
        // Without a login token only a toast appears, and the ad listener is never called.
        if (LoginDataConfig.getLoginToken(context)=="" || LoginDataConfig.getLoginToken(context).equals("")) {
            SdkHelper.showToast(context, "请登录之后再请求广告");
        }else{
            // Only siteId and adType go to the server; adPosition is kept for adPlatform.
            httpManager.AdvertisingReauest(siteId,adType, new OpenCallBack() {
                @Override
                public void onFail(int code, String msg) {
                    // A request failure is passed to the game's ad listener.
                    LogUtil.w("my Advertising onFail");
                    listener.onFail(code, msg);
                }

                @Override
                public void onSuccess(ResponseData data) {
                    if (data.getCode()==200) {
                        try {
                            JSONObject json = new JSONObject(data.getData());
                            LogUtil.w("my ad onSuccess=" + json);
                            // The whole response object goes to the channel. Each callback is
                            // forwarded unchanged, except onAdShow, which first runs the tracking
                            // calls.
                            adPlatform(context, adType, adPosition , json, new XYAdResultListener() {
                                @Override
                                public void onAdLoadSuccess(int adStyle) {
                                    listener.onAdLoadSuccess(adStyle);
                                }

                                @Override
                                public void onAdLoadFail(int adStyle) {
                                    listener.onAdLoadFail(adStyle);
                                }

                                @Override
                                public void onAdShow(int adStyle) {
                                    // 执行事件
                                    if (initEvent.getIsEvent().equals("1")) {
                                        // onWatchAppAd is tracked for every ad style, and style 2
                                        // also tracks onGameWatchRewardVideo. Reflection failures
                                        // are printed and the game's onAdShow still runs.
                                        Class<?> yqEvent;
                                        try {
                                            yqEvent = Class.forName("com.xy.sdk.track.XYEvent");
                                            Object obj = yqEvent.newInstance();
                                            SdkHelper.invokeMethod(obj, "onWatchAppAd", new Class[] {Context.class}, new Object[] {context});
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (InstantiationException e) {
                                            e.printStackTrace();
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }

                                        if (adStyle==2) {
                                            Class<?> yqEvent2;
                                            try {
                                                yqEvent2 = Class.forName("com.xy.sdk.track.XYEvent");
                                                Object obj = yqEvent2.newInstance();
                                                SdkHelper.invokeMethod(obj, "onGameWatchRewardVideo", new Class[] {Context.class}, new Object[] {context});
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (InstantiationException e) {
                                                e.printStackTrace();
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    listener.onAdShow(adStyle);
                                }

                                @Override
                                public void onAdClose(int adStyle) {
                                    listener.onAdClose(adStyle);
                                }

                                @Override
                                public void onAdClicked(int adStyle) {
                                    listener.onAdClicked(adStyle);
                                }

                                @Override
                                public void onAdLeave(int adStyle) {
                                    listener.onAdLeave(adStyle);
                                }

                                @Override
                                public void onRewarded() {
                                    listener.onRewarded();
                                }

                                @Override
                                public void onAdFail(int adStyle) {
                                    listener.onAdFail(adStyle);
                                }

                                @Override
                                public void onFail(int code, String msg) {
                                    listener.onFail(code, msg);
                                }
                            });
                        } catch (JSONException e) {
                            // A data field that does not parse as a JSON object fails with code
                            // 203 and "广告异常".
                            e.printStackTrace();
                            listener.onFail(203, "广告异常");
                        }
                    }else{
                        SdkHelper.showToast(context,data.getMsg());
                        listener.onFail(203,data.getMsg());
                    }
                }

            });
        }
    }
    public abstract void adPlatform(Context context, String adType, String adPosition, JSONObject data, XYAdResultListener listener);

    // 角色管理接口
    /**
     * 角色创建
     * @param roleObj
     */
    @Override
    public void createRoleInfo(HashMap<String, String> roleObj) {
        // Creation and upgrade are both tracked as a level update; enter and rename are not
        // tracked. All four post roleObj with their own action constant.
        if (initEvent.getIsEvent().equals("1")) {
            SdkHelper.trackUpdateLevel(roleObj);
        }
        httpManager.roleInfoPost(SDKConstant.SUBMIT_ACTION_CREATE,roleObj);
    }

    /**
     * 角色升级
     * @param roleObj
     */
    @Override
    public void upgradeRoleInfo(HashMap<String, String> roleObj) {
        if (initEvent.getIsEvent().equals("1")) {
            SdkHelper.trackUpdateLevel(roleObj);
        }
        httpManager.roleInfoPost(SDKConstant.SUBMIT_ACTION_UPGRADE,roleObj);
    }

    /**
     * 角色进入
     * @param roleObj
     */
    @Override
    public void enterGameInfo(HashMap<String, String> roleObj) {
        httpManager.roleInfoPost(SDKConstant.SUBMIT_ACTION_ENTER,roleObj);
    }

    /**
     * 角色修改名字
     * @param roleObj
     */
    @Override
    public void fixRoleNameInfo(HashMap<String, String> roleObj) {
        httpManager.roleInfoPost(SDKConstant.SUBMIT_ACTION_UPDATE,roleObj);
    }

    /**
     *
     * @param context  上下文
     * @param listener   实名认证结果回调；
     */
    @Override
    public void realName(Context context, RealNameResultListener listener) {

    }


    /**
     *
     * @param context  退出界面上下文；
     * @param listener 退出界面回调；
     */
    @Override
    public void exit(Context context, XYResultListener listener) {
        LogUtil.w("Platform--->exit");
    }

    /**
     * sdk退出
     */
    @Override
    public void onDestroy() {

    }


    /**
     * @param url 打开webView的链接
     */
    @Override
    public void showWebDialog(String url) {

    }

    /**
     * 打开个人中心界面
     *
     * @param context
     */
    @Override
    public void showPersonalDialog(Context context) {

    }



    // 生命周期接口
    @Override
    public void onPause(){
        // Uses the shared static context for tracking, then makes that context's Activity
        // fullscreen, so the context must be an Activity.
        if (initEvent.getIsEvent().equals("1")) {
            Class<?> yqEvent;
            try {
                yqEvent = Class.forName("com.xy.sdk.track.XYEvent");
                Object obj = yqEvent.newInstance();
                SdkHelper.invokeMethod(obj, "onPause", new Class[] {Context.class}, new Object[] {context});
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        SdkHelper.setActivityFullscreen((Activity) context);
    }


    @Override
    public void onResume() {
        if (initEvent.getIsEvent().equals("1")) {
            Class<?> yqEvent;
            try {
                yqEvent = Class.forName("com.xy.sdk.track.XYEvent");
                Object obj = yqEvent.newInstance();
                SdkHelper.invokeMethod(obj, "onResume", new Class[] {Context.class}, new Object[] {context});
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        // Same as onPause: tracking if enabled, then fullscreen on the shared context cast to
        // Activity.
        SdkHelper.setActivityFullscreen((Activity)this.context);
    }

    /**
     * sdk恢复
     */
    @Override
    public void onRestart() {

    }

    /**
     * sdk启动
     */
    @Override
    public void onStart() {

    }

    /**
     * sdk停止
     */
    @Override
    public void onStop() {

    }

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    public abstract void ActivityResultPlatform(int requestCode, int resultCode, Intent data);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results straight to the subclass hook, with no handling of its own.
        ActivityResultPlatform(requestCode, resultCode, data);
    }


    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     *
     * @param callback    返回登录回调；
     */
    @Override
    public void setBackToLoginListener(XYResultListener callback) {
        // Stored statically, so it is shared by every Platform instance.
        backToLoginListener = callback;
    }

    /**
     *
     * @param callback    切换账号回调；
     */
    @Override
    public void setSwitchAccountListener(XYResultListener callback) {
        switchAccountListener = callback;
    }


    @Override
    public void jumpLeisureSubject() { }


    // 初始化失败：回调并上报错误日志
    public void onInitFail(String msg) {
        // Reports to the init listener as code 203 first, then sends the message to the server's
        // error log under SDKConstant.SDK_INIT.
        initListener.onFail(203, msg);
        httpManager.sdkErrorLogPost(SDKConstant.SDK_INIT,msg);
    }

    public void onLoginFail(String msg) {
        // loginListener is set only by login() or changeAccount(), so one of them must have run
        // first.
        loginListener.onFail(203, msg);
        httpManager.sdkErrorLogPost(SDKConstant.SDK_LOGIN,msg);
    }

    public void onPayFail(String msg) {
        // payListener is set only by pay(), so pay() must have run before this is called.
        payListener.onFail(203, msg);
        httpManager.sdkErrorLogPost(SDKConstant.SDK_PAY,msg);
    }

    public static void initYQSDK() {
    }

}
