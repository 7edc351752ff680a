package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.zalbetix.sdk.ui.XYPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.web.SdkWebView;

public class PayJobTest extends SdkTestBase {

    /**
     * Only the amount varies between tests; every other field is fixed. An amount of 0 is what the
     * server refuses in anOrderTheServerRefusesFailsWithItsMessage.
     */
    static MPayInfo order(double yuan) {
        MPayInfo info = new MPayInfo();
        info.setDmoney(yuan);
        info.setDoid("cp-1");
        info.setDrid("r1");
        info.setDsid("s1");
        info.setProductId("gem60");
        info.setProductName("60钻石");
        info.setDext("cp-ext");
        return info;
    }

    /** The game's pay call (outside the 500 ms repeat window); the screen the SDK started for 33. */
    XYPayActivity pay(MPayInfo info, Recorder listener) {
        // Zeroing the last call time keeps this call from being dropped as a repeat; the last test
        // shows a call 300 ms after the previous one is dropped and one 501 ms after is sent.
        XYGameSDK.getInstance().lastCallTime = 0;
        XYGameSDK.getInstance().pay(game, info, listener);
        // setup() runs the screen through create, start and resume, so its web view has loaded the
        // pay centre address before the tests read it.
        return Robolectric.buildActivity(XYPayActivity.class, startedFor(game, 33)).setup().get();
    }

    /** The next screen the game was asked to start for this request code (earlier ones skipped). */
    static Intent startedFor(Activity game, int requestCode) {
        // A one-element array lets the lambda hand the intent out, since a lambda can only capture
        // effectively final locals.
        Intent[] started = new Intent[1];
        drainUntil(() -> {
            ShadowActivity.IntentForResult next;
            // Each call removes the entry it returns, so screens started for other request codes
            // are discarded on the way. Returning false keeps drainUntil polling until its 30
            // second limit, after which it fails with "timed out".
            while ((next = shadowOf(game).getNextStartedActivityForResult()) != null) {
                if (next.requestCode == requestCode) {
                    started[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    static ShadowWebView page(XYPayActivity screen) {
        return shadowOf(screen.mWebWindow.webView);
    }

    /** The pay centre page's part (no JavaScript here): load it, run its window.xysdk call on the bridge. */
    static void playPage(XYPayActivity screen) throws Exception {
        String html;
        try (InputStream in = new URL(page(screen).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        SdkWebView.JsBridge xysdk = (SdkWebView.JsBridge) page(screen).getJavascriptInterface(SdkWebView.JS_NAME);
        // Group 1 is the quoted argument: for window.xysdk.payFail("x") it is x. The fail call is
        // checked first; if it is absent, the page must call paySuccess(), and the HTML becomes
        // the assertion message when it does not.
        Matcher fail = Pattern.compile("window\\.xysdk\\.payFail\\(\"([^\"]*)\"\\)").matcher(html);
        if (fail.find()) {
            xysdk.payFail(fail.group(1));
        } else {
            assertTrue(html, html.contains("window.xysdk.paySuccess()"));
            xysdk.paySuccess();
        }
        // The bridge call ends the screen, and returnResult needs a finished screen to read the
        // result from.
        drainUntil(screen::isFinishing);
    }

    @Test
    public void payWithoutALoginTokenOnlyToasts() {
        initSdk(APP_KEY);
        Recorder pay = new Recorder();
        XYGameSDK.getInstance().pay(game, order(6), pay);
        settle();
        assertEquals("请登录之后再发起支付", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("pay_order").isEmpty());
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertTrue(pay.calls.isEmpty());
    }

    @Test
    public void payOrdersAndThePayCentreReportsUnpaidThenPaid() throws Exception {
        loginNewAccount();
        Recorder pay = new Recorder();
        XYPayActivity screen = pay(order(6), pay);
        // Exactly one order request per pay call; the page address below carries that order's
        // parameters.
        assertEquals(1, server.received("pay_order").size());
        Uri url = Uri.parse(page(screen).getLastLoadedUrl());
        assertTrue(url.toString().startsWith(server.url("pay_center") + "?"));
        assertEquals(LoginDataConfig.getLoginToken(app), url.getQueryParameter("access_token"));
        assertEquals("6.0", url.getQueryParameter("order_amt"));
        assertEquals("gem60", url.getQueryParameter("product_id"));
        assertEquals(APP_ID, url.getQueryParameter("appid"));
        assertEquals(ApiUrl.XY_PAY_REFERER, page(screen).getLastAdditionalHttpHeaders().get("Referer"));
        // the page checks the sign over every param with the game's key: unpaid, not "签名错误"
        playPage(screen);
        // The listener is only told once the result is forwarded, so the drain below waits on the
        // listener rather than on the screen.
        returnResult(33, screen);
        drainUntil(() -> !pay.calls.isEmpty());
        assertEquals("onFail 203 订单未支付", pay.last());

        XYPayActivity again = pay(order(6), pay);
        // The second page's m_order_no names the new order; once the server marks it paid, the
        // same steps end in onSuccess instead of the unpaid failure.
        server.markPaid(Uri.parse(page(again).getLastLoadedUrl()).getQueryParameter("m_order_no"));
        playPage(again);
        returnResult(33, again);
        // The same recorder is reused, so the second outcome is the second entry.
        drainUntil(() -> pay.calls.size() == 2);
        assertEquals("onSuccess", pay.last());
    }

    @Test
    public void anOrderTheServerRefusesFailsWithItsMessage() {
        loginNewAccount();
        Recorder pay = new Recorder();
        // No screen is started here; the refusal goes straight to onFail with code 203, using the
        // server's message, which is also toasted.
        XYGameSDK.getInstance().pay(game, order(0), pay);
        drainUntil(() -> !pay.calls.isEmpty());
        assertEquals("onFail 203 订单金额错误", pay.last());
        assertEquals("订单金额错误", ShadowToast.getTextOfLatestToast());

        // Once the server is stopped the order request fails. The last call time must be zeroed
        // again, because the refused call just before is inside the 500 ms window.
        server.stop();
        XYGameSDK.getInstance().lastCallTime = 0;
        XYGameSDK.getInstance().pay(game, order(6), pay);
        drainUntil(() -> pay.calls.size() == 2);
        assertEquals("onFail 203 服务器请求失败", pay.last());
    }

    @Test
    public void theBackKeyAsksAndOnlyItsConfirmOrThePagesCloseCancels() {
        loginNewAccount();
        Recorder pay = new Recorder();
        XYPayActivity screen = pay(order(6), pay);
        // The count taken before any key press lets the volume key be checked for showing no
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您确定要退出支付吗？", shadowOf(ask).getMessage().toString());
        // The negative button only dismisses the question; the screen stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(ask.isShowing());
        assertFalse(screen.isFinishing());

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        drainUntil(screen::isFinishing);
        returnResult(33, screen);
        assertEquals("[onFail 203 取消支付]", pay.calls.toString());

        // A second payment checks that the page's own close() through the bridge cancels the same
        // way, adding a second entry to the recorder.
        XYPayActivity closed = pay(order(6), pay);
        ((SdkWebView.JsBridge) page(closed).getJavascriptInterface(SdkWebView.JS_NAME)).close();
        drainUntil(closed::isFinishing);
        returnResult(33, closed);
        assertEquals("onFail 203 取消支付", pay.last());
        assertEquals(2, pay.calls.size());
    }

    @Test
    public void aPayAppLinkOpensTheInstalledAppOrAsksToInstallIt() {
        loginNewAccount();
        XYPayActivity screen = pay(order(6), new Recorder());
        String link = "weixin://wap/pay?prepayid=p1";
        // the page navigates to the pay app's link: the web view hands it to the pay view
        assertTrue(page(screen).getWebViewClient().shouldOverrideUrlLoading(screen.mWebWindow.webView, link));
        assertEquals("请先安装对应客户端", ShadowToast.getTextOfLatestToast());

        ResolveInfo wallet = new ResolveInfo();
        wallet.activityInfo = new ActivityInfo();
        wallet.activityInfo.packageName = "com.example.wallet";
        wallet.activityInfo.name = "com.example.wallet.PayActivity";
        // Registering an activity for ACTION_VIEW on exactly this link lets the package manager
        // resolve it, so openUrl can hand it on.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), wallet);
        int toasts = ShadowToast.shownToastCount();
        // With an app installed, openUrl returns true without a toast, and the pay screen stays
        // open for the game.
        assertTrue(screen.mWebWindow.openUrl(link, false));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aPayWithin500msOfTheLastCallIsDroppedAndPushesTheWindow() {
        loginNewAccount();
        Recorder pay = new Recorder();
        XYGameSDK sdk = XYGameSDK.getInstance();
        // The first call comes 300 ms after the window opened, so it is dropped and sends nothing.
        sdk.lastCallTime = System.currentTimeMillis() - 300;
        sdk.pay(game, order(6), pay);
        sdk.lastCallTime -= 300; // the dropped call restarted the window: 300 ms before it is still inside
        sdk.pay(game, order(6), pay);
        settle();
        // Neither dropped call reached the server.
        assertTrue(server.received("pay_order").isEmpty());

        // At 501 ms the call is just past the window, and exactly one order request arrives.
        sdk.lastCallTime = System.currentTimeMillis() - 501;
        sdk.pay(game, order(6), pay);
        drainUntil(() -> server.received("pay_order").size() == 1);
    }
}
