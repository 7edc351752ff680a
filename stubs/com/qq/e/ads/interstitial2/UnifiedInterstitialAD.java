// Stand-in for the ad SDK (an ad service that can't be had here): an interstitial shown as a plain
// dialog, reporting on the main looper; an empty slot id has no ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdDialog;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(404, "没有广告"));
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    /**
     * 图文插屏(1)，不是视频(2)
     */
    public int getAdPatternType() {
        return 1;
    }

    /**
     * 图文插屏没有视频事件
     */
    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
    }

    public void show() {
        dialog = AdDialog.show(activity, "广告", () -> {
            listener.onADClicked();
            listener.onADLeftApplication();
        }, listener::onADClosed);
        listener.onADOpened();
        listener.onADExposure();
    }

    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void destroy() {
        close();
        dialog = null;
    }
}
