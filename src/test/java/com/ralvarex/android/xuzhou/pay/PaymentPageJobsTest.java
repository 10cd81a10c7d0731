/*
 * Drives the app through Robolectric and TestBackend from login to the payment screen of a
 * self-paid same-day registration, then checks what that screen does with each kind of payment.
 * paymentPage walks the screens in order, waiting with host.until before every tap so the next
 * activity or text exists, and each test starts from it. order() reads the reservation it created
 * from the backend's state, and its id is what the page URL and the JavaScript bridge calls carry.
 * url() and ask() inspect the page's WebView through its shadow: the last loaded URL, and what its
 * chrome client grants for a permission request.
 */
package com.ralvarex.android.xuzhou.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvarex.android.xuzhou.AppHost;
import com.ralvarex.android.xuzhou.Steps;
import com.ralvarex.android.xuzhou.TestBackend;
import com.ralvarex.android.xuzhou.activities.SocialSecurityPage3Activity;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jiuyi.DoctorDetailActivity;
import com.ralvarex.android.xuzhou.jiuyi.GuahaoActivity;
import com.ralvarex.android.xuzhou.jiuyi.HospitalDetailActivity;
import com.ralvarex.android.xuzhou.jiuyi.JiuyiActivity;
import com.ralvarex.android.xuzhou.jiuyi.KeshiActivity;
import com.ralvarex.android.xuzhou.jiuyi.ZhifumingxiActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The payment page: its order's URL, result lookups, and bank, Alipay and WeChat payments that end unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPageJobsTest {
    // seeded insured person 张伟 (stubs/backend/seed.json)
    private static final String SFZHM = "320302198503120013";

    /**
     * JUnit rule that runs the stub backend around each test; its state holds the reservations and
     * order statuses read back here.
     */
    @Rule
    public TestBackend server = new TestBackend();

    /**
     * Shared by the helpers and tests, so paymentPage must run first in each test before url() or
     * order() have anything to read.
     */
    private final AppHost host = new AppHost();

    /** Logged in, a same-day registration with 市中心医院's 孙涛 paid with own money: the payment page. */
    private JiaofeiPayActivity paymentPage() throws Exception {
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        // Calls the home page's JavaScript bridge as its web page would; the next wait expects
        // this to reach JiuyiActivity.
        host.js("Android.yiyuan");
        host.until(JiuyiActivity.class);
        host.click("jiuyi_xcgh");
        host.until(GuahaoActivity.class);
        // Hospital, department and doctor lists arrive asynchronously from the backend, so each
        // tap waits until its name is on screen.
        host.until(() -> host.shows("市中心医院"));
        host.tap("市中心医院");
        host.until(HospitalDetailActivity.class);
        host.until(() -> host.shows("消化内科"));
        host.tap("消化内科");
        host.until(KeshiActivity.class);
        host.until(() -> host.shows("孙涛"));
        host.tap("孙涛");
        host.until(DoctorDetailActivity.class);
        host.click("guahao");
        // The payment choice comes in a dialog, so the wait needs both a dialog and the self-pay
        // text before tapping it.
        host.until(() -> host.dialog() != null && host.shows("自费支付"));
        host.tap("自费支付");
        host.tap("确定");
        host.until(ZhifumingxiActivity.class);
        host.click("guahaomingxi_next");
        host.until(() -> host.shows("确认信息"));
        host.tap("确定");
        // until returns the activity it waited for, so callers get the payment page instance to
        // compare with host.top() later.
        return host.until(JiaofeiPayActivity.class);
    }

    /** The one registration the backend holds. */
    private JsonObject order() {
        // Takes index 0 without a size check: it relies on paymentPage having created a
        // reservation, and an empty array throws IndexOutOfBoundsException here.
        JsonElement only = server.backend.state.getAsJsonArray("reserves").get(0);
        return only.getAsJsonObject();
    }

    private String url() {
        // Takes the first WebView under the root view as the payment page's.
        WebView web = AppHost.all(host.root(), WebView.class).get(0);
        // The shadow records the URL of the last load call, whether or not the page rendered.
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aSelfPaidRegistrationOpensItsPaymentPageAndLooksUpItsResult() throws Exception {
        paymentPage();
        String id = order().get("id").getAsString();
        // For an order id of 42 this expects the backend's base URL followed by
        // /static/pay.html?order=42.
        assertEquals(server.backend.url() + "/static/pay.html?order=" + id, url());
        host.js("Android.CXGHMX");
        host.until(SocialSecurityPage3Activity.class);
        host.until(() -> host.shows("未支付") && host.shows("孙涛"));
    }

    @Test
    public void bankWechatAndAlipayPaymentsEndCancelledAndLeaveTheOrderUnpaid() throws Exception {
        JiaofeiPayActivity page = paymentPage();
        String id = order().get("id").getAsString();
        // A bank payment call with only the order id filled in ends in a cancellation message, and
        // the payment page stays on top instead of closing.
        host.js("Android.icbcPay", "", id, "json", "UTF-8", "RSA2", "", "", "{}");
        host.until(() -> host.shows("支付已取消"));
        assertEquals(page, host.top());

        JsonObject wx = new JsonObject();
        // Every field of the pay request is set to "x"; only appid is checked afterwards.
        for (String k : new String[]{"partnerid", "prepayid", "noncestr", "timestamp", "package", "sign"}) wx.addProperty(k, "x");
        wx.addProperty("appid", "wx0123456789abcdef");
        // The bridge receives the parameters as BackAES cipher text; the key and mode 1 here must
        // match how wechatPayWithYw decrypts them, or the appid check below fails.
        String enc = new String(BackAES.encrypt(wx.toString(), "YOUR_AES_KEY_16B", 1));
        host.js("Android.wechatPayWithYw", enc, "guahao", id);
        // settle lets the bridge call finish; the handler leaves the pay flag and the decoded
        // appid in static state of JiaofeiPayActivity, which these getters read.
        host.settle(300);
        assertEquals(1, JiaofeiPayActivity.getPayFlag());
        assertEquals("wx0123456789abcdef", JiaofeiPayActivity.getWxappid());
        // WeChat's callback screen comes and goes: back on the page, the order is looked up again
        host.start(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class));
        host.top().finish();
        host.until(SocialSecurityPage3Activity.class);
        host.until(() -> host.shows("未支付"));
        // After all three attempts the stored status is still "1", matching the 未支付 the lookup
        // screen shows.
        assertEquals("1", order().get("status").getAsString());
    }

    @Test
    public void anAlipayPageIsCancelledAndClosesThePaymentPage() throws Exception {
        paymentPage();
        // host.link makes the WebView navigate to an Alipay H5 address; the cancellation closes
        // the payment page and returns to the doctor's schedule.
        host.link("https://mclient.alipay.com/h5pay?order=" + order().get("id").getAsString());
        host.until(() -> host.shows("支付取消"));
        host.until(DoctorDetailActivity.class);              // the schedule again: let its reload answer
        // Waits a second so the schedule's reload finishes before the backend state is read.
        host.settle(1000);
        assertEquals("1", order().get("status").getAsString());
    }

    @Test
    public void aFailedLookupClosesItsWaitDialog() throws Exception {
        paymentPage();
        // With the backend stopped, the lookup request has to fail.
        server.backend.stop();
        // Counts the dialogs shown so far, so the next index is the one the lookup opens.
        int shown = ShadowDialog.getShownDialogs().size();
        host.js("Android.CXGHMX");
        Dialog wait = ShadowDialog.getShownDialogs().get(shown);        // the lookup's "please wait"
        host.until(() -> host.shows("网络似乎出现了某些问题"));
        // After the network error message the wait dialog must be dismissed, not left showing.
        host.until(() -> !wait.isShowing());
    }

    @Test
    public void anotherSitesPageGetsNeitherThePaymentPagesViewNorItsCamera() throws Exception {
        paymentPage();
        String page = url();
        host.link("http://other.example/page.html");
        // A link to another host leaves the app as a VIEW intent, which the host reports in this
        // text, and the WebView keeps its last loaded URL.
        host.until(() -> host.shows("outside the app: Intent { act=android.intent.action.VIEW dat=http://other.example/"));
        assertEquals(page, url());

        WebView web = AppHost.all(host.root(), WebView.class).get(0);
        String[] camera = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        // A foreign origin gets an empty grant for the camera, while the backend's own origin,
        // which serves the payment page, gets it granted.
        assertArrayEquals(new String[0], ask(web, "http://other.example/", camera));
        assertArrayEquals(camera, ask(web, server.backend.url() + "/", camera));
    }

    /** What the screen grants a page of this origin that asks for these resources. */
    private static String[] ask(WebView web, String origin, String[] resources) {
        // A one-element array lets the anonymous request store the answer; it stays null if the
        // client neither grants nor denies.
        String[][] granted = {null};
        Shadows.shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            @Override public String[] getResources() { return resources; }
            @Override public void grant(String[] r) { granted[0] = r; }
            @Override public void deny() { granted[0] = new String[0]; }
        });
        return granted[0];
    }
}
