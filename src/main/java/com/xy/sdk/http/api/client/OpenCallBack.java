/*
 * Network request callback: the response on success, a code and message on failure.
 */
package com.xy.sdk.http.api.client;

import com.xy.sdk.http.api.ResponseData;

/**
 * 网络请求回调
 */
public interface OpenCallBack {
    void onSuccess(ResponseData data);

    void onFail(int code, String msg);
}
