/*
 * Lazily creates one SDK object through double-checked locking on the lock array. Each getPlatform
 * call builds a fresh Platform through ReflectApi.initXY and stores it, replacing the previous
 * one.
 */
package com.xy.sdk.mysdk;

import app.platform.BaseGameApi;
import app.platform.PlatformInterface;

import android.content.Context;

import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.utils.ReflectApi;

public class XYGameSDK extends BaseGameApi {
    public static XYGameSDK instance = null;
    public static byte[] lock = new byte[]{};
    public static byte[] platformLock = new byte[]{};

    public Platform platform;

    private XYGameSDK() {
    }

    public static XYGameSDK getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new XYGameSDK();
                }
            }
        }
        return instance;
    }

    @Override
    public PlatformInterface getPlatform(Context context, XYResultListener listener) {
        // Holding platformLock keeps concurrent calls from interleaving, so the stored platform is
        // the one this call returns.
        synchronized (platformLock) {
            platform = ReflectApi.initXY(context, listener);
            return platform;
        }
    }
}
