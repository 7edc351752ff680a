/*
 * Tests the web pages of the account screens. The register links open the agreement and privacy
 * pages, and a bridge openUrl(link, true) opens a dialog page that a tap on its blank area closes.
 * The kefu page's setKeFuDialog sets the question its back button asks. getUserID is null before a
 * login and equals the logged-in uid after one. The tests reach each page's script bridge through
 * page() and idle the main looper after each bridge call before checking what it changed.
 */
package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xy.sdk.gamesdk.api.XYGame;
import com.zalbetix.sdk.ui.XYYXActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.sdk.ui.account.LoginFragment;
import app.sdk.ui.account.RegisterFragment;
import app.sdk.ui.account.WebFragment;
import app.sdk.ui.account.WebViewFragment;
import app.ui.web.MessageDialog;
import app.ui.web.SdkWebView;

public class WebPagesTest extends AccountTestBase {

    /** The page's window.xysdk, as its script calls it. */
    public static SdkWebView.JsBridge page(SdkWebView webView) {
        // The bridge registered under JS_NAME is the object a page's script reaches as
        // window.xysdk, so calling it here stands in for the script.
        return (SdkWebView.JsBridge) shadowOf(webView).getJavascriptInterface(SdkWebView.JS_NAME);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRegisterLinksOpenTheAgreementAndPrivacyPagesAndALinkOpensTheDialogPage() {
        initSdk(APP_KEY);
        XYYXActivity screen = login(new Recorder());
        tap(((LoginFragment) top(screen)).registerTv);
        RegisterFragment register = top(screen);

        tap(register.userAgreementTv);
        WebFragment agreement = top(screen);
        assertEquals("用户协议", agreement.titleView.getText().toString());
        assertEquals(server.url("user_agreement"), shadowOf(agreement.webView).getLastLoadedUrl());

        // a link of the page asks for the dialog page: openMyUrl(url, true)
        String link = server.url("user_service");
        page(agreement.webView).openUrl(link, true);
        idle();
        WebViewFragment dialogPage = top(screen);
        assertEquals(link, shadowOf(dialogPage.webView).getLastLoadedUrl());
        tap(dialogPage.webContainer); // a tap on the blank area closes it
        // The identity check confirms the agreement fragment itself is back on top, not a new
        // copy.
        assertTrue(top(screen) == agreement);

        tap(agreement.backButton);
        assertTrue(top(screen) == register);
        tap(register.privacyTv);
        WebFragment privacy = top(screen);
        assertEquals("隐私政策", privacy.titleView.getText().toString());
        // The privacy link loads the same user_service address that the dialog page used above.
        assertEquals(server.url("user_service"), shadowOf(privacy.webView).getLastLoadedUrl());
    }

    @Test
    public void theKeFuPageAsksBeforeItClosesAndItsButtonsKeepOrEndTheChat() {
        initSdk(APP_KEY);
        XYYXActivity screen = login(new Recorder());
        LoginFragment loginView = top(screen);
        tap(loginView.kefuButton);
        WebFragment kefu = top(screen);
        assertEquals("客服中心", kefu.titleView.getText().toString());
        assertEquals(server.url("kefu_center"), shadowOf(kefu.webView).getLastLoadedUrl());

        // the kefu page's script, as the server sends it
        page(kefu.webView).setKeFuDialog("{\"title\":\"温馨提示\",\"message\":\"确定结束本次咨询吗？\","
                + "\"leftButton\":\"继续咨询\",\"rightButton\":\"结束咨询\"}");
        // Idling lets the dialog settings take effect before the back button is tapped.
        idle();
        tap(kefu.backButton);
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定结束本次咨询吗？", confirm.messageView.getText().toString());
        assertEquals("继续咨询", confirm.leftButton.getText().toString());
        // The left button only closes the question; the kefu page stays on top.
        tap(confirm.leftButton);
        assertFalse(confirm.isShowing());
        assertTrue(top(screen) == kefu);

        tap(kefu.backButton);
        confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("结束咨询", confirm.rightButton.getText().toString());
        tap(confirm.rightButton);
        // The right button does not close the page itself; it loads a javascript: address so that
        // the page's own closeKeFu() ends the chat.
        assertEquals("javascript:closeKeFu()", shadowOf(kefu.webView).getLastLoadedUrl());
        page(kefu.webView).close(); // closeKeFu() calls window.xysdk.close()
        idle();
        // Closing pops the kefu page and leaves the login fragment that opened it.
        assertTrue(top(screen) == loginView);
    }

    @Test
    public void getUserIdIsTheLoggedInUidAndNullBeforeAnyLogin() throws Exception {
        // The base class resets the SDK's statics before each test, so no earlier login leaks into
        // this check.
        assertNull(XYGame.API.getUserID());

        Recorder login = loginNewAccount();
        // The uid comes from the login bundle's login_userid, and both getUserID and getUserInfo
        // report that same value.
        String uid = login.bundle.getString("login_userid");
        assertEquals(uid, XYGame.API.getUserID());
        assertEquals(uid, XYGame.API.getUserInfo().getString("uid"));
    }
}
