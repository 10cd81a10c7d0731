/*
 * Exercises card loss, the card wallet, scanning, web login, the e-card and web pages end to end
 * under Robolectric, against the TestBackend rule. Scans go through the scan helper. It puts a
 * picture before the camera, grants the camera prompt if one appears and waits for the scanner
 * screen to close. Web login codes come from a real HTTP POST to the backend, and their records
 * are read back from its webLogins array. The @After method clears the scan picture and a static
 * card-change flag that would otherwise carry into the next test.
 */
package com.ralvarex.android.xuzhou.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvarex.android.xuzhou.AppHost;
import com.ralvarex.android.xuzhou.Steps;
import com.ralvarex.android.xuzhou.TestBackend;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.fragment.NewHomeFragment;
import com.ralvarex.android.xuzhou.lunbotu.AdvertisementActivity;
import com.ralvarex.android.xuzhou.morecard.AllCardActivity;
import com.ralvarex.android.xuzhou.morecard.BindMoreActivity;
import com.ralvarex.android.xuzhou.ywjb.SbkGuashiActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Card loss, wallet, link a card, scan, web login, e-card, web pages, about. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)     // the scanner stand-in decodes real pixels
public class CardJobsTest {
    // seeded insured persons (stubs/backend/seed.json): 张伟, and 张小明 who has no account
    private static final String SFZHM = "320302198503120013", PHONE = "13800000001";
    /**
     * The child's card is stored under the username owner, underscore and CHILD_GRDM; CHILD_PHONE
     * receives the SMS code when the card is linked.
     */
    private static final String CHILD_SFZHM = "320302201506010017", CHILD_GRDM = "3203001501", CHILD_PHONE = "13800001501";

    @Rule
    public TestBackend server = new TestBackend();

    private final AppHost host = new AppHost();
    private final XuzhoussApplication app = (XuzhoussApplication) RuntimeEnvironment.getApplication();

    @After
    public void noPictureNorCardChange() {
        // Clears the picture so no later scan reads this test's image.
        host.scanPicture(null);
        NewHomeFragment.setCardChange(false);     // a static of the app's, outliving the test's app
    }

    private void meTab() {
        host.until(MainActivity.class);
        host.click("navigation_notifications");
    }

    /** Opens the scanner from the bottom bar with this picture before the camera, until it has read it. */
    private void scan(String picture) {
        host.scanPicture(picture);
        host.click("navigation_fagui");
        host.until(SaoyisaoActivity.class);
        // The scanner may first ask for the camera. This wait ends on either that prompt or the
        // scanner leaving; the prompt is granted only if it appeared, and the next wait lets the
        // scanner read the picture and close.
        host.until(() -> host.prompt() != null || !(host.top() instanceof SaoyisaoActivity));
        if (host.prompt() != null) host.permissions(true);
        host.until(() -> !(host.top() instanceof SaoyisaoActivity));
    }

    /** The "me" tab once it shows the logged-in account's rows, then the card wallet. */
    private void wallet() {
        meTab();
        // The wallet row appears only once the me tab shows the logged-in account, so its presence
        // is awaited before the click.
        host.until(() -> host.find(host.id("kabao")) != null);
        host.click("kabao");
        host.until(AllCardActivity.class);
    }

    /** A login code as the web site gets it from its host: {"stat","code","picture"}. */
    private JsonObject webLoginCode() throws Exception {
        // A plain HTTP POST to the backend with a form body naming the site. The JSON answer gives
        // stat to find the record later, code for deep links and picture for the scanner.
        HttpURLConnection c = (HttpURLConnection) new URL(server.backend.url() + "/weblogin/code").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Encoded explicitly as UTF-8 because the site name is Chinese text.
            out.write("appname=网上服务大厅".getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private JsonObject webLogin(String stat) {
        // Scans webLogins for the record with this stat and returns null when none matches.
        for (JsonElement e : server.backend.state.getAsJsonArray("webLogins")) {
            if (e.getAsJsonObject().get("stat").getAsString().equals(stat)) return e.getAsJsonObject();
        }
        return null;
    }

    private String loadedUrl() {
        // Reads the last URL loaded into the first WebView under the root view. It is null until a
        // page has loaded, which the tests wait on.
        return shadowOf(AppHost.all(host.root(), WebView.class).get(0)).getLastLoadedUrl();
    }

    // ---- one run per job ------------------------------------------------------------------------

    @Test
    public void reportingTheCardLostAfterAWrongCode() {
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        meTab();
        host.click("personinfo_tr");
        host.until(UserActivity.class);
        host.click("guashi");
        host.until(SbkGuashiActivity.class);
        host.click("gs_hqyzm");
        host.until(() -> host.shows("验证码发送成功"));
        host.tap("确定");
        String code = server.sms(PHONE);
        // Always types a wrong code first: 111111 if the real code is 000000, otherwise 000000.
        host.type("gs_yzm", code.equals("000000") ? "111111" : "000000");
        host.click("sbk_gs");
        // The report button asks for confirmation first, and the wrong-code answer comes only
        // after it is accepted.
        host.tap("确定");
        host.until(() -> host.shows("验证码错误或已过期"));
        host.tap("确定");
        host.type("gs_yzm", code);
        host.click("sbk_gs");
        host.tap("确定");
        host.until(() -> host.shows("挂失成功"));
        // The backend marks the person's card as lost, and the loss also logs the app out.
        assertTrue(server.backend.person("sfzhm", SFZHM).get("lost").getAsBoolean());
        assertEquals(0, app.loginFlag);
        host.tap("确定");
        host.until(() -> host.top() instanceof UserActivity && host.shows("未登录"));
    }

    @Test
    public void switchingToALinkedCardInTheWallet() {
        // Seeds a card for the child, owned by zhangwei and stored under the owner-underscore-GRDM
        // username, so the wallet lists it beside the owner's own card.
        JsonObject card = new JsonObject();
        card.addProperty("owner", "zhangwei");
        card.addProperty("username", "zhangwei_" + CHILD_GRDM);
        card.addProperty("name", "张小明");
        card.addProperty("sfzhm", CHILD_SFZHM);
        card.addProperty("dhhm", CHILD_PHONE);
        server.backend.state.getAsJsonArray("cards").add(card);
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        wallet();
        host.until(() -> host.shows("张小明"));
        host.hold("张小明");
        host.until(() -> host.shows("切换为此卡"));
        host.tap("切换为此卡");
        host.until(() -> host.newToasts().contains("切换成功"));
        // After the switch, account holds the card's username while mainAccount keeps the owner's
        // username.
        assertEquals("zhangwei_" + CHILD_GRDM, app.account);
        assertEquals("zhangwei", app.mainAccount);
        // the list comes again under the card's username: the same family
        host.until(() -> host.shows("张伟") && host.shows("张小明"));
    }

    @Test
    public void linkingAnotherCardWithItsSmsCode() {
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        wallet();
        host.until(() -> host.shows("张伟"));
        host.click("add_card");
        host.until(BindMoreActivity.class);
        host.type("id_et", CHILD_SFZHM);
        host.type("name_et", "张小明");
        host.type("code_et", CHILD_GRDM);
        host.type("phone_et", CHILD_PHONE);
        host.click("phone_code_button");
        host.until(() -> host.shows("验证码发送成功"));
        host.tap("确定");
        host.type("phone_code", server.sms(CHILD_PHONE));
        host.click("next_btn");
        // Linking is done once the backend holds exactly one card and no dialog is open. The two
        // up presses leave the wallet, so reopening it shows the new card.
        host.until(() -> server.backend.state.getAsJsonArray("cards").size() == 1 && host.dialog() == null);
        host.up();
        host.until(AllCardActivity.class);
        host.up();
        wallet();
        host.until(() -> host.shows("张小明"));
    }

    @Test
    public void scanningALinkAndText() {
        Steps.mainScreen(host);
        scan("stubs/backend/static/qr/link.png");
        // A URL code leaves the app as a VIEW intent, which the host reports as text; a plain-text
        // code is shown as the parse result.
        host.until(() -> host.shows("outside the app: Intent { act=android.intent.action.VIEW dat=https://www.example.com/"));
        scan("stubs/backend/static/qr/text.png");
        host.until(() -> host.shows("解析结果:社保服务热线 12333"));
    }

    @Test
    public void confirmingAWebLoginFromAScannedCode() throws Exception {
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        // The code comes from the backend before the scan, and the scanner reads its picture path.
        JsonObject code = webLoginCode();
        scan(code.get("picture").getAsString());
        host.until(LoginWebActivity.class);
        assertTrue(host.shows("网上服务大厅"));
        host.click("login_btn");
        host.until(MainActivity.class);
        JsonObject login = webLogin(code.get("stat").getAsString());
        // Confirming on the phone marks the record confirmed and ties it to the logged-in
        // username.
        assertEquals("confirmed", login.get("status").getAsString());
        assertEquals("zhangwei", login.get("username").getAsString());
    }

    @Test
    public void theECardFromTheFabAndTheMeTab() {
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        String askToAllow = "使用此功能必须允许安装第三方应用权限，请手动给予权限后重试";
        host.click("fab");                             // installs from this app are not allowed yet
        host.until(() -> host.shows(askToAllow));
        host.unknownApps(true);                        // on the settings screen that OK opens, which gives no result
        host.tap("确定");
        // Covers two dialogs in turn: the permission message must first give way to another
        // dialog, and that dialog must then close.
        host.until(() -> host.dialog() != null && !host.shows(askToAllow));
        host.until(() -> host.dialog() == null);       // the token came, the SDK answered, its answer closed the spinner
        meTab();
        host.click("ecard");
        host.until(() -> host.dialog() != null);
        host.until(() -> host.dialog() == null);
        // Both e-card entries end with MainActivity on top.
        assertEquals(MainActivity.class, host.top().getClass());
    }

    @Test
    public void aWebQueryTileCarriesTheAccount() throws Exception {
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        host.js("Android.chaxun");
        host.until(ChaxunActivity.class);
        host.click("app014");
        host.until(HtmlActivity.class);
        // The page loads only after the permissions are granted, so the URL is awaited after
        // granting.
        host.permissions(true);
        host.until(() -> loadedUrl() != null);
        assertTrue(loadedUrl().contains("/ywcx/src/web/lxbxjdcx/lxbxjdcx.html?postData="));
    }

    @Test
    public void myMessages() {
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        meTab();
        host.click("my_message");
        host.until(HtmlActivity.class);
        host.permissions(true);
        host.until(() -> loadedUrl() != null);
        assertTrue(loadedUrl().contains("/ywcx/src/web/lylist.jsp?postData="));
        assertTrue(host.shows("我的留言"));
    }

    @Test
    public void aPageOpenedByTheHomePageAndItsInterface() throws Exception {
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        host.js("Android.openHtml", server.backend.url() + "/static/help.html", "使用指南");
        host.until(HtmlActivity.class);
        host.permissions(true);
        host.until(() -> loadedUrl() != null);
        // host.js returns what the page's Android interface answers, here the logged-in username.
        assertEquals("zhangwei", host.js("Android.getUsername"));
        host.js("Android.openNews", server.backend.url() + "/static/news/1.html");
        host.until(AdvertisementActivity.class);
    }

    @Test
    public void about() {
        Steps.mainScreen(host);
        meTab();
        host.click("about_tr");
        AboutActivity about = host.until(AboutActivity.class);
        // Only checks that the version label is not empty; its value is not checked.
        assertFalse(((TextView) about.findViewById(host.id("about_version"))).getText().toString().isEmpty());
    }

    // ---- rules and other paths ------------------------------------------------------------------

    @Test
    public void aPictureWithNoCodeGetsTheFailureMessage() {
        Steps.mainScreen(host);
        scan("stubs/backend/static/banner.png");
        host.until(() -> host.shows("解析二维码失败"));
    }

    @Test
    public void aDeepLinkedLoginCodeWaitsForLoginAndIsUsedOnce() throws Exception {
        Steps.account(server, "zhangwei", SFZHM);
        Steps.mainScreen(host);
        JsonObject code = webLoginCode();
        // Opens the app through an hrss deep link carrying the encoded login code while logged
        // out. setPackage keeps the intent inside this app.
        host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("hrss://open?param=" + Uri.encode(code.get("code").getAsString())))
                .setPackage(app.getPackageName()));
        // The code waits behind a login prompt, and after the login the flow resumes at the
        // confirm screen.
        host.until(() -> host.shows("您尚未登录"));
        host.tap("登录");
        host.until(LoginActivity.class);
        host.type("username_et", "zhangwei");
        host.type("password_et", Steps.PASSWORD);
        host.click("login_btn");
        host.until(LoginWebActivity.class);
        host.click("login_btn");
        host.until(() -> !(host.top() instanceof LoginWebActivity));
        assertEquals("confirmed", webLogin(code.get("stat").getAsString()).get("status").getAsString());
        // the same code again: refused with the backend's message
        scan(code.get("picture").getAsString());
        host.until(LoginWebActivity.class);
        host.click("login_btn");
        // The second confirmation of a code that was already used is refused.
        host.until(() -> host.shows("二维码已失效"));
    }

    @Test
    public void anAccountWithoutAnECardIsSentToClaimItAtLogin() {
        Steps.mainScreen(host);
        meTab();
        host.click("personinfo_tr");
        host.until(UserActivity.class);
        host.click("login");
        host.until(LoginActivity.class);
        host.type("username_et", "zhaomin");
        host.type("password_et", Steps.PASSWORD);
        host.click("login_btn");
        host.until(() -> host.newToasts().contains("请先领取社保卡"));
        // Waits for the spinner to close as well as for the toast, so the screen check below comes
        // after the SDK's answer.
        host.until(() -> host.dialog() == null);
        // the SDK's answer claimed nothing: still on the login screen, not logged in
        assertEquals(LoginActivity.class, host.top().getClass());
        assertEquals(0, app.loginFlag);
    }

    @Test
    public void aFailedCardUploadAfterLoginShowsNoDialogOnTheClosedLoginScreen() {
        // Reuses the previous test as setup, which leaves LoginActivity on top without a login.
        anAccountWithoutAnECardIsSentToClaimItAtLogin();
        LoginActivity login = (LoginActivity) host.top();
        server.backend.stop();                          // the upload of the SDK's answer fails
        login.onESSCResult("{\"actionType\":\"005\"}");   // activated: logged in, the screen closes
        // Only dialogs shown after this count are checked below.
        int shown = ShadowDialog.getShownDialogs().size();    // its wait dialog included
        // Gives the failing upload time to finish before the checks.
        host.settle(3000);
        assertTrue(login.isFinishing());
        // Every dialog shown since the count must not still be showing over a finishing activity.
        // activityOf may give null, and such a dialog passes.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            Activity a = AppHost.activityOf(d);
            assertFalse(d.isShowing() && a != null && a.isFinishing());
        }
    }
}
