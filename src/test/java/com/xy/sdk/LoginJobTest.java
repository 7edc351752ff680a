/*
 * Covers the ways a user logs in and what the game's listener, the stored token and the saved
 * account record end up holding. These are: a new account, an existing account by password, a
 * wrong password, register checks, phone register by SMS code, silent device login, quick login
 * and a third-party login. Screen tests open the login activity through login, act on its top
 * fragment with tap, and wait in replyToGame for the result forwarded under the screen's request
 * code. loginType on Platform.initParams chooses between a screen and a silent login.
 */
package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.gamesdk.api.XYGame;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.zalbetix.sdk.ui.XYYXActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import app.account.dialog.AccountManager;
import app.sdk.ui.account.LoginFragment;
import app.sdk.ui.account.PhoneRegisterFragment;
import app.sdk.ui.account.RegisterFragment;

public class LoginJobTest extends AccountTestBase {

    @Test
    public void aNewAccountLogsInAndIsSaved() {
        Recorder login = loginNewAccount();
        assertEquals("onSuccess", login.last());
        // A successful new-account login leaves exactly one saved account.
        assertEquals(1, BaseCache.CACHE.getPRElogins().size());
    }

    @Test
    public void anExistingAccountLogsInWithItsPasswordAndIsSaved() {
        noPrompts();
        // The first login's token is kept, to show that the next login gets a new one.
        String firstToken = loginNewAccount().bundle.getString("login_token");
        JSONObject account = BaseCache.CACHE.getPREloginDef();
        BaseCache.CACHE.deletePRElogin(account.optString("uid")); // e.g. another device: nothing saved

        Recorder login = new Recorder();
        XYYXActivity screen = login(login);
        LoginFragment page = top(screen);
        page.accountEt.setText(account.optString("user_name"));
        page.passwordEt.setText(account.optString("user_password"));
        tap(page.loginBtn);
        // The normal login screen replies under request code 31.
        replyToGame(screen, 31, login);

        assertEquals("onSuccess", login.last());
        assertEquals(account.optString("uid"), login.bundle.getString("login_userid"));
        String token = login.bundle.getString("login_token");
        // Each login gets a new token, and the stored token is the one handed to the game.
        assertNotEquals(firstToken, token);
        assertEquals(token, LoginDataConfig.getLoginToken(game));
        JSONObject saved = BaseCache.CACHE.getPREloginDef();
        assertEquals(account.optString("user_name"), saved.optString("user_name"));
        assertEquals(account.optString("user_password"), saved.optString("user_password"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        noPrompts();
        loginNewAccount();
        Recorder login = new Recorder();
        XYYXActivity screen = login(login);
        LoginFragment page = top(screen);
        // Only the password is set. The server's refusal shows as a toast, the screen stays, and
        // the listener hears nothing.
        page.passwordEt.setText("wrong-password");
        tap(page.loginBtn);
        drainUntil(() -> "密码错误".equals(toast()));
        // The extra settle lets any late callback arrive before the listener is checked as empty.
        settle();
        assertFalse(screen.isFinishing());
        assertTrue(login.calls.isEmpty());
    }

    @Test
    public void aLoginReplyWithoutUserInfoStillLogsIn() {
        initSdk(APP_KEY);
        Recorder login = new Recorder();
        login(login);
        // Feeds onActivityResult directly with data that holds uid, uname and token and no further
        // user info. Login still succeeds and the welcome dialog shows.
        XYGameSDK.getInstance().onActivityResult(31, 31, new Intent().putExtra("ACTIVITY_SEND_DATA",
                "{\"uid\":\"100009\",\"uname\":\"p9\",\"token\":\"t9\"}"));
        drainUntil(() -> !login.calls.isEmpty());
        assertEquals("[onSuccess]", login.calls.toString());
        assertTrue(AccountManager.getInstance().dialog.isShowing());
    }

    @Test
    public void registerRefusesAnAccountWithoutALetterAShortPasswordOrNoAgreement() {
        initSdk(APP_KEY);
        XYYXActivity screen = login(new Recorder());
        tap(((LoginFragment) top(screen)).registerTv);
        RegisterFragment page = top(screen);

        // The three refusals come in this order: an all-digit account, a 5-character password,
        // then an unchecked agreement. None of them sends a register request.
        page.accountEt.setText("12345678");
        page.passwordEt.setText("abc123");
        tap(page.loginBtn);
        assertEquals("账号必须包含字母", toast());

        page.accountEt.setText("abc123");
        page.passwordEt.setText("abc12");
        tap(page.loginBtn);
        assertEquals("密码长度不能少于6位", toast());

        page.passwordEt.setText("abc123");
        page.agreementCheck.setChecked(false);
        tap(page.loginBtn);
        assertEquals("请先阅读并同意用户协议和隐私政策", toast());

        settle();
        assertTrue(server.received("user_register").isEmpty());
    }

    @Test
    public void aPhoneRegistersWithItsSmsCodeAndLogsIn() {
        initSdk(APP_KEY);
        Recorder login = new Recorder();
        XYYXActivity screen = login(login);
        String phone = "13800138000";
        PhoneRegisterFragment page = fillPhoneRegister(screen, phone);
        // Once a code has been sent, the send button stays disabled while it counts down.
        assertFalse(page.sendCodeView.isEnabled());
        tap(page.registerButton);
        replyToGame(screen, 31, login);

        assertEquals("onSuccess", login.last());
        assertEquals(phone, login.bundle.getString("login_username"));
        assertEquals(phone, BaseCache.CACHE.getPREloginDef().optString("user_name"));
    }

    @Test
    public void theSmsCodeButtonRefusesAnEmptyOrBadPhone() {
        initSdk(APP_KEY);
        XYYXActivity screen = login(new Recorder());
        tap(((LoginFragment) top(screen)).phoneRegisterTv);
        PhoneRegisterFragment page = top(screen);

        tap(page.sendCodeView);
        assertEquals("手机号不能为空", toast());
        settle();
        assertTrue(server.received("mobile_vcode").isEmpty());

        page.phoneEdit.setText("12345");
        // performClick is called without idling the looper, so the disabled countdown state can be
        // seen before the server's refusal resets the button.
        page.sendCodeView.performClick();
        assertFalse(page.sendCodeView.isEnabled()); // counting down until the reply
        drainUntil(() -> "手机号格式错误".equals(toast()));
        assertTrue(page.sendCodeView.isEnabled());
        assertEquals("获取验证码", page.sendCodeView.getText().toString());
    }

    @Test
    public void silentLoginSignsTheDeviceInWithoutAScreen() {
        initSdk(APP_KEY);
        // Login type 2 signs the device in without a screen. It registers the device once, hands
        // out a name starting with "yk", and stores the token it gets.
        Platform.initParams.setLoginType(2); // the game's XYgame_sys.json "loginType": "2"
        Recorder login = new Recorder();
        XYGameSDK.getInstance().lastCallTime = 0;
        XYGameSDK.getInstance().login(game, login);
        drainUntil(() -> !login.calls.isEmpty());

        assertEquals("onSuccess", login.last());
        assertTrue(login.bundle.getString("login_username").startsWith("yk"));
        assertEquals(login.bundle.getString("login_token"), LoginDataConfig.getLoginToken(game));
        assertEquals(1, server.received("device_register").size());
        assertNull(shadowOf(game).peekNextStartedActivityForResult());
    }

    @Test
    public void quickLoginRegistersWithTheGeneratedHints() {
        initSdk(APP_KEY);
        // Login type 3 opens the screen on fragment tag 43 and replies under 43. The account
        // field's hint becomes the registered username.
        Platform.initParams.setLoginType(3);
        Recorder login = new Recorder();
        XYYXActivity screen = login(login);
        assertEquals(43, screen.getIntent().getIntExtra("SHOW_TAG_FRAGMENT", 0));
        RegisterFragment page = top(screen);
        String hint = page.accountEt.getHint().toString();
        tap(page.loginBtn);
        replyToGame(screen, 43, login);

        assertEquals("onSuccess", login.last());
        assertEquals(hint, login.bundle.getString("login_username"));
        assertTrue(AccountManager.getInstance().dialog.isShowing()); // the welcome, as after a normal login
    }

    @Test
    public void aThirdPartyLoginComesBackUnder42WithoutTheWelcome() {
        noPrompts();
        Recorder login = loginNewAccount();
        // Three seconds of looper time let the first welcome close, so the later check shows that
        // no new welcome appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the welcome closes itself
        assertFalse(AccountManager.getInstance().dialog.isShowing());

        // alignLogin(2, game) opens the login screen again. Its result comes back under request
        // code 42, and no welcome is shown.
        XYGame.API.alignLogin(2, game);
        XYYXActivity screen = openStartedScreen();
        assertTrue(top(screen) instanceof LoginFragment);
        tap(((LoginFragment) top(screen)).loginBtn); // the saved account is filled in
        replyToGame(screen, 42, login);

        assertEquals("onSuccess", login.last());
        assertFalse(AccountManager.getInstance().dialog.isShowing());
    }
}
