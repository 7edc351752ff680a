/*
 * Builds the InitParams used at startup and keeps one lazily created shared manager.
 * loadInitParams reads the multi-config asset map and falls back to built-in defaults when nothing
 * parses. In sdk mode 100 it then fills in the caller's game key and the app id. Finally it sets
 * the process-wide log switch from the debug flag.
 */
package app.init;

import android.content.Context;

import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.mysdk.model.SDKConstant;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.module.init.GetGameConfig;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.SDKUtils;

import app.sdk.helper.SdkHelper;

/**
 * 游戏初始化管理类
 */
public class GameInitManager {
    public static GameInitManager instance;
    public HttpManager httpManager;
    public String gameKey;
    public GetGameConfig gameConfig = null;
    public String sdkVersion;

    public static byte[] lock = new byte[0];


    public GameInitManager() {

    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, made while
     * holding lock, keeps two threads that both saw null from each constructing a manager.
     */
    public static GameInitManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new GameInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * 内置参数(也就是读取游戏assets目录下的XYgame_sys.json文件),参数(初始化参数,如:userSdk等)
     */
    public InitParams loadInitParams(Context context, String gameKey) {
        InitParams initParams = InitParams.inflactBean(context, SDKUtils.readAssetMap(context, SDKConstant.MULTI_CONFIG_FILE));
        // The defaults set usesdk to 100, so a missing config file also goes through the app key
        // and app id step below.
        if (initParams == null) {
            // 无配置文件时使用默认参数
            initParams = new InitParams();
            initParams.setUsesdk(100);
            initParams.setIsSplashShow(1);
            initParams.setUsePlatformExit(1);
        }
        // Only mode 100 overwrites appkey and appid. Every other mode keeps the values read from
        // the asset file.
        if (initParams.getUsesdk() == 100) {
            initParams.setAppkey(gameKey);
            initParams.setAppid(SdkHelper.getAppId(context));
        }

        //如果调试模式为1则打开调试日志模式
        if (initParams.getDebug() == 1) {
            LogUtil.isShowLog = true;
        } else {
            LogUtil.isShowLog = false;
        }

        return initParams;
    }
}
