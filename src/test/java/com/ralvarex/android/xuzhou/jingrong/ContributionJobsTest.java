/*
 * Exercises the contribution flows reached from the home page's contributions hub, against a
 * seeded test backend. These cover flexible-employment months, their paid records and voucher,
 * resident medical insurance by year, and the enrolment page. Each test logs in through hub() or
 * Steps and walks the app with AppHost. It then checks both the screens and the backend's JSON
 * state, read back through orders() and order(). text() also looks inside an open dialog, so waits
 * can match dialog totals. Several tests change the seeded state first, adding orders or stopping
 * the backend, to reach the paging and error paths.
 */
package com.ralvarex.android.xuzhou.jingrong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvarex.android.xuzhou.AppHost;
import com.ralvarex.android.xuzhou.Steps;
import com.ralvarex.android.xuzhou.TestBackend;
import com.ralvarex.android.xuzhou.activities.HtmlBActivity;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiActivity;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiAllActivity;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiCxActivity;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiXxAllActivity;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeixiangqingActivity;
import com.ralvarex.android.xuzhou.jingrong.jumin.JmJiaofeiXxAllActivity;
import com.ralvarex.android.xuzhou.jingrong.jumin.JuminYibaoActivity;
import com.ralvarex.android.xuzhou.jingrong.jumin.JuminYibaoCxActivity;
import com.ralvarex.android.xuzhou.jingrong.jumin.JuminYibaoXxActivity;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.ywjb.YwjbActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Year;

/** Pay flexible-employment contributions, their records and voucher, pay resident medical
 *  insurance, its records, the flexible-employment enrolment page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")      // a phone's screen, tall enough for a few months in the list
public class ContributionJobsTest {
    // seeded insured persons and their contributions (stubs/backend/seed.json)
    private static final String SFZHM = "320302198503120013", LINA = "320303199007250020";
    /**
     * YEAR is read from the clock when the class loads, so the resident tests follow the current
     * year. The form defaults to YEAR + 1, and the backend reports YEAR as already paid.
     */
    private static final int YEAR = Year.now().getValue();

    @Rule
    public TestBackend server = new TestBackend();

    private final AppHost host = new AppHost();

    /** 张伟 logged in opens the home page's contributions hub. */
    private void hub() throws Exception {
        // The hub opens through the home page's JavaScript bridge call, not a view click, after
        // Steps.loggedIn signs in with the seeded account and ID.
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        host.click("navigation_home");
        host.js("Android.shebaojiaofei");
        host.until(ShebaojiaofeiActivity.class);
    }

    /**
     * The id is looked up on the top screen first, then in the open dialog. A missing view gives
     * an empty string instead of throwing, so an until predicate comparing it just keeps waiting.
     */
    private String text(String id) {
        View v = host.find(host.id(id));
        if (v == null && host.dialog() != null) v = host.dialog().findViewById(host.id(id));
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The backend's orders of this kind: flexibleOrders or residentOrders. */
    private JsonArray orders(String kind) {
        // Returns the live array in the backend state. Adding to it changes what the backend
        // serves, and its size counts orders created during the test.
        return server.backend.state.getAsJsonObject("contributions").getAsJsonArray(kind);
    }

    /**
     * Linear search that returns the first entry whose field equals the id, or null when none
     * does. Every entry must have the key, or get returns null and getAsString throws.
     */
    private JsonObject order(String key, String kind, String id) {
        for (JsonElement e : orders(kind)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The flexible-employment payable months of this ID for the hub's medical tile, after its notice. */
    private void medicalMonthsOf(String id) {
        host.click("sbjf_lhyb");
        host.until(JiaofeiActivity.class);
        host.until(() -> text("gerendaima2").equals(SFZHM));      // prefilled from the account
        // Typing over the prefilled value chooses whose months are listed. A personal code works
        // here as well as an ID.
        host.type("gerendaima2", id);
        host.click("jiaofei_next");
        host.until(JiaofeiAllActivity.class);
        host.tap("确定");                                          // the help notice
    }

    @Test
    public void payTwoMonthsOfMedicalContributions() throws Exception {
        hub();
        medicalMonthsOf(SFZHM);
        assertTrue(host.shows("姓名：张伟"));
        // Tapping June selects the unpaid months up to it. The order therefore holds May and June,
        // and the dialog total of 810.00 is for two months.
        host.tap("202606");                                         // the months up to June
        host.click("jiaofei_btn");
        host.until(() -> text("hjje_jf_dialog").equals("810.00"));
        host.tap("确认缴费");
        JiaofeiPayActivity pay = host.until(JiaofeiPayActivity.class);
        // The same order id ends the payment link: the backend url plus /static/pay.html?order=
        // plus the id.
        String orderId = pay.getIntent().getStringExtra("orderID");
        assertEquals(server.backend.url() + "/static/pay.html?order=" + orderId, pay.getIntent().getStringExtra("linkPath"));
        JsonObject order = order("id", "flexibleOrders", orderId);
        // The backend stores months as a JSON array, and toString gives its compact form for
        // comparison.
        assertEquals("[\"202605\",\"202606\"]", order.get("months").toString());
        assertEquals("待缴费", order.get("status").getAsString());

        host.js("Android.CXJF_CB");                                 // the page looks its order up
        host.until(JiaofeixiangqingActivity.class);
        host.until(() -> host.shows(orderId) && host.shows("待缴费"));
    }

    @Test
    public void theAppRefusesASpaceNoMonthOrMoreThanSixMonths() throws Exception {
        hub();
        host.click("sbjf_lhyb");
        host.until(JiaofeiActivity.class);
        host.until(() -> text("gerendaima2").equals(SFZHM));
        // An ID with a space is refused with a message before any lookup.
        host.type("gerendaima2", "320302 198503120013");
        host.click("jiaofei_next");
        host.until(() -> host.shows("身份证号码或个人编码不能含有空格"));
        host.type("gerendaima2", "3203000001");                  // the personal code works as well
        host.click("jiaofei_next");
        host.until(JiaofeiAllActivity.class);
        host.tap("确定");
        host.click("jiaofei_btn");
        // Submitting with nothing selected gives the at-least-one message, which is dismissed
        // before everything is selected.
        host.until(() -> host.shows("请至少选择一项"));
        host.tap("好的");
        host.click("jiaofei_quanxuan");                            // all eight months
        host.click("jiaofei_btn");
        // Eight months is more than the limit of six, so the app refuses. The array still holds
        // only its single seeded order.
        host.until(() -> host.shows("一次选择请不要超过6个月（含6个月）"));
        assertEquals(1, orders("flexibleOrders").size());
    }

    @Test
    public void aNewOrderForTheSameMonthsClosesTheUnpaidOneAndUnknownPeopleAreTold() throws Exception {
        hub();
        medicalMonthsOf(LINA);                                      // paying for another person
        host.tap("202611");
        host.click("jiaofei_btn");
        // One month for the second seeded person costs 360.00.
        host.until(() -> text("hjje_jf_dialog").equals("360.00"));
        // Cancelling leaves the first order unpaid. Submitting the same month again makes the
        // backend close it and add another, so the array grows from 1 to 3: index 1 closed, index
        // 2 unpaid.
        host.tap("取消");
        host.click("jiaofei_btn");
        host.until(() -> host.dialog() != null && text("hjje_jf_dialog").equals("360.00") && orders("flexibleOrders").size() == 3);
        assertEquals("缴费关闭", orders("flexibleOrders").get(1).getAsJsonObject().get("status").getAsString());
        assertEquals("待缴费", orders("flexibleOrders").get(2).getAsJsonObject().get("status").getAsString());
        host.tap("取消");
        // Going up returns to the ID form, where an unseeded ID brings the not-found message.
        host.up();
        host.until(JiaofeiActivity.class);
        host.type("gerendaima2", "320399199901010000");
        host.click("jiaofei_next");
        host.until(() -> host.shows("未查询到该人员的参保信息"));
    }

    @Test
    public void lookUpAPaidContributionAndItsVoucher() throws Exception {
        hub();
        host.click("sbjf_lhcx");
        host.until(JiaofeiCxActivity.class);
        host.until(() -> text("gerendaima_jfcx").equals(SFZHM));
        host.click("jiaofei_cx_next");
        host.until(JiaofeiXxAllActivity.class);
        // The seeded paid order covers March to April and is listed as a month range.
        assertTrue(host.shows("202603-202604"));
        host.tap("缴费成功");
        host.until(JiaofeixiangqingActivity.class);
        assertTrue(host.shows("LH202604150001"));
        // The detail shows the seeded order id and its QR code. Saving the voucher reports where
        // the image went.
        assertEquals(View.VISIBLE, host.find(host.id("qr_code")).getVisibility());
        host.click("bcpz_btn");
        host.until(() -> host.shows("图片已保存至"));
    }

    @Test
    public void theRecordsLoadTheNextPageAndEndQuietly() throws Exception {
        // Ten copies of the seeded paid order are added, giving eleven. For i = 1 the id is
        // LH2025101 and the time is 2025-01-11 09:00:00, the row tapped below. For i = 10 they are
        // LH2025110 and 2025-01-20.
        JsonObject paid = order("id", "flexibleOrders", "LH202604150001");
        for (int i = 1; i <= 10; i++) {                            // eleven orders: two pages
            JsonObject earlier = paid.deepCopy();
            earlier.addProperty("id", "LH2025" + (100 + i));
            earlier.addProperty("time", "2025-01-" + (10 + i) + " 09:00:00");
            orders("flexibleOrders").add(earlier);
        }
        hub();
        host.click("sbjf_lhcx");
        host.until(JiaofeiCxActivity.class);
        host.until(() -> text("gerendaima_jfcx").equals(SFZHM));
        host.click("jiaofei_cx_next");
        host.until(JiaofeiXxAllActivity.class);
        RecyclerView list = (RecyclerView) host.find(host.id("jfxx_all"));
        // Scrolling to the last row of the first page makes the list request the next page, which
        // grows the data to 11.
        list.scrollToPosition(10);                                  // to the end of the first page
        host.until(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 11);
        // Scrolling past the end asks once more and finds nothing. The count stays 11 with the
        // footer removed, and no dialog opens.
        list.scrollToPosition(11);
        host.until(() -> list.getAdapter().getItemCount() == 11);   // no more: the footer goes, no dialog
        assertNull(host.dialog());
        host.tap("2025-01-11 09:00:00");                          // a row of the second page
        host.until(JiaofeixiangqingActivity.class);
        assertTrue(host.shows("LH2025101"));
    }

    @Test
    public void payResidentMedicalInsuranceForAChosenYear() throws Exception {
        hub();
        host.click("sbjf_jmyb");
        host.until(JuminYibaoActivity.class);
        // The notice is dismissed first. The form then fills in the account's ID and defaults the
        // year to YEAR + 1.
        host.tap("知道了");
        host.until(() -> text("userCode_et").equals(SFZHM));
        assertEquals((YEAR + 1) + " 年", text("jumin_year"));
        host.click("userType4");                                   // a family pays for its members
        host.type("userCode_et", "3203020001");
        host.click("jiaofei_next");
        host.until(JuminYibaoXxActivity.class);
        // The family's total for the year is 760.00, and the pay dialog repeats it.
        assertTrue(host.shows("合计金额：760.00"));
        host.click("jiaofei_btn");
        host.until(() -> text("hjje_jf_dialog").equals("760.00"));
        host.tap("确认缴费");
        JiaofeiPayActivity pay = host.until(JiaofeiPayActivity.class);
        // Resident orders are matched on aaz341 rather than id.
        String aaz341 = pay.getIntent().getStringExtra("orderID");
        assertEquals(server.backend.url() + "/static/pay.html?order=" + aaz341, pay.getIntent().getStringExtra("linkPath"));
        JsonObject order = order("aaz341", "residentOrders", aaz341);
        // The stored year is the form's default, YEAR + 1.
        assertEquals(String.valueOf(YEAR + 1), order.get("year").getAsString());
        assertEquals("待缴费", order.get("status").getAsString());
    }

    @Test
    public void aPaidYearAndAWrongSubjectTypeGetTheServersMessage() throws Exception {
        hub();
        host.click("sbjf_jmyb");
        host.until(JuminYibaoActivity.class);
        host.tap("知道了");
        host.until(() -> text("userCode_et").equals(SFZHM));
        host.click("jumin_year_Btn");
        // Picking the current year, which the backend reports as paid, brings its message naming
        // that year.
        host.pick(String.valueOf(YEAR));
        host.tap("确定");
        host.click("jiaofei_next");
        host.until(() -> host.shows("该缴费主体" + YEAR + "年度已缴费"));
        host.tap("确定");
        // Subject type userType2 with the person's ID matches no payment subject of that type.
        host.click("userType2");
        host.type("userCode_et", SFZHM);
        host.click("jiaofei_next");
        host.until(() -> host.shows("未查询到该缴费主体，请核对缴费主体类型和编号"));
    }

    /** The seeded person's resident medical-insurance payment records, from the hub. */
    private void residentRecords() throws Exception {
        hub();
        host.click("sbjf_jmcx");
        host.until(JuminYibaoCxActivity.class);
        host.until(() -> text("userCode_et").equals(SFZHM));
        host.click("jiaofei_next");
        host.until(JmJiaofeiXxAllActivity.class);
    }

    @Test
    public void lookUpResidentPaymentRecords() throws Exception {
        residentRecords();
        host.tap("缴费成功");
        host.until(JiaofeixiangqingActivity.class);
        assertTrue(host.shows(String.valueOf(YEAR)));
        assertEquals(View.VISIBLE, host.find(host.id("qr_code")).getVisibility());
    }

    @Test
    public void aRecordLeftBeforeItsLookupAnswersOpensNoDialog() throws Exception {
        residentRecords();
        host.tap("缴费成功");                                       // the lookup waits a second before it asks
        server.backend.stop();                                     // so its answer is the network-error dialog
        // This count is taken before the screen closes. Any dialog shown afterwards, for the
        // finished screen, would raise it.
        int shown = ShadowDialog.getShownDialogs().size();
        host.top().finish();                                       // the screen goes while its wait dialog shows
        host.until(JuminYibaoCxActivity.class);
        // Settling for 2000 ms outlasts the lookup's one-second wait and its failed answer. An
        // unchanged count shows no dialog was shown.
        host.settle(2000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theEnrolmentTileOpensItsPage() throws Exception {
        // Steps.mainScreen is used instead of loggedIn, because this tile is reached without
        // signing in.
        Steps.mainScreen(host);
        host.click("navigation_home");
        host.js("Android.yewujingban");
        host.until(YwjbActivity.class);
        host.click("gtcb");
        host.until(HtmlBActivity.class);
        host.tap("好的");                                           // the page asks for the camera first
        host.until(() -> host.prompt() != null);
        // Once the camera is granted, the page loads, and its path and title appear on screen.
        host.permissions(true);
        host.until(() -> host.shows("/ywjb/src/gtcb/index.jsp"));
        assertTrue(host.shows("灵活就业人员参保"));
    }
}
