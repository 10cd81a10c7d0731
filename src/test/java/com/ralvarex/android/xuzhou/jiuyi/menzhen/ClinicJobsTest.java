/*
 * Covers outpatient prescription payment and inpatient services against the seeded backend. It
 * pays prescriptions from the medical account or through the payment page and card-password pad.
 * It also checks outpatient bills, admission and stay details, deposit top-ups, inpatient fee
 * settlement and the bill lists. hospital() logs in, opens a medical tile and picks the first
 * seeded hospital with a pay kind. payFirstVisit() and orderThird() build on it to reach the fee
 * dialog or the payment page. Tests then drive the JavaScript bridge or the pad and check the
 * backend's JSON state through record(), paid() and balance(). backTo() and dialogShows() are
 * waits that close screens or scan a dialog's text views.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvarex.android.xuzhou.AppHost;
import com.ralvarex.android.xuzhou.Steps;
import com.ralvarex.android.xuzhou.TestBackend;
import com.ralvarex.android.xuzhou.activities.ChaxunActivity;
import com.ralvarex.android.xuzhou.activities.MainActivity;
import com.ralvarex.android.xuzhou.activities.SingleObActivity;
import com.ralvarex.android.xuzhou.activities.SocialSecurityPage3Activity;
import com.ralvarex.android.xuzhou.jiuyi.JiuyiActivity;
import com.ralvarex.android.xuzhou.jiuyi.zhuyuan.InputMoneyActivity;
import com.ralvarex.android.xuzhou.jiuyi.zhuyuan.YajinyueActivity;
import com.ralvarex.android.xuzhou.jiuyi.zhuyuan.ZhuyuanActivity;
import com.ralvarex.android.xuzhou.jiuyi.zhuyuan.ZhuyuanFeiyongActivity;
import com.ralvarex.android.xuzhou.jiuyi.zhuyuan.ZhuyuanZdActivity;
import com.ralvarex.android.xuzhou.jiuyi.zhuyuan.ZhuyuanfeiyongZdActivity;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.pay.PayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Pay prescriptions, outpatient bills, admission, deposit, inpatient fees, inpatient bills. */
@RunWith(RobolectricTestRunner.class)
public class ClinicJobsTest {
    // seeded insured person 张伟 (stubs/backend/seed.json): three unpaid prescriptions and an admission at H001;
    // 李娜: a prescription at H001 whose own part (870.00) is more than her medical account (830.00)
    private static final String SFZHM = "320302198503120013", CARD_PASSWORD = "123456", LI = "320303199007250020";
    /**
     * Each digit indexes this array directly: cardPassword takes KEYS[c - '0'] and clicks
     * pay_keyboard_ plus that entry, so '3' clicks pay_keyboard_three. A character other than 0 to
     * 9 falls outside the array and throws.
     */
    private static final String[] KEYS = {"zero", "one", "two", "three", "four", "five", "sex", "seven", "eight", "nine"};

    @Rule
    public TestBackend server = new TestBackend();

    private final AppHost host = new AppHost();

    /** Logged in as 张伟, 就医 → this tile → the hospital list → 市第一人民医院 with this pay kind. */
    private void hospital(String tile, String payKind) throws Exception {
        // Uses the seeded account and ID.
        hospital("zhangwei", SFZHM, tile, payKind);
    }

    private void hospital(String username, String sfzhm, String tile, String payKind) throws Exception {
        Steps.loggedIn(host, server, username, sfzhm);
        host.js("Android.yiyuan");
        host.until(JiuyiActivity.class);
        host.click(tile);
        host.until(MenzhenActivity.class);
        // The hospital is tapped by its shown name. The pay-kind dialog must show the kind before
        // it and OK are tapped.
        host.tap("市第一人民医院");
        dialogShows(payKind);
        host.tap(payKind);
        host.tap("确定");
    }

    /** The first visit's two prescriptions, paid with the medical-insurance card: the fee dialog, then its OK. */
    private void payFirstVisit() throws Exception {
        // 58.00 is the fee dialog's total for the first visit's two prescriptions.
        payFirstVisit("zhangwei", SFZHM, "58.00");
    }

    /** That person's first visit at 市第一人民医院, paid with the medical-insurance card: the fee dialog with this total, then its OK. */
    private void payFirstVisit(String username, String sfzhm, String total) throws Exception {
        hospital(username, sfzhm, "jiuyi_menzhen", "医保卡支付");
        host.until(AllChufangActivity.class);
        host.click("checkbox_shop");
        host.until(() -> host.find(host.id("submit_btn")).isEnabled());     // the list redrawn with the total
        host.click("submit_btn");
        dialogShows(total);
        host.tap("确定");
    }

    /** With the first visit paid, the prescription left (CF260003) ordered on its own with this pay kind, up to the payment page. */
    private JiaofeiPayActivity orderThird(String payKind) throws Exception {
        // The first two prescriptions are marked paid straight in the backend state, without
        // charging the account. Only CF260003 stays unpaid, and the balance stays at its seeded
        // 1260.50 until that one is settled.
        record("prescriptions", "prescriptionId", "CF260001").addProperty("paid", true);
        record("prescriptions", "prescriptionId", "CF260002").addProperty("paid", true);
        hospital("jiuyi_menzhen", payKind);
        host.until(AllChufangActivity.class);
        host.click("show_detail");
        host.until(SingleChufangActivity.class);
        host.until(() -> host.screen().contains("DR胸部正位片"));
        host.click("single_cf_submit");
        dialogShows("110.00");
        if (payKind.equals("自费支付")) {                           // self-paid: the whole own part in cash
            assertEquals("0.00", ((TextView) host.dialog().findViewById(host.id("zhzc_dialog"))).getText().toString());
            assertEquals("110.00", ((TextView) host.dialog().findViewById(host.id("xjzc_dialog"))).getText().toString());
        }
        host.tap("确定");
        return host.until(JiaofeiPayActivity.class);
    }

    /** Closes screens until one of this class is on top (the payment page's back key is disabled). */
    private void backTo(Class<?> screen) {
        // The predicate finishes the top screen every time it fails, so until keeps closing
        // screens until one of the wanted class is on top.
        host.until(() -> {
            if (screen.isInstance(host.top())) return true;
            host.top().finish();
            return false;
        });
    }

    /** Runs the app until the open dialog shows this text. */
    private void dialogShows(String text) {
        host.until(() -> {
            Dialog d = host.dialog();
            if (d == null) return false;
            // Only shown text views whose whole text equals the string count; a partial match does
            // not.
            for (TextView t : AppHost.all(d.getWindow().getDecorView(), TextView.class)) {
                if (t.isShown() && t.getText().toString().equals(text)) return true;
            }
            return false;
        });
    }

    private void cardPassword(String digits) {
        for (char c : digits.toCharArray()) host.click("pay_keyboard_" + KEYS[c - '0']);
    }

    /**
     * Returns the first entry of that state array whose field equals the value, or null.
     */
    private JsonObject record(String key, String field, String value) {
        for (JsonElement e : server.backend.state.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private String balance() {
        // toPlainString keeps the two decimals, so balances compare as strings such as 1231.50.
        return server.backend.person("sfzhm", SFZHM).get("medicalBalance").getAsBigDecimal().toPlainString();
    }

    private boolean paid(String prescriptionId) {
        return record("prescriptions", "prescriptionId", prescriptionId).get("paid").getAsBoolean();
    }

    @Test
    public void twoPrescriptionsPaidFromTheMedicalAccount() throws Exception {
        payFirstVisit();
        host.until(SocialSecurityPage3Activity.class);
        String screen = host.screen();
        assertTrue(screen, screen.contains("结算明细") && screen.contains("29.00") && screen.contains("市第一人民医院"));
        assertTrue(paid("CF260001") && paid("CF260002"));
        assertFalse(paid("CF260003"));
        // Only the account's part, 29.00, comes off the balance: 1260.50 - 29.00 = 1231.50.
        assertEquals("1231.50", balance());
    }

    @Test
    public void thirdPrescriptionPaidByCardPasswordAfterAWrongOne() throws Exception {
        JiaofeiPayActivity page = orderThird("自费支付");
        String order = page.getIntent().getStringExtra("orderID");
        assertTrue(page.getIntent().getStringExtra("linkPath").endsWith("/static/pay.html?order=" + order));
        assertFalse(paid("CF260003"));
        // startPayMZJF with pay type 1 opens the card-password pad for this order.
        host.js("Android.startPayMZJF", order, "1");
        host.until(PayActivity.class);
        cardPassword("000000");
        dialogShows("社保卡密码错误，请重新输入");
        host.tap("确定");
        // The wrong password leaves the prescription unpaid; the second entry settles it.
        assertFalse(paid("CF260003"));
        cardPassword(CARD_PASSWORD);
        // Settling opens a new payment page, not the original one.
        host.until(() -> host.top() instanceof JiaofeiPayActivity && host.top() != page);
        assertTrue(paid("CF260003"));
        // The balance drops by the prescription's 110.00: 1260.50 - 110.00 = 1150.50.
        assertEquals("1150.50", balance());
    }

    @Test
    public void passwordFreePaymentOnThePageSettlesAndShowsTheSettlement() throws Exception {
        JiaofeiPayActivity page = orderThird("自费支付");
        // The no-password bridge call settles right away and shows the settlement with the 110.00.
        host.js("Android.startPayMZJFNoPWD", page.getIntent().getStringExtra("orderID"), "1");
        host.until(SocialSecurityPage3Activity.class);
        host.until(() -> host.screen().contains("结算明细") && host.screen().contains("110.00"));
        assertTrue(paid("CF260003"));
        assertEquals("1150.50", balance());
    }

    @Test
    public void billListOpensABillWithItemsAndBarCode() throws Exception {
        payFirstVisit();
        host.until(SocialSecurityPage3Activity.class);
        backTo(JiuyiActivity.class);
        host.click("jiuyi_menzhencx");
        host.until(MenzhenChaxunActivity.class);
        host.until(() -> host.screen().contains("支付成功"));
        // The bill is opened by its number as shown. Its view has a bar code, and swiping the
        // container moves to the page listing the items.
        host.tap("MZ2612170001");
        host.until(ZdAndCfActivity.class);
        host.until(() -> host.screen().contains("29.00"));
        assertTrue(host.find(host.id("tiaoxingma_tv")).isShown());
        host.swipe("container", true);
        host.until(() -> host.screen().contains("血常规检查"));
        host.tap("阿莫西林胶囊");
        host.until(SingleObActivity.class);
        host.until(() -> host.screen().contains("0.25g*24粒"));
    }

    @Test
    public void admissionAndStayInformation() throws Exception {
        hospital("jiuyi_zhuyuan", "医保卡支付");
        host.until(ZhuyuanActivity.class);
        host.click("ruyuan");
        host.until(SingleObActivity.class);
        host.until(() -> host.screen().contains("冠状动脉粥样硬化性心脏病"));
        // Going up returns to the inpatient screen, from which the stay details open.
        host.up();
        host.until(ZhuyuanActivity.class);
        host.click("zhuyuan");
        host.until(SingleObActivity.class);
        host.until(() -> host.screen().contains("800.00"));
    }

    @Test
    public void depositShownAndTopUpOrderedForTheAmountTyped() throws Exception {
        hospital("jiuyi_zhuyuan", "医保卡支付");
        host.until(ZhuyuanActivity.class);
        host.click("yajin");
        host.until(YajinyueActivity.class);
        host.until(() -> host.screen().contains("2000.00"));
        host.click("lijijiaofei_btn");
        host.until(InputMoneyActivity.class);
        // Calling newToasts first clears earlier toasts, so the next call returns only the toast
        // for the empty amount.
        host.newToasts();
        host.click("jiaona_btn");
        assertEquals(List.of("金额不能为零"), host.newToasts());
        host.type("input_money_et", "500");
        host.click("jiaona_btn");
        JiaofeiPayActivity page = host.until(JiaofeiPayActivity.class);
        // Ordering the 500 top-up gives a YJJF order on the payment page. The stored deposit
        // balance stays at 2000.00 because nothing is paid yet.
        assertTrue(page.getIntent().getStringExtra("linkPath").contains("/static/pay.html?order=YJJF"));
        assertEquals("2000.00", record("admissions", "住院登记流水号", "ZY2612100001").get("押金余额").getAsString());
    }

    /** 住院费用信息 → the fee list → its order → OK → the card-password pad. */
    private PayActivity feeOrder() throws Exception {
        hospital("jiuyi_zhuyuan", "医保卡支付");
        host.until(ZhuyuanActivity.class);
        host.click("zhuyuanfeiyong");
        host.until(ZhuyuanFeiyongActivity.class);
        host.until(() -> host.screen().contains("阿司匹林肠溶片"));
        host.click("zyfy_btn");
        dialogShows("560.00");
        host.tap("确定");
        return host.until(PayActivity.class);
    }

    @Test
    public void inpatientFeesSettledByCardPassword() throws Exception {
        feeOrder();
        cardPassword("111111");
        dialogShows("社保卡密码错误，请重新输入");
        host.tap("确定");
        cardPassword(CARD_PASSWORD);
        host.until(JiaofeiPayActivity.class);
        // The account pays 240.00 of the 560.00 in fees: 1260.50 - 240.00 = 1020.50. The settled
        // fees leave the admission's fees array empty.
        assertEquals("1020.50", balance());
        assertEquals(0, record("admissions", "住院登记流水号", "ZY2612100001").getAsJsonArray("fees").size());
    }

    @Test
    public void depositAndFeeBillsListed() throws Exception {
        feeOrder();
        cardPassword(CARD_PASSWORD);
        host.until(JiaofeiPayActivity.class);
        backTo(JiuyiActivity.class);
        host.click("nav3_layout");
        host.until(ZhuyuanZdActivity.class);
        host.until(() -> host.screen().contains("2000.00"));
        host.up();
        host.until(JiuyiActivity.class);
        host.click("nav4_layout");
        host.until(ZhuyuanfeiyongZdActivity.class);
        host.until(() -> host.screen().contains("800.00"));
        host.tap("ZY2612100001");
        host.until(SingleObActivity.class);
        String bill = host.screen();
        assertTrue(bill, bill.contains("560.00") && bill.contains("240.00"));
        backTo(MainActivity.class);   // the account's part reaches the queries
        host.js("Android.chaxun");
        host.until(ChaxunActivity.class);
        host.click("app002");
        host.until(() -> host.screen().contains("660.00"));                  // 本年支出 420.00 + 240.00
        host.up();
        host.until(ChaxunActivity.class);
        host.click("app004");
        host.until(() -> host.screen().contains("800.00"));                  // the settlement heads the list
    }

    @Test
    public void depositBillsLeftWhileTheNextPageLoadsOpenNoDialog() throws Exception {
        JsonArray deposits = record("admissions", "住院登记流水号", "ZY2612100001").getAsJsonArray("deposits");
        // One seeded bill plus ten copies makes eleven, more than one page. Scrolling to the last
        // row therefore requests the second page.
        for (int i = 0; i < 10; i++) deposits.add(deposits.get(0).deepCopy());     // eleven bills: two pages
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        host.js("Android.yiyuan");
        host.until(JiuyiActivity.class);
        host.click("nav3_layout");
        host.until(ZhuyuanZdActivity.class);
        server.backend.stop();                                     // the next page's answer: the network-error dialog
        ((RecyclerView) host.find(host.id("guahaoxinxi_view"))).scrollToPosition(10);
        // The loading footer shows once the next page has been requested.
        host.until(() -> host.shows("加载中..."));
        host.settle(200);                                          // the footer asks; the request waits a second
        // The count is taken before leaving. The 2000 ms settle after going up outlasts the
        // delayed failing request, and an unchanged count shows it opened no dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        host.up();
        host.until(JiuyiActivity.class);
        host.settle(2000);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noPrescriptionsAtAHospitalGetsTheServersMessage() throws Exception {
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        host.js("Android.startMenzhen");
        host.until(MenzhenActivity.class);
        host.tap("市中心医院");
        host.tap("确定");
        // The other seeded hospital has no unpaid prescriptions. Its server message shows, and the
        // app stays on MenzhenActivity.
        dialogShows("该医院暂无待缴费的处方");
        assertTrue(host.top() instanceof MenzhenActivity);
    }

    @Test
    public void medicalAccountShortOfTheOwnPartGoesToThePaymentPage() throws Exception {
        // The second seeded person's own part, 870.00, is more than her 830.00 account. Paying by
        // card therefore goes on to the payment page after a fee dialog totalling 1740.00.
        payFirstVisit("lina", LI, "1740.00");
        host.until(JiaofeiPayActivity.class);
        assertFalse(paid("CF260005"));
        // Her balance is untouched and the prescription is still unpaid.
        assertEquals("830.00", server.backend.person("sfzhm", LI).get("medicalBalance").getAsBigDecimal().toPlainString());

        host.js("Android.CXJFMX");                                  // the page looks its order up: not settled
        host.until(com.ralvarex.android.xuzhou.activities.SocialSecurityPage3Activity.class);
        host.until(() -> host.screen().contains("未支付"));
    }

    @Test
    public void cardPaymentOfPayType3ReturnsToTheOrdersPage() throws Exception {
        JiaofeiPayActivity page = orderThird("自费支付");
        String order = page.getIntent().getStringExtra("orderID");
        // Same card payment, with pay type 3.
        host.js("Android.startPayMZJF", order, "3");
        host.until(PayActivity.class);
        cardPassword(CARD_PASSWORD);
        host.until(() -> host.top() instanceof JiaofeiPayActivity && host.top() != page);
        // The new page carries the same order link as the page the payment started from.
        assertEquals(page.getIntent().getStringExtra("linkPath"), host.top().getIntent().getStringExtra("linkPath"));
        assertTrue(paid("CF260003"));
    }

    @Test
    public void anEmptyPrescriptionListOpensWithNothingToPay() throws Exception {
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        // The screen is started directly with an empty msg array. With nothing to select,
        // submitting gives the at-least-one message.
        host.start(new Intent(RuntimeEnvironment.getApplication(), AllChufangActivity.class)
                .putExtra("yyid", "H001").putExtra("msg", "[]").putExtra("zflx", "0"));
        host.until(AllChufangActivity.class);
        host.click("submit_btn");
        dialogShows("请至少选择一项");
    }

    @Test
    public void aDepositBillsPageThatFailsToLoadOffersARetry() throws Exception {
        JsonArray deposits = record("admissions", "住院登记流水号", "ZY2612100001").getAsJsonArray("deposits");
        // One seeded bill plus nine copies makes ten, one full page, so the list asks for a second
        // page, which fails because the backend has stopped.
        for (int i = 0; i < 9; i++) deposits.add(deposits.get(0).deepCopy());      // a full first page
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        host.js("Android.yiyuan");
        host.until(JiuyiActivity.class);
        host.click("nav3_layout");
        host.until(ZhuyuanZdActivity.class);
        server.backend.stop();
        // Each pass of the wait scrolls the list again, until the retry footer appears.
        host.until(() -> {
            host.scroll("guahaoxinxi_view", true);
            return host.shows("加载失败，点击重试");
        });
    }
}
