/*
 * Game-side callbacks for exit, login, payment, account switch with and without a code, and
 * real-name status.
 */
package com.xy.sdk.gamesdk.api;

import org.json.JSONObject;

/**
 * 游戏侧回调：由 XYGame.init 传入，LoginSession 把渠道结果转给它
 */
public interface TYCallback {
    void exitGame(int code);

    void loginNotify(int code, JSONObject jsonObject);

    void payNotify(int code, String msg);

    void switchAccountNotify();

    void switchAccountNotify(int code);

    void realNameNotify(boolean real, JSONObject jsonObject);
}
