package com.xy.sdk.mysdk.utils;

import android.util.Log;

/**
 * 日志开关由初始化参数决定
 */
public class LogUtil {
    /**
     * Stays false until set, so every call below is a no-op by default.
     */
    public static boolean isShowLog = false;
    public static final String TAG = "XYSDK";

    public static void w(String msg) {
        if (isShowLog) {
            // String.valueOf turns a null message into "null" before it reaches Log.
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (isShowLog) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
