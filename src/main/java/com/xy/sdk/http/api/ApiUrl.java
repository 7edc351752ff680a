/*
 * Mutable static strings: init, API and web addresses that start empty, and four switches kept as
 * "true" or "false" text. urls lists the config keys allowed to update them, in the order they are
 * declared.
 */
package com.xy.sdk.http.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 接口地址。初始化地址由游戏设置，其余地址与开关由初始化返回的配置覆盖
 * (SdkHelper.applyApiConfig / applyChannelConfig)。
 */
public class ApiUrl {
    // 初始化
    public static String XYSDK_INIT_URL = "";
    public static String XYSDK_DEVICEINIT_URL = "";

    // api
    public static String XY_USER_LOGON = "";
    public static String XY_CHANNEL_LOGIN = "";
    public static String XY_DEVICE_REGISTER = "";
    public static String XY_USER_REGISTER = "";
    public static String XY_MOBILE_REGISTER = "";
    public static String XY_MOBILE_VCODE = "";
    public static String XY_MOBILE_BIND = "";
    public static String XY_FIND_PASSWORD = "";
    public static String XY_CHANGE_PASSWORD = "";
    public static String XY_USER_IDENTIFY = "";
    public static String XY_PAY_ORDER = "";
    public static String XY_COLLECT_ROLE = "";
    public static String XY_ADVERT_INFO = "";
    public static String XY_COLLECT_PUSH_TARGET = "";

    // web
    public static String XY_PAY_CENTER = "";
    public static String XY_PAY_REFERER = "";
    public static String XY_USER_AGREEMENT = "";
    public static String XY_USER_SERVICE = "";
    public static String XY_BALL_CENTER = "";
    public static String XY_KEFU_CENTER = "";

    // switch
    public static String XY_APP_UPDATE = "false";
    public static String XY_BOL_USER_IDENTIFY = "false";
    public static String XY_BOL_MOBILE_BIND = "false";
    /**
     * Unlike the other switches, this one defaults to "true".
     */
    public static String XY_BOL_USER_BALL = "true";

    /**
     * 配置中可下发的键
     */
    public static final Map<String, String> urls = new LinkedHashMap<>();

    static {
        // 22 keys in all; none of them names an init address.
        String[] keys = {"user_login", "channel_login", "device_register", "user_register", "mobile_register",
                "mobile_vcode", "mobile_bind", "find_password", "change_password", "user_identify", "pay_order", "collect_role",
                "advert_info", "collect_push_target", "pay_center", "pay_referer", "user_agreement", "user_service", "ball_center",
                "kefu_center", "app_update", "user_ball"};
        for (String key : keys) {
            urls.put(key, key);
        }
    }
}
