// Part of the replacement backend (see Backend.java): outpatient payment (/ydjy/appSer006/) and the
// inpatient services (/ydjy/appSer007/). Unpaid prescriptions ("prescriptions") and admissions with
// their deposit and fee items ("admissions") come from the seed; orders are kept in memory. An
// order is paid only here: at confirmation when the medical-insurance personal account covers it
// (pay type 1), or with the social-security card password (or the page's password-free payment); pay
// types 2/3 go to the payment page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class Clinic {
    private static final String EMPTY = "查询信息为空！";
    /** The pooled fund's share of an outpatient bill paid by medical-insurance card, and of inpatient fees. */
    private static final BigDecimal OUTPATIENT_POOL = new BigDecimal("0.50"), INPATIENT_POOL = new BigDecimal("0.70");
    private static final String[] SPLIT = {"本次医疗费用", "本次统筹支出", "本次大病支出", "本次账户支出", "本次现金支出",
            "本次公务员补助支出"};

    private final Backend b;
    /** Outpatient orders, inpatient fee orders, deposit top-ups: newest last. */
    private final List<JsonObject> orders = new ArrayList<>(), feeOrders = new ArrayList<>(), topUps = new ArrayList<>();
    private int sequence;

    Clinic(Backend backend) {
        b = backend;
    }

    void register() {
        b.encrypted.put("/ydjy/appSer006/chufangxxbyyyid.ke", this::prescriptions);
        b.encrypted.put("/ydjy/appSer006/danjuxiangxixx.ke", this::prescription);
        b.encrypted.put("/ydjy/appSer006/createreserve.ke", this::createOrder);
        b.encrypted.put("/ydjy/appSer006/confirmorder.ke", this::confirmOrder);
        b.encrypted.put("/ydjy/appSer006/searchoneorder.ke", this::settlement);
        b.encrypted.put("/ydjy/appSer006/searchonemzjfxx.ke", this::bill);
        b.encrypted.put("/ydjy/appSer006/searchorders.ke", this::bills);
        b.encrypted.put("/ydjy/appSer006/confirmpwd.ke", this::payByCard);
        b.encrypted.put("/ydjy/appSer007/ruyuanxx.ke", this::admission);
        b.encrypted.put("/ydjy/appSer007/zhuyuanxx.ke", this::stay);
        b.encrypted.put("/ydjy/appSer007/yajinxx.ke", this::deposit);
        b.encrypted.put("/ydjy/appSer007/searchorders.ke", this::depositBills);
        b.encrypted.put("/ydjy/appSer007/createyajinjiaofei.ke", this::topUp);
        b.encrypted.put("/ydjy/appSer007/zhuyuanfyxx.ke", this::fees);
        b.encrypted.put("/ydjy/appSer007/createzyjf.ke", this::createFeeOrder);
        b.encrypted.put("/ydjy/appSer007/confirmpwd.ke", this::payFeesByCard);
        b.encrypted.put("/ydjy/appSer007/searchzyjforders.ke", this::feeBills);
        b.encrypted.put("/ydjy/appSer007/searchonezyjforder.ke", this::feeBill);
    }

    // ---- outpatient (§5)

    /** The person's unpaid prescriptions at hospital yyid: [{门诊登记流水号, 小计金额, 收费项目, 就诊科室名称, prescriptionId, aaz341}]. */
    private JsonObject prescriptions(JsonObject request) {
        JsonObject person = person(request);
        if (person == null) return Backend.reply("-1", "请先登录");
        JsonArray rows = new JsonArray();
        for (JsonObject p : list(b.state, "prescriptions")) {
            if (mine(p, person) && Backend.str(p, "yyid").equals(Backend.str(request, "yyid")) && !p.get("paid").getAsBoolean()) {
                rows.add(row(p));
            }
        }
        return rows.isEmpty() ? Backend.reply("-1", "该医院暂无待缴费的处方") : Backend.reply("0", rows);
    }

    /** One prescription: {prescriptionId, 门诊登记流水号, 就诊科室名称, 小计金额, details: its charge items}. */
    private JsonObject prescription(JsonObject request) {
        JsonObject p = prescriptionOf(person(request), Backend.str(request, "prescriptionId"));
        if (p == null) return Backend.reply("-1", "未找到该处方");
        JsonObject msg = row(p);
        msg.add("details", details(p));
        return Backend.reply("0", msg);
    }

    /** An order for the chosen unpaid prescriptions, with the amounts split by pay kind zflx (0 card, 1 own expense). */
    private JsonObject createOrder(JsonObject request) {
        JsonObject person = person(request);
        if (person == null) return Backend.reply("-1", "请先登录");
        JsonArray chosen = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement id : Backend.array(request, "prescriptionNum")) {
            JsonObject p = prescriptionOf(person, id.getAsString());
            if (p == null || !Backend.str(p, "yyid").equals(Backend.str(request, "yyid"))) return Backend.reply("-1", "未找到该处方");
            if (p.get("paid").getAsBoolean()) return Backend.reply("-1", "处方" + id.getAsString() + "已缴费");
            chosen.add(id.getAsString());
            total = total.add(amount(p));
        }
        if (chosen.isEmpty()) return Backend.reply("-1", "请至少选择一项");
        JsonObject order = new JsonObject();
        order.addProperty("orderID", next("MZJF"));
        order.addProperty("sfzhm", Backend.str(person, "sfzhm"));
        order.addProperty("yyid", Backend.str(request, "yyid"));
        order.addProperty("zflx", Backend.str(request, "zflx"));
        order.addProperty("门诊登记流水号", Backend.str(request, "serialNum"));
        order.add("prescriptions", chosen);
        order.addProperty("confirmed", false);
        boolean byCard = "0".equals(Backend.str(request, "zflx"));      // self-paid: the whole own part in cash
        split(order, total, byCard ? money(total.multiply(OUTPATIENT_POOL)) : BigDecimal.ZERO, byCard ? balance(person) : BigDecimal.ZERO);
        order.addProperty("本次其他支出", "0.00");
        status(order, "1");
        orders.add(order);
        JsonObject msg = new JsonObject();
        for (String key : new String[]{"门诊登记流水号", "本次医疗费用", "本次统筹支出", "本次大病支出", "本次账户支出", "本次现金支出",
                "本次公务员补助支出", "本次其他支出", "orderID"}) {
            msg.add(key, order.get(key));
        }
        return Backend.reply("0", msg);
    }

    /** Confirms an order: settled from the personal account when it covers the rest (pay type 1), else the payment page (2). */
    private JsonObject confirmOrder(JsonObject request) {
        JsonObject order = orderOf(orders, person(request), Backend.str(request, "orderID"));
        if (order == null) return Backend.reply("-1", "未找到该订单");
        if (paid(order)) return Backend.reply("-1", "该订单已支付");
        order.addProperty("confirmed", true);
        JsonObject msg = new JsonObject();
        msg.addProperty("orderID", Backend.str(order, "orderID"));
        boolean byCard = "0".equals(Backend.str(order, "zflx"));
        if (byCard && decimal(order, "本次现金支出").signum() == 0) {
            JsonObject refused = settle(order, b.person("sfzhm", Backend.str(order, "sfzhm")));
            if (refused != null) return refused;
            msg.addProperty("payType", "1");
            msg.addProperty("payUrl", "");
        } else {
            msg.addProperty("payType", "2");
            msg.addProperty("payUrl", b.payUrl(Backend.str(order, "orderID")));
        }
        return Backend.reply("0", msg);
    }

    /** An order's settlement: [{支付状态, 缴费时间, 缴费医院, the amounts, 收据号 once paid}]. */
    private JsonObject settlement(JsonObject request) {
        JsonObject order = orderOf(orders, person(request), Backend.str(request, "orderID"));
        if (order == null) return Backend.reply("-1", "未找到该订单");
        JsonArray msg = new JsonArray();
        msg.add(summary(order));
        return Backend.reply("0", msg);
    }

    /** One outpatient bill: [{key order, obj summary}, {key details, obj charge items}]. */
    private JsonObject bill(JsonObject request) {
        JsonObject order = orderOf(orders, person(request), Backend.str(request, "orderID"));
        if (order == null) return Backend.reply("-1", "未找到该账单");
        JsonArray details = new JsonArray();
        for (JsonElement id : order.getAsJsonArray("prescriptions")) {
            for (JsonElement item : details(prescriptionOf(b.person("sfzhm", Backend.str(order, "sfzhm")), id.getAsString()))) {
                JsonObject entry = item.getAsJsonObject();
                entry.addProperty("处方号", id.getAsString());
                details.add(entry);
            }
        }
        JsonArray msg = new JsonArray();
        msg.add(Backend.entry("order", summary(order)));
        msg.add(Backend.entry("details", details));
        return Backend.reply("0", msg);
    }

    /** The person's confirmed outpatient orders, newest first, ten a page. */
    private JsonObject bills(JsonObject request) {
        JsonObject person = person(request);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : orders) {
            if (person != null && mine(order, person) && order.get("confirmed").getAsBoolean()) {
                JsonObject row = new JsonObject();
                row.add("支付状态", order.get("支付状态"));
                row.addProperty("缴费日期", Backend.str(order, "缴费时间").isEmpty() ? Backend.str(order, "created") : Backend.str(order, "缴费时间"));
                row.addProperty("缴费医院", hospital(order));
                row.add("门诊登记流水号", order.get("门诊登记流水号"));
                row.add("本次医疗费用", order.get("本次医疗费用"));
                row.add("orderID", order.get("orderID"));
                mine.add(0, row);
            }
        }
        return page(mine, request);
    }

    /** Pays an outpatient order with the card password, answering the order's page, which then shows it paid; with
     *  password "null" (the page's password-free payment) answers the settlement, as searchoneorder does. */
    private JsonObject payByCard(JsonObject request) {
        JsonObject person = person(request);
        JsonObject order = orderOf(orders, person, Backend.str(request, "orderID"));
        if (order == null) return Backend.reply("-2", "未找到该订单");
        if (paid(order)) return Backend.reply("-2", "该订单已支付");
        boolean noPassword = "null".equals(Backend.str(request, "password"));    // the page's password-free payment
        if (!noPassword && !Backend.str(person, "cardPassword").equals(Backend.str(request, "password"))) return Backend.reply("-1", "社保卡密码错误，请重新输入");
        JsonObject refused = settleByCard(order, person);
        if (refused != null) return refused;
        if (!noPassword) return Backend.reply("0", b.payUrl(Backend.str(order, "orderID")));
        JsonArray msg = new JsonArray();
        msg.add(summary(order));
        return Backend.reply("0", msg);
    }

    // ---- inpatient (§6)

    /** Admission information: a flat object. */
    private JsonObject admission(JsonObject request) {
        JsonObject a = admissionOf(request);
        if (a == null) return Backend.reply("-1", "未查询到您在该医院的住院信息");
        JsonObject msg = new JsonObject();
        msg.addProperty("姓名", Backend.str(b.person("sfzhm", Backend.str(a, "sfzhm")), "xm"));
        msg.add("住院登记流水号", a.get("住院登记流水号"));
        msg.addProperty("医院名称", hospital(a));
        for (String key : new String[]{"入院科室", "病区床号", "入院日期", "入院诊断"}) msg.add(key, a.get(key));
        return Backend.reply("0", msg);
    }

    /** The stay so far: a flat object with the unsettled fees and the deposit. */
    private JsonObject stay(JsonObject request) {
        JsonObject a = admissionOf(request);
        if (a == null) return Backend.reply("-1", "未查询到您在该医院的住院信息");
        JsonObject msg = new JsonObject();
        msg.add("住院登记流水号", a.get("住院登记流水号"));
        msg.addProperty("医院名称", hospital(a));
        msg.add("入院科室", a.get("入院科室"));
        msg.add("主治医生", a.get("主治医生"));
        msg.addProperty("住院状态", a.get("inHospital").getAsBoolean() ? "在院" : "已出院");
        msg.addProperty("未结算费用", feeTotal(a).toPlainString());
        msg.add("押金余额", a.get("押金余额"));
        return Backend.reply("0", msg);
    }

    /** The deposit: {押金余额, 住院登记流水号, status 1 while in hospital (a top-up is possible)}. */
    private JsonObject deposit(JsonObject request) {
        JsonObject a = admissionOf(request);
        if (a == null) return Backend.reply("-1", "未查询到您在该医院的住院信息");
        JsonObject msg = new JsonObject();
        msg.add("押金余额", a.get("押金余额"));
        msg.add("住院登记流水号", a.get("住院登记流水号"));
        msg.addProperty("status", a.get("inHospital").getAsBoolean() ? "1" : "0");
        return Backend.reply("0", msg);
    }

    /** Deposit payments at yyid (or "all"), newest first: [{支付状态, 支付时间, 缴费医院, 住院登记流水号, 缴纳金额}]. */
    private JsonObject depositBills(JsonObject request) {
        JsonObject person = person(request);
        String yyid = Backend.str(request, "yyid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : list(b.state, "admissions")) {
            if (person == null || !mine(a, person) || !(yyid.equals("all") || yyid.equals(Backend.str(a, "yyid")))) continue;
            List<JsonObject> payments = list(a, "deposits");
            for (JsonObject t : topUps) if (Backend.str(t, "住院登记流水号").equals(Backend.str(a, "住院登记流水号"))) payments.add(t);
            for (JsonObject d : payments) {
                JsonObject row = new JsonObject();
                row.add("支付状态", d.get("支付状态"));
                row.add("支付时间", d.get("支付时间"));
                row.addProperty("缴费医院", hospital(a));
                row.add("住院登记流水号", a.get("住院登记流水号"));
                row.add("缴纳金额", d.get("缴纳金额"));
                rows.add(0, row);
            }
        }
        return page(rows, request);
    }

    /** A deposit top-up order for the amount jine: paid on the payment page (pay type 2). */
    private JsonObject topUp(JsonObject request) {
        JsonObject a = admissionOf(request);
        if (a == null || !Backend.str(a, "住院登记流水号").equals(Backend.str(request, "zydjid"))) return Backend.reply("-1", "未查询到您在该医院的住院信息");
        if (!a.get("inHospital").getAsBoolean()) return Backend.reply("-1", "已出院，无法缴纳押金");
        BigDecimal jine;
        try {
            jine = money(new BigDecimal(Backend.str(request, "jine")));
        } catch (NumberFormatException e) {
            return Backend.reply("-1", "金额格式输入错误");
        }
        if (jine.signum() <= 0) return Backend.reply("-1", "金额不能为零");
        JsonObject t = new JsonObject();
        t.addProperty("orderID", next("YJJF"));
        t.add("住院登记流水号", a.get("住院登记流水号"));
        t.addProperty("支付状态", "1");
        t.addProperty("支付时间", now());
        t.addProperty("缴纳金额", jine.toPlainString());
        topUps.add(t);
        JsonObject msg = new JsonObject();
        msg.addProperty("payUrl", b.payUrl(Backend.str(t, "orderID")));
        msg.addProperty("payType", "2");
        return Backend.reply("0", msg);
    }

    /** The unsettled fee items: [{费用类别, 处方日期, 项目类别, 项目名称, 金额, 单价, 数量, 住院登记流水号}]. */
    private JsonObject fees(JsonObject request) {
        JsonObject a = admissionOf(request);
        if (a == null) return Backend.reply("-1", "未查询到您在该医院的住院信息");
        JsonArray rows = new JsonArray();
        for (JsonObject fee : list(a, "fees")) {
            JsonObject row = fee.deepCopy();
            row.add("住院登记流水号", a.get("住院登记流水号"));
            rows.add(row);
        }
        return rows.isEmpty() ? Backend.reply("-1", "暂无待结算的住院费用") : Backend.reply("0", rows);
    }

    /** An order for all unsettled fees of admission zydjid: card password (pay type 1) or payment page (2 for own expense). */
    private JsonObject createFeeOrder(JsonObject request) {
        JsonObject a = admissionOf(request);
        if (a == null || !Backend.str(a, "住院登记流水号").equals(Backend.str(request, "zydjid"))) return Backend.reply("-1", "未查询到您在该医院的住院信息");
        BigDecimal total = feeTotal(a);
        if (total.signum() == 0) return Backend.reply("-1", "暂无待结算的住院费用");
        JsonObject person = b.person("sfzhm", Backend.str(a, "sfzhm"));
        boolean byCard = "0".equals(Backend.str(request, "zflx"));
        JsonObject order = new JsonObject();
        order.addProperty("orderID", next("ZYJF"));
        order.add("sfzhm", a.get("sfzhm"));
        order.add("yyid", a.get("yyid"));
        order.add("住院登记流水号", a.get("住院登记流水号"));
        order.add("预交金", a.get("押金余额"));
        split(order, total, byCard ? money(total.multiply(INPATIENT_POOL)) : BigDecimal.ZERO, byCard ? balance(person) : BigDecimal.ZERO);
        order.addProperty("其他支出", "0.00");
        order.add("fees", a.getAsJsonArray("fees").deepCopy());
        status(order, "1");
        feeOrders.add(order);
        JsonObject msg = new JsonObject();
        for (String key : new String[]{"住院登记流水号", "预交金", "本次医疗费用", "本次统筹支出", "本次大病支出", "本次账户支出",
                "本次现金支出", "本次公务员补助支出", "其他支出", "orderID"}) {
            msg.add(key, order.get(key));
        }
        msg.addProperty("payUrl", b.payUrl(Backend.str(order, "orderID")));
        msg.addProperty("payType", byCard ? "1" : "2");
        return Backend.reply("0", msg);
    }

    /** Settles an inpatient fee order with the card password: the account pays its part, the deposit the cash. */
    private JsonObject payFeesByCard(JsonObject request) {
        JsonObject person = person(request);
        JsonObject order = orderOf(feeOrders, person, Backend.str(request, "orderID"));
        if (order == null) return Backend.reply("-2", "未找到该订单");
        if (paid(order)) return Backend.reply("-2", "该订单已支付");
        if (!Backend.str(person, "cardPassword").equals(Backend.str(request, "password"))) return Backend.reply("-1", "社保卡密码错误，请重新输入");
        JsonObject a = null;
        for (JsonObject x : list(b.state, "admissions")) if (Backend.str(x, "住院登记流水号").equals(Backend.str(order, "住院登记流水号"))) a = x;
        BigDecimal cash = decimal(order, "本次现金支出"), deposit = new BigDecimal(Backend.str(a, "押金余额"));
        if (cash.compareTo(deposit) > 0) return Backend.reply("-2", "押金余额不足，请先缴纳押金");
        if (!a.getAsJsonArray("fees").equals(order.getAsJsonArray("fees"))) return Backend.reply("-2", "住院费用已变化，请重新结算");
        JsonObject refused = settle(order, person);
        if (refused != null) return refused;
        a.addProperty("押金余额", deposit.subtract(cash).toPlainString());
        a.add("fees", new JsonArray());
        return Backend.reply("0", b.payUrl(Backend.str(order, "orderID")));
    }

    /** Inpatient fee orders, newest first: [{支付状态, 缴费时间, 缴费医院, 住院登记流水号, 本次医疗费用, orderID}]. */
    private JsonObject feeBills(JsonObject request) {
        JsonObject person = person(request);
        String yyid = Backend.str(request, "yyid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : feeOrders) {
            if (person == null || !mine(order, person) || !(yyid.equals("all") || yyid.equals(Backend.str(order, "yyid")))) continue;
            JsonObject row = new JsonObject();
            row.add("支付状态", order.get("支付状态"));
            row.addProperty("缴费时间", Backend.str(order, "缴费时间").isEmpty() ? Backend.str(order, "created") : Backend.str(order, "缴费时间"));
            row.addProperty("缴费医院", hospital(order));
            row.add("住院登记流水号", order.get("住院登记流水号"));
            row.add("本次医疗费用", order.get("本次医疗费用"));
            row.add("orderID", order.get("orderID"));
            rows.add(0, row);
        }
        return page(rows, request);
    }

    /** One inpatient fee bill: a flat object. */
    private JsonObject feeBill(JsonObject request) {
        JsonObject order = orderOf(feeOrders, person(request), Backend.str(request, "orderID"));
        if (order == null) return Backend.reply("-1", "未找到该账单");
        JsonObject msg = new JsonObject();
        msg.add("支付状态", order.get("支付状态"));
        msg.addProperty("支付失败原因", "");
        msg.add("订单号", order.get("orderID"));
        msg.addProperty("缴费医院", hospital(order));
        for (String key : new String[]{"住院登记流水号", "缴费时间", "预交金", "本次医疗费用", "本次统筹支出", "本次大病支出",
                "本次账户支出", "本次现金支出", "本次公务员补助支出", "其他支出", "收据号"}) {
            if (order.has(key)) msg.add(key, order.get(key));
        }
        return Backend.reply("0", msg);
    }

    // ---- shared

    /** The insured person of the request's username, or null. */
    private JsonObject person(JsonObject request) {
        JsonObject account = b.account(Backend.str(request, "username"));
        return account == null ? null : b.person("sfzhm", Backend.str(account, "sfzhm"));
    }

    private static boolean mine(JsonObject record, JsonObject person) {
        return Backend.str(record, "sfzhm").equalsIgnoreCase(Backend.str(person, "sfzhm"));
    }

    private JsonObject prescriptionOf(JsonObject person, String id) {
        for (JsonObject p : list(b.state, "prescriptions")) {
            if (person != null && mine(p, person) && Backend.str(p, "prescriptionId").equals(id)) return p;
        }
        return null;
    }

    private JsonObject admissionOf(JsonObject request) {
        JsonObject person = person(request);
        for (JsonObject a : list(b.state, "admissions")) {
            if (person != null && mine(a, person) && Backend.str(a, "yyid").equals(Backend.str(request, "yyid"))) return a;
        }
        return null;
    }

    private static JsonObject orderOf(List<JsonObject> from, JsonObject person, String id) {
        for (JsonObject order : from) {
            if (person != null && mine(order, person) && Backend.str(order, "orderID").equals(id)) return order;
        }
        return null;
    }

    /** A prescription's list row; 小计金额 is the sum of its items. */
    private static JsonObject row(JsonObject p) {
        JsonObject row = new JsonObject();
        row.add("门诊登记流水号", p.get("门诊登记流水号"));
        row.addProperty("小计金额", amount(p).toPlainString());
        List<String> names = new ArrayList<>();
        for (JsonObject item : list(p, "items")) names.add(Backend.str(item, "医院收费项目名称"));
        row.addProperty("收费项目", String.join("、", names));
        row.add("就诊科室名称", p.get("就诊科室名称"));
        row.add("prescriptionId", p.get("prescriptionId"));
        row.add("aaz341", p.get("aaz341"));
        return row;
    }

    /** A prescription's charge items, each with its 金额. */
    private static JsonArray details(JsonObject p) {
        JsonArray details = new JsonArray();
        for (JsonObject item : list(p, "items")) {
            JsonObject entry = item.deepCopy();
            entry.addProperty("金额", money(new BigDecimal(Backend.str(item, "单价")).multiply(new BigDecimal(Backend.str(item, "数量")))).toPlainString());
            details.add(entry);
        }
        return details;
    }

    private static BigDecimal amount(JsonObject p) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject item : list(p, "items")) {
            sum = sum.add(new BigDecimal(Backend.str(item, "单价")).multiply(new BigDecimal(Backend.str(item, "数量"))));
        }
        return money(sum);
    }

    private static BigDecimal feeTotal(JsonObject a) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject fee : list(a, "fees")) sum = sum.add(new BigDecimal(Backend.str(fee, "金额")));
        return money(sum);
    }

    /** total = pooled fund + personal account (as far as the balance goes) + cash. */
    private static void split(JsonObject order, BigDecimal total, BigDecimal pool, BigDecimal balance) {
        BigDecimal own = total.subtract(pool), account = money(own.min(balance.max(BigDecimal.ZERO)));
        order.addProperty("本次医疗费用", total.toPlainString());
        order.addProperty("本次统筹支出", money(pool).toPlainString());
        order.addProperty("本次大病支出", "0.00");
        order.addProperty("本次账户支出", account.toPlainString());
        order.addProperty("本次现金支出", own.subtract(account).toPlainString());
        order.addProperty("本次公务员补助支出", "0.00");
    }

    /** Marks the order paid and takes its account part from the person's balance; a refusal if the balance fell short. */
    private JsonObject settle(JsonObject order, JsonObject person) {
        BigDecimal account = decimal(order, "本次账户支出"), balance = balance(person);
        if (account.compareTo(balance) > 0) return Backend.reply("-1", "医保个人账户余额不足");
        for (JsonElement id : Backend.array(order, "prescriptions")) {
            JsonObject p = prescriptionOf(person, id.getAsString());
            if (p.get("paid").getAsBoolean()) return Backend.reply("-1", "处方" + id.getAsString() + "已缴费");
        }
        for (JsonElement id : Backend.array(order, "prescriptions")) prescriptionOf(person, id.getAsString()).addProperty("paid", true);
        person.addProperty("medicalBalance", balance.subtract(account));
        Queries.settled(b, person, hospital(order), order.has("住院登记流水号") ? "住院" : "普通门诊", decimal(order, "本次医疗费用"), decimal(order, "本次统筹支出"), account);
        status(order, "5");
        order.addProperty("缴费时间", now());
        order.addProperty("收据号", LocalDateTime.now().getYear() + String.format("%08d", sequence * 7919 % 100000000));
        return null;
    }

    /** The card pays an outpatient order's whole own part from the personal account. */
    private JsonObject settleByCard(JsonObject order, JsonObject person) {
        BigDecimal own = decimal(order, "本次账户支出").add(decimal(order, "本次现金支出"));
        if (own.compareTo(balance(person)) > 0) return Backend.reply("-1", "医保个人账户余额不足");
        String account = Backend.str(order, "本次账户支出"), cash = Backend.str(order, "本次现金支出");
        order.addProperty("本次账户支出", own.toPlainString());
        order.addProperty("本次现金支出", "0.00");
        JsonObject refused = settle(order, person);
        if (refused != null) {
            order.addProperty("本次账户支出", account);
            order.addProperty("本次现金支出", cash);
        }
        return refused;
    }

    /** An outpatient order as the settlement and bill screens show it. */
    private JsonObject summary(JsonObject order) {
        JsonObject s = new JsonObject();
        s.add("支付状态", order.get("支付状态"));
        s.addProperty("支付失败原因", "");
        s.addProperty("缴费时间", Backend.str(order, "缴费时间"));
        s.addProperty("缴费医院", hospital(order));
        s.add("本次医疗费用", order.get("本次医疗费用"));
        s.addProperty("其中", "");
        for (String key : SPLIT) s.add(key, order.get(key));
        s.add("本次其他支出", order.get("本次其他支出"));
        if (order.has("收据号")) s.add("收据号", order.get("收据号"));
        return s;
    }

    /** Page pageNum (from 1) of rows; past the end, the paging screens' end-of-list answer. */
    private static JsonObject page(List<JsonObject> rows, JsonObject request) {
        List<JsonObject> shown = Backend.page(rows, request.has("pageNum") ? request.get("pageNum").getAsInt() : 1);
        if (shown.isEmpty()) return Backend.reply("-1", EMPTY);
        JsonArray msg = new JsonArray();
        for (JsonObject row : shown) msg.add(row);
        return Backend.reply("0", msg);
    }

    private String hospital(JsonObject record) {
        for (JsonObject h : list(b.state, "hospitals")) {
            if (Backend.str(h, "yyn001").equals(Backend.str(record, "yyid"))) return Backend.str(h, "yyn002");
        }
        return "";
    }

    private static boolean paid(JsonObject order) {
        return "5".equals(Backend.str(order, "支付状态"));
    }

    private static void status(JsonObject order, String status) {
        order.addProperty("支付状态", status);
        if (!order.has("created")) order.addProperty("created", now());
    }

    private static BigDecimal balance(JsonObject person) {
        return person.has("medicalBalance") ? money(person.get("medicalBalance").getAsBigDecimal()) : BigDecimal.ZERO;
    }

    private static BigDecimal decimal(JsonObject o, String key) {
        return new BigDecimal(Backend.str(o, key));
    }

    private static BigDecimal money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    private String next(String prefix) {
        return prefix + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMdd")) + String.format("%04d", ++sequence);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Backend.array(o, key)) list.add(e.getAsJsonObject());
        return list;
    }
}
