/*
 * Runs the other-city registration flow end to end against TestBackend's seeded people, one for
 * each record state: none, refused and approved. form logs in and calls open, which goes from the
 * home page's bridge call through the reading screen to YdjybaActivity; hospital() fills one of
 * three hospital levels through SearchHospitalActivity. record() finds a person's entry in the
 * backend's otherCity records by ID number so tests can check what was stored, while text() and
 * shows() read the screen. Several tests open the form again after submitting, to check that
 * submitted or approved records lose their submit buttons.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvarex.android.xuzhou.AppHost;
import com.ralvarex.android.xuzhou.Steps;
import com.ralvarex.android.xuzhou.TestBackend;
import com.ralvarex.android.xuzhou.activities.LoginActivity;
import com.ralvarex.android.xuzhou.activities.MainActivity;
import com.ralvarex.android.xuzhou.activities.NewsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Registration for medical treatment in another city: the form, its hospital search and picture steps. */
@RunWith(RobolectricTestRunner.class)
public class OtherCityJobsTest {
    // seeded insured persons (stubs/backend/seed.json): 张伟 has no record, 李娜's was refused, 王强's approved
    private static final String ZHANG = "320302198503120013", LI = "320303199007250020", WANG = "320311197801010033";
    /** The picture the device's gallery gives. */
    private static final String PICTURE = "stubs/backend/static/ydba-example.png";

    @Rule
    public TestBackend server = new TestBackend();

    private final AppHost host = new AppHost();

    /** Logged in, the home page's registration, the reading gate passed: the form. */
    private YdjybaActivity form(String username, String sfzhm) throws Exception {
        Steps.loggedIn(host, server, username, sfzhm);
        return open();
    }

    /** From the main screen: the home page's registration, the reading gate passed: the form. */
    private YdjybaActivity open() throws Exception {
        host.js("Android.yidijiuyibeian");
        host.until(NewsActivity.class);
        host.pageLoaded();
        // The button is only clicked once its label offers to start the registration, after the
        // page has loaded.
        host.until(() -> text("news_btn").equals("我已阅读所有内容，开始备案"));
        host.click("news_btn");
        return host.until(YdjybaActivity.class);
    }

    /** At this level's button, searches for name and picks the row "code  hospital——city" it finds. */
    private void hospital(String button, String name, String code, String hospital) {
        host.click(button);
        host.until(SearchHospitalActivity.class);
        host.search("searchBar", name);
        // For code Y1101 the row reads "Y1101", two spaces, the hospital name, then ——北京市; every
        // search in these tests lands in that city.
        String row = code + "  " + hospital + "——北京市";
        host.until(() -> shows(row));
        host.tap(row);
        host.until(YdjybaActivity.class);
        // The chosen hospital's name replaces the button's text, showing the pick reached the
        // form.
        assertEquals(hospital, text(button));
    }

    private String text(String id) {
        View v = host.find(host.id(id));
        // A missing view or one that is not a TextView reads as empty text, so comparisons fail
        // instead of throwing.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    private boolean shows(String text) {
        for (TextView t : AppHost.all(host.root(), TextView.class)) {
            // Only views actually shown count, and containment also matches longer texts such as
            // dialog messages.
            if (t.isShown() && t.getText().toString().contains(text)) return true;
        }
        return false;
    }

    private JsonObject record(String sfzhm) {
        for (JsonElement e : server.backend.state.getAsJsonObject("otherCity").getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("idCard").getAsString().equals(sfzhm)) return e.getAsJsonObject();
        }
        // null when the person has no record, which the phone test relies on.
        return null;
    }

    @Test
    public void registersWithThreeHospitalsAndTwoPicturesThenSeesItLocked() throws Exception {
        form("zhangwei", ZHANG);
        assertEquals("新建备案", text("next_btn"));
        // Each picker is confirmed with its default choice; the asserts below show these give city
        // code 110100 and a place of 北京市北京市.
        host.click("place");
        host.tap("确定");
        host.click("type");
        host.tap("确定");
        host.click("cityType");
        host.tap("确定");
        host.click("time");
        host.tap("确定");
        hospital("hospital1", "东城区", "Y1101", "北京市东城区和平里社区卫生服务中心");
        hospital("hospital2", "东城区", "Y2101", "北京市东城区中心医院");
        hospital("hospital3", "北京市第一", "Y3101", "北京市第一人民医院");
        host.type("contactName", "张伟");
        host.type("address", "北京市东城区和平里街道1号");
        host.type("tel", "13800000001");
        host.click("next_btn");

        host.until(YdActivity.class);
        host.until(() -> text("yd_pic_title").equals("身份证正面"));
        // The example image is opened and closed before the picture is chosen.
        host.click("example");
        host.until(ShowImageActivity.class);
        host.click("show_code_img");
        host.until(YdActivity.class);
        // The gallery picture set here also serves the second picture step, which does not set one
        // again.
        host.picture(PICTURE);
        host.click("next_btn");
        // Each picture step takes two clicks: one picks the picture, then the button turns to 上传照片
        // and the second uploads it.
        host.until(() -> text("next_btn").equals("上传照片"));
        host.click("next_btn");
        host.until(() -> text("yd_pic_title").equals("异地居住证明"));
        host.click("next_btn");
        host.until(() -> text("next_btn").equals("上传照片"));
        host.click("next_btn");
        host.until(() -> host.dialog() != null && host.screen().contains("备案资料已提交，请耐心等待审核"));
        host.tap("确定");
        host.until(MainActivity.class);

        JsonObject record = record(ZHANG);
        // The stored record has status "1", the default city, the third level's akb020 code and
        // both pictures.
        assertEquals("1", record.get("checkStatus").getAsString());
        assertEquals("110100", record.get("city").getAsString());
        assertEquals("Y3101", record.getAsJsonObject("hospital3").get("akb020").getAsString());
        assertEquals(2, record.getAsJsonObject("pictures").size());

        // Reopened, the form shows the submitted state and has no next_btn_ll, so the record can
        // no longer be changed.
        open();
        assertEquals("提交成功", text("shenhezhuangtai"));
        assertEquals("北京市北京市", text("place"));
        assertNull(host.find(host.id("next_btn_ll")));
    }

    @Test
    public void theLoginGateLeadsOnToTheReadingGate() throws Exception {
        // The account exists but nobody is logged in, so the bridge call lands on LoginActivity;
        // after login the flow must continue to the reading screen.
        Steps.account(server, "zhangwei", ZHANG);
        Steps.mainScreen(host);
        host.js("Android.yidijiuyibeian");
        host.until(LoginActivity.class);
        host.type("username_et", "zhangwei");
        host.type("password_et", Steps.PASSWORD);
        host.click("login_btn");
        host.until(NewsActivity.class);
        assertEquals("异地就医备案", ((Toolbar) host.find(host.id("toolbar_news"))).getTitle().toString());
    }

    @Test
    public void anEmptyOrMalformedContactPhoneIsNotSent() throws Exception {
        form("zhangwei", ZHANG);
        // Every picker is filled but tel is left empty, so the first submit stops at the
        // empty-phone message.
        for (String picker : new String[]{"place", "type", "cityType", "time"}) {
            host.click(picker);
            host.tap("确定");
        }
        host.type("contactName", "张伟");
        host.type("address", "北京市东城区和平里街道1号");
        host.click("next_btn");
        host.until(() -> shows("请输入联系电话"));
        host.tap("好的");
        // Four digits is rejected as a malformed phone number.
        host.type("tel", "1380");
        host.click("next_btn");
        host.until(() -> shows("联系电话格式错误"));
        host.settle(300);
        assertEquals(YdjybaActivity.class, host.top().getClass());
        // The form stays on top and the backend has no record, so neither bad phone was sent.
        assertNull(record(ZHANG));
    }

    @Test
    public void hospitalSearchNeedsANameSaysWhenNothingIsFoundAndPages() throws Exception {
        form("zhangwei", ZHANG);
        host.click("hospital1");
        host.until(SearchHospitalActivity.class);
        // Searching with an empty bar is refused before any request.
        host.click("search_btn");
        host.until(() -> shows("医院名称不能为空"));
        host.search("searchBar", "无此医院");
        host.until(() -> shows("无法找到任何数据"));
        host.search("searchBar", "社区");
        RecyclerView list = (RecyclerView) host.find(host.id("recyclerView_searchHospital"));
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 10 rows; scrolling to the footer loads 4 more, and the empty third
        // page ends loading.
        host.until(() -> rows.getData().size() == 10);
        list.scrollToPosition(10);      // the footer: page 2
        host.until(() -> rows.getData().size() == 14);
        list.scrollToPosition(14);      // the footer again: page 3 is empty, the list ends
        // getItemCount includes the footer while more can load, so a count of 14 shows the footer
        // is gone.
        host.until(() -> rows.getItemCount() == 14);
    }

    @Test
    public void aRefusedRecordShowsItsReasonAndIsChangedWhileTheGalleryIsCancelled() throws Exception {
        form("lina", LI);
        assertEquals("审核未通过", text("shenhezhuangtai"));
        assertEquals("居住证明已过期，请上传有效期内的居住证明", text("shenheliyou"));
        assertEquals("江苏省南京市", text("place"));
        assertEquals("南京市第一人民医院", text("hospital3"));
        assertEquals("修改备案", text("next_btn"));
        // Only tel is changed; a number with an area code and a dash passes the phone check and
        // moves on to the pictures.
        host.type("tel", "025-83000000");
        host.click("next_btn");
        host.until(YdActivity.class);
        host.until(() -> text("yd_pic_title").equals("身份证正面"));
        // With no gallery picture given, the pick is cancelled and the button stays at 选择照片, while
        // the change itself is already stored.
        host.click("next_btn");
        host.settle(300);
        assertEquals("选择照片", text("next_btn"));
        JsonObject record = record(LI);
        assertEquals("2", record.get("checkStatus").getAsString());
        // The refused record keeps status "2" and now holds the new tel.
        assertEquals("025-83000000", record.get("tel").getAsString());
    }

    @Test
    public void anApprovedRecordIsLocked() throws Exception {
        form("wangqiang2", WANG);
        assertEquals("审核通过", text("shenhezhuangtai"));
        assertEquals("上海市上海市", text("place"));
        assertNull(host.find(host.id("next_btn_ll")));
        // An approved record has neither the submit buttons nor the refusal-reason row.
        assertNull(host.find(host.id("shenheliyou_view")));
    }
}
