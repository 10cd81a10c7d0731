// Part of the replacement backend (see Backend.java): contributions (/sbjf/appSer003/): the payable
// months of flexible-employment medical and pension insurance, orders made from them and their
// records; resident medical insurance: the selectable years, a payer's yearly bill, its order and
// the records. Orders carry the backend's payment page; nothing here marks an order paid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Handlers placed in the backend's encrypted route map read and change the "contributions" part of
 * its shared state, and each reply is built by Backend.reply. For flexible employment, payable
 * lists a record's months that no paid order covers. createOrder accepts only months from that
 * list, closes earlier unpaid orders of the record that share a month, and adds an unpaid order
 * whose amount is the monthly amount times the month count, so "100.50" for 3 months gives
 * "301.50". For residents, residentOrder takes the aaz341 that residentBill returned, and only
 * bills marked ordered appear in the two order queries. IDs are a prefix, the current date and a
 * counter kept per instance.
 */
class Contributions {
    private static final String EMPTY = "查询信息为空！";
    private static final String PAID = "缴费成功", UNPAID = "待缴费", CLOSED = "缴费关闭";
    private static final String[] SUBJECT_TYPES = {"", "个人", "学校/社区", "班级", "家庭", "小组"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Backend b;
    private final JsonObject seed;
    private int orders;

    Contributions(Backend backend) {
        b = backend;
        seed = b.state.getAsJsonObject("contributions");
        // seeded resident orders name their years relative to this one: {Y}, {Y-1}, {Y+1}
        int y = Year.now().getValue();
        for (JsonElement e : Backend.array(seed, "residentOrders")) {
            JsonObject order = e.getAsJsonObject();
            for (String key : List.of("year", "time")) {
                order.addProperty(key, Backend.str(order, key).replace("{Y-1}", "" + (y - 1))
                        .replace("{Y+1}", "" + (y + 1)).replace("{Y}", "" + y));
            }
        }
    }

    void register() {
        b.encrypted.put("/sbjf/appSer003/jiaofeixinxi.ke", this::payable);
        b.encrypted.put("/sbjf/appSer003/createorder.ke", this::createOrder);
        b.encrypted.put("/sbjf/appSer003/searchorders.ke", this::orders);
        b.encrypted.put("/sbjf/appSer003/searchoneorder.ke", this::order);
        b.encrypted.put("/sbjf/appSer003/getjmyear.ke", this::years);
        b.encrypted.put("/sbjf/appSer003/juminyibaojfxx.ke", this::residentBill);
        b.encrypted.put("/sbjf/appSer003/createorderjmyb.ke", this::residentOrder);
        b.encrypted.put("/sbjf/appSer003/searchjmyborders.ke", this::residentOrders);
        b.encrypted.put("/sbjf/appSer003/searchjmyboneorder.ke", this::residentOne);
    }

    // ---- flexible employment ----------------------------------------------------------------

    /** cca005 (ID number or personal code) + xianzhong: [{key info, ...}, {key able, obj: unpaid months}]. */
    private JsonObject payable(JsonObject request) {
        JsonObject person = person(Backend.str(request, "cca005"));
        if (person == null) return Backend.reply("-1", "未查询到该人员的参保信息");
        JsonObject record = null;
        for (JsonElement e : Backend.array(seed, "flexible")) {
            JsonObject r = e.getAsJsonObject();
            if (Backend.str(r, "grdm").equals(Backend.str(person, "grdm"))
                    && Backend.str(r, "kind").equals(Backend.str(request, "xianzhong"))) record = r;
        }
        if (record == null) return Backend.reply("-1", "该人员未以灵活就业人员身份参加" + Backend.str(request, "xianzhong"));
        JsonArray able = new JsonArray();
        for (String month : unpaid(record)) {
            JsonObject period = new JsonObject();
            period.addProperty("ccb003", Backend.str(record, "ccb001") + month);
            period.addProperty("ccb006", Backend.str(record, "kind"));
            period.addProperty("ccb007", month);
            period.addProperty("ccb008", month);
            period.addProperty("ccb010", Backend.str(record, "base"));
            period.addProperty("ccb011", Backend.str(record, "amount"));
            able.add(period);
        }
        if (able.isEmpty()) return Backend.reply("-1", "暂无待缴费信息");
        JsonObject info = new JsonObject();
        info.addProperty("key", "info");
        info.addProperty("userCode", Backend.str(person, "grdm"));
        info.addProperty("IDCode", Backend.str(person, "sfzhm"));
        info.addProperty("ccb001", Backend.str(record, "ccb001"));
        info.addProperty("area", Backend.str(seed, "area"));
        info.addProperty("name", Backend.str(person, "xm"));
        JsonArray msg = new JsonArray();
        msg.add(info);
        msg.add(Backend.entry("able", able));
        return Backend.reply("0", msg);
    }

    /** data (ccb003 of 1–6 unpaid months) + ccb001: a new unpaid order with its total and pay URL (closes an earlier unpaid one). */
    private JsonObject createOrder(JsonObject request) {
        JsonObject record = flexible(Backend.str(request, "ccb001"));
        if (record == null) return Backend.reply("-1", "未查询到参保信息");
        JsonArray data = Backend.array(request, "data");
        if (data.isEmpty() || data.size() > 6) return Backend.reply("-1", "一次可缴1至6个月");
        List<String> unpaid = unpaid(record), months = new ArrayList<>();
        for (JsonElement e : data) {
            String id = e.getAsString(), ccb001 = Backend.str(record, "ccb001");
            String month = id.startsWith(ccb001) ? id.substring(ccb001.length()) : "";
            if (!unpaid.contains(month)) {
                return Backend.reply("-1", "所选月份不在待缴费信息中，请重新查询");
            }
            if (!months.contains(month)) months.add(month);
        }
        months.sort(null);
        for (JsonElement e : Backend.array(seed, "flexibleOrders")) {
            JsonObject old = e.getAsJsonObject();
            if (Backend.str(old, "ccb001").equals(Backend.str(record, "ccb001")) && Backend.str(old, "status").equals(UNPAID)) {
                for (JsonElement m : Backend.array(old, "months")) {
                    if (months.contains(m.getAsString())) old.addProperty("status", CLOSED);
                }
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", newId("LH"));
        order.addProperty("ccb001", Backend.str(record, "ccb001"));
        JsonArray list = new JsonArray();
        months.forEach(list::add);
        order.add("months", list);
        order.addProperty("amount", new BigDecimal(Backend.str(record, "amount")).multiply(BigDecimal.valueOf(months.size())).toPlainString());
        order.addProperty("time", LocalDateTime.now().format(TIME));
        order.addProperty("status", UNPAID);
        seed.getAsJsonArray("flexibleOrders").add(order);
        JsonObject person = b.person("grdm", Backend.str(record, "grdm"));
        JsonObject msg = new JsonObject();
        msg.addProperty("IDCode", Backend.str(person, "sfzhm"));
        msg.addProperty("userCode", Backend.str(person, "grdm"));
        msg.addProperty("typeId", Backend.str(record, "kind"));
        msg.addProperty("area", Backend.str(seed, "area"));
        msg.addProperty("amount", Backend.str(order, "amount"));
        msg.addProperty("orderId", Backend.str(order, "id"));
        msg.addProperty("name", Backend.str(person, "xm"));
        msg.addProperty("url", b.payUrl(Backend.str(order, "id")));
        return Backend.reply("0", msg);
    }

    /** sfzhm (ID number or personal code) + pageNum: that person's orders, newest first, 10 a page. */
    private JsonObject orders(JsonObject request) {
        JsonObject person = person(Backend.str(request, "sfzhm"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Backend.array(seed, "flexibleOrders")) {
            JsonObject record = flexible(Backend.str(e.getAsJsonObject(), "ccb001"));
            if (person != null && Backend.str(record, "grdm").equals(Backend.str(person, "grdm"))) found.add(e.getAsJsonObject());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject order : page(found, request)) {
            JsonObject record = flexible(Backend.str(order, "ccb001"));
            JsonObject row = new JsonObject();
            row.addProperty("缴费险种", Backend.str(record, "kind"));
            row.addProperty("统筹区", Backend.str(seed, "area"));
            row.addProperty("缴费时间", Backend.str(order, "time"));
            row.addProperty("缴费状态", Backend.str(order, "status"));
            row.addProperty("合计金额", Backend.str(order, "amount"));
            row.addProperty("费款所属期", span(order));
            row.addProperty("id", Backend.str(order, "id"));
            rows.add(row);
        }
        return rows.isEmpty() ? Backend.reply("-1", EMPTY) : Backend.reply("0", rows);
    }

    /** orderId: the order as label → value (主体名称 and 订单号 make its verification QR when paid). */
    private JsonObject order(JsonObject request) {
        JsonObject order = null;
        for (JsonElement e : Backend.array(seed, "flexibleOrders")) {
            if (Backend.str(e.getAsJsonObject(), "id").equals(Backend.str(request, "orderId"))) order = e.getAsJsonObject();
        }
        if (order == null) return Backend.reply("-1", "未查询到该订单");
        JsonObject record = flexible(Backend.str(order, "ccb001"));
        JsonObject person = b.person("grdm", Backend.str(record, "grdm"));
        JsonObject msg = new JsonObject();
        msg.addProperty("订单号", Backend.str(order, "id"));
        msg.addProperty("主体名称", Backend.str(person, "xm"));
        msg.addProperty("身份证号码", Backend.str(person, "sfzhm"));
        msg.addProperty("个人编号", Backend.str(person, "grdm"));
        msg.addProperty("缴费险种", Backend.str(record, "kind"));
        msg.addProperty("统筹区", Backend.str(seed, "area"));
        msg.addProperty("费款所属期", span(order));
        msg.addProperty("合计金额", Backend.str(order, "amount"));
        msg.addProperty("缴费时间", Backend.str(order, "time"));
        msg.addProperty("缴费状态", Backend.str(order, "status"));
        return Backend.reply("0", msg);
    }

    // ---- resident medical insurance ---------------------------------------------------------

    /** The selectable years around this one, with the default. */
    private JsonObject years(JsonObject request) {
        JsonObject years = seed.getAsJsonObject("years");
        int now = Year.now().getValue();
        JsonArray list = new JsonArray();
        for (int y = now + years.get("from").getAsInt(); y <= now + years.get("to").getAsInt(); y++) list.add("" + y);
        JsonObject msg = new JsonObject();
        msg.addProperty("default", "" + (now + years.get("default").getAsInt()));
        msg.add("year", list);
        return Backend.reply("0", msg);
    }

    /** userType + userCode + year: the payer's bill for that year, one aaz341 until paid; a paid year is refused. */
    private JsonObject residentBill(JsonObject request) {
        JsonObject payer = null;
        for (JsonElement e : Backend.array(seed, "residents")) {
            JsonObject p = e.getAsJsonObject();
            if (Backend.str(p, "userType").equals(Backend.str(request, "userType"))
                    && Backend.str(p, "userCode").equalsIgnoreCase(Backend.str(request, "userCode"))) payer = p;
        }
        if (payer == null) return Backend.reply("-1", "未查询到该缴费主体，请核对缴费主体类型和编号");
        String year = Backend.str(request, "year");
        boolean selectable = false;
        for (JsonElement y : Backend.array(years(request).getAsJsonObject("msg"), "year")) selectable |= y.getAsString().equals(year);
        if (!selectable) return Backend.reply("-1", year + "年度不在缴费期内");
        JsonObject bill = null;
        for (JsonElement e : Backend.array(seed, "residentOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (!Backend.str(o, "userCode").equals(Backend.str(payer, "userCode")) || !Backend.str(o, "year").equals(year)) continue;
            if (Backend.str(o, "status").equals(PAID)) return Backend.reply("-1", "该缴费主体" + year + "年度已缴费");
            if (Backend.str(o, "status").equals(UNPAID)) bill = o;
        }
        if (bill == null) {
            bill = new JsonObject();
            bill.addProperty("aaz341", newId("JM"));
            bill.addProperty("userType", Backend.str(payer, "userType"));
            bill.addProperty("userCode", Backend.str(payer, "userCode"));
            bill.addProperty("year", year);
            bill.addProperty("amount", Backend.str(payer, "amount"));
            bill.addProperty("time", "");
            bill.addProperty("status", UNPAID);
            bill.addProperty("ordered", false);
            seed.getAsJsonArray("residentOrders").add(bill);
        }
        JsonObject info = new JsonObject();
        info.addProperty("key", "info");
        info.addProperty("userName", Backend.str(payer, "userName"));
        info.addProperty("userType", SUBJECT_TYPES[Integer.parseInt(Backend.str(payer, "userType"))]);
        info.addProperty("userCode", Backend.str(payer, "userCode"));
        info.addProperty("amount", Backend.str(bill, "amount"));
        info.addProperty("aaz341", Backend.str(bill, "aaz341"));
        JsonObject detail = new JsonObject();
        detail.addProperty("startDate", year + "0101");
        detail.addProperty("endDate", year + "1231");
        detail.addProperty("area", Backend.str(seed, "area"));
        detail.addProperty("feeType", "城乡居民医保");
        detail.addProperty("charge", Backend.str(bill, "amount"));
        JsonArray obj = new JsonArray();
        obj.add(detail);
        JsonArray msg = new JsonArray();
        msg.add(info);
        msg.add(Backend.entry("details", obj));
        return Backend.reply("0", msg);
    }

    /** aaz341 + userCode: the bill becomes an unpaid order with the payment page's URL. */
    private JsonObject residentOrder(JsonObject request) {
        JsonObject bill = resident(Backend.str(request, "aaz341"));
        if (bill == null || !Backend.str(bill, "userCode").equalsIgnoreCase(Backend.str(request, "userCode"))) {
            return Backend.reply("-1", "未查询到待缴费信息，请重新查询");
        }
        if (!Backend.str(bill, "status").equals(UNPAID)) return Backend.reply("-1", "该订单已" + Backend.str(bill, "status"));
        bill.addProperty("ordered", true);
        bill.addProperty("time", LocalDateTime.now().format(TIME));
        String year = Backend.str(bill, "year");
        JsonObject msg = new JsonObject();
        msg.addProperty("userName", name(bill));
        msg.addProperty("userCode", Backend.str(bill, "userCode"));
        msg.addProperty("userType", SUBJECT_TYPES[Integer.parseInt(Backend.str(bill, "userType"))]);
        msg.addProperty("area", Backend.str(seed, "area"));
        msg.addProperty("amount", Backend.str(bill, "amount"));
        msg.addProperty("url", b.payUrl(Backend.str(bill, "aaz341")));
        msg.addProperty("startDate", year + "0101");
        msg.addProperty("endDate", year + "1231");
        return Backend.reply("0", msg);
    }

    /** userCode + pageNum: the payer's orders, newest first, 10 a page. */
    private JsonObject residentOrders(JsonObject request) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Backend.array(seed, "residentOrders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("ordered").getAsBoolean() && Backend.str(o, "userCode").equalsIgnoreCase(Backend.str(request, "userCode"))) found.add(o);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject o : page(found, request)) {
            JsonObject row = new JsonObject();
            row.addProperty("feeType", "城乡居民医保（" + Backend.str(o, "year") + "年度）");
            row.addProperty("area", Backend.str(seed, "area"));
            row.addProperty("time", Backend.str(o, "time"));
            row.addProperty("status", Backend.str(o, "status"));
            row.addProperty("amount", Backend.str(o, "amount"));
            row.addProperty("aaz341", Backend.str(o, "aaz341"));
            row.addProperty("name", name(o));
            rows.add(row);
        }
        return rows.isEmpty() ? Backend.reply("-1", EMPTY) : Backend.reply("0", rows);
    }

    /** aaz341: one resident order as label → value. */
    private JsonObject residentOne(JsonObject request) {
        JsonObject o = resident(Backend.str(request, "aaz341"));
        if (o == null || !o.get("ordered").getAsBoolean()) return Backend.reply("-1", "未查询到该订单");
        JsonObject msg = new JsonObject();
        msg.addProperty("订单号", Backend.str(o, "aaz341"));
        msg.addProperty("主体名称", name(o));
        msg.addProperty("主体类型", SUBJECT_TYPES[Integer.parseInt(Backend.str(o, "userType"))]);
        msg.addProperty("主体编号", Backend.str(o, "userCode"));
        msg.addProperty("缴费险种", "城乡居民医保");
        msg.addProperty("缴费年度", Backend.str(o, "year"));
        msg.addProperty("统筹区", Backend.str(seed, "area"));
        msg.addProperty("合计金额", Backend.str(o, "amount"));
        msg.addProperty("缴费时间", Backend.str(o, "time"));
        msg.addProperty("缴费状态", Backend.str(o, "status"));
        return Backend.reply("0", msg);
    }

    // ---- shared -----------------------------------------------------------------------------

    /** The insured person with this ID number or personal code. */
    private JsonObject person(String code) {
        JsonObject person = b.person("sfzhm", code);
        return person != null ? person : b.person("grdm", code);
    }

    private JsonObject flexible(String ccb001) {
        for (JsonElement e : Backend.array(seed, "flexible")) {
            if (Backend.str(e.getAsJsonObject(), "ccb001").equals(ccb001)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The record's months that no paid order covers. */
    private List<String> unpaid(JsonObject record) {
        List<String> months = new ArrayList<>();
        for (JsonElement m : Backend.array(record, "months")) months.add(m.getAsString());
        for (JsonElement e : Backend.array(seed, "flexibleOrders")) {
            JsonObject order = e.getAsJsonObject();
            if (Backend.str(order, "ccb001").equals(Backend.str(record, "ccb001")) && Backend.str(order, "status").equals(PAID)) {
                for (JsonElement m : Backend.array(order, "months")) months.remove(m.getAsString());
            }
        }
        return months;
    }

    private JsonObject resident(String aaz341) {
        for (JsonElement e : Backend.array(seed, "residentOrders")) {
            if (Backend.str(e.getAsJsonObject(), "aaz341").equals(aaz341)) return e.getAsJsonObject();
        }
        return null;
    }

    private String name(JsonObject residentOrder) {
        for (JsonElement e : Backend.array(seed, "residents")) {
            JsonObject p = e.getAsJsonObject();
            if (Backend.str(p, "userCode").equals(Backend.str(residentOrder, "userCode"))) return Backend.str(p, "userName");
        }
        return "";
    }

    /** The months an order covers, as first–last (e.g. 202605-202606). */
    private static String span(JsonObject order) {
        JsonArray months = Backend.array(order, "months");
        if (months.isEmpty()) return "";
        return months.get(0).getAsString() + "-" + months.get(months.size() - 1).getAsString();
    }

    /** Page pageNum (a string or a number; 1 if absent) of the orders, newest first. */
    private static List<JsonObject> page(List<JsonObject> orders, JsonObject request) {
        orders.sort(Comparator.comparing((JsonObject o) -> Backend.str(o, "time")).reversed());
        int page;
        try {
            page = Math.max(1, Integer.parseInt(Backend.str(request, "pageNum").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        return Backend.page(orders, page);
    }

    private String newId(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++orders);
    }
}
