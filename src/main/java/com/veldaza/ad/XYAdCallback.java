/*
 * Ad event callback that GameApp hands to YLHAdHelper and relays, method for method, to
 * XYAdResultListener.
 */
package com.veldaza.ad;

/**
 * 广告回调，adType：0 banner，1 插屏，2 激励视频
 */
public interface XYAdCallback {
    void onAdLoadSuccess(int adType);

    void onAdLoadFail(int adType);

    void onAdShow(int adType);

    void onAdClose(int adType);

    void onAdClicked(int adType);

    void onAdLeave(int adType);

    void onRewarded();
}
