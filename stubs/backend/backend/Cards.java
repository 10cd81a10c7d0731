// Part of the replacement backend (see Backend.java): the card wallet and the e-card. An account's
// family is its own (main) card plus the cards linked to it (state key "cards"); a linked card has a
// username of its own that the app may switch to, and every request under that username answers for
// the card's person. The e-card service itself cannot be had: these endpoints give its tokens to
// logged-in accounts and keep what the app uploads of the SDK's answers ("ecardUploads").
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

class Cards {
    /** The wallet's add menu shows while fewer than this many cards exist. */
    private static final int MAX_CARDS = 6;

    private final Backend b;
    private final SecureRandom random = new SecureRandom();

    Cards(Backend backend) {
        b = backend;
    }

    void register() {
        b.encrypted.put("/xzrs/searchcardlist.ke", this::cardList);
        b.encrypted.put("/ywcx/ecardauth.ke", this::token);
        b.encrypted.put("/ywcx/ecardtoken.ke", this::token);
        b.encrypted.put("/ywcx/ecardupload.ke", this::upload);
    }

    /** The main account of an account or of a linked card (its owner). */
    static JsonObject owner(Backend b, JsonObject account) {
        String owner = Backend.str(account, "owner");
        JsonObject main = owner.isEmpty() ? null : b.account(owner);
        return main == null ? account : main;
    }

    /** Links person's card to the account last logged in from device codeid, unless it is that account's
     *  own card, already linked, or the family is full. */
    static void link(Backend b, String codeid, JsonObject person) {
        JsonObject main = null;
        for (JsonElement e : Backend.array(b.state, "accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (codeid.isEmpty() || !Backend.str(account, "codeid").equals(codeid) || !account.has("lastLogin")) continue;
            if (main == null || account.get("lastLogin").getAsLong() > main.get("lastLogin").getAsLong()) main = account;
        }
        if (main == null) return;
        String sfzhm = Backend.str(person, "sfzhm");
        if (Backend.str(main, "sfzhm").equalsIgnoreCase(sfzhm)) return;
        JsonArray family = family(b, main);
        if (family.size() >= MAX_CARDS) return;
        for (JsonElement e : family) {
            if (Backend.str(e.getAsJsonObject(), "id").equalsIgnoreCase(sfzhm)) return;
        }
        JsonObject card = new JsonObject();
        card.addProperty("owner", Backend.str(main, "username"));
        card.addProperty("username", Backend.str(main, "username") + "_" + Backend.str(person, "grdm"));
        card.addProperty("name", Backend.str(person, "xm"));
        card.addProperty("sfzhm", sfzhm);
        card.addProperty("dhhm", Backend.str(person, "dhhm"));
        Backend.array(b.state, "cards").add(card);
        System.out.println("[cards] " + Backend.str(card, "username") + " (" + Backend.str(card, "name")
                + ") linked to " + Backend.str(main, "username"));
    }

    /** The main card (master 1) and the linked cards of main's family, as the wallet lists them. */
    private static JsonArray family(Backend b, JsonObject main) {
        JsonArray list = new JsonArray();
        JsonObject person = b.person("sfzhm", Backend.str(main, "sfzhm"));
        list.add(item(Backend.str(main, "sfzhm"), Backend.str(person == null ? main : person, "xm"),
                Backend.str(main, "username"), 1));
        for (JsonElement e : Backend.array(b.state, "cards")) {
            JsonObject card = e.getAsJsonObject();
            if (!Backend.str(card, "owner").equals(Backend.str(main, "username"))) continue;
            list.add(item(Backend.str(card, "sfzhm"), Backend.str(card, "name"), Backend.str(card, "username"), 0));
        }
        return list;
    }

    private static JsonObject item(String id, String name, String username, int master) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", name);
        item.addProperty("username", username);
        item.addProperty("master", master);
        return item;
    }

    /** The cards of the family of username (the main account's or any of its cards' username). */
    private JsonObject cardList(JsonObject request) {
        JsonObject account = b.account(Backend.str(request, "username"));
        if (account == null) return Backend.reply("-1", "用户不存在");
        return Backend.reply("0", family(b, owner(b, account)));
    }

    /** An e-card token for a logged-in account (or one of its cards): {"flag","result"}. */
    private JsonObject token(JsonObject request) {
        JsonObject account = b.account(Backend.str(request, "username"));
        if (account == null) return ecardReply("-1", "用户不存在");
        if (!owner(b, account).has("lastLogin")) return ecardReply("-1", "请先登录");
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte x : bytes) token.append(String.format("%02x", x));
        return ecardReply("0", "token=" + token);
    }

    /** Keeps an SDK answer the app uploads; 001/002/005 mark the e-card claimed, 003 cancelled. */
    private JsonObject upload(JsonObject request) {
        JsonObject account = b.account(Backend.str(request, "username"));
        if (account == null) return ecardReply("-1", "用户不存在");
        JsonObject record = new JsonObject();
        record.addProperty("username", Backend.str(account, "username"));
        record.addProperty("callbackjson", Backend.str(request, "callbackjson"));
        Backend.array(b.state, "ecardUploads").add(record);
        String action = "";
        try {
            action = Backend.str(com.google.gson.JsonParser.parseString(Backend.str(request, "callbackjson"))
                    .getAsJsonObject(), "actionType");
        } catch (RuntimeException notJson) {
            // kept as sent; it names no action
        }
        if (action.equals("001") || action.equals("002") || action.equals("005")) account.addProperty("ecard", true);
        if (action.equals("003")) account.addProperty("ecard", false);
        return ecardReply("0", "成功");
    }

    /** The e-card endpoints' answer, {"flag": flag, "result": result}. */
    private static JsonObject ecardReply(String flag, String result) {
        JsonObject r = new JsonObject();
        r.addProperty("flag", flag);
        r.addProperty("result", result);
        return r;
    }
}
