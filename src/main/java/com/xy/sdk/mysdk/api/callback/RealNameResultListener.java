package com.xy.sdk.mysdk.api.callback;

/**
 * 实名认证结果回调
 */
public interface RealNameResultListener {
    void onRealNameResult(boolean verified, boolean adult, int age);
}
