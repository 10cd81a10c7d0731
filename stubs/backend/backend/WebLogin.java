// Part of the replacement backend (see Backend.java): logging in on the web site by scanning a code
// with the app. The web host's part is plain: /weblogin/code issues a login code ("XZHRSS" + the
// app's cipher text of {appid, appname, stat, url}) and writes a picture of it as a QR code;
// /weblogin/status tells whether the app confirmed it. The app confirms with scancheck.ke.
// Issued codes are kept in the state ("webLogins").
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

class WebLogin {
    /** The key of the app's code that opens a scanned login code. */
    private static final String CODE_KEY = "YOUR_AES_KEY_16B";

    private final Backend b;
    private final SecureRandom random = new SecureRandom();

    WebLogin(Backend backend) {
        b = backend;
    }

    void register() {
        b.plain.put("/weblogin/code", this::code);
        b.plain.put("/weblogin/status", this::status);
        b.encrypted.put("/ywcx/scancheck.ke", this::scanCheck);
    }

    /** A new login code for the web site (form appid, appname optional): {"stat","code","picture"}. */
    private String code(Map<String, String> form) {
        String stat = String.format("%016x", random.nextLong());
        JsonObject content = new JsonObject();
        content.addProperty("appid", form.getOrDefault("appid", "web"));
        content.addProperty("appname", form.getOrDefault("appname", "网上服务大厅"));
        content.addProperty("stat", stat);
        content.addProperty("url", b.url() + "/weblogin/status?stat=" + stat);
        String code = "XZHRSS" + Backend.crypt(Cipher.ENCRYPT_MODE, CODE_KEY, content.toString());
        JsonObject record = content.deepCopy();
        record.addProperty("status", "waiting");
        record.addProperty("username", "");
        Backend.array(b.state, "webLogins").add(record);
        JsonObject answer = new JsonObject();
        answer.addProperty("stat", stat);
        answer.addProperty("code", code);
        answer.addProperty("picture", picture(code, stat));
        System.out.println("[weblogin] code " + stat + ", picture " + Backend.str(answer, "picture"));
        return answer.toString();
    }

    /** Whether the code stat (form field) was confirmed: {"stat","status","username"}. */
    private String status(Map<String, String> form) {
        JsonObject record = find(form.getOrDefault("stat", ""));
        if (record == null) return Backend.reply("-1", "二维码不存在").toString();
        JsonObject answer = new JsonObject();
        for (String k : new String[]{"stat", "status", "username"}) answer.addProperty(k, Backend.str(record, k));
        return answer.toString();
    }

    /** The app confirms a scanned code (appid, stat, url as scanned) for a logged-in username. */
    private JsonObject scanCheck(JsonObject request) {
        JsonObject record = find(Backend.str(request, "stat"));
        if (record == null || !Backend.str(record, "status").equals("waiting")
                || !Backend.str(record, "appid").equals(Backend.str(request, "appid"))
                || !Backend.str(record, "url").equals(Backend.str(request, "url"))) {
            return Backend.reply("-1", "二维码已失效，请刷新后重新扫描");
        }
        JsonObject account = b.account(Backend.str(request, "username"));
        if (account == null) return Backend.reply("-1", "用户不存在");
        if (!Cards.owner(b, account).has("lastLogin")) return Backend.reply("-1", "请先登录");
        record.addProperty("status", "confirmed");
        record.addProperty("username", Backend.str(account, "username"));
        record.addProperty("codeid", Backend.str(request, "codeid"));
        System.out.println("[weblogin] code " + Backend.str(record, "stat") + " confirmed for " + Backend.str(account, "username"));
        return Backend.reply("0", "登录成功");
    }

    private JsonObject find(String stat) {
        for (JsonElement e : Backend.array(b.state, "webLogins")) {
            if (!stat.isEmpty() && Backend.str(e.getAsJsonObject(), "stat").equals(stat)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A PNG of the code as a QR code, in the temporary directory; its path. */
    private static String picture(String code, String stat) {
        try {
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 400, 400,
                    Map.of(EncodeHintType.CHARACTER_SET, "UTF-8"));
            BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            File file = new File(System.getProperty("java.io.tmpdir"), "weblogin-" + stat + ".png");
            ImageIO.write(image, "png", file);
            return file.getAbsolutePath();
        } catch (WriterException | IOException e) {
            return "";
        }
    }
}
