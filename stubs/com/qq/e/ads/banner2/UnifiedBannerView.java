// Stand-in for the ad SDK (an ad service that can't be had here): a banner that shows a plain ad
// view, reports on the main looper, and has no ad for an empty slot id.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean shown, destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(404, "没有广告"));
                    return;
                }
                TextView ad = new TextView(getContext());
                ad.setText("广告");
                ad.setBackgroundColor(Color.LTGRAY);
                // 点击广告：点击并离开应用
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                        listener.onADLeftApplication();
                    }
                });
                addView(ad);
                shown = true;
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
        if (shown) {
            shown = false;
            listener.onADClosed();
        }
    }
}
