// Part of the replacement backend (see Backend.java): the social-security queries (/ywcx/appSer001/):
// the query tiles' records, the retiree pension payments, the card production progress and the
// certificate pages. Each seeded person's records are under "insurance" by 个人代码 (grdm).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Locale;
import java.util.Map;

class Queries {
    /** The record list that each query tile (ywlx) reads. */
    private static final Map<String, String> TILES = Map.ofEntries(Map.entry("app001", "enrolment"),
            Map.entry("app002", "medicalAccount"), Map.entry("app003", "employment"),
            Map.entry("app004", "medicalSpending"), Map.entry("app005", "chronic"),
            Map.entry("app006", "contributions"), Map.entry("app008", "pension"),
            Map.entry("app009", "socialManagement"), Map.entry("app012", "pensionAccount"),
            Map.entry("app013", "chronicReview"));
    /** The documents of getzm.ke by ywlx. */
    private static final Map<String, String> DOCUMENTS = Map.of("app015", "参保证明", "app016", "养老参保凭证",
            "app017", "医疗参保凭证", "app018", "接续单");
    /** What the screens take as "no records". */
    private static final String EMPTY = "查询信息为空！";

    private final Backend b;

    Queries(Backend backend) {
        b = backend;
    }

    void register() {
        b.encrypted.put("/ywcx/appSer001/searchinfo.ke", this::searchInfo);
        b.encrypted.put("/ywcx/appSer001/getmx.ke", this::pensionDetails);
        b.encrypted.put("/ywcx/appSer001/cxsbkzhikaxx.ke", this::cardProgress);
        b.encrypted.put("/ywcx/appSer001/getzm.ke", this::certificate);
    }

    /** username + ywlx (a query tile): that person's records of that kind as flat rows; -1 when none. */
    private JsonObject searchInfo(JsonObject request) {
        JsonObject person = person(request);
        if (person == null) return Backend.reply("-1", "未查询到您的参保信息");
        JsonObject records = records(person);
        String ywlx = Backend.str(request, "ywlx"), kind = TILES.get(ywlx);
        if (kind == null) return Backend.reply("-1", "暂不支持该查询");
        JsonArray rows = new JsonArray();
        switch (ywlx) {
            case "app002": {        // the medical account: its balance is the one the settlements use
                if (!records.has(kind)) break;
                JsonObject row = identity(person);
                row.addProperty("账户余额", String.format(Locale.ROOT, "%.2f", person.get("medicalBalance").getAsDouble()));
                copy(records.getAsJsonObject(kind), row);
                rows.add(row);
                break;
            }
            case "app004":          // header rows (person and area) and the record, one divider each
            case "app005":
                for (JsonElement e : Backend.array(records, kind)) {
                    JsonObject row = identity(person);
                    copy(records.getAsJsonObject("area"), row);
                    copy(e.getAsJsonObject(), row);
                    rows.add(row);
                }
                break;
            case "app008":          // the payments of a retiree
                if (!records.has(kind)) break;
                for (JsonElement e : Backend.array(records.getAsJsonObject(kind), "payments")) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.addProperty("发放状态", "已发放");
                    rows.add(row);
                }
                break;
            default:                // the person, then each record
                if (Backend.array(records, kind).size() == 0) break;
                JsonObject head = identity(person);
                if (ywlx.equals("app001")) head.addProperty("单位名称", Backend.str(records, "employer"));
                rows.add(head);
                for (JsonElement e : Backend.array(records, kind)) rows.add(e.getAsJsonObject().deepCopy());
        }
        return rows.size() == 0 ? Backend.reply("-1", EMPTY) : Backend.reply("0", rows);
    }

    /** username (ywlx app019): the retiree's pension payments by month; an empty list when none. */
    private JsonObject pensionDetails(JsonObject request) {
        JsonObject person = person(request);
        if (person == null) return Backend.reply("-1", "未查询到您的参保信息");
        JsonArray rows = new JsonArray();
        JsonObject records = records(person);
        if (records.has("pension")) {
            JsonObject pension = records.getAsJsonObject("pension");
            for (JsonElement e : Backend.array(pension, "payments")) {
                JsonObject row = identity(person);
                copy(e.getAsJsonObject(), row);
                row.addProperty("发放银行", Backend.str(pension, "发放银行"));
                row.addProperty("发放账号", Backend.str(pension, "发放账号"));
                rows.add(row);
            }
        }
        return Backend.reply("0", rows);
    }

    /** sfzhm (no login): the current stage of that person's card; -1 when no card is known. */
    private JsonObject cardProgress(JsonObject request) {
        String sfzhm = Backend.str(request, "sfzhm");
        JsonObject person = b.person("sfzhm", sfzhm);
        JsonArray stages = person == null ? new JsonArray() : Backend.array(records(person), "card");
        if (stages.size() == 0) return Backend.reply("-1", "未查询到该身份证号码的制卡信息");
        JsonObject row = new JsonObject();
        row.addProperty("身份证号码", Backend.str(person, "sfzhm"));
        row.addProperty("姓名", Backend.str(person, "xm"));
        copy(stages.get(stages.size() - 1).getAsJsonObject(), row);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return Backend.reply("0", rows);
    }

    /** username + ywlx (app015..app018): the address of that person's certificate page. */
    private JsonObject certificate(JsonObject request) {
        JsonObject person = person(request);
        String ywlx = Backend.str(request, "ywlx"), document = DOCUMENTS.get(ywlx);
        if (person == null || document == null) return Backend.reply("-1", "未查询到您的参保信息");
        if (!Backend.array(records(person), "certificates").contains(new JsonPrimitive(ywlx))) {
            return Backend.reply("-1", "您暂无可出具的" + document + "，请到经办窗口咨询");
        }
        return Backend.reply("0", b.url() + "/static/zm.html?ywlx=" + ywlx + "&grdm=" + Backend.str(person, "grdm")
                + "&xm=" + URLEncoder.encode(Backend.str(person, "xm"), StandardCharsets.UTF_8));
    }

    /** A settlement paid in part from person's medical-insurance account: the account's part joins this year's
     *  spending (医疗账户查询) and the settlement heads the list of 医疗费用结算查询. */
    static void settled(Backend b, JsonObject person, String hospital, String kind, BigDecimal total, BigDecimal pool,
                        BigDecimal account) {
        JsonObject all = b.state.getAsJsonObject("insurance"), records = all.getAsJsonObject(Backend.str(person, "grdm"));
        if (records == null) all.add(Backend.str(person, "grdm"), records = new JsonObject());
        JsonObject medical = records.getAsJsonObject("medicalAccount");
        if (medical != null) medical.addProperty("本年支出", Backend.money(new BigDecimal(Backend.str(medical, "本年支出")).add(account)));
        JsonObject row = new JsonObject();
        row.addProperty("结算日期", LocalDate.now().toString());
        row.addProperty("医疗机构", hospital);
        row.addProperty("总费用", Backend.money(total));
        row.addProperty("统筹支付", Backend.money(pool));
        row.addProperty("个人账户支付", Backend.money(account));
        row.addProperty("现金支付", Backend.money(total.subtract(pool).subtract(account)));
        row.addProperty("医疗类别", kind);
        JsonArray spending = new JsonArray();
        spending.add(row);
        spending.addAll(Backend.array(records, "medicalSpending"));
        records.add("medicalSpending", spending);
    }

    /** The insured person of the logged-in account named in the request, or null. */
    private JsonObject person(JsonObject request) {
        JsonObject account = b.account(Backend.str(request, "username"));
        return account == null ? null : b.person("sfzhm", Backend.str(account, "sfzhm"));
    }

    private JsonObject records(JsonObject person) {
        JsonObject all = b.state.getAsJsonObject("insurance");
        String grdm = Backend.str(person, "grdm");
        return all != null && all.has(grdm) ? all.getAsJsonObject(grdm) : new JsonObject();
    }

    private static JsonObject identity(JsonObject person) {
        JsonObject row = new JsonObject();
        row.addProperty("姓名", Backend.str(person, "xm"));
        row.addProperty("个人代码", Backend.str(person, "grdm"));
        row.addProperty("身份证号码", Backend.str(person, "sfzhm"));
        return row;
    }

    private static void copy(JsonObject from, JsonObject to) {
        if (from == null) return;
        for (Map.Entry<String, JsonElement> e : from.entrySet()) to.add(e.getKey(), e.getValue().deepCopy());
    }
}
