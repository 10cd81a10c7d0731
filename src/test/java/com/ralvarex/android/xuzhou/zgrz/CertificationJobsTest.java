package com.ralvarex.android.xuzhou.zgrz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.hardware.Camera;
import android.location.LocationManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvarex.android.xuzhou.AppHost;
import com.ralvarex.android.xuzhou.Steps;
import com.ralvarex.android.xuzhou.TestBackend;
import com.ralvarex.android.xuzhou.activities.HtmlBActivity;
import com.ralvarex.android.xuzhou.activities.NewsActivity;
import com.ralvarex.android.xuzhou.activities.ResultActivity;
import com.ralvarex.android.xuzhou.huoti.DetectorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWebView;

import java.util.Base64;

/** Pension and work-injury qualification certification, with the liveness check; the web pages' face check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificationJobsTest {
    // seeded (stubs/backend/seed.json, "certification"): 王强 a retiree, 李娜 a work-injury recipient, both not yet certified
    private static final String RETIREE = "320311197801010033", INJURED = "320303199007250020";
    private static final String FACE = "src/test/resources/camera/face.png";
    private static final String[] KEYS = {"pay_keyboard_zero", "pay_keyboard_one", "pay_keyboard_two", "pay_keyboard_three",
            "pay_keyboard_four", "pay_keyboard_five", "pay_keyboard_sex", "pay_keyboard_seven", "pay_keyboard_eight",
            "pay_keyboard_nine"};

    @Rule
    public TestBackend server = new TestBackend();

    private final AppHost host = new AppHost();

    private void assertShows(String text) {
        String screen = host.screen();
        assertTrue("no \"" + text + "\" on\n" + screen, screen.contains(text));
    }

    /** From the main screen, the home page's certification entry (yanglaorenzheng or gongshangcaiji), through the reading gate. */
    private ZgrzActivity idScreen(String entry) throws Exception {
        Steps.mainScreen(host);
        host.js("Android." + entry);
        host.until(NewsActivity.class);
        host.pageLoaded();
        host.until(() -> host.shows("我已阅读所有内容，开始认证"));
        host.click("news_btn");
        return host.until(ZgrzActivity.class);
    }

    /** Types the ID on the screen's keypad and asks; the location prompt allowed. */
    private void ask(String id) {
        for (char c : id.toCharArray()) host.click(c == 'X' ? "pay_keyboard_clear" : KEYS[c - '0']);
        host.click("zgrz_btn");
    }

    private void allowLocation() {
        host.until(() -> host.prompt() != null);
        host.permissions(true);
    }

    /** Opens a row's dialog, types the value and confirms (the dialog's positive button is the system's "OK"). */
    private void fill(String row, String value) {
        host.click(row);
        host.type("input", value);
        host.tap("OK");
    }

    /** Submits, allows camera and audio, and shows the camera a face. */
    private void livenessCheck() throws Exception {
        host.click("zgxx_btn");
        host.until(() -> host.shows("应用将申请以下权限"));
        host.tap("好的");
        host.until(() -> host.prompt() != null);
        host.permissions(true);
        host.until(DetectorActivity.class);
        host.camera(FACE, 30);
    }

    private JsonObject record(String sfzhm, String kind) {
        for (JsonElement e : server.backend.state.getAsJsonArray("certification")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("sfzhm").getAsString().equals(sfzhm) && c.get("kind").getAsString().equals(kind)) return c;
        }
        return null;
    }

    private static boolean isJpeg(String base64) {
        byte[] bytes = Base64.getDecoder().decode(base64);
        return bytes.length > 1000 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
    }

    @Test
    public void retireeCertifiesWithTheLivenessCheck() throws Exception {
        idScreen("yanglaorenzheng");
        ask(RETIREE);
        allowLocation();
        host.until(ZgxinxiYLActivity.class);
        assertShows("王强");
        assertShows("未资格审核");
        fill("zza007_edit", "13900000003");
        fill("zza006_edit", "和平路8号");
        fill("zza008_edit", "221000");
        livenessCheck();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        host.until(ResultActivity.class);
        assertShows("提交成功");
        JsonObject c = record(RETIREE, "app401");
        assertEquals("01", c.get("zza009").getAsString());
        assertEquals("13900000003", c.get("zza007").getAsString());
        assertEquals("和平路8号", c.get("zza006").getAsString());
        assertEquals("221000", c.get("zza008").getAsString());
        assertTrue(isJpeg(c.getAsJsonObject("upload").get("picBase64").getAsString()));
    }

    @Test
    public void workInjuryRecipientCertifiesWithTheLivenessCheck() throws Exception {
        idScreen("gongshangcaiji");
        ask(INJURED);
        allowLocation();
        host.until(ZgxinxiActivity.class);
        assertShows("李娜");
        fill("zza007_edit", "13900000002");
        fill("zza006_edit", "解放路2号");
        livenessCheck();
        host.until(ResultActivity.class);
        assertShows("提交成功");
        JsonObject c = record(INJURED, "app402");
        assertEquals("01", c.get("zza009").getAsString());
        assertEquals("13900000002", c.get("zza007").getAsString());
        assertTrue(isJpeg(c.getAsJsonObject("upload").get("picBase64").getAsString()));
    }

    @Test
    public void anEmptyTooLongOrUnknownIdIsRefused() throws Exception {
        idScreen("yanglaorenzheng");
        host.click("zgrz_btn");
        host.until(() -> host.shows("请输入身份证号或个人编号"));
        ask(RETIREE + "1");
        host.until(() -> host.shows("身份证号或个人编号格式错误"));
        host.find(host.id("pay_keyboard_del")).performLongClick();
        ask("320399199901010011");
        host.until(() -> host.dialog() != null && host.shows("温馨提示"));
        assertShows("未查询到该人员的养老待遇资格认证信息");
    }

    @Test
    public void anEmptyPhoneIsAskedForBeforeTheCamera() throws Exception {
        idScreen("gongshangcaiji");
        ask(INJURED);
        allowLocation();
        host.until(ZgxinxiActivity.class);
        host.click("zgxx_btn");
        assertTrue(host.newToasts().contains("手机号码不能为空"));
        assertShows("请填写一个手机号码，用于接收短信通知");
        assertFalse(host.shows("应用将申请以下权限"));
    }

    @Test
    public void aPhoneWithNoPositionIsNotLetThrough() throws Exception {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        idScreen("gongshangcaiji");
        ask(INJURED);
        allowLocation();
        host.until(ZgxinxiActivity.class);
        host.click("zgxx_btn");
        assertTrue(host.newToasts().contains("无法获取地理位置，请检查您的设备"));
        assertFalse(host.shows("应用将申请以下权限"));
    }

    @Test
    public void aSubmittedRecordShowsItsStatusAndIsLocked() throws Exception {
        record(RETIREE, "app401").addProperty("zza009", "01");
        idScreen("yanglaorenzheng");
        ask(RETIREE);
        allowLocation();
        host.until(ZgxinxiYLActivity.class);
        assertShows("审核中，信息不可修改");
        assertThrows(IllegalStateException.class, () -> host.click("zgxx_btn"));     // locked: a finger can't press it
        host.settle(300);
        assertFalse(host.shows("应用将申请以下权限"));
        assertTrue(host.top() instanceof ZgxinxiYLActivity);
    }

    @Test
    public void withoutAFaceTheCheckTimesOutAndNothingIsUploaded() throws Exception {
        idScreen("yanglaorenzheng");
        ask(RETIREE);
        allowLocation();
        host.until(ZgxinxiYLActivity.class);
        fill("zza007_edit", "13900000003");
        host.click("zgxx_btn");
        host.until(() -> host.shows("应用将申请以下权限"));
        host.tap("好的");
        host.until(() -> host.prompt() != null);
        host.permissions(true);
        host.until(DetectorActivity.class);
        host.until(ZgxinxiYLActivity.class);      // 20 s later
        assertTrue(host.newToasts().contains("检测超时"));
        assertEquals("00", record(RETIREE, "app401").get("zza009").getAsString());
        assertFalse(record(RETIREE, "app401").has("upload"));
    }

    /** A web page opened from the main screen, with camera and microphone granted. */
    private HtmlBActivity webPage() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Steps.mainScreen(host);
        host.js("Android.openNewHtml", server.backend.url() + "/static/help.html", "人脸认证");
        return host.until(HtmlBActivity.class);
    }

    @Test
    public void aWebPagesFaceCheckUploadsTheFrontCamerasPicture() throws Exception {
        HtmlBActivity page = webPage();
        host.js("Android.startFaceDetecor", server.backend.url() + "/ywjb/appSer004/uploadface.ke",
                server.backend.url() + "/static/help.html?step=2");
        host.until(DetectorActivity.class);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        host.camera(FACE, 30);
        host.until(HtmlBActivity.class);
        ShadowWebView web = org.robolectric.shadow.api.Shadow.extract(page.findViewById(host.id("webview")));
        host.until(() -> web.getLastLoadedUrl().endsWith("?step=2&verify=F00001"));
        JsonObject face = server.backend.state.getAsJsonArray("certificationFaces").get(0).getAsJsonObject();
        assertTrue(isJpeg(face.get("picBase64").getAsString()));
    }

    @Test
    public void aWebPagesLinkToAnotherSiteOpensOutsideTheApp() throws Exception {
        HtmlBActivity page = webPage();
        ShadowWebView web = org.robolectric.shadow.api.Shadow.extract(page.findViewById(host.id("webview")));
        host.link(server.backend.url() + "/static/help.html?step=2");
        assertTrue(web.getLastLoadedUrl().endsWith("?step=2"));
        host.link("http://other.example/page.html");
        host.until(() -> host.shows("outside the app: Intent { act=android.intent.action.VIEW dat=http://other.example/"));
        assertTrue(web.getLastLoadedUrl().endsWith("?step=2"));
    }
}
