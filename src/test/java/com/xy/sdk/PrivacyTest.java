/*
 * Tests the privacy agreement gate in initSDK when the game config enables privacy. The agreement
 * dialog appears before any permission request, and its policy link opens a policy screen that
 * loads the configured address. Agreeing leads to a permission request, and init succeeds only
 * after the permission result is forwarded. Disagreeing finishes the game, and once an agreement
 * has been given, a later init does not show the dialog again.
 */
package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.privacy.AgreementDialog;
import com.xy.sdk.mysdk.privacy.PrivacyPolicyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.init.GameInitManager;

public class PrivacyTest extends SdkTestBase {

    @Before
    public void gameConfigWithPrivacy() {
        // the game's XYgame_sys.json as shipped, read the SDK's way, with "isPrivacy": "1" and its page
        GameInitManager.instance = new GameInitManager() {
            @Override
            public InitParams loadInitParams(Context context, String gameKey) {
                // Calling super keeps the rest of the shipped config; only the two privacy fields
                // are changed.
                InitParams params = super.loadInitParams(context, gameKey);
                params.setIsPrivacy(1);
                params.setPrivacyUrl(server.url("user_service"));
                return params;
            }
        };
    }

    /**
     * Unlike initSdk in the base, this neither grants permissions nor waits, so the dialog stays
     * up and the listener has not been called yet.
     */
    Recorder startInit() {
        XYGameSDK.getInstance().initApp(app);
        Recorder init = new Recorder();
        XYGameSDK.getInstance().initSDK(game, APP_KEY, init);
        return init;
    }

    @Test
    public void thePrivacyDialogComesFirstAndAgreeAsksForPermissions() {
        Recorder init = startInit();
        AgreementDialog dialog = (AgreementDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(game).getLastRequestedPermission());

        Spanned text = (Spanned) dialog.contentView.getText();
        // The first clickable span in the dialog text is the policy link, and the next line checks
        // that its covered text is exactly the policy title.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(dialog.contentView);
        Intent policy = shadowOf(game).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        // The started intent is opened as Android would open it, so the policy screen's web view
        // actually loads its address.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        assertEquals(server.url("user_service"), shadowOf(page.webView).getLastLoadedUrl());

        dialog.okView.performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(shadowOf(game).getLastRequestedPermission());
        grantPermissions();
        // Permissions are granted first so the app's state matches the granted result that is
        // forwarded here, as the game's own callback would forward it.
        XYGameSDK.getInstance().onRequestPermissionsResult(3003,
                new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_GRANTED});
        drainUntil(() -> !init.calls.isEmpty());
        assertEquals("onSuccess", init.last());
    }

    @Test
    public void disagreeClosesTheGameAndAnAgreementIsNotAskedAgain() {
        startInit();
        AgreementDialog first = (AgreementDialog) ShadowDialog.getLatestDialog();
        // Disagreeing finishes the game activity and requests no permission.
        first.noView.performClick();
        assertTrue(game.isFinishing());
        assertNull(shadowOf(game).getLastRequestedPermission());

        // The declined agreement is not remembered, so the next init shows a fresh dialog.
        startInit();
        AgreementDialog second = (AgreementDialog) ShadowDialog.getLatestDialog();
        second.okView.performClick();
        startInit();
        // The latest dialog is still the second one, now hidden, which shows the third init opened
        // no new dialog once the agreement was given.
        assertTrue(ShadowDialog.getLatestDialog() == second && !second.isShowing());
        assertNotNull(shadowOf(game).getLastRequestedPermission());
    }
}
