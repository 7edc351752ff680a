/*
 * Static helpers for the SDK UI. Resource ids are looked up by name and type through
 * SdkHelper.getResourceId, and dp values are converted to pixels. Other helpers check activity
 * liveness and empty text, guard against double clicks, read the cached user info and write text
 * to a file. The window methods all hand off to SdkHelper's full-screen setters. The only shared
 * state is lastClickTime, which isFastClick reads and overwrites on every call.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.WindowManager;

import com.xy.sdk.data.BaseCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.sdk.helper.SdkHelper;

/**
 * 按名称查找资源，以及窗口与通用小工具
 */
public class ResourceUtil {
    /**
     * 上次点击时间，用于防止连续点击
     */
    public static long lastClickTime;

    public static int getLayoutId(Context context, String name) {
        return SdkHelper.getResourceId(name, "layout", context);
    }

    /**
     * getViewId, getId and getResourceId all make the same lookup with type "id".
     */
    public static int getViewId(Context context, String name) {
        return SdkHelper.getResourceId(name, "id", context);
    }

    public static int getId(Context context, String name) {
        return SdkHelper.getResourceId(name, "id", context);
    }

    public static int getResourceId(Context context, String name) {
        return SdkHelper.getResourceId(name, "id", context);
    }

    public static int getDrawableId(Context context, String name) {
        return SdkHelper.getResourceId(name, "drawable", context);
    }

    public static int getStyleId(Context context, String name) {
        return SdkHelper.getResourceId(name, "style", context);
    }

    public static int getColorResId(Context context, String name) {
        return SdkHelper.getResourceId(name, "color", context);
    }

    public static int dip2px(Resources resources, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    public static boolean isActivityInvalid(Activity activity) {
        // The null test comes first, so isFinishing and isDestroyed are only called on a real
        // activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isEmpty(String text) {
        // Besides null and "", the literal four-letter text "null" also counts as empty.
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    /**
     * 两次点击间隔不足 500 毫秒视为重复点击
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first call is never fast. The time is updated even
        // when a click is rejected, so taps every 400 ms keep being reported as fast.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /**
     * 当前登录用户的信息(缓存的 user_info)
     */
    public static JSONObject getUserData() throws JSONException {
        String userInfo = BaseCache.CACHE.get("user_info");
        // Returns null when nothing is cached; invalid json throws JSONException to the caller.
        return TextUtils.isEmpty(userInfo) ? null : new JSONObject(userInfo);
    }

    public static boolean writeToFile(String text, File file, boolean append) {
        // append false truncates the file first, and try-with-resources closes the stream whether
        // or not the write succeeds.
        try (FileOutputStream stream = new FileOutputStream(file, append)) {
            stream.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 对话框与悬浮窗口沿用游戏的全屏设置
     */
    public static void adjustDialogParams(Activity activity, WindowManager.LayoutParams params) {
        SdkHelper.setFullScreenFlags(params);
    }

    public static void applyWindowParams(Activity activity, WindowManager.LayoutParams params) {
        SdkHelper.setFullScreenFlags(params);
    }

    public static void applyWindowSettings(Activity activity) {
        SdkHelper.setActivityFullscreen(activity);
    }

    public static void resetWindow(Activity activity) {
        // A finishing or destroyed activity is skipped, so full-screen is never applied to a dead
        // window.
        if (!isActivityInvalid(activity)) {
            SdkHelper.setActivityFullscreen(activity);
        }
    }
}
