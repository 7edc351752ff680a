/*
 * Game-facing ad listener. GameApp relays XYAdCallback events to it and reports an unsupported ad
 * type through onFail with code 203.
 */
package com.xy.sdk.mysdk.api.callback;

/**
 * 广告回调，adStyle 为广告类型
 */
public interface XYAdResultListener {
    void onAdLoadSuccess(int adStyle);

    void onAdLoadFail(int adStyle);

    void onAdShow(int adStyle);

    void onAdClose(int adStyle);

    void onAdClicked(int adStyle);

    void onAdLeave(int adStyle);

    void onAdFail(int adStyle);

    void onRewarded();

    void onFail(int code, String msg);
}
