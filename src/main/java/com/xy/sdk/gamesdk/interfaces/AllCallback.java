/*
 * Channel result callbacks for exit, login, payment, real-name status and account switch with and
 * without a code; Channel's default switchAccount and exit call them.
 */
package com.xy.sdk.gamesdk.interfaces;

import org.json.JSONObject;

/**
 * 渠道结果回调：Channel.init 传入，渠道通过 getCallback() 通知
 */
public interface AllCallback {
    void cExitGame(int code);

    void cLoginNotify(int code, JSONObject json);

    void cPayNotify(int code, String data);

    void cRealNameNotify(boolean status, JSONObject json);

    void cSwitchAccountNotify(int code);

    void cSwitchAccountNotify();
}
