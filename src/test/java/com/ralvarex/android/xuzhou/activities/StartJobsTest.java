/*
 * Drives the app's start-up paths in Robolectric against a test backend. Each test may first edit
 * the backend's JSON state or stop it, then launches and works the UI through AppHost by view-id
 * name or visible text. until waits on a screen class or a condition. toFirstPermission stops at
 * the first system prompt, and startAsNewUser answers both prompts to reach MainActivity, where
 * most tests begin.
 */
package com.ralvarex.android.xuzhou.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.ralvarex.android.xuzhou.AppHost;
import com.ralvarex.android.xuzhou.TestBackend;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Start, home page, update check, news, and the "me" tab when logged out. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * A new TestBackend is built with each test instance, and tests change its state before the
     * app is launched.
     */
    @Rule
    public TestBackend server = new TestBackend();

    private final AppHost host = new AppHost();

    /** From the launcher, as a new user: splash, guide, consent, up to the first permission prompt. */
    private void toFirstPermission() {
        host.launch();
        host.until(StartActivity.class);
        // Two forward swipes reach the guide page that has the start button.
        host.swipe("guide_vp", true);
        host.swipe("guide_vp", true);
        host.click("guide_ib_start");
        host.until(PermissionsActivity.class);
        // Clicking button2 on the consent screen moves on to the permission requests, so the
        // helper waits for a system prompt rather than for a screen.
        host.click("button2");
        host.until(() -> host.prompt() != null);
    }

    /** Then the permissions, to the main screen. */
    private MainActivity startAsNewUser() {
        toFirstPermission();
        host.permissions(true);          // phone state
        // The second prompt only appears after the first is answered, so the helper waits again
        // before granting it.
        host.until(() -> host.prompt() != null);
        host.permissions(true);          // storage; vibrate is granted at install
        return host.until(MainActivity.class);
    }

    @Test
    public void firstStartLeadsThroughGuideAndConsentToTheMainScreen() {
        startAsNewUser();
        // The home page gets the server's content through its JavaScript interface.
        assertTrue(host.find(host.id("home_webview")) != null);
    }

    @Test
    public void laterStartsSkipGuideAndConsent() {
        // The main screen is finished and the host settles. A second launch then has to reach
        // MainActivity without repeating the guide or consent steps.
        startAsNewUser().finish();
        host.settle(300);
        host.launch();
        host.until(MainActivity.class);
    }

    @Test
    public void aSplashAdCountsDownThenTheAppGoesOn() {
        // With an ad path in the server state, the launch stops on WelcomeActivity with its
        // countdown before the app moves on.
        server.backend.state.getAsJsonObject("server").add("ad", new JsonPrimitive("/static/banner.png"));
        host.launch();
        host.until(() -> host.find(host.id("countdown")) != null);
        assertTrue(host.top() instanceof WelcomeActivity);
        host.until(StartActivity.class);             // after the five seconds, without a tap
    }

    @Test
    public void refusingAPermissionStopsWithTheAppsWarning() {
        toFirstPermission();
        // Denying the first prompt keeps the app on PermissionsActivity and shows the warning
        // dialog instead of the next prompt.
        host.permissions(false);
        host.until(() -> host.dialog() != null);
        assertTrue(host.screen().contains("此权限为应用所需必要权限"));
        assertTrue(host.top() instanceof PermissionsActivity);
    }

    @Test
    public void aClosedServerShowsItsNoticeAndTheAppCloses() {
        // With open set to false, the launch shows the maintenance notice. Confirming it leaves no
        // activity on top.
        server.backend.state.getAsJsonObject("server").add("open", new JsonPrimitive(false));
        host.launch();
        host.until(() -> host.dialog() != null);
        assertTrue(host.screen().contains("系统维护中，请稍后再试"));
        host.tap("确定");
        host.until(() -> host.top() == null);
    }

    @Test
    public void anUnreachableServerShowsTheNetworkError() {
        // Stopping the backend before the launch makes the first request fail, which brings up the
        // network-error dialog.
        server.backend.stop();
        host.launch();
        host.until(() -> host.dialog() != null);
        assertTrue(host.screen().contains("无法连接服务器，请稍后再试"));
    }

    @Test
    public void theHomePageReadsTheServersContent() throws Exception {
        startAsNewUser();
        // getBanner returns a JSON string. Its entry at index 1 is the banner block, and the first
        // item of that block's obj array carries the link in bba004: the backend's url plus
        // /static/help.html.
        JSONArray msg = new JSONArray((String) host.js("Android.getBanner"));
        assertEquals("banner", msg.getJSONObject(1).getString("key"));
        String link = msg.getJSONObject(1).getJSONArray("obj").getJSONObject(0).getString("bba004");
        assertEquals(server.backend.url() + "/static/help.html", link);
        // Logged out, the username call returns null and the card-name call returns notLogin.
        assertNull(host.js("Android.getUsername"));
        assertEquals("notLogin", host.js("Android.getCardName"));

        host.js("Android.showDialog", "标题", "内容");      // the page's dialog, from the bridge thread
        assertTrue(host.screen().contains("内容"));
        host.tap("确定");
        host.until(() -> host.dialog() == null);
    }

    @Test
    public void newsTabListsTheServersNewsAndOpensOne() {
        startAsNewUser();
        host.click("navigation_dashboard");
        host.until(() -> host.screen().contains("社保卡补换卡流程说明"));
        host.tap("城乡居民医保开始缴费");
        NewsActivity news = host.until(NewsActivity.class);
        // Robolectric's ShadowWebView records the last URL given to the WebView, which shows which
        // news page the screen opened.
        String url = ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(news.findViewById(
                host.id("news")))).getLastLoadedUrl();
        assertEquals(server.backend.url() + "/static/news/1.html", url);
    }

    @Test
    public void meTabSaysNotLoggedInAndFindsNoUpdate() {
        startAsNewUser();
        host.click("navigation_notifications");
        assertEquals("未登录", ((TextView) host.find(host.id("islogin"))).getText().toString());
        host.click("check_upgrade_tr");
        // Clicking the upgrade row asks the backend. With the seeded release, the about_update
        // label changes to the up-to-date text.
        host.until(() -> "已经是最新版了".equals(((TextView) host.find(host.id("about_update"))).getText().toString()));
    }

    @Test
    public void aNewerReleaseIsOfferedAndDownloaded() {
        // Raising the release to versionCode 2 and name 1.1 makes the same check offer an update
        // that names 1.1.
        server.backend.state.getAsJsonObject("release").add("versionCode", new JsonPrimitive(2));
        server.backend.state.getAsJsonObject("release").add("versionName", new JsonPrimitive("1.1"));
        startAsNewUser();
        host.click("navigation_notifications");
        host.click("check_upgrade_tr");
        host.until(() -> host.dialog() != null);
        String offer = host.screen();
        assertTrue(offer.contains("你有新版本需要更新"));
        assertTrue(offer.contains("1.1"));
        host.tap("立即更新");
        // downloaded from the backend, then handed to the system installer
        host.until(() -> host.screen().contains("application/vnd.android.package-archive"));
    }
}
