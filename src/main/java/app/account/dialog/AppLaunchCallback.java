/*
 * Handles a URL request from the switch web window by asking the system to open it in another app
 * through an ACTION_VIEW intent, and shows a toast instead when no installed app can handle it.
 * The web window is released after every attempt, and the return value reports whether the
 * activity was started.
 */
package app.account.dialog;

import app.ui.web.SwitchWebWindow;
import app.xy.inner.core.account.FloatMenuListener;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.xy.sdk.mysdk.utils.LogUtil;

public class AppLaunchCallback implements SwitchWebWindow.WebWindowCallback {
    public final FloatMenuListener owner;

    public AppLaunchCallback(FloatMenuListener host) {
        owner = host;
    }

    @Override
    public boolean openUrl(String targetUrl, boolean isDialog) {
        boolean openSuccess = false;
        AccountManager manager = owner.manager;
        Activity activity = AccountManager.currentActivity;

        // 跳转逻辑
        try {
            LogUtil.d("打开了应用" + targetUrl);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(targetUrl);
            intent.setData(uri);

            // 这一步检查是否存在app，防止崩溃
            ComponentName componentName = intent.resolveActivity(activity.getApplicationContext().getPackageManager());
            // resolveActivity returns null when no installed activity handles the URI, so the
            // launch is skipped instead of throwing.
            if (componentName == null) {
                manager.showToast("请先安装对应客户端APP");
            } else {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Component and selector are cleared so the system resolves the target itself
                // rather than a preset one.
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
                openSuccess = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // 释放工具
        owner.manager.webWindow.release();
        // True only when startActivity returned; a null current activity or any thrown error
        // leaves it false.
        return openSuccess;
    }
}
