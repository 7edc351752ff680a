/*
 * Checks the SDK's exit confirmation, its onResume and onDestroy hooks, and the return from the
 * app settings page after a permission was denied. exitDialog opens the confirmation and checks
 * its text, and each test then presses one of its buttons. The other tests reach into the account
 * manager, the login session and the Robolectric activity shadow to see the effects.
 */
package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.xy.sdk.gamesdk.api.XYGame;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import app.account.dialog.AccountManager;
import app.login.session.LoginSession;

public class ExitAndLifecycleTest extends SdkTestBase {

    AlertDialog exitDialog(Recorder exit) {
        XYGameSDK.getInstance().exit(game, exit);
        // The exit dialog is shown through the main looper, so the looper is idled before the
        // latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("您确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void exitConfirmClearsTheTokenAndTellsTheGame() {
        loginNewAccount();
        Recorder exit = new Recorder();
        // Confirming reports onSuccess exactly once and leaves the stored login token as an empty
        // string.
        exitDialog(exit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[onSuccess]", exit.calls.toString());
        assertEquals("", LoginDataConfig.getLoginToken(app));
    }

    @Test
    public void exitCancelCallsNothing() {
        loginNewAccount();
        String token = LoginDataConfig.getLoginToken(app);
        Recorder exit = new Recorder();
        AlertDialog dialog = exitDialog(exit);
        // Cancelling only closes the dialog. Nothing is reported, and the token stays as it was.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing());
        assertTrue(exit.calls.isEmpty());
        assertEquals(token, LoginDataConfig.getLoginToken(app));
    }

    @Test
    public void onResumeClearsTheLoginGuard() {
        initSdk(APP_KEY);
        XYGameSDK sdk = XYGameSDK.getInstance();
        sdk.login(game, new Recorder());
        // startedFor takes the started login screen off the queue without any result.
        // loginInProgress therefore stays set, and the next login starts no screen.
        PayJobTest.startedFor(game, 31); // the login screen closed without a result
        sdk.lastCallTime = 0;
        sdk.login(game, new Recorder());
        settle();
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // onResume clears the flag, so the third login opens the screen again under request code
        // 31.
        sdk.onResume();
        assertFalse(AccountManager.getInstance().loginInProgress);
        sdk.lastCallTime = 0;
        sdk.login(game, new Recorder());
        PayJobTest.startedFor(game, 31);
    }

    @Test
    public void onDestroyCancelsTheSessionTimer() {
        loginNewAccount();
        // The API channel is the login session, whose timer exists after a login and is nulled by
        // onDestroy.
        LoginSession session = (LoginSession) XYGame.API.channel;
        assertNotNull(session.timer);
        XYGameSDK.getInstance().onDestroy();
        assertNull(session.timer);
    }

    @Test
    public void returningFromThePermissionSettingsAsksAgainOrGoesOn() {
        XYGameSDK sdk = XYGameSDK.getInstance();
        sdk.initApp(app);
        Recorder init = new Recorder();
        sdk.initSDK(game, APP_KEY, init);
        sdk.onRequestPermissionsResult(3003, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings;
        // The permission requests made during init also used 3003. They are skipped until the
        // settings page's intent appears.
        do { // the permission requests before it were started for 3003 too
            settings = shadowOf(game).getNextStartedActivityForResult();
        } while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.intent.getAction()));
        assertEquals(3003, settings.requestCode);

        Object asked = shadowOf(game).getLastRequestedPermission();
        // Returning while the permission is still denied asks again, which shows as a different
        // last requested permission, and init reports nothing.
        sdk.onActivityResult(3003, 0, null);
        assertNotSame(asked, shadowOf(game).getLastRequestedPermission());
        assertTrue(init.calls.isEmpty());

        grantPermissions();
        // Once the permission is granted, the same return lets init go on to onSuccess.
        sdk.onActivityResult(3003, 0, null);
        drainUntil(() -> !init.calls.isEmpty());
        assertEquals("onSuccess", init.last());
    }
}
