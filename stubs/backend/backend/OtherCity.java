// Part of the replacement backend (see Backend.java): registration for medical treatment in another
// city (/ywjb/appSer008/): a person's registration record, the hospital search of its form, the form
// saved, and its pictures uploaded one step at a time until the last one submits the record.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Handlers read and change the "otherCity" part of the backend's shared state, keyed by ID number.
 * update must come before upload: it needs the listed fields, refuses a record whose checkStatus
 * is "1" or "3", creates or overwrites the record, clears its pictures and answers the first
 * picture step. upload stores each picture under its picType and answers the step after it. When
 * the last step's picture arrives and every step has a picture, upload sets checkStatus to "1",
 * which locks the record. record fills any field that was never stored with a blank.
 */
class OtherCity {
    /** Rows of a hospital search page. */
    /** The record's fields that the form edits. */
    private static final String[] FORM = {"startTime", "province", "city", "provinceName", "cityName", "type",
            "cityType", "hospital1", "hospital2", "hospital3", "note", "contactName", "address", "tel"};

    private final Backend b;

    OtherCity(Backend backend) {
        b = backend;
    }

    void register() {
        b.encrypted.put("/ywjb/appSer008/searchrecord.ke", this::record);
        b.encrypted.put("/ywjb/appSer008/searchhospital.ke", this::hospitals);
        b.encrypted.put("/ywjb/appSer008/updateinfo.ke", this::update);
        b.encrypted.put("/ywjb/appSer008/uploadpic.ke", this::upload);
    }

    /** The logged-in person's record {name, idCard, userCode, checkStatus, reason, the form's fields}. */
    private JsonObject record(JsonObject request) {
        JsonObject account = b.account(Backend.str(request, "username"));
        if (account == null) return Backend.reply("-1", "请先登录");
        JsonObject person = b.person("sfzhm", Backend.str(account, "sfzhm"));
        if (person == null) return Backend.reply("-1", "未查询到您的参保信息");
        JsonObject stored = stored(Backend.str(person, "sfzhm"));
        JsonObject record = new JsonObject();
        record.addProperty("name", Backend.str(person, "xm"));
        record.addProperty("idCard", Backend.str(person, "sfzhm"));
        record.addProperty("userCode", Backend.str(person, "grdm"));
        record.addProperty("checkStatus", stored == null ? "0" : Backend.str(stored, "checkStatus"));
        record.addProperty("reason", stored == null ? "" : Backend.str(stored, "reason"));
        for (String field : FORM) {
            if (stored != null && stored.has(field)) record.add(field, stored.get(field));
            else if (field.startsWith("hospital")) record.add(field, hospital("", "", ""));
            else record.addProperty(field, "");
        }
        return Backend.reply("0", record);
    }

    /** Hospitals of level yyjb whose name holds yy, page by page: [{akb020 code, akb021 name, bz city}]. */
    private JsonObject hospitals(JsonObject request) {
        String name = Backend.str(request, "yy").trim();
        if (name.isEmpty()) return Backend.reply("-1", "医院名称不能为空");
        int page = request.has("page") ? request.get("page").getAsInt() : 1;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Backend.array(otherCity(), "hospitals")) {
            JsonObject h = e.getAsJsonObject();
            if (Backend.str(h, "yyjb").equals(Backend.str(request, "yyjb")) && Backend.str(h, "akb021").contains(name)) {
                found.add(hospital(Backend.str(h, "akb020"), Backend.str(h, "akb021"), Backend.str(h, "bz")));
            }
        }
        if (found.isEmpty()) return Backend.reply("-1", "无法找到任何数据");
        JsonArray rows = new JsonArray();
        for (JsonObject h : Backend.page(found, page)) rows.add(h);
        return rows.isEmpty() ? Backend.reply("-1", "查询信息为空！") : Backend.reply("0", rows);
    }

    /** Saves the form (the whole record); answers the first picture step {title, postscript, picUrl, nextPicType, last, necessary}. */
    private JsonObject update(JsonObject request) {
        JsonObject person = b.person("sfzhm", Backend.str(request, "idCard"));
        if (person == null) return Backend.reply("-1", "未查询到您的参保信息");
        for (String field : new String[]{"province", "city", "type", "cityType", "startTime", "contactName", "address", "tel"}) {
            if (Backend.str(request, field).isEmpty()) return Backend.reply("-1", "备案信息不完整，请补充后再提交");
        }
        JsonObject stored = stored(Backend.str(person, "sfzhm"));
        if (stored != null && locked(stored)) return Backend.reply("-1", "您的备案已提交，不能修改");
        if (stored == null) {
            stored = new JsonObject();
            stored.addProperty("idCard", Backend.str(person, "sfzhm"));
            stored.addProperty("checkStatus", "0");
            stored.addProperty("reason", "");
            otherCity().getAsJsonArray("records").add(stored);
        }
        for (String field : FORM) {
            if (request.has(field)) stored.add(field, request.get(field));
        }
        stored.add("pictures", new JsonObject());
        return Backend.reply("0", step(0));
    }

    /** Stores one picture of a saved form; answers the next step, or, after the last one, submits the record. */
    private JsonObject upload(JsonObject request) {
        if (b.account(Backend.str(request, "username")) == null) return Backend.reply("-1", "请先登录");
        JsonObject stored = stored(Backend.str(request, "idCard"));
        if (stored == null || !stored.has("pictures")) return Backend.reply("-1", "请先填写备案信息");
        if (locked(stored)) return Backend.reply("-1", "您的备案已提交，不能修改");
        JsonArray steps = Backend.array(otherCity(), "pictures");
        int index = -1;
        for (int i = 0; i < steps.size(); i++) {
            if (Backend.str(steps.get(i).getAsJsonObject(), "picType").equals(Backend.str(request, "picType"))) index = i;
        }
        if (index < 0) return Backend.reply("-1", "照片类型不正确");
        String picture = Backend.str(request, "picBase64");
        try {
            if (picture.isEmpty() || Base64.getMimeDecoder().decode(picture).length == 0) return Backend.reply("-1", "照片不能为空");
        } catch (IllegalArgumentException e) {
            return Backend.reply("-1", "照片格式不正确");
        }
        JsonObject pictures = stored.getAsJsonObject("pictures");
        pictures.addProperty(Backend.str(request, "picType"), picture);
        if (index < steps.size() - 1) return Backend.reply("0", step(index + 1));
        for (JsonElement e : steps) {
            String type = Backend.str(e.getAsJsonObject(), "picType");
            if (!pictures.has(type)) return Backend.reply("-1", "请先上传" + Backend.str(e.getAsJsonObject(), "title"));
        }
        stored.addProperty("checkStatus", "1");
        stored.addProperty("reason", "");
        return Backend.reply("0", "备案资料已提交，请耐心等待审核");
    }

    /** The descriptor of picture step index, as the app's PictureItem reads it. */
    private JsonObject step(int index) {
        JsonArray steps = Backend.array(otherCity(), "pictures");
        JsonObject s = steps.get(index).getAsJsonObject();
        JsonObject item = new JsonObject();
        item.addProperty("necessary", Backend.str(s, "necessary"));
        String url = Backend.str(s, "picUrl");
        item.addProperty("picUrl", url.isEmpty() ? "" : b.absolute(url));
        item.addProperty("title", Backend.str(s, "title"));
        item.addProperty("postscript", Backend.str(s, "postscript"));
        item.addProperty("last", index == steps.size() - 1 ? "1" : "0");
        item.addProperty("nextPicType", Backend.str(s, "picType"));
        return item;
    }

    private static boolean locked(JsonObject record) {
        String status = Backend.str(record, "checkStatus");
        return status.equals("1") || status.equals("3");
    }

    private static JsonObject hospital(String code, String name, String note) {
        JsonObject h = new JsonObject();
        h.addProperty("akb020", code);
        h.addProperty("akb021", name);
        h.addProperty("bz", note);
        return h;
    }

    /** The stored record of the ID number sfzhm, or null. */
    private JsonObject stored(String sfzhm) {
        for (JsonElement e : Backend.array(otherCity(), "records")) {
            JsonObject record = e.getAsJsonObject();
            if (!sfzhm.isEmpty() && Backend.str(record, "idCard").equalsIgnoreCase(sfzhm)) return record;
        }
        return null;
    }

    private JsonObject otherCity() {
        return b.state.getAsJsonObject("otherCity");
    }
}
