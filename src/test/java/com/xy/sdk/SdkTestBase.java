package com.xy.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.gamesdk.api.XYGame;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.standin.SdkServer;
import com.zalbetix.sdk.ui.XYYXActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.account.dialog.AccountManager;
import app.init.GameInitManager;
import app.platform.BaseGameApi;
import app.sdk.ui.account.LoginFragment;
import app.sdk.ui.account.RegisterFragment;
import app.sdk.helper.SdkHelper;
import app.util.ResourceUtil;

/**
 * The game's side of every job: the stand-in server, a game activity, and the SDK's singletons
 * reset between tests (Robolectric keeps statics across tests).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    public static final String APP_ID = "1001"; // assets/XYgame_config.xml
    public static final String APP_KEY = "game-app-key";

    public SdkServer server;
    public Application app;
    public Activity game;

    /** Records what the game's listener is told, in order. */
    public static class Recorder implements XYResultListener {
        public final List<String> calls = new ArrayList<>();
        /**
         * Only the bundle of the latest onSuccess is kept.
         */
        public Bundle bundle;

        @Override
        public void onSuccess(Bundle bundle) {
            this.bundle = bundle;
            calls.add("onSuccess");
        }

        @Override
        public void onFail(int code, String msg) {
            calls.add("onFail " + code + " " + msg);
        }

        public String last() {
            // Null when nothing has been reported yet.
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
    }

    @Before
    public void startServerAndGame() throws Exception {
        // Every singleton and static the SDK keeps is cleared so no init, login, channel, cache or
        // click time leaks in from an earlier test.
        XYGameSDK.instance = null;
        BaseGameApi.sdkapi = null;
        Platform.initParams = null;
        Platform.initEvent = null;
        GameInitManager.instance = null;
        AccountManager.instance = null;
        AccountManager.currentActivity = null;
        XYGame.API.channel = XYGame.API.createChannel();
        SdkHelper.toast = null;
        BaseCache.CACHE.cache.clear();
        ResourceUtil.lastClickTime = 0;

        // The server must be started first, since the init addresses are taken from it.
        server = new SdkServer(APP_ID, APP_KEY);
        server.start();
        // the game's setting: the init addresses point at its server
        ApiUrl.XYSDK_INIT_URL = server.initUrl();
        ApiUrl.XYSDK_DEVICEINIT_URL = server.deviceInitUrl();

        app = RuntimeEnvironment.getApplication();
        // A plain Activity plays the game; screens it starts for result are only recorded by
        // Robolectric, and tests open them themselves.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public void grantPermissions() {
        // Granting both up front lets init run without a request; the privacy tests grant only
        // after they have seen the request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** initApp + initSDK as the game calls them, waiting for the listener. */
    public Recorder initSdk(String appKey) {
        grantPermissions();
        XYGameSDK.getInstance().initApp(app);
        Recorder init = new Recorder();
        XYGameSDK.getInstance().initSDK(game, appKey, init);
        drainUntil(() -> !init.calls.isEmpty());
        return init;
    }

    /** The SDK screen the game was asked to start, opened as Android would open it. */
    public XYYXActivity openStartedScreen() {
        // Peeking waits for the SDK's asynchronous start without taking the intent off the queue.
        drainUntil(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        return Robolectric.buildActivity(XYYXActivity.class, started.intent).setup().get();
    }

    /** The fragment on top of the screen's frame. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(XYYXActivity screen) {
        List<Fragment> fragments = screen.getSupportFragmentManager().getFragments();
        // The last fragment in the list is taken as the one on top; an empty list throws.
        return (T) fragments.get(fragments.size() - 1);
    }

    /** The screen's result, handed to the SDK as the game's onActivityResult forwards it. */
    public void returnResult(int requestCode, Activity screen) {
        XYGameSDK.getInstance().onActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** init, then login with a new account made on the register screen with its generated hints. */
    public Recorder loginNewAccount() {
        initSdk(APP_KEY);
        Recorder login = new Recorder();
        // Reset before login and again after it, so the caller's next SDK call falls outside the
        // repeat window.
        XYGameSDK.getInstance().lastCallTime = 0;
        XYGameSDK.getInstance().login(game, login);
        XYYXActivity screen = openStartedScreen();
        LoginFragment loginView = top(screen);
        // The register form is submitted untouched, so its generated values become the new
        // account.
        loginView.registerTv.performClick();
        drainUntil(() -> top(screen) instanceof RegisterFragment);
        RegisterFragment register = top(screen);
        register.loginBtn.performClick();
        drainUntil(screen::isFinishing);
        // The login screen's result is forwarded with request code 31.
        returnResult(31, screen);
        drainUntil(() -> !login.calls.isEmpty());
        XYGameSDK.getInstance().lastCallTime = 0;
        return login;
    }

    /** Runs the main looper until the condition holds (OkHttp answers on its own threads). */
    public static void drainUntil(BooleanSupplier condition) {
        // Polls for up to 30 s, idling first on each pass; the final check turns a timeout into a
        // failed assertion instead of a hang.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets pending requests finish when nothing is expected to happen. */
    public static void settle() {
        // Always runs the full 500 ms, then idles once more for anything posted at the very end.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
