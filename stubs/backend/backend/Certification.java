// Part of the replacement backend (see Backend.java): qualification certification (/ywjb/appSer004/):
// the seeded retirees (pension, app401) and work-injury recipients (app402) with this year's status,
// the upload of the liveness picture with location and contact data, and the web pages' face upload.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Base64;

class Certification {
    /** Status zza009: not yet certified, submitted (under review), passed, refused. */
    static final String OPEN = "00", SUBMITTED = "01", PASSED = "02", REFUSED = "03";

    private final Backend b;

    Certification(Backend backend) {
        b = backend;
    }

    void register() {
        b.encrypted.put("/ywjb/appSer004/checkuser.ke", r -> check(r, "app401"));
        b.encrypted.put("/ywjb/appSer004/checkusergs.ke", r -> check(r, "app402"));
        b.encrypted.put("/ywjb/appSer004/checkgsuser.ke", r -> check(r, "app402"));
        // the upload screens open the answer with another of the app's keys than the request's
        b.plain.put("/ywjb/appSer004/uploadpic.ke", f -> Backend.answer(r -> upload(r, "app401"),
                f.getOrDefault("postData", ""), "YOUR_AES_KEY"));
        b.plain.put("/ywjb/appSer004/uploadpicgs.ke", f -> Backend.answer(r -> upload(r, "app402"),
                f.getOrDefault("postData", ""), "AES_KEY_16_BYTES"));
        b.encrypted.put("/ywjb/appSer004/uploadgspic.ke", r -> upload(r, "app402"));
        b.encrypted.put("/ywjb/appSer004/uploadinfo.ke", r -> contact(r, "app401"));
        b.encrypted.put("/ywjb/appSer004/uploadinfogs.ke", r -> contact(r, "app402"));
        b.plain.put("/ywjb/appSer004/uploadface.ke", f -> Backend.answer(this::face,
                f.getOrDefault("postData", ""), "AES_KEY_PLACEHOLDER"));
    }

    /** The record of this kind (app401 pension, app402 work injury) for an ID number or personal code, or null. */
    JsonObject record(String id, String kind) {
        JsonObject person = b.person("sfzhm", id);
        if (person == null && kind.equals("app401")) person = b.person("grdm", id);
        if (person == null) return null;
        for (JsonElement e : Backend.array(b.state, "certification")) {
            JsonObject c = e.getAsJsonObject();
            if (Backend.str(c, "sfzhm").equalsIgnoreCase(Backend.str(person, "sfzhm")) && Backend.str(c, "kind").equals(kind)) {
                return c;
            }
        }
        return null;
    }

    /** §9.1: the person's record for this year, [{zza004 name, zza005 ID, zza009 status, nd, zza006..zza008, zza010}]. */
    private JsonObject check(JsonObject request, String kind) {
        String id = Backend.str(request, "shenfenzhenghao").trim();
        JsonObject c = record(id, kind);
        if (c == null) {
            return Backend.reply("-1", kind.equals("app401") ? "未查询到该人员的养老待遇资格认证信息" : "未查询到该人员的工伤待遇资格认证信息");
        }
        JsonObject person = b.person("sfzhm", Backend.str(c, "sfzhm"));
        JsonObject row = new JsonObject();
        row.addProperty("zza004", Backend.str(person, "xm"));
        row.addProperty("zza005", Backend.str(person, "sfzhm"));
        row.addProperty("zza009", Backend.str(c, "zza009"));
        row.addProperty("nd", String.valueOf(LocalDateTime.now().getYear()));
        row.addProperty("zza007", Backend.str(c, "zza007"));
        row.addProperty("zza006", Backend.str(c, "zza006"));
        row.addProperty("zza008", Backend.str(c, "zza008"));
        row.addProperty("zza010", Backend.str(c, "zza010"));
        JsonArray rows = new JsonArray();
        rows.add(row);
        return Backend.reply("0", rows);
    }

    /** §9.2: the liveness picture with gps, device, address, phone and postcode; the status becomes submitted. */
    private JsonObject upload(JsonObject request, String kind) {
        JsonObject c = record(Backend.str(request, "shenfenzhenghao").trim(), kind);
        if (c == null) return Backend.reply("-1", "未查询到该人员的资格认证信息");
        String status = Backend.str(c, "zza009");
        if (status.equals(SUBMITTED)) return Backend.reply("-1", "本年度认证资料已提交，正在审核中");
        if (status.equals(PASSED)) return Backend.reply("-1", "本年度资格认证已通过，无需重复认证");
        String picture = Backend.str(request, "picBase64");
        if (!isJpeg(picture)) return Backend.reply("-1", "未收到人脸照片，请重新认证");
        String phone = Backend.str(request, "lxdh");
        if (!phone.matches("\\d{11}")) return Backend.reply("-1", "手机号码必须为11位");
        JsonObject upload = new JsonObject();
        upload.addProperty("picBase64", picture);
        upload.addProperty("gps", Backend.str(request, "gps"));
        upload.addProperty("shebeima", Backend.str(request, "shebeima"));
        upload.addProperty("time", LocalDateTime.now().withNano(0).toString());
        c.add("upload", upload);
        c.addProperty("zza007", phone);
        c.addProperty("zza006", Backend.str(request, "dz"));
        c.addProperty("zza008", Backend.str(request, "yb"));
        c.addProperty("zza009", SUBMITTED);
        return Backend.reply("0", "资料已提交，请耐心等待认证结果通知，或于十个工作日后再次查询");
    }

    /** §9.3: the contact data alone (phone, address, postcode) while the record may be changed. */
    private JsonObject contact(JsonObject request, String kind) {
        JsonObject c = record(Backend.str(request, "shenfenzhenghao").trim(), kind);
        if (c == null) return Backend.reply("-1", "未查询到该人员的资格认证信息");
        String status = Backend.str(c, "zza009");
        if (!status.equals(OPEN) && !status.equals(REFUSED)) return Backend.reply("-1", "信息不可修改");
        c.addProperty("zza007", Backend.str(request, "lxdh"));
        c.addProperty("zza006", Backend.str(request, "dz"));
        c.addProperty("zza008", Backend.str(request, "yb"));
        return Backend.reply("0", "信息已保存");
    }

    /** The web pages' face upload (startFaceDetecor): keeps the picture, answers its verification number. */
    private JsonObject face(JsonObject request) {
        String picture = Backend.str(request, "picBase64");
        if (!isJpeg(picture)) return Backend.reply("-1", "未收到人脸照片，请重新认证");
        if (!b.state.has("certificationFaces")) b.state.add("certificationFaces", new JsonArray());
        JsonArray faces = b.state.getAsJsonArray("certificationFaces");
        String verify = String.format("F%05d", faces.size() + 1);
        JsonObject face = new JsonObject();
        face.addProperty("verify", verify);
        face.addProperty("picBase64", picture);
        face.addProperty("time", LocalDateTime.now().withNano(0).toString());
        faces.add(face);
        return Backend.reply("0", verify);
    }

    private static boolean isJpeg(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
