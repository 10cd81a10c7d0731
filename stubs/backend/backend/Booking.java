// Part of the replacement backend (see Backend.java): hospital booking (/ydjy/appSer002/): the hospitals
// that the booking and clinic-payment screens list, their departments and doctors, each doctor's fees and
// daily quota (dates counted from today when the server starts), registrations (a quota taken, an order
// with its amounts, queue and receipt numbers), their payment from the person's medical-insurance account
// or on the payment page, my registrations, cancelling, and the social-security card password check.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class Booking {
    /** Time left to pay a new registration, in milliseconds. */
    static final long PAY_WITHIN = 15 * 60 * 1000;
    private final Backend b;
    private int serial = 0;

    Booking(Backend backend) {
        b = backend;
        // each doctor's "quota" counts the numbers per day from today on; the schedule is kept by date
        for (JsonObject doctor : doctors()) {
            JsonObject schedule = new JsonObject();
            JsonArray quota = Backend.array(doctor, "quota");
            for (int day = 0; day < quota.size(); day++) {
                JsonObject numbers = new JsonObject();
                numbers.addProperty("left", quota.get(day).getAsInt());
                numbers.addProperty("booked", 0);
                schedule.add(LocalDate.now().plusDays(day).toString(), numbers);
            }
            doctor.add("schedule", schedule);
        }
        if (!b.state.has("reserves")) b.state.add("reserves", new JsonArray());
    }

    void register() {
        b.encrypted.put("/ydjy/appSer002/gethospital.ke", this::hospitals);
        b.encrypted.put("/ydjy/appSer002/getdepartment.ke", this::departments);
        b.encrypted.put("/ydjy/appSer002/getdoctors.ke", this::doctorList);
        b.encrypted.put("/ydjy/appSer002/getonedoctor.ke", this::oneDoctor);
        b.encrypted.put("/ydjy/appSer002/createreserve.ke", this::createReserve);
        b.encrypted.put("/ydjy/appSer002/confirmorder.ke", this::confirmOrder);
        b.encrypted.put("/ydjy/appSer002/searchreserves.ke", this::searchReserves);
        b.encrypted.put("/ydjy/appSer002/searchonereserve.ke", this::searchOneReserve);
        b.encrypted.put("/ydjy/appSer002/cancelreserve.ke", this::cancelReserve);
        b.encrypted.put("/ydjy/appSer002/resendreserve.ke", this::resendReserve);
        b.encrypted.put("/ydjy/appSer002/checksbkpass.ke", this::checkCardPassword);
        b.encrypted.put("/ydjy/appSer002/confirmpwd.ke", this::payWithCardPassword);
    }

    /**
     * The hospitals a logged-in account may use: [{yyn001 id, yyn002 name, yyn003 level, ...}]; "-2" first
     * while the account's social-security card password is to be checked (its "cardCheck").
     */
    private JsonObject hospitals(JsonObject request) {
        JsonObject account = b.account(Backend.str(request, "username"));
        if (account == null) return Backend.reply("-1", "请先登录");
        if (account.has("cardCheck") && account.get("cardCheck").getAsBoolean()) {
            return Backend.reply("-2", "为保障您的医保账户安全，请输入社保卡密码");
        }
        JsonArray hospitals = new JsonArray();
        for (JsonElement e : Backend.array(b.state, "hospitals")) {
            JsonObject hospital = e.getAsJsonObject().deepCopy();
            hospital.remove("departments");
            hospital.addProperty("yyn009", b.absolute(Backend.str(hospital, "yyn009")));
            hospitals.add(hospital);
        }
        return Backend.reply("0", hospitals);
    }

    /** A hospital's department groups: [{yyb006 group, obj [{yyb001 id, yyb002 name, yyb003 address}]}]. */
    private JsonObject departments(JsonObject request) {
        JsonObject hospital = hospital(Backend.str(request, "yyid"));
        if (hospital == null || Backend.array(hospital, "departments").size() == 0) {
            return Backend.reply("-1", "未查询到该医院的科室信息");
        }
        JsonArray groups = new JsonArray();
        for (JsonElement g : Backend.array(hospital, "departments")) {
            JsonObject group = new JsonObject();
            group.addProperty("yyb006", Backend.str(g.getAsJsonObject(), "yyb006"));
            JsonArray obj = new JsonArray();
            for (JsonElement d : Backend.array(g.getAsJsonObject(), "obj")) {
                JsonObject department = d.getAsJsonObject().deepCopy();
                department.remove("doctors");
                obj.add(department);
            }
            group.add("obj", obj);
            groups.add(group);
        }
        return Backend.reply("0", groups);
    }

    /** A department's doctors: [{yyc003 id, yyp002 name, yyc005 type, yyc006/7/8 fees, yyc010 booked, ...}]. */
    private JsonObject doctorList(JsonObject request) {
        JsonObject department = department(Backend.str(request, "yyid"), Backend.str(request, "ksid"));
        if (b.account(Backend.str(request, "username")) == null) return Backend.reply("-1", "请先登录");
        if (department == null || Backend.array(department, "doctors").size() == 0) {
            return Backend.reply("-1", "该科室暂无可挂号的医生");
        }
        String date = date(Backend.str(request, "flag"));
        JsonArray doctors = new JsonArray();
        for (JsonElement e : Backend.array(department, "doctors")) {
            JsonObject doctor = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[]{"yyc003", "yyp002", "yyc005", "yyc006", "yyc007", "yyc008", "aaz341"}) {
                row.addProperty(key, Backend.str(doctor, key));
            }
            row.addProperty("yyc010", String.valueOf(numbers(doctor, date).get("booked").getAsInt()));
            row.addProperty("yyp005", b.absolute(Backend.str(doctor, "yyp005")));
            doctors.add(row);
        }
        return Backend.reply("0", doctors);
    }

    /** One doctor's numbers for the day (today on site, flag 1; tomorrow ahead, flag 0): yyc009 left, ... */
    private JsonObject oneDoctor(JsonObject request) {
        if (b.account(Backend.str(request, "username")) == null) return Backend.reply("-1", "请先登录");
        JsonObject doctor = doctor(Backend.str(request, "ksid"), Backend.str(request, "ysid"));
        if (doctor == null) return Backend.reply("-1", "未查询到该医生的排班信息");
        String date = date(Backend.str(request, "flag"));
        JsonObject numbers = numbers(doctor, date);
        JsonObject day = new JsonObject();
        day.addProperty("yyb003", Backend.str(department(doctor), "yyb003"));
        day.addProperty("yyc001", date);
        for (String key : new String[]{"yyc005", "yyc006", "yyc007", "yyc008"}) {
            day.addProperty(key, Backend.str(doctor, key));
        }
        day.addProperty("yyc009", String.valueOf(numbers.get("left").getAsInt()));
        day.addProperty("yyc010", String.valueOf(numbers.get("booked").getAsInt()));
        day.addProperty("yyc011", "0");
        JsonArray msg = new JsonArray();
        msg.add(day);
        return Backend.reply("0", msg);
    }

    /** Registers with a doctor: takes one of the day's numbers and makes an unpaid order (zflx 0 medical card, 1 own money). */
    private JsonObject createReserve(JsonObject request) {
        JsonObject account = b.account(Backend.str(request, "username"));
        if (account == null) return Backend.reply("-1", "请先登录");
        JsonObject doctor = doctor(Backend.str(request, "ksid"), Backend.str(request, "ysid"));
        if (doctor == null) return Backend.reply("-1", "未查询到该医生的排班信息");
        String date = date(Backend.str(request, "flag"));
        JsonObject numbers = numbers(doctor, date);
        if (numbers.get("left").getAsInt() <= 0) return Backend.reply("-1", "该医生" + date + "的号源已满，请选择其他医生");
        numbers.addProperty("left", numbers.get("left").getAsInt() - 1);
        numbers.addProperty("booked", numbers.get("booked").getAsInt() + 1);

        JsonObject hospital = hospitalOf(doctor);
        BigDecimal fee = new BigDecimal(Backend.str(doctor, "yyc006")).add(new BigDecimal(Backend.str(doctor, "yyc007")))
                .add(new BigDecimal(Backend.str(doctor, "yyc008")));
        boolean medical = !Backend.str(request, "zflx").equals("1");
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        serial++;
        JsonObject r = new JsonObject();
        r.addProperty("id", "GH" + today + String.format("%04d", serial));
        r.addProperty("username", Backend.str(account, "username"));
        r.addProperty("yyid", Backend.str(hospital, "yyn001"));
        r.addProperty("ksid", Backend.str(request, "ksid"));
        r.addProperty("ysid", Backend.str(request, "ysid"));
        r.addProperty("date", date);
        r.addProperty("flag", Backend.str(request, "flag"));
        r.addProperty("zflx", medical ? "0" : "1");
        r.addProperty("status", "1");
        r.addProperty("created", System.currentTimeMillis());
        // a queue number once issued for the doctor's day is not issued again, though a cancel gives the quota back
        int queue = (numbers.has("issued") ? numbers.get("issued").getAsInt() : 0) + 1;
        numbers.addProperty("issued", queue);
        r.addProperty("queue", String.valueOf(queue));
        r.addProperty("serial", "MZ" + today + String.format("%06d", serial));
        r.addProperty("fee", Backend.money(fee));
        r.addProperty("account", medical ? Backend.money(fee) : "0.00");
        r.addProperty("cash", medical ? "0.00" : Backend.money(fee));
        r.addProperty("submitted", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        r.addProperty("receipt", "");
        Backend.array(b.state, "reserves").add(r);
        return Backend.reply("0", order(r));
    }

    /** Confirms a registration: from the medical-insurance account (payType 1), or on the payment page (2). */
    private JsonObject confirmOrder(JsonObject request) {
        JsonObject r = reserve(Backend.str(request, "id"));
        if (r == null || !Backend.str(r, "username").equals(Backend.str(request, "username"))) {
            return Backend.reply("-1", "未查询到该挂号订单");
        }
        JsonObject unpayable = unpayable(r);
        if (unpayable != null) return unpayable;
        JsonObject msg = new JsonObject();
        msg.addProperty("id", Backend.str(r, "id"));
        if (Backend.str(r, "zflx").equals("1")) {
            msg.addProperty("payType", "2");
            msg.addProperty("payUrl", b.payUrl(Backend.str(r, "id")));
            return Backend.reply("0", msg);
        }
        String failed = settle(r);
        if (failed != null) return Backend.reply("-1", failed);
        msg.addProperty("payType", "1");
        msg.addProperty("payUrl", "");
        return Backend.reply("0", msg);
    }

    /** My registrations, newest first, ten a page: [{支付状态, 就诊时间, 医院, 科室, 排队号, 本次医疗费用, id}]. */
    private JsonObject searchReserves(JsonObject request) {
        String username = Backend.str(request, "username");
        if (b.account(username) == null) return Backend.reply("-1", "请先登录");
        int page = Math.max(1, Integer.parseInt(Backend.str(request, "pageNum").isEmpty() ? "1" : Backend.str(request, "pageNum")));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : Backend.array(b.state, "reserves")) {
            if (Backend.str(e.getAsJsonObject(), "username").equals(username)) mine.add(0, e.getAsJsonObject());
        }
        JsonArray rows = new JsonArray();
        for (JsonObject r : Backend.page(mine, page)) {
            JsonObject row = new JsonObject();
            row.addProperty("支付状态", Backend.str(r, "status"));
            row.addProperty("就诊时间", Backend.str(r, "date"));
            row.addProperty("医院", Backend.str(hospital(Backend.str(r, "yyid")), "yyn002"));
            row.addProperty("科室", Backend.str(department(Backend.str(r, "yyid"), Backend.str(r, "ksid")), "yyb002"));
            row.addProperty("排队号", Backend.str(r, "status").equals("5") ? Backend.str(r, "queue") : "");
            row.addProperty("本次医疗费用", Backend.str(r, "fee"));
            row.addProperty("id", Backend.str(r, "id"));
            rows.add(row);
        }
        if (rows.size() == 0) return Backend.reply("-1", "查询信息为空！");
        return Backend.reply("0", rows);
    }

    /** One registration's detail: [{支付状态, 医院, 科室, 医生, 就诊时间, 排队号, 收据号, the amounts, ...}]. */
    private JsonObject searchOneReserve(JsonObject request) {
        JsonObject r = reserve(Backend.str(request, "id"));
        if (r == null || !Backend.str(r, "username").equals(Backend.str(request, "username"))) {
            return Backend.reply("-1", "未查询到该挂号信息");
        }
        boolean paid = Backend.str(r, "status").equals("5");
        JsonObject d = new JsonObject();
        d.addProperty("支付状态", Backend.str(r, "status"));
        d.addProperty("支付失败原因", "");
        d.addProperty("医院", Backend.str(hospital(Backend.str(r, "yyid")), "yyn002"));
        d.addProperty("科室", Backend.str(department(Backend.str(r, "yyid"), Backend.str(r, "ksid")), "yyb002"));
        d.addProperty("医生", Backend.str(doctor(Backend.str(r, "ksid"), Backend.str(r, "ysid")), "yyp002"));
        d.addProperty("就诊时间", Backend.str(r, "date"));
        d.addProperty("排队号", paid ? Backend.str(r, "queue") : "");
        d.addProperty("门诊登记流水号", Backend.str(r, "serial"));
        d.addProperty("收据号", Backend.str(r, "receipt"));
        d.addProperty("本次医疗费用", Backend.str(r, "fee"));
        d.addProperty("本次统筹支出", "0.00");
        d.addProperty("本次大病支出", "0.00");
        d.addProperty("本次账户支出", Backend.str(r, "account"));
        d.addProperty("本次现金支出", Backend.str(r, "cash"));
        d.addProperty("本次公务员补助支出", "0.00");
        d.addProperty("本次其他支出", "0.00");
        d.addProperty("订单提交时间", Backend.str(r, "submitted"));
        JsonArray msg = new JsonArray();
        msg.add(d);
        return Backend.reply("0", msg);
    }

    /** Cancels a registration: its place in the quota goes back to the doctor's day (a paid fee back to the account). */
    private JsonObject cancelReserve(JsonObject request) {
        JsonObject r = reserve(Backend.str(request, "id"));
        if (r == null) return Backend.reply("-1", "未查询到该挂号信息");
        if (Backend.str(r, "status").equals("6")) return Backend.reply("-1", "该挂号已取消");
        if (Backend.str(r, "status").equals("5")) {
            JsonObject person = person(Backend.str(r, "username"));
            person.addProperty("medicalBalance", person.get("medicalBalance").getAsBigDecimal()
                    .add(new BigDecimal(Backend.str(r, "account"))));
        }
        r.addProperty("status", "6");
        JsonObject numbers = numbers(doctor(Backend.str(r, "ksid"), Backend.str(r, "ysid")), Backend.str(r, "date"));
        numbers.addProperty("left", numbers.get("left").getAsInt() + 1);
        numbers.addProperty("booked", numbers.get("booked").getAsInt() - 1);
        return Backend.reply("0", "取消挂号成功！");
    }

    /** An unpaid registration again, to pay it (the same order as createreserve answers). */
    private JsonObject resendReserve(JsonObject request) {
        JsonObject r = reserve(Backend.str(request, "id"));
        if (r == null) return Backend.reply("-1", "未查询到该挂号信息");
        JsonObject unpayable = unpayable(r);
        return unpayable != null ? unpayable : Backend.reply("0", order(r));
    }

    /** Checks the social-security card password of the account's person ("-2": the card is reported lost). */
    private JsonObject checkCardPassword(JsonObject request) {
        JsonObject account = b.account(Backend.str(request, "username"));
        if (account == null) return Backend.reply("-2", "请先登录");
        JsonObject person = b.person("sfzhm", Backend.str(account, "sfzhm"));
        if (person == null) return Backend.reply("-2", "未查询到您的参保信息");
        if (person.has("lost") && person.get("lost").getAsBoolean()) {
            return Backend.reply("-2", "您的社保卡已挂失，请至业务经办点办理");
        }
        if (!Backend.str(person, "cardPassword").equals(Backend.str(request, "password"))) {
            return Backend.reply("-1", "社保卡密码错误，请重新输入");
        }
        account.addProperty("cardCheck", false);
        return Backend.reply("0", "校验成功");
    }

    /** Pays a registration with the card password, from the medical-insurance account: {payUrl, id}. */
    private JsonObject payWithCardPassword(JsonObject request) {
        JsonObject r = reserve(Backend.str(request, "id"));
        if (r == null || !Backend.str(r, "username").equals(Backend.str(request, "username"))) {
            return Backend.reply("-2", "未查询到该挂号订单");
        }
        JsonObject person = person(Backend.str(r, "username"));
        if (person == null || !Backend.str(person, "cardPassword").equals(Backend.str(request, "pwd"))) {
            return Backend.reply("-1", "社保卡密码错误，请重新输入");
        }
        JsonObject unpayable = unpayable(r);
        if (unpayable != null) return Backend.reply("-2", Backend.str(unpayable, "msg"));
        r.addProperty("account", Backend.str(r, "fee"));
        r.addProperty("cash", "0.00");
        String failed = settle(r);
        if (failed != null) return Backend.reply("-2", failed);
        JsonObject msg = new JsonObject();
        msg.addProperty("payUrl", b.payUrl(Backend.str(r, "id")));
        msg.addProperty("id", Backend.str(r, "id"));
        return Backend.reply("0", msg);
    }

    // ---- the state ----------------------------------------------------------------------------

    /** "-1" for a registration that can no longer be paid (paid, cancelled, or its time ran out), else null. */
    private JsonObject unpayable(JsonObject r) {
        if (Backend.str(r, "status").equals("5")) return Backend.reply("-1", "该挂号已支付");
        if (Backend.str(r, "status").equals("6")) return Backend.reply("-1", "该挂号已取消");
        if (timeLeft(r) <= 0) return Backend.reply("-1", "订单已过期，请重新挂号");
        return null;
    }

    /** Pays the account part from the person's medical-insurance balance; the reason if it can't. */
    private String settle(JsonObject r) {
        JsonObject person = person(Backend.str(r, "username"));
        if (person == null) return "未查询到您的参保信息";
        BigDecimal balance = person.get("medicalBalance").getAsBigDecimal();
        BigDecimal amount = new BigDecimal(Backend.str(r, "account"));
        if (balance.compareTo(amount) < 0) return "医保个人账户余额不足，请选择自费支付";
        person.addProperty("medicalBalance", balance.subtract(amount));
        Queries.settled(b, person, Backend.str(hospital(Backend.str(r, "yyid")), "yyn002"), "普通门诊", new BigDecimal(Backend.str(r, "fee")),
                BigDecimal.ZERO, amount);
        r.addProperty("status", "5");
        r.addProperty("receipt", "3203" + Backend.str(r, "id").substring(2));
        return null;
    }

    /** The order as createreserve answers it: [{id, yyid, time (ms left to pay), 门诊登记流水号, the amounts, ...}]. */
    private JsonArray order(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Backend.str(r, "id"));
        o.addProperty("yyid", Backend.str(r, "yyid"));
        o.addProperty("time", String.valueOf(timeLeft(r)));
        o.addProperty("门诊登记流水号", Backend.str(r, "serial"));
        o.addProperty("本次医疗费用", Backend.str(r, "fee"));
        o.addProperty("本次统筹支出", "0.00");
        o.addProperty("本次大病支出", "0.00");
        o.addProperty("本次帐户支出", Backend.str(r, "account"));
        o.addProperty("本次现金支出", Backend.str(r, "cash"));
        o.addProperty("本次公务员补助支出", "0.00");
        o.addProperty("本次其他支出", "0.00");
        o.addProperty("订单提交时间", Backend.str(r, "submitted"));
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static long timeLeft(JsonObject r) {
        return Math.max(0, r.get("created").getAsLong() + PAY_WITHIN - System.currentTimeMillis());
    }

    /** The day booked: today on site (flag 1), tomorrow ahead (flag 0). */
    private static String date(String flag) {
        return LocalDate.now().plusDays(flag.equals("1") ? 0 : 1).toString();
    }

    /** A doctor's numbers for a date, {left, booked}; none left on a day without a schedule. */
    private static JsonObject numbers(JsonObject doctor, String date) {
        JsonObject schedule = doctor.getAsJsonObject("schedule");
        if (!schedule.has(date)) {
            JsonObject none = new JsonObject();
            none.addProperty("left", 0);
            none.addProperty("booked", 0);
            schedule.add(date, none);
        }
        return schedule.getAsJsonObject(date);
    }

    private JsonObject person(String username) {
        JsonObject account = b.account(username);
        return account == null ? null : b.person("sfzhm", Backend.str(account, "sfzhm"));
    }

    private JsonObject reserve(String id) {
        for (JsonElement e : Backend.array(b.state, "reserves")) {
            if (!id.isEmpty() && Backend.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject hospital(String yyid) {
        for (JsonElement e : Backend.array(b.state, "hospitals")) {
            if (Backend.str(e.getAsJsonObject(), "yyn001").equals(yyid)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject department(String yyid, String ksid) {
        JsonObject hospital = hospital(yyid);
        if (hospital == null) return null;
        for (JsonElement g : Backend.array(hospital, "departments")) {
            for (JsonElement d : Backend.array(g.getAsJsonObject(), "obj")) {
                if (Backend.str(d.getAsJsonObject(), "yyb001").equals(ksid)) return d.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject department(JsonObject doctor) {
        for (JsonElement h : Backend.array(b.state, "hospitals")) {
            for (JsonElement g : Backend.array(h.getAsJsonObject(), "departments")) {
                for (JsonElement d : Backend.array(g.getAsJsonObject(), "obj")) {
                    if (Backend.array(d.getAsJsonObject(), "doctors").contains(doctor)) return d.getAsJsonObject();
                }
            }
        }
        return new JsonObject();
    }

    private JsonObject hospitalOf(JsonObject doctor) {
        JsonObject department = department(doctor);
        for (JsonElement h : Backend.array(b.state, "hospitals")) {
            for (JsonElement g : Backend.array(h.getAsJsonObject(), "departments")) {
                if (Backend.array(g.getAsJsonObject(), "obj").contains(department)) return h.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** A doctor of a department (department ids are unique across hospitals). */
    private JsonObject doctor(String ksid, String ysid) {
        for (JsonObject doctor : doctors()) {
            if (Backend.str(doctor, "yyc003").equals(ysid) && Backend.str(department(doctor), "yyb001").equals(ksid)) {
                return doctor;
            }
        }
        return null;
    }

    private java.util.List<JsonObject> doctors() {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        for (JsonElement h : Backend.array(b.state, "hospitals")) {
            for (JsonElement g : Backend.array(h.getAsJsonObject(), "departments")) {
                for (JsonElement d : Backend.array(g.getAsJsonObject(), "obj")) {
                    for (JsonElement doc : Backend.array(d.getAsJsonObject(), "doctors")) all.add(doc.getAsJsonObject());
                }
            }
        }
        return all;
    }
}
