/*
 * Reads the app key from the XY_PREFS store under GAME_APPKEY, returning "" when nothing is saved.
 * The channel is dcid when setDcid has given a non-empty value, otherwise the value from
 * SdkHelper.getChannelId.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import com.xy.sdk.mysdk.model.SDKConstant;

import app.progress.PrefsStore;
import app.sdk.helper.SdkHelper;

/**
 * 应用信息: appkey(initSDK 时存入 xygame_prefs)与渠道
 */
public class AppInfo {
    /**
     * Starts as ""; TextUtils.isEmpty also treats null as empty, so setDcid(null) or setDcid("")
     * brings back the configured channel.
     */
    public static String dcid = "";

    public static void setDcid(String id) {
        dcid = id;
    }

    public static String getAppKey(Context context) {
        return PrefsStore.getStringData(SDKConstant.XY_PREFS, context, SDKConstant.GAME_APPKEY, "");
    }

    // 初始化时设置的渠道ID, 未设置时读取游戏配置的 cchid
    public static String getChannel(Context context) {
        return TextUtils.isEmpty(dcid) ? SdkHelper.getChannelId(context) : dcid;
    }
}
