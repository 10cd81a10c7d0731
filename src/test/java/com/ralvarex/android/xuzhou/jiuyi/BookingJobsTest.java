/*
 * Tests doctor registration: same-day and ahead-of-time bookings, paying from the medical account
 * or with own money, the card-password check, cancelling, and hospital search. medicalServices()
 * logs in and opens the medical services screen. Each test then picks a registration tile, and
 * doctor() walks hospital, department and doctor by their visible names. register() picks the pay
 * type in the dialog, and confirm() accepts the payment details. Results are checked on screen and
 * in the backend's JSON state through balance(), account() and left(), which read the seeded
 * person, the accounts and the doctors' schedules.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvarex.android.xuzhou.AppHost;
import com.ralvarex.android.xuzhou.Steps;
import com.ralvarex.android.xuzhou.TestBackend;
import com.ralvarex.android.xuzhou.activities.SocialSecurityPage3Activity;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.pay.PayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.LocalDate;

/** Register with a doctor (ahead or the same day), my registrations, a detail, cancelling one. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    // seeded insured person 张伟 (card password 123456, medical account 1260.50) and the seeded hospitals
    private static final String SFZHM = "320302198503120013";

    @Rule
    public TestBackend server = new TestBackend();

    private final AppHost host = new AppHost();

    /**
     * No dialog fallback and no null check: a missing id throws straight away.
     */
    private String text(String id) {
        return ((TextView) host.find(host.id(id))).getText().toString();
    }

    /** Logged in, the medical services screen. */
    private JiuyiActivity medicalServices() throws Exception {
        Steps.loggedIn(host, server, "zhangwei", SFZHM);
        host.js("Android.yiyuan");
        return host.until(JiuyiActivity.class);
    }

    /** From the hospital list to a doctor's schedule. */
    private DoctorDetailActivity doctor(String hospital, String department, String doctor) {
        // Each step waits until the next list shows the name before tapping it, since the lists
        // fill from the backend after their screen opens.
        host.until(GuahaoActivity.class);
        host.until(() -> host.shows(hospital));
        host.tap(hospital);
        host.until(HospitalDetailActivity.class);
        host.until(() -> host.shows(department));
        host.tap(department);
        host.until(KeshiActivity.class);
        host.until(() -> host.shows(doctor));
        host.tap(doctor);
        return host.until(DoctorDetailActivity.class);
    }

    /** 立即预约/立即挂号 with this pay type, to the order's payment details. */
    private void register(String payType) {
        // guahao opens the pay-type dialog. The helper waits until the dialog lists the requested
        // type, then picks it and confirms.
        host.click("guahao");
        host.until(() -> host.dialog() != null && host.shows(payType));
        host.tap(payType);
        host.tap("确定");
    }

    private void confirm() {
        host.until(ZhifumingxiActivity.class);
        host.click("guahaomingxi_next");
        host.until(() -> host.shows("确认信息"));
        host.tap("确定");
    }

    private BigDecimal balance() {
        // Reads the live backend value, so it includes any charge made during the test.
        return server.backend.person("sfzhm", SFZHM).get("medicalBalance").getAsBigDecimal();
    }

    private JsonObject account(String username) {
        // Returns the first account with that username, or null.
        for (JsonElement e : server.backend.state.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The numbers the backend has left for a seeded doctor on a date. */
    private int left(String doctorId, String date) {
        // Walks the hospitals, their department groups, each group's obj list and its doctors. The
        // date key has the LocalDate.toString form, such as tomorrow's ISO date. An absent id
        // throws an AssertionError naming it, so a wrong id fails the test instead of returning a
        // count.
        for (JsonElement h : server.backend.state.getAsJsonArray("hospitals")) {
            for (JsonElement g : h.getAsJsonObject().getAsJsonArray("departments")) {
                for (JsonElement d : g.getAsJsonObject().getAsJsonArray("obj")) {
                    for (JsonElement doc : d.getAsJsonObject().getAsJsonArray("doctors")) {
                        JsonObject doctor = doc.getAsJsonObject();
                        if (doctor.get("yyc003").getAsString().equals(doctorId)) {
                            return doctor.getAsJsonObject("schedule").getAsJsonObject(date).get("left").getAsInt();
                        }
                    }
                }
            }
        }
        throw new AssertionError("no doctor " + doctorId);
    }

    @Test
    public void bookADoctorAheadAndPayFromTheMedicalAccount() throws Exception {
        medicalServices();
        host.click("jiuyi_yygh");
        doctor("市第一人民医院", "心血管内科", "王建国");
        // Booking ahead schedules for tomorrow, and date_today shows that ISO date.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        assertEquals(tomorrow, text("date_today"));
        assertEquals(5, left("D001", tomorrow));
        host.click("linear_dd");                         // the fee dialog: each fee under its own label
        // The three fees add up to 25.00 + 15.00 + 10.00 = 50.00.
        assertTrue(host.shows("专家费：25.00元") && host.shows("诊疗费：15.00元") && host.shows("挂号费：10.00元"));
        host.tap("确定");
        register("医保卡支付");
        confirm();
        host.until(SocialSecurityPage3Activity.class);
        host.until(() -> host.shows("支付成功"));
        assertEquals("1", text("pdxh_tv"));               // the first number of the day
        assertTrue(host.shows("收据号"));
        // Paying from the account leaves 1260.50 - 50.00 = 1210.50.
        assertEquals(new BigDecimal("1210.50"), balance());
        assertEquals(4, left("D001", tomorrow));          // one of tomorrow's numbers taken
        host.click("gh_ckghxx_btn");                     // my registrations: the one just made
        host.until(GuahaoXinxiActivity.class);
        host.until(() -> host.shows("挂号成功") && host.shows("心血管内科"));
    }

    @Test
    public void theDoctorsQuotaDropsAndANumberLeftToNoneIsRefused() throws Exception {
        medicalServices();
        host.click("jiuyi_xcgh");                        // the same day
        DoctorDetailActivity schedule = doctor("市第一人民医院", "心血管内科", "王建国");
        // The same-day count starts at 6.
        assertEquals("剩余：6", text("shengyu1"));
        register("自费支付");                             // own money: the order waits on the payment page
        confirm();
        host.until(JiaofeiPayActivity.class);
        // Finishing the payment page returns to the schedule, which reloads. The unpaid order
        // still takes a number, so the count goes from 6 to 5.
        host.top().finish();
        host.until(DoctorDetailActivity.class);           // back on the schedule: reloaded
        host.until(() -> text("shengyu1").equals("剩余：5"));
        host.up();
        host.until(KeshiActivity.class);
        host.tap("刘芳");                                 // no numbers left today
        host.until(DoctorDetailActivity.class);
        assertEquals("剩余：0", text("shengyu1"));
        // With none left, the register button is disabled.
        assertFalse(host.find(host.id("guahao")).isEnabled());
    }

    @Test
    public void aMedicalAccountShortOfTheFeeIsRefusedAndKeepsItsBalance() throws Exception {
        medicalServices();
        // The balance is set to 10.00, below the 13.00 fee, after login, so the refusal comes at
        // payment time.
        server.backend.person("sfzhm", SFZHM).addProperty("medicalBalance", new BigDecimal("10.00"));
        host.click("jiuyi_xcgh");
        doctor("市第一人民医院", "呼吸内科", "陈静");    // a fee of 13.00
        register("医保卡支付");
        confirm();
        host.until(() -> host.shows("医保个人账户余额不足，请选择自费支付"));
        host.tap("确定");
        host.until(DoctorDetailActivity.class);
        host.settle(1000);                               // the schedule's reload answers
        // The refused payment leaves the balance at 10.00.
        assertEquals(new BigDecimal("10.00"), balance());
    }

    @Test
    public void theCardPasswordIsCheckedBeforeTheHospitalList() throws Exception {
        medicalServices();
        // Setting cardCheck on the account makes the app ask for the card password before it shows
        // the hospital list.
        account("zhangwei").addProperty("cardCheck", true);
        host.click("jiuyi_yygh");
        host.until(PayActivity.class);
        host.until(() -> host.shows("为保障您的医保账户安全"));
        // The pad's digits are tapped by visible text, starting with a wrong password.
        for (char c : "111111".toCharArray()) host.tap(String.valueOf(c));
        host.until(() -> host.shows("社保卡密码错误，请重新输入"));
        host.tap("确定");
        for (char c : "123456".toCharArray()) host.tap(String.valueOf(c));
        host.until(GuahaoActivity.class);
        host.until(() -> host.shows("市中心医院"));
        // After the right password, the backend has cleared the flag.
        assertFalse(account("zhangwei").get("cardCheck").getAsBoolean());
    }

    @Test
    public void myRegistrationsShowTheDetailAndCancelOneGivesItsPlaceButNotItsNumberBack() throws Exception {
        medicalServices();
        host.click("jiuyi_xcgh");
        doctor("市中心医院", "消化内科", "孙涛");
        register("自费支付");
        confirm();
        host.until(JiaofeiPayActivity.class);
        host.top().finish();
        host.until(DoctorDetailActivity.class);
        // The unpaid same-day order takes one of this doctor's five numbers, leaving 4.
        host.until(() -> text("shengyu1").equals("剩余：4"));
        // Screens are finished one at a time, with a short settle after each, until medical
        // services is on top.
        while (!(host.top() instanceof JiuyiActivity)) {
            host.top().finish();
            host.settle(200);
        }
        host.click("guahaoxinxi");
        host.until(GuahaoXinxiActivity.class);
        host.until(() -> host.shows("未支付") && host.shows("消化内科"));
        host.tap("消化内科");
        host.until(SocialSecurityPage3Activity.class);
        host.until(() -> host.shows("孙涛"));
        host.click("qxgh_btn");
        host.until(() -> host.shows("是否取消挂号？"));
        host.tap("确定");
        host.until(() -> host.shows("取消挂号成功！"));
        host.tap("确定");
        host.until(JiuyiActivity.class);
        host.click("jiuyi_xcgh");
        doctor("市中心医院", "消化内科", "孙涛");
        // Cancelling gives the place back, so the count returns from 4 to 5.
        assertEquals("剩余：5", text("shengyu1"));
        register("医保卡支付");
        confirm();
        host.until(() -> host.shows("支付成功"));
        assertEquals("2", text("pdxh_tv"));               // number 1 went to the cancelled one
    }

    @Test
    public void aHospitalSearchOpensTheHospitalItShowsAndSaysWhenNoneMatches() throws Exception {
        medicalServices();
        host.click("jiuyi_yygh");
        host.until(GuahaoActivity.class);
        host.until(() -> host.shows("市中心医院"));
        host.click("search_button");
        host.type("search_src_text", "儿童");
        // A search text that matches no hospital shows the empty message at once.
        assertTrue(host.shows("没有找到匹配的医院"));
        host.type("search_src_text", "中心");
        // Narrowing the search removes the other seeded hospital from the list.
        host.until(() -> !host.shows("市第一人民医院"));
        host.settle(300);                                // the list lays its one row out
        host.tap("市中心医院");
        host.until(HospitalDetailActivity.class);
        host.until(() -> host.shows("消化内科"));
        String screen = host.screen();
        // The detail lists department names only, and never the raw yyb001 field.
        assertTrue(screen, screen.contains("市中心医院") && !screen.contains("yyb001"));   // department names only
    }
}
