/*
 * Checks that init ends in onSuccess with the server's configuration applied, and the ways it
 * fails: a reply signed with another key, a reply without JSON or a sign, and a server code other
 * than 200. It also covers the permission dialog's retry. Some tests run the whole init through
 * initSdk. Others feed InitCallback or SdkHelper.applyApiConfig directly to test one step alone.
 */
package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.standin.SdkServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.init.InitCallback;
import app.platform.BaseGameApi;
import app.platform.game.GamePlatform;
import app.sdk.helper.SdkHelper;

public class InitJobTest extends SdkTestBase {

    @Test
    public void initReachesOnSuccessWithTheServersConfig() {
        Recorder init = initSdk(APP_KEY);
        assertEquals("onSuccess", init.last());
        // After success, the ApiUrl static addresses point at the test server, and sdkapi is a
        // GamePlatform.
        assertEquals(server.url("user_login"), ApiUrl.XY_USER_LOGON);
        assertEquals(server.url("pay_center"), ApiUrl.XY_PAY_CENTER);
        assertTrue(BaseGameApi.sdkapi instanceof GamePlatform);
    }

    @Test
    public void aReplySignedWithAnotherKeyFails() {
        // The server signs with APP_KEY while the game checks with another key, so init ends in
        // "onFail 203 sign onFail".
        Recorder init = initSdk("not-the-game-key");
        assertEquals("onFail 203 sign onFail", init.last());
    }

    @Test
    public void aReplyThatIsNotJsonOrHasNoSignFails() {
        Recorder init = new Recorder();
        // Both a body that is not JSON and an empty JSON object end in the same signature failure,
        // once each.
        new InitCallback(null, init, app, null).onSuccess(new ResponseData(200, "ok", "not json"));
        new InitCallback(null, init, app, null).onSuccess(new ResponseData(200, "ok", "{}"));
        assertEquals("[onFail 203 sign onFail, onFail 203 sign onFail]", init.calls.toString());
    }

    @Test
    public void aConfigWithoutAdvertInfoStillAppliesTheOtherAddresses() {
        // The configuration has only the api and web sections, and both addresses are still
        // applied.
        SdkHelper.applyApiConfig("{\"api\":{\"user_login\":\"" + server.url("user_login")
                + "\"},\"web\":{\"pay_center\":\"" + server.url("pay_center") + "\"}}");
        assertEquals(server.url("user_login"), ApiUrl.XY_USER_LOGON);
        assertEquals(server.url("pay_center"), ApiUrl.XY_PAY_CENTER);
        // the same helpers pad on the left, and an empty pad leaves the text as it is
        assertEquals("007", SdkHelper.padLeft("7", 3, "0"));
        assertEquals("7", SdkHelper.padLeft("7", 3, ""));
    }

    @Test
    public void aServerCodeOtherThan200FailsWithItsMessage() throws Exception {
        server.stop();
        // The server is rebuilt with "999" as its first argument. The init addresses are pointed
        // at the new server before init runs.
        server = new SdkServer("999", APP_KEY);
        server.start();
        ApiUrl.XYSDK_INIT_URL = server.initUrl();
        ApiUrl.XYSDK_DEVICEINIT_URL = server.deviceInitUrl();
        Recorder init = initSdk(APP_KEY);
        assertTrue(init.last(), init.last().startsWith("onFail 203 游戏不存在"));
    }

    @Test
    public void aDeniedPermissionShowsTheDialogAndRetryAsksAgain() {
        XYGameSDK.getInstance().initApp(app);
        Recorder init = new Recorder();
        XYGameSDK.getInstance().initSDK(game, APP_KEY, init);
        Object asked = shadowOf(game).getLastRequestedPermission();
        assertNotNull(asked);

        // A denied result shows a dialog, whose positive button asks for the permission again. A
        // granted result afterwards lets init finish with onSuccess.
        XYGameSDK.getInstance().onRequestPermissionsResult(3003,
                new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNotSame(asked, shadowOf(game).getLastRequestedPermission());

        grantPermissions();
        XYGameSDK.getInstance().onRequestPermissionsResult(3003,
                new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        drainUntil(() -> !init.calls.isEmpty());
        assertEquals("onSuccess", init.last());
    }
}
