// Part of the replacement backend (see Backend.java): the account endpoints: login, registration,
// device change, password recovery, unbinding, card loss and the ID prefill. SMS codes are kept in
// memory and printed on the console in place of the SMS gateway.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class Accounts {
    private static final long CODE_LIFETIME_MS = 5 * 60 * 1000;

    private final Backend b;
    private final SecureRandom random = new SecureRandom();
    /** Issued SMS codes by purpose + subject (e.g. "01" + sfzhm, "app103" + username). */
    private final Map<String, Code> codes = new HashMap<>();
    /** sfzhm -> device whose adduserinfo passed, allowing addusername from that device. */
    private final Map<String, String> verified = new HashMap<>();
    /** Usernames allowed one changepwd after an app103 code check. */
    private final Set<String> passwordChange = new HashSet<>();

    private record Code(String value, long expires) {
    }

    Accounts(Backend backend) {
        b = backend;
    }

    void register() {
        b.encrypted.put("/ywcx/login.ke", this::login);
        b.encrypted.put("/ywcx/sendcode.ke", this::sendCode);
        b.encrypted.put("/ywcx/adduserinfo.ke", this::addUserInfo);
        b.encrypted.put("/ywcx/addusername.ke", this::addUsername);
        b.encrypted.put("/ywcx/checksms.ke", this::checkSms);
        b.encrypted.put("/ywcx/getcodebyusername.ke", this::codeByUsername);
        b.encrypted.put("/ywcx/unboundgetinfo.ke", this::unbindGetInfo);
        b.encrypted.put("/ywcx/sendyzm.ke", this::sendYzm);
        b.encrypted.put("/ywcx/changepwd.ke", this::changePwd);
        b.encrypted.put("/ywcx/getinfobyusername.ke", this::infoByUsername);
    }

    /** username (or phone) + cpassword from device codeid: 0 logged in (ecard "1": e-card not claimed yet),
     *  1 other device, -1 refused. */
    private JsonObject login(JsonObject request) {
        JsonObject account = b.account(Backend.str(request, "username"));
        if (account == null || !Backend.str(account, "password").equals(Backend.str(request, "cpassword"))) {
            return Backend.reply("-1", "用户名或密码错误");
        }
        if (isTrue(account, "expired")) return Backend.reply("-1", "密码过期或默认密码，请修改密码");
        if (!Backend.str(account, "codeid").equals(Backend.str(request, "codeid"))) {
            return Backend.reply("1", "该账号已绑定其他设备，是否将账号更换到本设备？");
        }
        account.addProperty("lastLogin", System.currentTimeMillis());
        JsonObject msg = new JsonObject();
        msg.addProperty("username", Backend.str(account, "username"));
        msg.addProperty("ecard", account.has("ecard") && !account.get("ecard").getAsBoolean() ? "1" : "0");
        return Backend.reply("0", msg);
    }

    /** flag 01: a code for registering an unregistered person; 02: for moving an account to a new device. */
    private JsonObject sendCode(JsonObject request) {
        String flag = Backend.str(request, "flag"), sfzhm = sfzhm(request);
        String dhhm = Backend.str(request, "dhhm");
        if (flag.equals("01")) {
            JsonObject person = b.person("sfzhm", sfzhm);
            if (person == null || !Backend.str(person, "dhhm").equals(dhhm)) {
                return Backend.reply("-1", "身份证号码与手机号不匹配");
            }
            if (b.accountOf(sfzhm) != null) return Backend.reply("-1", "该身份证号码已注册");
        } else if (flag.equals("02")) {
            JsonObject account = b.accountOf(sfzhm);
            if (account == null || !Backend.str(account, "dhhm").equals(dhhm)) {
                return Backend.reply("-1", "未找到该身份证号码和手机号的账号");
            }
        } else {
            return Backend.reply("-1", "参数错误");
        }
        issue(flag + sfzhm, dhhm);
        return Backend.reply("0", "验证码发送成功");
    }

    /** Registration step 1 (or the wallet's new card): the person's data and the 01 code; remembers the
     *  device as verified and links the card to the account last logged in on that device, if any. */
    private JsonObject addUserInfo(JsonObject request) {
        String sfzhm = sfzhm(request);
        JsonObject person = b.person("sfzhm", sfzhm);
        if (person == null) return Backend.reply("-1", "未找到该人员的参保信息");
        for (String k : new String[]{"grdm", "xm", "dhhm"}) {
            if (!Backend.str(person, k).equals(Backend.str(request, k))) {
                return Backend.reply("-1", "填写的信息与参保信息不一致");
            }
        }
        if (!use("01" + sfzhm, Backend.str(request, "yzm"))) return Backend.reply("-1", "验证码错误或已过期");
        verified.put(sfzhm, Backend.str(request, "codeid"));
        Cards.link(b, Backend.str(request, "codeid"), person);
        return Backend.reply("0", "验证成功");
    }

    /** Registration step 2: creates the account, bound to the verified device, in no other account's wallet. */
    private JsonObject addUsername(JsonObject request) {
        String sfzhm = sfzhm(request), codeid = Backend.str(request, "codeid");
        String username = Backend.str(request, "username");
        if (codeid.isEmpty() || !codeid.equals(verified.get(sfzhm))) return Backend.reply("-1", "请先验证身份信息");
        if (b.accountOf(sfzhm) != null) return Backend.reply("-1", "该身份证号码已注册");
        if (username.isEmpty() || b.account(username) != null) return Backend.reply("-1", "用户名已被使用");
        verified.remove(sfzhm);
        // a registration links no card: the link its first step made (as the wallet's) goes with the person's own account
        for (java.util.Iterator<JsonElement> i = Backend.array(b.state, "cards").iterator(); i.hasNext(); ) {
            if (Backend.str(i.next().getAsJsonObject(), "sfzhm").equalsIgnoreCase(sfzhm)) i.remove();
        }
        JsonObject account = new JsonObject();
        account.addProperty("username", username);
        account.addProperty("password", Backend.str(request, "cpassword"));
        account.addProperty("sfzhm", sfzhm);
        account.addProperty("dhhm", Backend.str(b.person("sfzhm", sfzhm), "dhhm"));
        account.addProperty("codeid", codeid);
        account.addProperty("expired", false);
        Backend.array(b.state, "accounts").add(account);
        return Backend.reply("0", "注册成功");
    }

    /** Device change: the 02 code for sfzhm; the person's accounts move to codeid. */
    private JsonObject checkSms(JsonObject request) {
        String sfzhm = sfzhm(request), codeid = Backend.str(request, "codeid");
        if (b.accountOf(sfzhm) == null) return Backend.reply("-1", "该身份证号码未注册");
        if (!use("02" + sfzhm, Backend.str(request, "yzm"))) return Backend.reply("-1", "验证码错误或已过期");
        for (JsonElement e : Backend.array(b.state, "accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (Backend.str(account, "sfzhm").equals(sfzhm)) account.addProperty("codeid", codeid);
        }
        return Backend.reply("0", "更换设备成功");
    }

    /** Password recovery (app103) or card loss (app107): a code to the account's phone; msg = username. */
    private JsonObject codeByUsername(JsonObject request) {
        String ywlx = Backend.str(request, "ywlx");
        if (!ywlx.equals("app103") && !ywlx.equals("app107")) return Backend.reply("-1", "业务类型错误");
        JsonObject account = b.account(Backend.str(request, "username"));
        if (account == null) return Backend.reply("-1", "用户不存在");
        String username = Backend.str(account, "username");
        if (ywlx.equals("app107")) {
            JsonObject person = b.person("sfzhm", Backend.str(account, "sfzhm"));
            if (person == null) return Backend.reply("-1", "未找到该用户的社保卡");
            if (isTrue(person, "lost")) return Backend.reply("-1", "社保卡已挂失");
        }
        issue(ywlx + username, Backend.str(account, "dhhm"));
        return Backend.reply("0", username);
    }

    /** Unbinding: 人员识别号 -> the person's account; a code to its phone; msg = username. */
    private JsonObject unbindGetInfo(JsonObject request) {
        JsonObject person = b.person("grdm", Backend.str(request, "grdm"));
        if (person == null) return Backend.reply("-1", "人员识别号不存在");
        JsonObject account = b.accountOf(Backend.str(person, "sfzhm"));
        if (account == null) return Backend.reply("-1", "该人员尚未注册");
        String username = Backend.str(account, "username");
        issue("app106" + username, Backend.str(account, "dhhm"));
        return Backend.reply("0", username);
    }

    /** Checks the code for ywlx + username, then: app103 allows a password change, app106 deletes the
     *  account, app107 marks the person's card lost and logs the account out. */
    private JsonObject sendYzm(JsonObject request) {
        String ywlx = Backend.str(request, "ywlx"), username = Backend.str(request, "username");
        JsonObject account = b.account(username);
        if (account == null) return Backend.reply("-1", "用户不存在");
        if (!ywlx.equals("app103") && !ywlx.equals("app106") && !ywlx.equals("app107")) {
            return Backend.reply("-1", "业务类型错误");
        }
        if (!use(ywlx + username, Backend.str(request, "yzm"))) return Backend.reply("-1", "验证码错误或已过期");
        if (ywlx.equals("app103")) {
            passwordChange.add(username);
        } else if (ywlx.equals("app106")) {
            Backend.array(b.state, "accounts").remove(account);
        } else {
            JsonObject person = b.person("sfzhm", Backend.str(account, "sfzhm"));
            if (person == null) return Backend.reply("-1", "未找到该用户的社保卡");
            person.addProperty("lost", true);
            Cards.owner(b, account).remove("lastLogin");
            System.out.println("[card] reported lost: " + Backend.str(person, "grdm") + " " + Backend.str(person, "xm"));
        }
        return Backend.reply("0", "成功");
    }

    /** New password, once per app103 code check; clears the expired mark. */
    private JsonObject changePwd(JsonObject request) {
        String username = Backend.str(request, "username"), password = Backend.str(request, "password");
        JsonObject account = b.account(username);
        if (account == null || !passwordChange.contains(username)) return Backend.reply("-1", "请先验证短信验证码");
        if (password.isEmpty()) return Backend.reply("-1", "密码不能为空");
        passwordChange.remove(username);
        account.addProperty("password", password);
        account.addProperty("expired", false);
        return Backend.reply("0", "密码修改成功");
    }

    /** The account holder's ID number (aab003) and name (aac003). */
    private JsonObject infoByUsername(JsonObject request) {
        JsonObject account = b.account(Backend.str(request, "username"));
        JsonObject person = account == null ? null : b.person("sfzhm", Backend.str(account, "sfzhm"));
        if (person == null) return Backend.reply("-1", "未找到该用户的信息");
        JsonObject msg = new JsonObject();
        msg.addProperty("aab003", Backend.str(person, "sfzhm"));
        msg.addProperty("aac003", Backend.str(person, "xm"));
        return Backend.reply("0", msg);
    }

    /** The request's ID number, with a final x upper-cased. */
    private static String sfzhm(JsonObject request) {
        return Backend.str(request, "sfzhm").trim().toUpperCase();
    }

    private static boolean isTrue(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    /** A new 6-digit code for key, "sent" to phone (printed on the console). */
    private void issue(String key, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key, new Code(code, System.currentTimeMillis() + CODE_LIFETIME_MS));
        System.out.println("[sms] to " + phone + ": 验证码 " + code);
    }

    /** Whether code is the live code for key; a matching code is used up. */
    private boolean use(String key, String code) {
        long now = System.currentTimeMillis();
        for (Iterator<Code> it = codes.values().iterator(); it.hasNext(); ) {
            if (it.next().expires() < now) it.remove();
        }
        Code issued = codes.get(key);
        if (issued == null || !issued.value().equals(code.trim())) return false;
        codes.remove(key);
        return true;
    }
}
