package com.xy.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.xy.sdk.mysdk.XYGameSDK;
import com.zalbetix.sdk.ui.XYYXActivity;

import org.robolectric.shadows.ShadowToast;

import app.sdk.ui.account.LoginFragment;
import app.sdk.ui.account.PhoneRegisterFragment;
import app.util.ResourceUtil;

/**
 * The user's part on the account screens, shared by the account-area tests.
 */
public abstract class AccountTestBase extends SdkTestBase {

    /** The server's switches (set before init): no real-name or phone-bind prompt after a login. */
    public void noPrompts() {
        server.switches.put("user_identify", "false");
        server.switches.put("mobile_bind", "false");
    }

    /** The game calls login again; the login screen it is asked to open. */
    public XYYXActivity login(Recorder listener) {
        // Reset so this call is not dropped as following too soon after an earlier call in the
        // same test.
        XYGameSDK.getInstance().lastCallTime = 0;
        XYGameSDK.getInstance().login(game, listener);
        return openStartedScreen();
    }

    /** From the login screen to the phone-register page, filled in with the SMS code the server sent. */
    public PhoneRegisterFragment fillPhoneRegister(XYYXActivity screen, String phone) {
        tap(((LoginFragment) top(screen)).phoneRegisterTv);
        PhoneRegisterFragment page = top(screen);
        page.phoneEdit.setText(phone);
        tap(page.sendCodeView);
        // The code exists only once the server has handled the send request, so read it after the
        // wait. Reading it earlier gives null.
        drainUntil(() -> server.smsCode(phone) != null);
        page.codeEdit.setText(server.smsCode(phone));
        page.pwdEdit.setText("abc123");
        return page;
    }

    /** A user's tap (the screens drop taps closer than 500 ms). */
    public static void tap(View view) {
        // Without this, a second tap in one test could land inside that window and be ignored.
        ResourceUtil.lastClickTime = 0;
        // performClick returns false when the view has no click listener, so a view that does
        // nothing fails here.
        assertTrue(view.performClick());
        // Runs what the click posted to the main thread before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen replied: the game's onActivityResult forwards it; wait for the listener. */
    public void replyToGame(XYYXActivity screen, int requestCode, Recorder listener) {
        // Counted first, so the wait below is for a new call and not one the recorder already
        // holds.
        int before = listener.calls.size();
        // The result is passed back only after the screen has finished, so this order matters.
        drainUntil(screen::isFinishing);
        returnResult(requestCode, screen);
        drainUntil(() -> listener.calls.size() > before);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
