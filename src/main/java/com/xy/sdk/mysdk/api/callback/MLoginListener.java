/*
 * Single-method callback that receives an access token and a login data string.
 */
package com.xy.sdk.mysdk.api.callback;

/**
 * 登录数据回调：令牌与登录数据
 */
public interface MLoginListener {
    void data(String accessToken, String data);
}
