/*
 * Serves as the shared front end that game code calls into: initSDK loads init parameters and
 * obtains permissions, after a privacy dialog when configured, and then handleInitFlow records a
 * device MAC and IMEI, checks the bundled version file and the network, and sends the init
 * request. When that request succeeds, initPlatformSDK fills the static sdkapi with either
 * GamePlatform or the subclass's getPlatform result. Most later calls are forwarded to sdkapi only
 * when it is non-null. Login, pay, ads and account switching first pass a shared 500 ms repeat
 * guard and are then posted to the main thread, while listeners set before sdkapi exists are kept
 * in fields and handed over when it is created.
 */
package app.platform;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.SDKConstant;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.sdk.mysdk.module.init.GetGameConfig;
import com.xy.sdk.mysdk.privacy.PrivatyUtil;
import com.xy.sdk.mysdk.utils.LogUtil;

import app.api.ApiHolder;
import app.device.DeviceInfo;
import app.init.GameInitManager;
import app.init.InitCallback;
import app.permission.dialog.PermissionChecker;
import app.platform.game.GamePlatform;
import app.sdk.helper.SdkHelper;
import app.progress.PrefsStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

public abstract class BaseGameApi implements PlatformInterface {

    /**
     * Static, so every instance of this class and its subclasses shares one platform object; it
     * stays null until initPlatformSDK runs, and most forwarding methods below silently do nothing
     * while it is null.
     */
    public static PlatformInterface sdkapi; // 平台api的管理
    /**
     * Set by initSDK and replaced by setContext; handleInitFlow, initPlatformSDK and the
     * permission checker all read it, and initSDK casts it to Activity.
     */
    public Context context;
    public InitParams initParams; //初始化参数
    public HttpManager httpManager;
    public GetGameConfig gameConfig = null;
    public String appKey;
    public XYResultListener baseInitListener;//初始化监听器
    public XYResultListener switchAccountListener;//切换账号监听器
    public XYResultListener backToLoginListener;//返回登陆监听器
    public RealNameResultListener realNameResultListener;
    public PermissionChecker permissionChecker;

    /**
     * Retry counter for deviceInit; it is never reset, so its budget is spent once for the life of
     * this object.
     */
    public int devInitTime = 1;
    public int InitTime = 1;

    /**
     * Both buttons cast the context to Activity and finish it, so this must be given an Activity;
     * the dialog is not cancelable, which forces the user to choose one of the two buttons.
     */
    public static void openSetting(final Context context, XYResultListener xyResultListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("开启网络服务");
        builder.setMessage("网络链接存在异常，请检查网络连接！");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // API levels above GINGERBREAD_MR1 open the general settings screen, and older
                // ones open the wireless settings screen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                } else {
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
                ((Activity) context).finish();
                dialogInterface.cancel();

            }
        });
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                ((Activity) context).finish();
            }
        });

        builder.show();

    }

    @Override
    public void Advertising(final Context context, final String siteId, final String adType, final String adPosition, final XYAdResultListener adListener) {
        LogUtil.w("BaseXYGameApi--->Advertising");
        // The repeat check runs before the null check, so a call rejected because init is
        // unfinished still moves lastCallTime and can make a quick retry count as a repeat.
        if (isRepeatCall()) {
            return;
        }
        ApiHolder.getInstance();
        if (sdkapi == null) {
            LogUtil.w("BaseXYGameApi--->初始化未完成");
            return;
        }
        // sdkapi is read again inside the posted runnable, so the platform object in place when
        // the runnable runs is the one used.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                sdkapi.Advertising(context, siteId, adType, adPosition, adListener);
            }
        });

    }

    /**
     * One timestamp shared by Advertising, changeAccount, login and pay, so a tap on one of them
     * can block a different one that follows within 500 ms.
     */
    public long lastCallTime;

    /**
     * 防重复调用
     */
    public final boolean isRepeatCall() {

        // The time is saved whether or not the call is rejected. For example, calls at 1000, 1400
        // and 1800 ms are 400 ms apart, so the second and third are both rejected. A gap of
        // exactly 500 ms is also rejected, because the test is strictly greater. The first call
        // always passes, because lastCallTime starts at 0.
        long currentTimeMillis = System.currentTimeMillis();

        if (currentTimeMillis - lastCallTime > 500) {
            lastCallTime = currentTimeMillis;
            return false;
        } else {
            lastCallTime = currentTimeMillis;
            return true;
        }

    }

    @Override
    public void changeAccount(final Context context, final XYResultListener switchListener) {
        if (isRepeatCall()) {
            return;
        }
        ApiHolder.getInstance();
        // Like the other guarded calls, this returns without calling the listener when the call is
        // a repeat or sdkapi is null.
        if (sdkapi != null) runOnUIThread(new ChangeAccountTask(this, context, switchListener));

    }

    @Override
    public void createRoleInfo(HashMap<String, String> hashMap) {
        if (sdkapi != null) {
            sdkapi.createRoleInfo(hashMap);
        }
    }

    /**
     * Reports success with an empty Bundle only when the response code is 200; otherwise it
     * retries as described below.
     */
    public void deviceInit(final InitParams params, final XYResultListener listener) {
        if (httpManager == null) {
            httpManager = new HttpManager(context);
        }
        // Creates the HttpManager lazily on first use and reuses it on every retry.
        httpManager.deviceInitReauest(params, new OpenCallBack() {
            @Override
            public void onFail(int errCode, String errMsg) {
                // devInitTime starts at 1 and is never reset, so retries run while it is 1, 2 and
                // 3. That allows at most three retries, or four requests in total, for the
                // lifetime of this object. The increment comes after the recursive call, which
                // only queues an async request, so the count still goes up before the retry's
                // callback fires. Once the retries are used up the listener is told the failure.
                if(devInitTime <=3 ){
                    deviceInit(params, listener);
                    devInitTime++;
                } else {
                    listener.onFail(errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(ResponseData data) {
                // An HTTP success whose body code is not 200 is retried the same way as a
                // transport failure, and reported to the listener once the retries are used up.
                if (data.getCode() != 200) {
                    if(devInitTime <=3 ){
                        deviceInit(params, listener);
                        devInitTime++;
                    } else {
                        listener.onFail(data.getCode(), data.getMsg());
                    }
                } else {
                    // The response body is not passed on; the listener only learns that the call
                    // succeeded.
                    listener.onSuccess(new Bundle());
                }

            }
        });
    }

    @Override
    public void enterGameInfo(HashMap<String, String> hashMap) {
        ApiHolder.getInstance();
        if (sdkapi != null) {
            sdkapi.enterGameInfo(hashMap);
        }
    }

    @Override
    public void exit(final Context context, final XYResultListener listener) {

        ApiHolder.getInstance();
        //如果是MSDK直接弹窗退出
        if (sdkapi == null) {
            new Handler(Looper.getMainLooper()).post(new ExitDialog(this, listener));
        } else {
            //配置为平台退出时使用平台退出方式退出
            if (initParams != null && initParams.getUsePlatformExit() == 1) {
                runOnUIThread(new ExitTask(this, context, listener));
            } else {
                new Handler(Looper.getMainLooper()).post(new ExitDialog(this, listener));
            }
        }
    }

    @Override
    public void fixRoleNameInfo(HashMap<String, String> hashMap) {
        if (sdkapi != null) {
            sdkapi.fixRoleNameInfo(hashMap);
        }
    }

    public GetGameConfig getGameConfig() {
        return gameConfig;
    }

    public void handleInitFlow() {
        // Default result, written to prefs when neither lookup below produces a different address.
        String mac = "02:00:00:00:00:00";
        GameInitManager initManager = GameInitManager.getInstance();
        // 初始化获取数据
        String storedMac = SdkHelper.getMacAddress(context);
        String storedImei = SdkHelper.getImei(context);
        if (TextUtils.isEmpty(storedMac)) {
            String macAddress;
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    if (connectionInfo != null) {
                        macAddress = connectionInfo.getMacAddress();
                    } else {
                        macAddress = "02:00:00:00:00:00";
                    }
                } else {
                    macAddress = "02:00:00:00:00:00";
                }
            } catch (Exception e) {
                e.printStackTrace();
                macAddress = "02:00:00:00:00:00";
            }
            // The code treats this fixed value as meaning no usable address, so it then reads the
            // hardware address of the interface named wlan0 instead.
            if ("02:00:00:00:00:00".equals(macAddress)) {
                // 回退读取 wlan0 网卡的硬件地址
                String wlanMac = "02:00:00:00:00:00";
                try {
                    for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                            byte[] hardwareAddress = networkInterface.getHardwareAddress();
                            if (hardwareAddress != null && hardwareAddress.length > 0) {
                                StringBuilder builder = new StringBuilder();
                                for (int i = 0; i < hardwareAddress.length; i++) {
                                    // Each byte becomes two lowercase hex digits and a colon, and
                                    // the last colon is then removed; for example, bytes 0x0a and
                                    // 0xff give "0a:ff:" and then "0a:ff".
                                    builder.append(String.format("%02x:", hardwareAddress[i]));
                                }
                                wlanMac = builder.deleteCharAt(builder.length() - 1).toString();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!"02:00:00:00:00:00".equals(wlanMac)) {
                    mac = wlanMac;
                }
            } else {
                mac = macAddress;
            }
            // The MAC is saved even when it is still the default value, so it is not looked up
            // again on later runs.
            PrefsStore.putStringData(SDKConstant.XY_PREFS, context, SDKConstant.XY_GAME_MAC, mac);
        }
        if (TextUtils.isEmpty(storedImei)) {
            // The file is checked first, so an ID written to it on an earlier run is reused even
            // if the prefs entry was cleared.
            String imei = SdkHelper.readSdFile(SDKConstant.XY_DEVIMEI_FILEPATH);
            if (TextUtils.isEmpty(imei)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Without READ_PHONE_STATE or DeviceInfo.canReadDeviceId, and on API levels from R
                // upward, the value comes from DeviceInfo.generateId(12) and not from the
                // telephony service.
                if (SdkHelper.hasPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE})) {
                    if (DeviceInfo.canReadDeviceId(context)) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Below M, getDeviceId is called without a try, and
                        // DeviceInfo.generateId(12) is used if it returns null.
                        if (sdkInt < Build.VERSION_CODES.M) {
                            DeviceInfo.imei = telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId()
                                    : DeviceInfo.generateId(12);
                        } else if (sdkInt < Build.VERSION_CODES.R) {
                            // From M up to below R, the call is wrapped in a try: an exception is
                            // treated as no ID, and a null ID falls back to
                            // DeviceInfo.generateId(12).
                            String deviceId;
                            try {
                                deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                            } catch (Exception e) {
                                e.printStackTrace();
                                deviceId = null;
                            }
                            String checkedDeviceId;
                            if (deviceId != null) {
                                try {
                                    checkedDeviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    checkedDeviceId = null;
                                }
                            } else {
                                checkedDeviceId = DeviceInfo.generateId(12);
                            }
                            DeviceInfo.imei = checkedDeviceId;
                        } else {
                            DeviceInfo.imei = DeviceInfo.generateId(12);
                        }
                    } else {
                        DeviceInfo.imei = DeviceInfo.generateId(12);
                    }
                } else {
                    DeviceInfo.imei = DeviceInfo.generateId(12);
                }
                LogUtil.w("devInfoImei=" + DeviceInfo.imei + "/" + Build.VERSION.SDK_INT);
                imei = DeviceInfo.imei;
                // The chosen value is written back to the file so that the lookup above finds it
                // next time.
                SdkHelper.writeSdFile(imei, SDKConstant.XY_DEVIMEI_FILEPATH);
            }
            PrefsStore.putStringData(SDKConstant.XY_PREFS, context, SDKConstant.XY_GAME_IMEI, imei);
        }
        LogUtil.w("MSDKInitManager--->imei=" + SdkHelper.getImei(context));
        // GetGameConfig is built with baseInitListener, which initSDK must already have set.
        initManager.gameConfig = new GetGameConfig(context, baseInitListener);
        BaseCache.CACHE.init(context);
        Properties properties = null;
        // The properties file is read from assets; if it cannot be opened or loaded, properties
        // stays null and a toast reports the missing file.
        try (InputStream stream = context.getResources().getAssets().open(SDKConstant.XY_VERSION_CONFIG)) {
            Properties loadedProperties = new Properties();
            loadedProperties.load(stream);
            properties = loadedProperties;
        } catch (IOException e) {
            // 文件缺失时在下面提示
        }
        if (properties != null) {
            // If the key is absent the version becomes "1", which differs from "1.0.8" and so also
            // shows the mismatch toast.
            initManager.sdkVersion = properties.getProperty("sdkverion") == null ? "1" : properties.getProperty("sdkverion");
            if (!TextUtils.isEmpty("1.0.8")) {
                String sdkVersion = initManager.sdkVersion;
                if (sdkVersion != null && !"1.0.8".equals(sdkVersion)) {
                    Toast.makeText(context, "sdkverion不正确，请检查XYgame_info文件", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(context, "assets缺少XYgame_info文件", Toast.LENGTH_LONG).show();
        }
        // The config is copied from the shared GameInitManager so that getGameConfig returns it.
        gameConfig = initManager.gameConfig;
        // 开始初始化平台SDK和MSDK
        if (!SdkHelper.isNetworkAvailable(context)) {
            // With no network, only the settings dialog is shown; init is not sent and
            // baseInitListener is not called here.
            BaseGameApi.openSetting(context, baseInitListener);
        } else {
            GameInitManager msdkInitManager = GameInitManager.getInstance();
            XYResultListener initListener = new XYResultListener() {
                @Override
                public void onSuccess(Bundle bundle) {
                    LogUtil.w("初始化完成");
                    //切换平台sdk替换原来的平台sdk
                    initPlatformSDK(baseInitListener);
                    baseInitListener.onSuccess(bundle);
                }

                @Override
                public void onFail(int code, String msg) {
                    baseInitListener.onFail(code, msg);
                }
            };
            msdkInitManager.httpManager = new HttpManager(context);
            // An empty appKey stops init with a toast, and the listener is never called.
            if (!TextUtils.isEmpty(appKey)) {
                PrefsStore.putStringData(SDKConstant.XY_PREFS, context, SDKConstant.GAME_APPKEY, appKey);
                LogUtil.w("mSDKInitManager---->init");
                msdkInitManager.httpManager.initReauest(initParams, new InitCallback(msdkInitManager, initListener, context, initParams));
            } else {
                Toast.makeText(context, "appkey为空", Toast.LENGTH_LONG).show();
            }
        }
    }

    //初始化平台SDK
    public void initPlatformSDK(XYResultListener listener) {
        // 初始化sdkapi
        synchronized (this) {
            // The value 100 selects the built-in GamePlatform; any other value asks the subclass
            // via getPlatform, and its success is passed on with a new empty Bundle.
            if (initParams.getUsesdk() == 100) {
                sdkapi = new GamePlatform(context, listener);
            } else {
                sdkapi = getPlatform(context, new XYResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        listener.onSuccess(new Bundle());

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
            }
            // Listeners and the real-name request registered before sdkapi existed are replayed
            // here so they reach the new platform object.
            if (switchAccountListener != null)
                sdkapi.setSwitchAccountListener(switchAccountListener);
            if (backToLoginListener != null)
                sdkapi.setBackToLoginListener(backToLoginListener);
            if (realNameResultListener != null)
                sdkapi.realName(context, realNameResultListener);
        }
    }

    /**
     * Subclasses supply the platform object used when the init parameters do not select the
     * built-in one.
     */
    public abstract PlatformInterface getPlatform(Context context, XYResultListener xyResultListener);

    public void initApp(Application application) {
        Platform.initApp(application);
    }

    /**
     * Needs an Activity as context, because the permission checker is given it cast to Activity;
     * context, listener and appKey are stored first because handleInitFlow reads them.
     */
    public void initSDK(final Context context, final String appKey, final XYResultListener listener) {
        this.context = context;
        baseInitListener = listener;
        this.appKey = appKey;

        GameInitManager initManager = GameInitManager.getInstance();

        // 获取初始化参数
        this.initParams = initManager.loadInitParams(context, appKey);
        // 初始化权限检查器
        this.permissionChecker = new PermissionChecker(this, (Activity) context, initParams);

        // With all permissions already granted, init runs at once; otherwise it continues later
        // through the permission result callbacks.
        if (permissionChecker.hasAllPermissions()) {
            // 权限已获取，直接处理后续流程
            handleInitFlow();
        } else {
            // 权限未获取
            if (initParams.getIsPrivacy() == 1) {
                // 显示隐私协议对话框
                PrivatyUtil.privacyDialog(this.context, initParams.getPrivacyUrl(), new PrivatyUtil.privacyDialogCallBack() {
                    @Override
                    public void requirePermission(boolean require) {
                        if (require) {
                            permissionChecker.requestPermissions(); // 用户同意后请求权限
                        }
                    }
                });
            } else {
                // 直接请求权限
                permissionChecker.requestPermissions();
            }
        }
    }

    @Override
    public void jumpLeisureSubject() {
        if (sdkapi != null) {
            sdkapi.jumpLeisureSubject();
        }
    }

    @Override
    public void login(final Context context, final XYResultListener listener) {
        LogUtil.w("BaseXYGameAPI--->sdkapi="+sdkapi);
        // Creates the platform object on demand when login comes before init has finished; this
        // needs initParams and context from an earlier initSDK call.
        if(sdkapi==null){
            initPlatformSDK(baseInitListener);
        }
        if (isRepeatCall()) {
            return;
        }
        ApiHolder.getInstance();
        runOnUIThread(new LoginTask(this, context, listener));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdkapi != null) {
            sdkapi.onActivityResult(requestCode, resultCode, data);
        }
        // 从权限设置页返回
        if (3003 == requestCode) {
            if (permissionChecker.hasAllPermissions()) {
                permissionChecker.initFlow.handleInitFlow();
                LogUtil.w("权限跳转完成");
            } else {
                permissionChecker.requestPermissions();
            }
        }
    }

    @Override
    public void onBannerClose() {
        if (sdkapi != null) {
            sdkapi.onBannerClose();
        }
    }

    @Override
    public void onDestroy() {
        if (sdkapi != null) {
            sdkapi.onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (sdkapi != null) sdkapi.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        if (sdkapi != null) {
            sdkapi.onPause();
        }
    }

    /**
     * Passes the result straight to the permission checker, which only exists after initSDK has
     * run.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    public void onRestart() {
        if (sdkapi != null) {
            sdkapi.onRestart();
        }
    }

    @Override
    public void onResume() {
        if (sdkapi != null) {
            sdkapi.onResume();
        }
    }

    @Override
    public void onStart() {
        if (sdkapi != null) {
            sdkapi.onStart();
        }

    }

    @Override
    public void onStop() {
        if (sdkapi != null) {
            sdkapi.onStop();
        }

    }

    @Override
    public void pay(final Context context, final MPayInfo payInfo, final XYResultListener listener) {
        LogUtil.w("BaseXYGameApi--->pay");
        if (isRepeatCall()) {
            return;
        }
        ApiHolder.getInstance();
        if (sdkapi == null) {
            LogUtil.w("BaseXYGameApi--->初始化未完成");
            return;
        }

        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                sdkapi.pay(context, payInfo, listener);
            }
        });

    }

    @Override
    public void realName(Context context, RealNameResultListener resultListener) {
        // The listener is stored even when sdkapi is null, so initPlatformSDK can replay the
        // request later.
        realNameResultListener = resultListener;
        if (sdkapi != null) {
            sdkapi.realName(context, resultListener);
        }
    }

    /**
     * Always posts, even when already on the main thread, so the action runs after the current
     * call returns and never inside it.
     */
    public void runOnUIThread(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    @Override
    public void setBackToLoginListener(XYResultListener listener) {
        // Stored so that a platform created later still gets this listener.
        backToLoginListener = listener;
        if (sdkapi != null) {
            sdkapi.setBackToLoginListener(listener);
        }
    }

    @Override
    public void setContext(Context context) {
        // Updates the local context as well as the platform's, so init code that runs later uses
        // the new one.
        this.context = context;
        if (sdkapi != null) {
            sdkapi.setContext(context);
        }
    }

    @Override
    public void setSwitchAccountListener(XYResultListener listener) {
        // Stored so that a platform created later still gets this listener.
        switchAccountListener = listener;
        if (sdkapi != null) {
            sdkapi.setSwitchAccountListener(listener);
        }
    }

    @Override
    public void showPersonalDialog(Context context) {
        if (sdkapi != null) sdkapi.showPersonalDialog(context);
    }

    @Override
    public void showWebDialog(String url) {
        if (sdkapi != null) sdkapi.showWebDialog(url);
    }

    @Override
    public void upgradeRoleInfo(HashMap<String, String> hashMap) {
        if (sdkapi != null) {
            sdkapi.upgradeRoleInfo(hashMap);
        }
    }

    /**
     * Runs on the main thread and passes the platform's account-switch result unchanged to the
     * caller's listener, logging the Bundle on success.
     */
    private class ChangeAccountTask implements Runnable {
        private final Context context;
        private final XYResultListener listener;

        ChangeAccountTask(BaseGameApi baseGameApi, Context context, XYResultListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            // sdkapi is read at run time; changeAccount only posts this task after checking that
            // sdkapi is not null.
            sdkapi.changeAccount(context, new ChangeAccountCallback(this));
        }

        private class ChangeAccountCallback implements XYResultListener {

            private final ChangeAccountTask task;

            public ChangeAccountCallback(ChangeAccountTask changeAccountTask) {
                this.task = changeAccountTask;
            }

            @Override
            public void onFail(int code, String msg) {
                task.listener.onFail(code, msg);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                task.listener.onSuccess(bundle);
                // Logging happens after the listener call, and bundle.toString() assumes the
                // platform passed a non-null Bundle.
                LogUtil.w("<----切换账号登陆完成==={ " + bundle.toString() + "}");

            }

        }

    }

    /**
     * Used only when the init parameters ask for the platform's own exit; it relays the outcome to
     * the caller's listener.
     */
    private class ExitTask implements Runnable {
        private final Context context;
        private final XYResultListener listener;

        public ExitTask(BaseGameApi baseGameApi, Context context, XYResultListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            sdkapi.exit(context, new ExitCallback(this));
        }

        private class ExitCallback implements XYResultListener {
            private final ExitTask task;

            public ExitCallback(ExitTask exitTask) {
                this.task = exitTask;
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed or cancelled exit leaves the login token in place, so the game simply
                // continues.
                task.listener.onFail(code, msg);
                LogUtil.w("BaseXYGameApi--->继续游戏");
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // The saved login token is cleared before the caller is told the exit succeeded.
                LoginDataConfig.setLoginToken(task.context, "");
                task.listener.onSuccess(bundle);

            }

        }
    }

    /**
     * Posted by login; it relays the platform's login result unchanged to the caller's listener.
     */
    private class LoginTask implements Runnable {
        private final Context context;
        private final XYResultListener listener;

        public LoginTask(BaseGameApi baseGameApi, Context context, XYResultListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public void run() {
            // sdkapi may still be null here if login created it by calling getPlatform and the
            // subclass returned null; nothing in this class checks for that.
            sdkapi.login(context, new LoginCallback(this));
        }

        private class LoginCallback implements XYResultListener {
            private final LoginTask task;

            public LoginCallback(LoginTask loginTask) {
                this.task = loginTask;
            }

            @Override
            public void onFail(int code, String msg) {

                task.listener.onFail(code, msg);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                task.listener.onSuccess(bundle);
            }

        }
    }
}
