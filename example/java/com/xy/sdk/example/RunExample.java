package com.xy.sdk.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.standin.SdkServer;
import com.zalbetix.sdk.ui.XYPayActivity;
import com.zalbetix.sdk.ui.XYYXActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the example game under Robolectric (the Android host) with the stand-in server in this
 * process, and plays the host's and the user's part: grants the permissions, types and taps on the
 * SDK's screens, hands their results back to the game, pays, watches the ad, confirms the exit.
 * The pay centre page's script is not run by Robolectric's WebView: the runner loads the page and
 * makes the window.xysdk call its script makes. The user pays: the runner marks the order paid.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    SdkServer server;
    ActivityController<DemoGameActivity> gameScreen;
    DemoGameActivity game;
    ShadowActivity.IntentForResult started;

    @Test
    public void playTheExampleGame() throws Exception {
        server = new SdkServer("1001", DemoGameActivity.APP_KEY); // appid of assets/XYgame_config.xml
        server.start();
        server.addAdSlot(DemoGameActivity.AD_SITE, "4", "rv-0001"); // the game's ad slot on its server
        // These static fields are set before play() builds the game, so the SDK's init requests
        // reach this server.
        ApiUrl.XYSDK_INIT_URL = server.initUrl(); // the game's setting: its init addresses
        ApiUrl.XYSDK_DEVICEINIT_URL = server.deviceInitUrl();
        try {
            play();
        } finally {
            server.stop();
        }
    }

    void play() throws Exception {
        // setup() runs create, start and resume, so initSDK is already under way here.
        gameScreen = Robolectric.buildActivity(DemoGameActivity.class).setup();
        game = gameScreen.get();

        // the user allows each permission the SDK asks for
        ShadowActivity.PermissionsRequest answered = null;
        // Answering one request can make the SDK ask for the next. The loop stops once the last
        // request is the one already answered. If nothing was asked, both are null and the loop
        // never runs.
        while (shadowOf(game).getLastRequestedPermission() != answered) {
            answered = shadowOf(game).getLastRequestedPermission();
            // Granting in the shadow application too makes later permission checks see the grant,
            // not only this callback.
            shadowOf(game.getApplication()).grantPermissions(answered.requestedPermissions);
            int[] granted = new int[answered.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            game.onRequestPermissionsResult(answered.requestCode, answered.requestedPermissions, granted);
            drain();
        }

        // login screen: go to register, type an account and a password, register (which logs in)
        XYYXActivity login = open(XYYXActivity.class);
        think();
        view(login, "xy_login_tv_register").performClick();
        drain();
        String account = "player01";
        System.out.println("[user] registers " + account + " / secret88");
        type(login, "xy_register_et_user", account);
        type(login, "xy_register_et_pwd", "secret88");
        view(login, "xy_register_btn_login").performClick();
        // Waits for the screen to finish, then hands its result to the game.
        close(login);
        waitFor("login onSuccess");
        // Two reports, from createRoleInfo and enterGameInfo after login.
        drainUntil(() -> server.received("collect_role").size() == 2);
        for (Map<String, String> report : server.received("collect_role")) {
            System.out.println("[server] collect_role action=" + new JSONObject(report.get("rinfo")).optString("action"));
        }

        // the SDK asks for the real name after the first login, then offers to bind a phone
        XYYXActivity realName = open(XYYXActivity.class);
        think();
        System.out.println("[user] verifies the real name");
        type(realName, "xy_realname_et_realname", "张三");
        type(realName, "xy_realname_et_realnum", "110101199003071234");
        view(realName, "xy_realname_btn_tjrz").performClick();
        close(realName);
        XYYXActivity bindPhone = open(XYYXActivity.class);
        think();
        System.out.println("[user] backs out of binding a phone");
        // Back, not a tap, declines binding.
        bindPhone.onBackPressed();
        close(bindPhone);

        // pay: the pay centre page; the user pays there, the page tells the app through window.xysdk
        think();
        game.payBtn.performClick();
        XYPayActivity payPage = open(XYPayActivity.class);
        String pageUrl = shadowOf(payPage.mWebWindow.webView).getLastLoadedUrl();
        // The order number is read from the m_order_no query parameter of the loaded page URL.
        String order = Uri.parse(pageUrl).getQueryParameter("m_order_no");
        System.out.println("[user] pays order " + order);
        // The order is marked paid before the page's call runs, so the check that call triggers
        // finds it paid.
        server.markPaid(order);
        runPageScript(payPage, pageUrl, shadowOf(payPage.mWebWindow.webView).getLastAdditionalHttpHeaders());
        close(payPage);
        // "pay on" matches both onSuccess and onFail.
        waitFor("pay on");

        // ad: a rewarded video; the user watches it and closes it
        think();
        // Kept so the wait below is for a new dialog, not the old one.
        Dialog before = ShadowDialog.getLatestDialog();
        game.adBtn.performClick();
        drainUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        think();
        System.out.println("[user] closes the video");
        ShadowDialog.getLatestDialog().onBackPressed();
        waitFor("ad onAdClose");

        // exit: the confirm dialog, the user taps 确定; Android then destroys the finished game
        think();
        game.exitBtn.performClick();
        drainUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        System.out.println("[user] confirms the exit");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("exit onSuccess");
        // finish() came from exit's onSuccess; the runner then drives pause, stop and destroy
        // itself.
        assertTrue(game.isFinishing());
        gameScreen.pause().stop().destroy();
        System.out.println("[host] game destroyed");
    }

    /** The screen the game started for a result, opened over the game as Android would. */
    <T extends Activity> T open(Class<T> screen) {
        // Permission requests are also recorded as activities started for result, with
        // ACTION_REQUEST_PERMISSIONS; those are skipped here.
        do { // the permission requests were answered above
            drainUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
            started = shadowOf(game).getNextStartedActivityForResult();
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction()));
        // The game is paused while the screen covers it; close() resumes it.
        gameScreen.pause();
        System.out.println("[host] " + screen.getSimpleName() + " opened (request " + started.requestCode + ")");
        // started stays in a field so close() reports under the same request code.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /**
     * When the screen finishes: its result goes to the game's onActivityResult under the request
     * code the screen was started with, as Android does; the game resumes.
     */
    void close(Activity screen) {
        drainUntil(screen::isFinishing);
        game.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        gameScreen.resume();
        drain();
    }

    /** What the page's script does: it calls window.xysdk.<method>(["text"]). */
    void runPageScript(XYPayActivity page, String url, Map<String, String> headers) throws Exception {
        // The page is fetched with the same extra headers the WebView used, so the server answers
        // as it would the WebView.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(connection::setRequestProperty);
        String html;
        try (InputStream in = connection.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Matches name() or name("text"); text with a quote in it does not match. Only the first
        // call in the page is made.
        Matcher call = Pattern.compile("window\\.xysdk\\.(\\w+)\\((?:\"([^\"]*)\")?\\)").matcher(html);
        assertTrue(html, call.find());
        System.out.println("[page] window.xysdk." + call.group(1) + "(" + (call.group(2) == null ? "" : call.group(2)) + ")");
        Object bridge = shadowOf(page.mWebWindow.webView).getJavascriptInterface("xysdk");
        // The bridge method is looked up as taking no argument or one String; any other signature
        // throws NoSuchMethodException.
        if (call.group(2) == null) {
            bridge.getClass().getMethod(call.group(1)).invoke(bridge);
        } else {
            Method m = bridge.getClass().getMethod(call.group(1), String.class);
            m.invoke(bridge, call.group(2));
        }
    }

    View view(Activity screen, String idName) {
        // An unknown name gives id 0 and a null view, and the assert then reports the name.
        View v = screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
        assertTrue(idName, v != null);
        return v;
    }

    void type(Activity screen, String idName, String text) {
        ((EditText) view(screen, idName)).setText(text);
    }

    void waitFor(String callback) {
        // Matches any callback heard so far, including ones from earlier steps.
        drainUntil(() -> game.heard.stream().anyMatch(h -> h.startsWith(callback)));
    }

    /** The user takes a moment before the next tap. */
    static void think() {
        // 600 ms of real time, with the looper still running so work in progress goes on.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            drain();
            sleep();
        }
    }

    static void drain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (OkHttp answers on its own threads). */
    static void drainUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds and fails with "timed out" instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            drain();
            sleep();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void sleep() {
        try {
            // A 10 ms pause between passes leaves time for the other threads to answer.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
