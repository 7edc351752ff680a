/*
 * Robolectric tests that drive the account screens through the SDK's public calls. They use
 * helpers and a server object from AccountTestBase. A typical test logs in, picks the screen the
 * SDK started, fills the top fragment's widgets, taps, and waits with drainUntil. It then checks
 * the toast, the server's recorded state, saved login data or the calls a Recorder collected.
 * Server switches and noPrompts are set before login, because they decide which page follows it.
 */
package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.zalbetix.sdk.ui.XYYXActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import app.account.dialog.AccountManager;
import app.sdk.ui.account.BindPhoneFragment;
import app.sdk.ui.account.ChangePwdFragment;
import app.sdk.ui.account.LoginFragment;
import app.sdk.ui.account.RealNameFragment;
import app.sdk.ui.account.RegisterFragment;
import app.ui.web.MessageDialog;
import app.util.ResourceUtil;

public class AccountScreensTest extends AccountTestBase {

    /** The page the SDK opened after the login (35 real name, 39 bind phone). */
    public XYYXActivity prompt(int requestCode) {
        XYYXActivity screen = openStartedScreen();
        assertEquals(requestCode, screen.getIntent().getIntExtra("SHOW_TAG_FRAGMENT", 0));
        return screen;
    }

    public static MessageDialog latestMessageDialog() {
        // Throws ClassCastException if the latest dialog is some other Dialog.
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void bindPhoneAfterLoginSendsTheCodeAndBinds() {
        // With this switch off, the page after login is bind phone (39) rather than real name
        // (35), as prompt(39) then checks.
        server.switches.put("user_identify", "false");
        Recorder login = loginNewAccount();
        XYYXActivity screen = prompt(39);
        BindPhoneFragment page = top(screen);
        String phone = "13900139000";
        page.phoneEdit.setText(phone);
        tap(page.sendCodeView);
        // The code is typed only once the server has recorded one for this number.
        drainUntil(() -> server.smsCode(phone) != null);
        page.codeEdit.setText(server.smsCode(phone));
        tap(page.bindButton);
        // Finishing the screen is the sign that the bind succeeded; the toast and the server's
        // stored mobile then confirm it.
        drainUntil(screen::isFinishing);

        assertEquals("绑定成功", toast());
        assertEquals(phone, server.mobileOf(login.bundle.getString("login_username")));
    }

    @Test
    public void bindPhoneWithAWrongCodeShowsTheServersMessageAndStays() {
        server.switches.put("user_identify", "false");
        Recorder login = loginNewAccount();
        XYYXActivity screen = prompt(39);
        BindPhoneFragment page = top(screen);
        page.phoneEdit.setText("13900139001");
        // Binding without a code is stopped on the page with a toast and sends no request.
        tap(page.bindButton);
        assertEquals("请输入验证码", toast());
        page.codeEdit.setText("000000");
        tap(page.bindButton);
        drainUntil(() -> "验证码错误".equals(toast()));
        assertFalse(screen.isFinishing());
        // The wrong code bound nothing, so the server still holds an empty mobile for the user.
        assertEquals("", server.mobileOf(login.bundle.getString("login_username")));
    }

    /**
     * Each callback becomes one "unused verified age" string, so one success prints as, for
     * example, "[false true 25]".
     */
    public static class RealNameRecorder implements com.xy.sdk.mysdk.api.callback.RealNameResultListener {
        public final List<String> results = new ArrayList<>();

        @Override
        public void onRealNameResult(boolean unused, boolean verified, int age) {
            results.add(unused + " " + verified + " " + age);
        }
    }

    /** The real-name page the SDK opened, filled in and submitted; its result handed to the game. */
    public void verifyRealName(String idNumber) {
        XYYXActivity screen = prompt(35);
        RealNameFragment page = top(screen);
        page.realNameEdit.setText("张三");
        page.idNumberEdit.setText(idNumber);
        tap(page.submitButton);
        drainUntil(screen::isFinishing);
        // The screen's code-35 result is handed back to the game, which is what reaches the
        // real-name listener.
        returnResult(35, screen);
    }

    @Test
    public void realNameAfterLoginGivesTheGameAnAdultsAge() {
        RealNameRecorder realName = new RealNameRecorder();
        XYGameSDK.getInstance().realName(game, realName);
        loginNewAccount();
        // The birth date sits in the 7th to 14th digits, so 20000101 means 1 January 2000.
        verifyRealName("110101200001011234");

        // Period counts only whole years, so the expected age rises on the birthday and not
        // before.
        int age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears();
        assertEquals("[false true " + age + "]", realName.results.toString());
        // no phone bound yet and binding is on: the bind page comes next
        assertEquals(39, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aPhoneOnlyUserIsReportedWhenTheRealNamePageSucceedsWithAMinorsAge() {
        RealNameRecorder realName = new RealNameRecorder();
        XYGameSDK.getInstance().realName(game, realName);
        initSdk(APP_KEY);
        Recorder login = new Recorder();
        XYYXActivity screen = login(login);
        // The phone-register path is used here instead of loginNewAccount; its login reply goes to
        // the game before real name starts.
        tap(fillPhoneRegister(screen, "13700137000").registerButton);
        replyToGame(screen, 31, login);
        // The login alone reports no real-name result; only a finished real-name page does.
        assertTrue(realName.results.isEmpty());

        // BASIC_ISO_DATE formats as yyyyMMdd, so the ID embeds a birth date exactly 13 years ago
        // today, and the expected age is 13.
        LocalDate birth = LocalDate.now().minusYears(13);
        verifyRealName("110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "1234");
        assertEquals("[false true 13]", realName.results.toString());
    }

    @Test
    public void realNameRefusesEmptyFieldsAndABadIdNumber() {
        RealNameRecorder realName = new RealNameRecorder();
        XYGameSDK.getInstance().realName(game, realName);
        loginNewAccount();
        XYYXActivity screen = prompt(35);
        RealNameFragment page = top(screen);
        page.realNameEdit.setText("张三");
        // Only the name is filled, so the page stops locally; settle plus the empty received list
        // prove no user_identify request was sent.
        tap(page.submitButton);
        assertEquals("身份信息不能为空", toast());
        settle();
        assertTrue(server.received("user_identify").isEmpty());

        // Month 13 makes the embedded birth date impossible. The error is awaited with drainUntil,
        // the page stays open, and the game hears nothing.
        page.idNumberEdit.setText("110101200013011234");
        tap(page.submitButton);
        drainUntil(() -> "身份证号码错误".equals(toast()));
        assertFalse(screen.isFinishing());
        assertTrue(realName.results.isEmpty());
    }

    @Test
    public void exitThroughThePlatformScreenConfirmsAndClearsTheToken() {
        noPrompts();
        loginNewAccount();
        XYGameSDK.getInstance().initParams.setUsePlatformExit(1); // the game's XYgame_sys.json "usePlatformExit": "1"
        Recorder exit = new Recorder();
        XYGameSDK.getInstance().exit(game, exit);
        XYYXActivity screen = prompt(34);
        MessageDialog confirm = latestMessageDialog();
        assertEquals("您确定要退出游戏吗？", confirm.messageView.getText().toString());
        // Left is the confirm button, so the game's exit listener succeeds and the saved token is
        // cleared.
        tap(confirm.leftButton);
        replyToGame(screen, 34, exit);

        assertEquals("[onSuccess]", exit.calls.toString());
        assertEquals("", LoginDataConfig.getLoginToken(game));
    }

    @Test
    public void stayingInTheGameOnTheExitScreenTellsNothing() {
        noPrompts();
        loginNewAccount();
        XYGameSDK.getInstance().initParams.setUsePlatformExit(1);
        Recorder exit = new Recorder();
        XYGameSDK.getInstance().exit(game, exit);
        XYYXActivity screen = prompt(34);
        // Choosing to stay finishes the screen without telling the listener anything, and the
        // login token is kept.
        tap(latestMessageDialog().rightButton);
        drainUntil(screen::isFinishing);
        returnResult(34, screen);
        settle();

        assertTrue(exit.calls.isEmpty());
        assertNotEquals("", LoginDataConfig.getLoginToken(game));
    }

    @Test
    public void switchUserOnTheWelcomeDialogLogsOutAndTheNextLoginReachesTheGame() {
        noPrompts();
        Recorder login = loginNewAccount();
        String firstUid = login.bundle.getString("login_userid");
        Recorder switched = new Recorder();
        XYGameSDK.getInstance().setSwitchAccountListener(switched);
        AccountManager manager = AccountManager.getInstance();
        Dialog welcome = manager.dialog;
        // The welcome dialog stays open after a login and greets the user by name.
        assertTrue(welcome.isShowing());
        TextView text = welcome.findViewById(ResourceUtil.getViewId(game, "xy_view_text"));
        assertEquals(login.bundle.getString("login_username") + ",登录成功!", text.getText().toString());
        TextView switchUser = welcome.findViewById(ResourceUtil.getViewId(game, "xy_view_tv_qh"));
        assertEquals("切换用户", switchUser.getText().toString());
        tap(switchUser);

        // The switch closes the dialog, tells the switch listener, removes the float window and
        // clears the cached user_info.
        assertFalse(welcome.isShowing());
        assertEquals("[onSuccess]", switched.calls.toString());
        assertNull(manager.floatWindow);
        assertNull(BaseCache.CACHE.get("user_info"));
        XYYXActivity screen = openStartedScreen();
        LoginFragment page = top(screen);
        assertEquals("", page.accountEt.getText().toString()); // no default account after a switch
        // The login page's register link, then the login button on the register page, makes a
        // fresh account. So the login listener's second success carries a uid different from the
        // first.
        tap(page.registerTv);
        tap(((RegisterFragment) top(screen)).loginBtn);
        replyToGame(screen, 31, login);

        assertEquals("[onSuccess, onSuccess]", login.calls.toString());
        assertNotEquals(firstUid, login.bundle.getString("login_userid"));
    }

    @Test
    public void changeAccountGivesItsListenerTheNextLogin() {
        noPrompts();
        loginNewAccount();
        // The default saved account; its stored name and password are typed back into the login
        // page below.
        JSONObject account = BaseCache.CACHE.getPREloginDef();
        Recorder change = new Recorder();
        XYGameSDK.getInstance().changeAccount(game, change);
        XYYXActivity screen = openStartedScreen();
        LoginFragment page = top(screen);
        page.accountEt.setText(account.optString("user_name"));
        page.passwordEt.setText(account.optString("user_password"));
        tap(page.loginBtn);
        replyToGame(screen, 31, change);

        assertEquals("onSuccess", change.last());
        // The change listener, not the original login listener, receives the uid of the account
        // just logged in.
        assertEquals(account.optString("uid"), change.bundle.getString("login_userid"));
    }

    /** The saved-accounts list of the login screen, opened and laid out. */
    public static View row(LoginFragment page, int position) {
        // Tapping the arrow shows the list. ListView creates its rows only during layout, so a
        // fixed 720x720 measure and layout makes getChildAt return a row.
        tap(page.moreIv);
        assertEquals(View.VISIBLE, page.accountLv.getVisibility());
        page.accountLv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        page.accountLv.layout(0, 0, 720, 720);
        return page.accountLv.getChildAt(position);
    }

    @Test
    public void aSavedAccountIsDeletedAfterTheConfirm() {
        noPrompts();
        loginNewAccount();
        XYYXActivity screen = login(new Recorder());
        LoginFragment page = top(screen);
        assertEquals(1, page.adapter.getCount());
        // The row's delete icon asks for confirmation first; nothing is removed until the dialog's
        // left button is tapped.
        tap(row(page, 0).findViewById(ResourceUtil.getViewId(screen, "xy_item_editpop_iv")));
        MessageDialog confirm = latestMessageDialog();
        assertEquals("确定要删除该帐号记录吗？", confirm.messageView.getText().toString());
        tap(confirm.leftButton);

        // Deletion clears both the saved list and the default account, and the adapter shrinks to
        // match.
        assertTrue(BaseCache.CACHE.getPRElogins().isEmpty());
        assertNull(BaseCache.CACHE.getPREloginDef());
        assertEquals(0, page.adapter.getCount());
    }

    @Test
    public void theSavedAccountsShowTheirNameOrNicknameOrUidAndTheTimeToTheMinute() throws Exception {
        initSdk(APP_KEY);
        // records of other sources (e.g. a third-party login), then one of this SDK's own
        BaseCache.CACHE.savePRElogin(new JSONObject().put("uid", "7").put("source", "QQ"));
        BaseCache.CACHE.savePRElogin(new JSONObject().put("uid", "8").put("source", "QQ").put("nickname", "小明"));
        BaseCache.CACHE.savePRElogin(new JSONObject().put("uid", "9").put("source", "KD").put("user_name", "abc123").put("nickname", "x"));
        XYYXActivity screen = login(new Recorder());
        LoginFragment page = top(screen);
        String[] shown = new String[3];
        for (int i = 0; i < 3; i++) {
            shown[i] = ((TextView) row(page, i).findViewById(ResourceUtil.getViewId(screen, "xy_item_editpop_tv"))).getText().toString();
            tap(page.moreIv); // row() opens it again
        }
        // Rows come newest first: uid 9, then 8, then 7. Each label is user_name when present (uid
        // 9 shows abc123, not its nickname x), else nickname (小明), else "用户:" and the uid.
        assertEquals("abc123|小明|用户:7", String.join("|", shown));
        // Index 0 is the newest record, the same one as row 0. Its first 16 characters are the
        // time to the minute, which is all the row shows.
        String time = BaseCache.CACHE.getPRElogins().get(0).optString("time");
        TextView date = row(page, 0).findViewById(ResourceUtil.getViewId(screen, "xy_item_editpop_tv_date"));
        assertEquals("上次登录时间:" + time.substring(0, 16), date.getText().toString());
    }

    @Test
    public void changePasswordChecksItsFieldsFromItsOwnButton() {
        initSdk(APP_KEY);
        XYYXActivity screen = login(new Recorder());
        screen.showFragment(new ChangePwdFragment(), new Bundle());
        // Fragment commits run later, so the test waits until the new page is on top before using
        // its fields.
        drainUntil(() -> top(screen) instanceof ChangePwdFragment);
        ChangePwdFragment page = top(screen);

        // Checks run in this order: old password present, new password present, new password at
        // least 6 characters (5 fails), then the two new entries equal (123456 and 123457 differ).
        tap(page.confirmButton);
        assertEquals("请输入原密码", toast());
        page.oldPwdEdit.setText("abc123");
        tap(page.confirmButton);
        assertEquals("请输入新密码", toast());
        page.newPwdEdit.setText("12345");
        tap(page.confirmButton);
        assertEquals("密码长度不能少于6位", toast());
        page.newPwdEdit.setText("123456");
        page.confirmPwdEdit.setText("123457");
        tap(page.confirmButton);
        assertEquals("两次输入的新密码不一致", toast());
        // No local check got as far as a request, so the loading overlay was never created.
        assertNull(screen.loadingView);
        page.confirmPwdEdit.setText("123456");
        tap(page.confirmButton);
        // no login yet: the server refuses the request
        drainUntil(() -> screen.loadingView == null);
        assertEquals("登录已失效，请重新登录", toast());
    }
}
