// Stand-in for the ad SDK (an ad service that can't be had here): an express rewarded video shown as
// a plain dialog whose "video" ends at once with the reward; reports on the main looper; an empty
// slot id has no ad.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdDialog;
import com.qq.e.comm.util.AdError;

public class ExpressRewardVideoAD {
    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private Dialog dialog;

    public ExpressRewardVideoAD(Activity activity, String posId, ExpressRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(404, "没有广告"));
                    return;
                }
                listener.onAdLoaded();
                listener.onVideoCached();
            }
        });
    }

    public void showAD(Activity activity) {
        dialog = AdDialog.show(activity, "激励视频", listener::onClick, listener::onClose);
        listener.onShow();
        listener.onExpose();
        listener.onVideoComplete();
        listener.onReward();
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
