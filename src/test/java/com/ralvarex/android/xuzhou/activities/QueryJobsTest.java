/*
 * Checks the query screens against the seeded records of three people. Each test logs in through
 * Steps and opens the home page's query or business entry by calling its JavaScript interface.
 * Native screens are checked through their screen text and named views. Web tiles are checked by
 * the URL last loaded into their WebView, read through Robolectric's ShadowWebView. Refusals are
 * checked both as messages and by which screen stays on top.
 */
package com.ralvarex.android.xuzhou.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvarex.android.xuzhou.AppHost;
import com.ralvarex.android.xuzhou.Steps;
import com.ralvarex.android.xuzhou.TestBackend;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.tiuxiurenyuanyanglaobaoxian.TuixiurenyuanActivity;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.ralvarex.android.xuzhou.ywjb.YwjbActivity;
import com.ralvarex.android.xuzhou.ywjb.ZhikacxActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Query tiles, retiree pension payments, certificates and vouchers, card progress. */
@RunWith(RobolectricTestRunner.class)
public class QueryJobsTest {
    // seeded insured persons (stubs/backend/seed.json): 张伟 employed, 李娜 employed, 王强 retired
    private static final String ZHANG = "320302198503120013", LI = "320303199007250020", WANG = "320311197801010033";

    @Rule
    public TestBackend server = new TestBackend();

    private final AppHost host = new AppHost();

    /** Logged in as that person, the home page's 查询 entry. */
    private ChaxunActivity queries(String username, String sfzhm) throws Exception {
        Steps.loggedIn(host, server, username, sfzhm);
        host.js("Android.chaxun");
        return host.until(ChaxunActivity.class);
    }

    private static String text(TextView view) {
        // Null-safe, because a dialog may lack the view looked up, and this keeps the wait
        // condition from throwing.
        return view == null ? null : view.getText().toString();
    }

    private String url(WebView web) {
        // Returns null until the WebView has loaded a page.
        return ((ShadowWebView) org.robolectric.shadow.api.Shadow.extract(web)).getLastLoadedUrl();
    }

    @Test
    public void queryTilesShowTheLoggedInPersonsRecords() throws Exception {
        queries("zhangwei", ZHANG);
        host.click("app006");
        host.until(SocialSecurityPage3Activity.class);
        String page = host.screen();
        assertTrue(page.contains("缴费记录查询"));
        // The page must show the person's GRDM, a month and an amount from their seeded
        // contributions.
        assertTrue(page.contains("3203000001"));
        assertTrue(page.contains("202611"));
        assertTrue(page.contains("6500.00"));
        host.up();
        host.until(ChaxunActivity.class);
        host.click("app004");                        // settlements: the person's header rows, then each record
        SocialSecurityOtherActivity other = host.until(SocialSecurityOtherActivity.class);
        assertEquals("鼓楼区", ((TextView) other.findViewById(host.id("jm_ssq_tv"))).getText().toString());
        assertTrue(host.shows("4820.00"));
        host.up();
        host.until(ChaxunActivity.class);
        host.click("app014");                        // a web tile: the web host's page, with the account as postData
        HtmlActivity html = host.until(HtmlActivity.class);
        host.until(() -> host.prompt() != null);     // camera and microphone, for the web pages
        host.permissions(true);
        // Built with the app's own MimaUtil.jiami over a JSON object that holds only the username,
        // so the URL is matched against the exact encoded value.
        String expected = MimaUtil.jiami(new JSONObject().put("username", "zhangwei"));
        String url = url(AppHost.all(html.getWindow().getDecorView(), WebView.class).get(0));
        // The URL doubles as the failure message, so a mismatch shows what was actually loaded.
        assertTrue(url, url.endsWith("/ywcx/src/web/lxbxjdcx/lxbxjdcx.html?postData=" + expected));
    }

    @Test
    public void aWebTilesLinkToAnotherSiteOpensOutsideTheApp() throws Exception {
        queries("zhangwei", ZHANG);
        host.click("app014");
        HtmlActivity html = host.until(HtmlActivity.class);
        host.until(() -> host.prompt() != null);
        host.permissions(true);
        WebView web = AppHost.all(html.getWindow().getDecorView(), WebView.class).get(0);
        String page = url(web);
        host.link("http://other.example/page.html");
        host.until(() -> host.shows("outside the app: Intent { act=android.intent.action.VIEW dat=http://other.example/"));
        // The outside link leaves the WebView on its page, so the last loaded URL is unchanged.
        assertEquals(page, url(web));
    }

    @Test
    public void anotherPersonSeesOtherRecordsAndAKindWithoutRecordsSaysSo() throws Exception {
        queries("lina", LI);
        host.click("app006");
        host.until(SocialSecurityPage3Activity.class);
        String page = host.screen();
        // The second person's amount shows and the first person's does not, so the records follow
        // the logged-in account.
        assertTrue(page.contains("5200.00"));
        assertFalse(page.contains("6500.00"));
        host.up();
        host.until(ChaxunActivity.class);
        host.click("app005");                        // chronic illness: title forced by the app
        host.until(SocialSecurityOtherActivity.class);
        assertTrue(host.shows("门特门慢查询"));
        assertTrue(host.shows("高血压"));
        host.up();
        host.until(ChaxunActivity.class);
        host.click("app009");                        // social management: retirees only
        host.until(() -> host.shows("查询信息为空！"));
        // The empty result is shown as a message only, and the query screen stays on top.
        assertTrue(host.top() instanceof ChaxunActivity);
    }

    @Test
    public void retireeSeesPensionPaymentsByMonth() throws Exception {
        queries("wangqiang1", WANG);
        host.click("app019");
        TuixiurenyuanActivity details = host.until(TuixiurenyuanActivity.class);
        assertEquals("王强", ((TextView) details.findViewById(host.id("name"))).getText().toString());
        RecyclerView list = details.findViewById(host.id("recyclerView"));
        // The seeded pension list yields six monthly rows.
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(host.shows("202612"));
        assertTrue(host.shows("3268.50"));
    }

    @Test
    public void pensionDetailsOfSomeoneNotRetiredShowTheAppsDataError() throws Exception {
        queries("zhangwei", ZHANG);
        host.click("app019");
        host.until(TuixiurenyuanActivity.class);
        host.until(() -> host.shows("数据错误"));
        host.tap("确定");
        // Dismissing the data error closes the pension screen and returns to the query list.
        host.until(ChaxunActivity.class);
    }

    @Test
    public void certificatePassesTheLoginGateAndOpensThePersonsPage() throws Exception {
        Steps.account(server, "zhangwei", ZHANG);
        Steps.mainScreen(host);
        host.js("Android.yewujingban");
        host.until(YwjbActivity.class);
        host.click("cbzmcx");
        // The certificate entry requires a login; after it, the app goes straight to the
        // certificate page.
        host.until(LoginActivity.class);
        host.type("username_et", "zhangwei");
        host.type("password_et", Steps.PASSWORD);
        host.click("login_btn");
        JiaofeiPayActivity page = host.until(JiaofeiPayActivity.class);
        String url = url(page.findViewById(host.id("advertisement_web")));
        // The page URL carries the business code, the person's GRDM and the name percent-encoded
        // as UTF-8.
        assertEquals(server.backend.url() + "/static/zm.html?ywlx=app015&grdm=3203000001&xm=%E5%BC%A0%E4%BC%9F", url);
    }

    @Test
    public void aVoucherThePersonHasNotGotIsRefused() throws Exception {
        Steps.loggedIn(host, server, "zhangwei", ZHANG);
        host.js("Android.yewujingban");
        host.until(YwjbActivity.class);
        host.click("jiexudan");
        host.until(() -> host.shows("您暂无可出具的接续单"));
        assertTrue(host.top() instanceof YwjbActivity);
    }

    @Test
    public void cardProgressShowsTheStageForAnIdTypedIn() throws Exception {
        Steps.mainScreen(host);
        host.js("Android.yewujingban");
        host.until(YwjbActivity.class);
        host.click("sbkzkjd");
        host.until(ZhikacxActivity.class);
        host.type("zkzt_sfz", LI);
        host.click("zkcx");
        // Waits for a dialog whose ID field matches the typed ID, then reads the stage from the
        // same dialog.
        host.until(() -> host.dialog() != null && LI.equals(text(host.dialog().findViewById(host.id("zkcx_sfzhm")))));
        assertEquals("制卡中", text(host.dialog().findViewById(host.id("zkcx_zkzt"))));
        assertTrue(host.shows("进度查询"));
    }

    @Test
    public void cardProgressRefusesMalformedAndUnknownIds() throws Exception {
        Steps.mainScreen(host);
        host.js("Android.yewujingban");
        host.until(YwjbActivity.class);
        host.click("sbkzkjd");
        host.until(ZhikacxActivity.class);
        host.type("zkzt_sfz", "320303199007250021");       // wrong check digit: the app's own message
        host.click("zkcx");
        assertTrue(host.shows("身份证号码格式错误"));
        // A malformed ID is refused before any request: the message is checked at once and no
        // dialog opens.
        assertTrue(host.dialog() == null);
        host.type("zkzt_sfz", "11010519491231002X");       // well formed, no card known
        host.click("zkcx");
        host.until(() -> host.shows("未查询到该身份证号码的制卡信息"));
    }
}
