/*
 * Generic result callback: a Bundle on success, an error code and message on failure.
 */
package com.xy.sdk.mysdk.api.callback;

import android.os.Bundle;

/**
 * 通用结果回调：成功带回数据，失败带回错误码与信息
 */
public interface XYResultListener {
    void onSuccess(Bundle bundle);

    void onFail(int code, String msg);
}
