package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import app.account.dialog.AccountManager;
import app.ui.web.SdkWebView;
import app.ui.web.SwitchWebWindow;
import app.util.ResourceUtil;
import app.xy.inner.core.account.floatmenu.FloatWindow;

public class FloatBallTest extends AccountTestBase {

    /** The views on the game's window manager (the ball, its menu, the user centre). */
    public List<View> windowViews() {
        return ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews();
    }

    @Test
    public void theBallsMenuOpensTheUserCentreWhoseLogoutReachesTheGame() {
        Recorder backToLogin = new Recorder();
        XYGameSDK.getInstance().setBackToLoginListener(backToLogin);
        noPrompts();
        loginNewAccount();
        FloatWindow ball = AccountManager.getInstance().floatWindow;
        assertTrue(windowViews().contains(ball.floatView));

        tap(ball.floatView);
        View menu = ball.floatHandler.menuView;
        assertTrue(windowViews().contains(menu));
        tap(menu);
        assertFalse(windowViews().contains(menu));
        SwitchWebWindow centre = AccountManager.getInstance().urlHandler;
        assertTrue(windowViews().contains(centre));
        assertEquals(ApiUrl.XY_BALL_CENTER, shadowOf(centre.webView).getLastLoadedUrl());

        // the page's "注销当前账户" button calls window.xysdk.logout()
        ((SdkWebView.JsBridge) shadowOf(centre.webView).getJavascriptInterface("xysdk")).logout();
        drainUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView question = confirm.getWindow().findViewById(ResourceUtil.getId(game, "tv_no"));
        assertEquals("是否注销当前账户？", question.getText().toString());
        tap(confirm.getWindow().findViewById(ResourceUtil.getId(game, "tv_ok")));

        assertEquals("[onSuccess]", backToLogin.calls.toString());
        assertEquals("", LoginDataConfig.getLoginToken(game));
        assertNull(AccountManager.getInstance().floatWindow);
        assertFalse(windowViews().contains(centre));
        assertFalse(windowViews().contains(ball.floatView));
    }

    @Test
    public void onPauseCollapsesTheOpenMenuAndOnDestroyClosesTheBall() {
        noPrompts();
        loginNewAccount();
        FloatWindow ball = AccountManager.getInstance().floatWindow;
        tap(ball.floatView);
        View menu = ball.floatHandler.menuView;
        assertTrue(windowViews().contains(menu));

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
        SwitchWebWindow centre = AccountManager.getInstance().urlHandler;

        ((SdkWebView.JsBridge) shadowOf(centre.webView).getJavascriptInterface("xysdk")).openUrl("weixin://dl/business", false);
        drainUntil(() -> ShadowToast.getLatestToast() != null);
        TextView text = ShadowToast.getLatestToast().getView().findViewById(ResourceUtil.getId(game, "xy_toast_txt"));
        assertEquals("请先安装对应客户端APP", text.getText().toString());
        assertEquals("onFail 203 请先安装对应客户端APP", login.last());
        assertFalse(windowViews().contains(centre));
        assertTrue(windowViews().contains(ball.floatView));
    }
}
