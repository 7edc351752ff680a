package com.xy.sdk.mysdk.api.callback;

/**
 * 实名认证结果回调
 */
public interface RealNameResultListener {
    /**
     * @param unused   总为 false
     * @param verified 身份证验证是否通过
     * @param age      年龄
     */
    void onRealNameResult(boolean unused, boolean verified, int age);
}
