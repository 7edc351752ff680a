/*
 * Tests the floating ball that a login adds to the game's window, its menu, and the web user
 * centre the menu opens. The centre's buttons are played by calling the JavaScript bridge methods
 * directly: close, logout, opening the change-password page, and opening an outside link.
 * windowViews reads the window manager's shadow to see which views are attached. changePassword
 * fills in the change-password screen, and loginReply asks the server directly whether a name and
 * password log in, so that both the server and the saved record can be checked.
 */
package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;

import com.zalbetix.sdk.ui.XYYXActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import app.account.dialog.AccountManager;
import app.sdk.ui.account.ChangePwdFragment;
import app.ui.web.SdkWebView;
import app.ui.web.SwitchWebWindow;
import app.util.ResourceUtil;
import app.xy.inner.core.account.floatmenu.FloatWindow;

public class FloatBallTest extends AccountTestBase {

    /** The views on the game's window manager (the ball, its menu, the user centre). */
    public List<View> windowViews() {
        // Lists every view added to the game's window manager. Presence and absence in this list
        // are how the tests see the ball, the menu and the centre open and close.
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    @Test
    public void theBallsMenuOpensTheUserCentreWhoseLogoutReachesTheGame() {
        Recorder backToLogin = new Recorder();
        // The listener is set before the login so that the later logout can reach it.
        XYGameSDK.getInstance().setBackToLoginListener(backToLogin);
        noPrompts();
        loginNewAccount();
        FloatWindow ball = AccountManager.getInstance().floatWindow;
        assertTrue(windowViews().contains(ball.floatView));

        // A tap on the ball adds the menu view. A tap on the menu removes it and adds the user
        // centre, whose web view loads XY_BALL_CENTER.
        tap(ball.floatView);
        View menu = ball.floatHandler.menuView;
        assertTrue(windowViews().contains(menu));
        tap(menu);
        assertFalse(windowViews().contains(menu));
        SwitchWebWindow centre = AccountManager.getInstance().webWindow;
        assertTrue(windowViews().contains(centre));
        assertEquals(ApiUrl.XY_BALL_CENTER, shadowOf(centre.webView).getLastLoadedUrl());

        // the page's "关闭" button calls window.xysdk.close()
        bridge(centre).close();
        settle();
        assertFalse(windowViews().contains(centre));
        centre = openUserCentre(ball);

        // the page's "注销当前账户" button calls window.xysdk.logout()
        bridge(centre).logout();
        // The confirmation is shown asynchronously, so work is pumped until a dialog is both
        // present and showing.
        drainUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The question text sits in the view whose id is tv_no, and the confirm button is tv_ok.
        TextView question = confirm.getWindow().findViewById(ResourceUtil.getId(game, "tv_no"));
        assertEquals("是否注销当前账户？", question.getText().toString());
        tap(confirm.getWindow().findViewById(ResourceUtil.getId(game, "tv_ok")));

        // Confirming the logout reports onSuccess to the back-to-login listener and empties the
        // stored token. It also nulls floatWindow and removes both the centre and the ball from
        // the window.
        assertEquals("[onSuccess]", backToLogin.calls.toString());
        assertEquals("", LoginDataConfig.getLoginToken(game));
        assertNull(AccountManager.getInstance().floatWindow);
        assertFalse(windowViews().contains(centre));
        assertFalse(windowViews().contains(ball.floatView));
    }

    /**
     * Two taps, on the ball and then on its menu, open the centre. The window that AccountManager
     * now holds is returned.
     */
    public SwitchWebWindow openUserCentre(FloatWindow ball) {
        tap(ball.floatView);
        tap(ball.floatHandler.menuView);
        return AccountManager.getInstance().webWindow;
    }

    public static SdkWebView.JsBridge bridge(SwitchWebWindow centre) {
        // The page reaches the SDK through the interface registered under "xysdk". Taking it from
        // the web view's shadow lets a test call what the page's buttons would call.
        return (SdkWebView.JsBridge) shadowOf(centre.webView).getJavascriptInterface("xysdk");
    }

    /** The user centre's "修改密码" button (window.xysdk.openPage('2')) and the page it opens, filled in. */
    public XYYXActivity changePassword(String oldPwd, String newPwd) {
        // openPage("2") starts the change-password screen, which openStartedScreen then opens.
        bridge(openUserCentre(AccountManager.getInstance().floatWindow)).openPage("2");
        XYYXActivity screen = openStartedScreen();
        ChangePwdFragment page = top(screen);
        page.oldPwdEdit.setText(oldPwd);
        page.newPwdEdit.setText(newPwd);
        page.confirmPwdEdit.setText(newPwd);
        tap(page.confirmButton);
        // The screen's loadingView returns to null once the change request has been answered, so
        // the toast and finishing state can be read.
        drainUntil(() -> screen.loadingView == null);
        return screen;
    }

    /** The server's answer to a login with this name and password. */
    public String loginReply(String name, String pwd) {
        List<String> reply = new ArrayList<>();
        // loginReauest is called with false as its last argument. The reply comes back as "code
        // message", whether it arrives through onSuccess or onFail.
        new HttpManager(game).loginReauest(name, pwd, new OpenCallBack() {
            public void onSuccess(ResponseData data) { reply.add(data.getCode() + " " + data.getMsg()); }
            public void onFail(int code, String msg) { reply.add(code + " " + msg); }
        }, false);
        drainUntil(() -> !reply.isEmpty());
        return reply.get(0);
    }

    @Test
    public void changePasswordFromTheUserCentreChangesItOnTheServerAndInTheSavedRecord() {
        noPrompts();
        loginNewAccount();
        JSONObject account = BaseCache.CACHE.getPREloginDef();
        String name = account.optString("user_name");

        XYYXActivity screen = changePassword(account.optString("user_password"), "newpass1");
        assertEquals("密码修改成功", toast());
        assertTrue(screen.isFinishing());
        assertEquals("newpass1", BaseCache.CACHE.getPREloginDef().optString("user_password"));
        // The old password is now refused with 403, the new one logs in with 200, and the saved
        // record holds the new one.
        assertEquals("403 密码错误", loginReply(name, account.optString("user_password")));
        assertEquals("200 登录成功", loginReply(name, "newpass1"));
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheScreenStays() {
        noPrompts();
        loginNewAccount();
        JSONObject account = BaseCache.CACHE.getPREloginDef();

        // A wrong old password leaves the screen open and the saved password unchanged, and the
        // old password still logs in.
        XYYXActivity screen = changePassword("wrong-old", "newpass1");
        assertEquals("原密码错误", toast());
        assertFalse(screen.isFinishing());
        assertEquals(account.optString("user_password"), BaseCache.CACHE.getPREloginDef().optString("user_password"));
        assertEquals("200 登录成功", loginReply(account.optString("user_name"), account.optString("user_password")));
    }

    @Test
    public void onPauseCollapsesTheOpenMenuAndOnDestroyClosesTheBall() {
        noPrompts();
        loginNewAccount();
        FloatWindow ball = AccountManager.getInstance().floatWindow;
        tap(ball.floatView);
        View menu = ball.floatHandler.menuView;
        assertTrue(windowViews().contains(menu));

        // onPause closes an open menu but leaves the ball. onDestroy then removes the ball and
        // nulls floatWindow.
        XYGameSDK.getInstance().onPause();
        assertFalse(ball.floatHandler.menuState.isOpen);
        assertFalse(windowViews().contains(menu));
        assertTrue(windowViews().contains(ball.floatView));

        XYGameSDK.getInstance().onDestroy();
        assertNull(AccountManager.getInstance().floatWindow);
        assertFalse(windowViews().contains(ball.floatView));
    }

    @Test
    public void aUserCentreLinkToAMissingAppShowsTheSdksToastAndTellsTheLoginListener() {
        noPrompts();
        Recorder login = loginNewAccount();
        FloatWindow ball = AccountManager.getInstance().floatWindow;
        tap(ball.floatView);
        tap(ball.floatHandler.menuView);
        SwitchWebWindow centre = AccountManager.getInstance().webWindow;

        // The link's scheme has no app to handle it. The SDK's own toast layout, whose text view
        // is xy_toast_txt, shows the message, the login listener gets onFail 203, and the centre
        // closes while the ball stays.
        bridge(centre).openUrl("weixin://dl/business", false);
        drainUntil(() -> ShadowToast.getLatestToast() != null);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(ResourceUtil.getId(game, "xy_toast_txt"));
        assertEquals("请先安装对应客户端APP", text.getText().toString());
        assertEquals("onFail 203 请先安装对应客户端APP", login.last());
        assertFalse(windowViews().contains(centre));
        assertTrue(windowViews().contains(ball.floatView));
    }
}
