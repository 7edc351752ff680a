/*
 * Activity lifecycle callback that writes a debug log line with the activity's class name on
 * create, resume, pause and destroy. The start, stop and save-instance-state hooks are empty.
 */
package com.xy.sdk.gamesdk.interfaces;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xy.sdk.mysdk.utils.LogUtil;

/**
 * initApp 注册的 Activity 生命周期监听，只记录日志
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // getLocalClassName gives the class name relative to the app package, which keeps the log
        // line short.
        LogUtil.d("onActivityCreated--" + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.d("onActivityResumed--" + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.d("onActivityPaused--" + activity.getLocalClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.d("onActivityDestroyed--" + activity.getLocalClassName());
    }
}
