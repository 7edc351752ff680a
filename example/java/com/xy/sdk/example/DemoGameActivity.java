/*
 * The example game wires the SDK into one Activity: onCreate builds three buttons, calls initApp,
 * registers a real-name listener, then calls initSDK. Login starts only from init's success
 * callback, and the role is reported only from login's success callback, first with createRoleInfo
 * and then with enterGameInfo. Every callback is recorded through say, which appends to heard and
 * prints it, so a runner can wait for a given text. Printer is the shared XYResultListener that
 * labels each result with the call name, and the init, login and exit callbacks subclass it to
 * chain the next step. Lifecycle, activity-result and permission callbacks are forwarded to the
 * SDK after the framework's own handling, except onDestroy, which tells the SDK first.
 */
package com.xy.sdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.SDKConstant;
import com.xy.sdk.mysdk.model.pay.MPayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 示例游戏：游戏接入 SDK 的写法。收到的每个回调都打印出来。
 */
public class DemoGameActivity extends Activity {
    public static final String APP_KEY = "game-app-key"; // 游戏后台给的 appkey
    public static final String AD_SITE = "reward_site";   // 游戏后台配置的广告位

    /**
     * Taken once from XYGameSDK.getInstance(); every SDK call in this activity goes through this
     * field.
     */
    public final XYGameSDK sdk = XYGameSDK.getInstance();
    /** 收到的回调(示例的启动器按它等待) */
    public final List<String> heard = new ArrayList<>();
    /**
     * Public, so code outside the activity can perform clicks on them directly.
     */
    public Button payBtn, adBtn, exitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        payBtn = button(root, "充值 6 元", v -> pay());
        adBtn = button(root, "看视频领奖励", v -> watchAd());
        exitBtn = button(root, "退出游戏", v -> exitGame());
        setContentView(root);

        // In this method initApp runs before realName and initSDK.
        sdk.initApp(getApplication()); // 通常写在 Application.onCreate
        // 实名认证结果：verified 身份证验证是否通过，age 年龄
        sdk.realName(this, (unused, verified, age) -> say("realName onRealNameResult verified=" + verified + " age=" + age));
        // Login is started only inside init's onSuccess, so a failed init logs "init onFail <code>
        // <msg>" and the login screen is never requested.
        sdk.initSDK(this, APP_KEY, new Printer("init") {
            @Override
            public void onSuccess(Bundle bundle) {
                // super logs "init onSuccess" before login begins, so that line always comes
                // before any login line.
                super.onSuccess(bundle);
                sdk.login(DemoGameActivity.this, new Printer("login") {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        // This override skips super, so the log reads "login onSuccess uid=...
                        // uname=..." instead of the plain Printer text; a prefix match on "login
                        // onSuccess" still finds it.
                        say("login onSuccess uid=" + bundle.getString(SDKConstant.LOGIN_USERID)
                                + " uname=" + bundle.getString(SDKConstant.LOGIN_USERNAME));
                        // role() builds a new map for each call, so the two reports get equal
                        // contents in separate maps.
                        sdk.createRoleInfo(role());
                        sdk.enterGameInfo(role());
                        say("role reports createRoleInfo, enterGameInfo");
                    }
                });
            }
        });
    }

    /**
     * Fixed demo role: id r1, level 1, server s1; pay() sends the same id, name, level and server,
     * so the order belongs to the role reported at login.
     */
    HashMap<String, String> role() {
        HashMap<String, String> role = new HashMap<>();
        role.put("role_id", "r1");
        role.put("role_name", "剑客");
        role.put("role_level", "1");
        role.put("server_id", "s1");
        role.put("server_name", "一区");
        return role;
    }

    /**
     * The amount 6 matches the button label, and the order id is fixed, so every tap sends
     * "game-order-1".
     */
    void pay() {
        MPayInfo info = new MPayInfo();
        info.setDmoney(6);
        info.setDoid("game-order-1");
        info.setDrid("r1");
        info.setDrname("剑客");
        info.setDrlevel(1);
        info.setDsid("s1");
        info.setDsname("一区");
        info.setProductId("gold60");
        info.setProductName("60金币");
        info.setProductDesc("60金币");
        // Logs "pay onSuccess" or "pay onFail <code> <msg>".
        sdk.pay(this, info, new Printer("pay"));
    }

    void watchAd() {
        // Requests the ad for slot AD_SITE with "4" and "main_menu" as given; each ad event is
        // logged with its style, and onRewarded is logged without one.
        sdk.Advertising(this, AD_SITE, "4", "main_menu", new XYAdResultListener() {
            public void onAdLoadSuccess(int style) { say("ad onAdLoadSuccess " + style); }
            public void onAdLoadFail(int style) { say("ad onAdLoadFail " + style); }
            public void onAdShow(int style) { say("ad onAdShow " + style); }
            public void onAdClose(int style) { say("ad onAdClose " + style); }
            public void onAdClicked(int style) { say("ad onAdClicked " + style); }
            public void onAdLeave(int style) { say("ad onAdLeave " + style); }
            public void onRewarded() { say("ad onRewarded"); }
            public void onAdFail(int style) { say("ad onAdFail " + style); }
            public void onFail(int code, String msg) { say("ad onFail " + code + " " + msg); }
        });
    }

    void exitGame() {
        // finish() runs only when exit succeeds; on failure the game stays open and only "exit
        // onFail" is logged.
        sdk.exit(this, new Printer("exit") {
            @Override
            public void onSuccess(Bundle bundle) {
                super.onSuccess(bundle);
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, the reverse of the order in onPause and
        // onResume.
        sdk.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that SDK screens started for a result from this activity deliver that
        // result to the SDK.
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that permission answers for requests the SDK made reach the SDK.
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Every callback line goes through here: it is appended to heard and printed with a "[game]"
     * prefix.
     */
    void say(String what) {
        heard.add(what);
        System.out.println("[game] " + what);
    }

    Button button(LinearLayout root, String text, View.OnClickListener click) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(click);
        root.addView(b);
        return b;
    }

    /**
     * Result listener that prints "<call> onSuccess" or "<call> onFail <code> <msg>"; subclasses
     * call super to keep that line and then add the next step.
     */
    class Printer implements XYResultListener {
        final String call;

        Printer(String call) {
            this.call = call;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            say(call + " onSuccess");
        }

        @Override
        public void onFail(int code, String msg) {
            say(call + " onFail " + code + " " + msg);
        }
    }
}
