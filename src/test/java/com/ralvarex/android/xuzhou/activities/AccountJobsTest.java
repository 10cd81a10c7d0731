/*
 * Drives the account screens end to end under Robolectric. Each test seeds accounts in the
 * TestBackend rule's JSON state and walks the screens through AppHost clicks, typing and waits. It
 * then checks both the backend's state and the application's loginFlag and account fields. The
 * helpers chain together: userScreen reaches the personal-info screen, account seeds a backend
 * account with a chosen password, and login fills and submits the login form. smsCode requests a
 * code and types the one sent to the seeded phone, and backendAccount reads a backend account back
 * by username.
 */
package com.ralvarex.android.xuzhou.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvarex.android.xuzhou.AppHost;
import com.ralvarex.android.xuzhou.Steps;
import com.ralvarex.android.xuzhou.TestBackend;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in, fingerprint login, log out, register, device change, forgotten and changed password, unbind. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    // seeded insured person 张伟 (stubs/backend/seed.json)
    private static final String GRDM = "3203000001", SFZHM = "320302198503120013", PHONE = "13800000001";

    /**
     * A JUnit rule on an instance field, so each test gets its own backend. The tests read and
     * edit its state JSON directly, both to seed data and to assert on it.
     */
    @Rule
    public TestBackend server = new TestBackend();

    private final AppHost host = new AppHost();
    /**
     * Cast so the tests can read loginFlag and account as the logged-in state: loginFlag is 1
     * after a login and 0 after a logout, a refused login or an unbind.
     */
    private final XuzhoussApplication app = (XuzhoussApplication) RuntimeEnvironment.getApplication();

    /** The app as after its first start: the main screen, then "me" → personal info. */
    private UserActivity userScreen() {
        Steps.mainScreen(host);
        host.click("navigation_notifications");
        host.click("personinfo_tr");
        return host.until(UserActivity.class);
    }

    /** An account registered from this device, as the backend holds it. */
    private void account(String username, String password) {
        Steps.account(server, username, SFZHM);
        // Overwrites the password Steps.account gave the account, so each test logs in with the
        // password it chose itself.
        backendAccount(username).addProperty("password", password);
    }

    private JsonObject backendAccount(String username) {
        // Linear scan that returns the first account whose username matches exactly. It returns
        // null when none matches, which the unbind test asserts after removing the account.
        for (JsonElement e : server.backend.state.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) return e.getAsJsonObject();
        }
        return null;
    }

    private void login(String username, String password) {
        // Expects a screen that shows the login button, as userScreen leaves it. It only submits
        // the form; waiting for the outcome is left to the caller.
        host.click("login");
        host.until(LoginActivity.class);
        host.type("username_et", username);
        host.type("password_et", password);
        host.click("login_btn");
    }

    /** Asks for an SMS code with this button and types the one the backend sent into the field. */
    private void smsCode(String button, String field) {
        host.click(button);
        // The code is read only after the success message, once the backend has sent one to PHONE.
        // The dialog is dismissed first so the field can be typed into.
        host.until(() -> host.shows("验证码发送成功"));
        host.tap("确定");
        host.type(field, server.sms(PHONE));
    }

    @Test
    public void registerThenLogInAndOut() {
        Steps.account(server, "lina", "320303199007250020");        // another account logged in on this phone before
        // Makes that account's last login current, so it counts as logged in on this phone; the
        // registration below must then not add a card to its wallet.
        backendAccount("lina").addProperty("lastLogin", System.currentTimeMillis());
        userScreen();
        host.click("login");
        host.until(LoginActivity.class);
        host.click("bind");
        host.until(BindActivity.class);
        host.type("id_et", SFZHM);
        host.type("name_et", "张伟");
        host.type("code_et", GRDM);
        host.type("phone_et", PHONE);
        smsCode("phone_code_button", "phone_code");
        host.click("next_btn");
        host.until(BindNextActivity.class);
        host.type("username_set", "zhangwei");
        host.type("password_1_et", "abc12345");
        host.type("password_2_et", "abc12345");
        host.click("submit_btn");
        host.until(() -> host.shows("注册成功"));
        host.until(LoginActivity.class);
        // Registration stores the password as typed and leaves the user logged out, so loginFlag
        // is still 0 back on the login screen.
        assertEquals("abc12345", backendAccount("zhangwei").get("password").getAsString());
        assertEquals(0, server.backend.state.getAsJsonArray("cards").size());    // in no other account's wallet
        assertEquals(0, app.loginFlag);

        host.type("username_et", "zhangwei");
        host.type("password_et", "abc12345");
        host.click("login_btn");
        host.until(() -> host.shows("登录成功"));
        host.until(UserActivity.class);
        // A successful login sets loginFlag to 1 and account to the username that was typed.
        assertEquals(1, app.loginFlag);
        assertEquals("zhangwei", app.account);

        host.click("logout");
        host.tap("确定");
        host.until(() -> host.shows("退出成功"));
        assertEquals(0, app.loginFlag);
    }

    @Test
    public void loginRefusesEmptyFieldsWrongAndExpiredPasswords() {
        account("zhangwei", "abc12345");
        userScreen();
        login("zhangwei", "");
        // The empty password is refused on the device itself, so the message is checked at once,
        // with no wait.
        assertTrue(host.shows("请输入密码"));
        host.type("password_et", "wrong123");
        host.click("login_btn");
        host.until(() -> host.shows("用户名或密码错误"));
        host.tap("确定");
        host.type("username_et", "wangqiang");      // seeded with an expired default password
        host.type("password_et", "123456");
        host.click("login_btn");
        // Three attempts are refused in turn (empty, wrong and expired default password), and the
        // flag stays 0 through all of them.
        host.until(() -> host.shows("密码过期或默认密码"));
        assertEquals(0, app.loginFlag);
    }

    @Test
    public void loggingInFromAnotherDeviceMovesTheAccount() {
        account("zhangwei", "abc12345");
        // Sets the device id before any screen opens, so the login comes from a device id other
        // than the one the account holds.
        host.device("0a0b0c0d0e0f1011");
        userScreen();
        login(PHONE, "abc12345");                    // by phone number
        host.until(() -> host.shows("是否将账号更换到本设备"));
        host.tap("是");
        host.until(BindChangeActivity.class);
        host.type("sfz_input", SFZHM);
        host.type("phone_input", PHONE);
        smsCode("code_button", "code_input");
        host.click("change_done");
        host.until(() -> host.shows("更换设备成功"));
        host.tap("确定");
        host.until(() -> host.shows("设备变更成功，请重新登录"));
        // The backend's codeid for the account now holds the new device id. The login that follows
        // reuses the fields that are already filled in.
        assertEquals("0a0b0c0d0e0f1011", backendAccount("zhangwei").get("codeid").getAsString());
        host.click("login_btn");
        host.until(() -> host.shows("登录成功"));
        assertEquals(1, app.loginFlag);
    }

    @Test
    public void aForgottenPasswordIsReplacedThroughAnSmsCode() {
        account("zhangwei", "abc12345");
        userScreen();
        host.click("login");
        host.until(LoginActivity.class);
        host.click("findPwd");
        host.until(FindPwdActivity.class);
        host.type("find_username", "zhangwei");
        smsCode("find_phone_code_button", "find_phone_code");
        host.click("pwd_next");
        host.until(SetPwdActivity.class);
        host.type("set_password_1_et", "new12345");
        host.type("set_password_2_et", "new12345");
        host.click("set_submit_btn");
        host.until(() -> host.shows("密码修改成功"));
        host.until(LoginActivity.class);
        host.type("username_et", "zhangwei");
        host.type("password_et", "new12345");
        host.click("login_btn");
        host.until(() -> host.shows("登录成功"));
    }

    @Test
    public void aLoggedInUserChangesThePassword() {
        account("zhangwei", "abc12345");
        userScreen();
        login("zhangwei", "abc12345");
        host.until(UserActivity.class);
        // A logged-in user changes the password through the same find-password flow, started from
        // the personal-info screen.
        host.click("findPwd");
        host.until(FindPwdActivity.class);
        host.type("find_username", "zhangwei");
        host.click("find_phone_code_button");
        host.until(() -> host.shows("验证码发送成功"));
        host.tap("确定");
        String code = server.sms(PHONE);
        // Types a code that always differs from the real one: if the backend sent 000000 this
        // types 111111, otherwise it types 000000, so the first attempt is always wrong.
        host.type("find_phone_code", code.equals("000000") ? "111111" : "000000");
        host.click("pwd_next");
        host.until(() -> host.shows("验证码错误或已过期"));
        host.tap("确定");
        host.type("find_phone_code", code);
        host.click("pwd_next");
        host.until(SetPwdActivity.class);
        host.type("set_password_1_et", "new12345");
        host.type("set_password_2_et", "other123");
        host.click("set_submit_btn");
        // The mismatch is refused on the device and checked at once, without a wait.
        assertTrue(host.shows("两次输入的密码不一致"));
        host.type("set_password_2_et", "new12345");
        host.click("set_submit_btn");
        host.until(() -> host.shows("密码修改成功"));
        assertEquals("new12345", backendAccount("zhangwei").get("password").getAsString());
    }

    @Test
    public void unbindingFromTheMeTabRemovesTheAccount() {
        account("zhangwei", "abc12345");
        UserActivity.instance = null;                // as in a new process: the personal-info screen never opened
        userScreen().finish();
        // Cleared again after finish, so the static does not point at the finished screen while
        // the main screen is in use.
        UserActivity.instance = null;
        host.until(MainActivity.class);
        host.click("unbind");
        host.until(UnbindActivity.class);
        host.type("unbind_code", GRDM);
        smsCode("unbind_phone_code_button", "unbind_phone_code");
        host.click("unbind_submit");
        host.until(() -> host.shows("您正试图解除绑定"));
        host.tap("确定");
        host.until(() -> host.shows("解除绑定成功"));
        // The unbind removes the account from the backend and resets the app to logged out, with
        // an empty account string.
        assertNull(backendAccount("zhangwei"));
        assertEquals(0, app.loginFlag);
        assertEquals("", app.account);
    }

    @Test
    public void fingerprintLoginOnceEnabled() {
        account("zhangwei", "abc12345");
        host.finger("enroll");
        userScreen();
        login("zhangwei", "abc12345");
        host.until(UserActivity.class);
        View row = host.find(host.id("finger_setting"));
        // The fingerprint settings row must be present after login, since a finger was enrolled
        // before the app started.
        assertTrue(row != null);
        host.click("switch_finger");
        host.click("logout");
        host.tap("确定");
        // Waits on the flag before the screen, so the logout has completed before the me tab is
        // opened again.
        host.until(() -> app.loginFlag == 0);
        host.until(MainActivity.class);
        host.click("personinfo_tr");
        host.until(UserActivity.class);
        host.click("login");
        // With the switch on, the login button starts a fingerprint prompt instead of the password
        // form. One wrong finger leaves the prompt open, and a right one logs in as the same
        // account.
        host.until(() -> host.shows("请用手指触碰指纹传感器"));
        host.finger("wrong");
        host.until(() -> host.shows("还剩4次"));
        host.finger("touch");
        host.until(() -> host.shows("登录成功"));
        assertEquals(1, app.loginFlag);
        assertEquals("zhangwei", app.account);
    }

    @Test
    public void aLoginGatedScreenOpensAfterLoggingIn() throws Exception {
        account("zhangwei", "abc12345");
        userScreen().finish();
        host.until(MainActivity.class);
        host.click("navigation_home");
        host.js("Android.linghuoyibao");             // the home page's tile, logged out
        host.until(LoginActivity.class);
        host.type("username_et", "zhangwei");
        host.type("password_et", "abc12345");
        host.click("login_btn");
        // Logging in from the gate opens the screen the tile asked for, with its type and title
        // extras, rather than returning to the home page.
        com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiActivity target =
                host.until(com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiActivity.class);
        assertEquals("职工医保", target.getIntent().getStringExtra("type"));
        assertEquals("灵活就业人员医保缴费", target.getIntent().getStringExtra("title"));
    }

    @Test
    public void withoutAFingerprintSensorTheSwitchIsHidden() {
        account("zhangwei", "abc12345");
        userScreen();
        login("zhangwei", "abc12345");
        host.until(UserActivity.class);
        // No finger is set up in this test, and the switch id must be absent from the screen dump.
        assertFalse(host.screen().contains("switch_finger"));
    }
}
