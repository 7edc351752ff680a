/*
 * Result callbacks for the account and payment screens, each carrying a status code and, for
 * login, order and real-name results, a JSON payload.
 */
package com.zalbetix.sdk.api.openapi;

import org.json.JSONObject;

/**
 * 帐号与支付界面的结果回调，AccountManager.callback 持有
 */
public interface XYBaseCallback {
    void xyLoginNotify(int code, JSONObject jsonObject);

    void xyPayNotify(int code, String message);

    void xySwitchAccountNotify();

    /**
     * Overload of the no-argument notification that also carries a status code.
     */
    void xySwitchAccountNotify(int code);

    void xyExitGame(int options);

    void xyLoginOrderNotify(int code, JSONObject jsonObject);

    void xyRealNameNotify(boolean verified, JSONObject jsonObject);
}
