/*
 * Device helpers: whether the device reports a telephony feature, a random id of a given length
 * from SdkHelper, and the screen size in pixels from the resources' display metrics.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.DisplayMetrics;

import app.sdk.helper.SdkHelper;

/**
 * 设备信息
 */
public class DeviceInfo {
    public static String imei;

    // 设备有电话功能时才能读取设备号
    public static boolean canReadDeviceId(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    // 无法读取设备号时生成的随机标识
    public static String generateId(int length) {
        return SdkHelper.randomString(length);
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // x holds the width and y the height, in pixels.
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
