package com.xy.sdk.mysdk.api.callback;

/**
 * 登录数据回调：用户id与令牌
 */
public interface MLoginListener {
    void data(String uid, String token);
}
