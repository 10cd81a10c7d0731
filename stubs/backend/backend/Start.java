// Part of the replacement backend (see Backend.java): the start-up endpoints, home content, app
// version and news.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Registers three handlers on the shared Backend: checkserver (encrypted) answers -1 with the
 * notice when the server is closed, otherwise the home content with the ad and banner image paths
 * made absolute; the plain version check compares the release versionCode with the form's, a
 * missing or unparsable one counting as 0; news returns the items from ksym to jsym inclusive,
 * clipped to the list.
 */
class Start {
    private final Backend b;

    Start(Backend backend) {
        b = backend;
    }

    void register() {
        b.encrypted.put("/ywcx/test/checkservernew.ke", this::checkServer);
        b.plain.put("/ywcx/searchandroidversion.ke", this::version);
        b.plain.put("/xzlss/hrssnews", this::news);
    }

    /** Open: the home content as [{key, obj}]; closed for maintenance: -1 with the notice. */
    private JsonObject checkServer(JsonObject request) {
        JsonObject server = b.state.getAsJsonObject("server");
        if (!server.get("open").getAsBoolean()) return Backend.reply("-1", Backend.str(server, "notice"));
        JsonArray msg = new JsonArray();
        String ad = Backend.str(server, "ad");
        msg.add(Backend.entry("main", ad.isEmpty() ? "" : b.absolute(ad)));
        JsonArray banners = new JsonArray();
        for (JsonElement e : Backend.array(server, "banner")) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            banner.addProperty("bba003", b.absolute(Backend.str(banner, "bba003")));
            banner.addProperty("bba004", b.absolute(Backend.str(banner, "bba004")));
            banners.add(banner);
        }
        msg.add(Backend.entry("banner", banners));
        msg.add(Backend.entry("rolling", Backend.array(server, "rolling")));
        return Backend.reply("0", msg);
    }

    /** Plain update check: version=<installed versionCode>; an update when the release is newer. */
    private String version(Map<String, String> form) {
        JsonObject release = b.state.getAsJsonObject("release");
        int installed;
        try {
            installed = Integer.parseInt(form.getOrDefault("version", "").trim());
        } catch (NumberFormatException e) {
            installed = 0;
        }
        JsonObject r = new JsonObject();
        boolean newer = release.get("versionCode").getAsInt() > installed;
        r.addProperty("hasUpdate", newer);
        r.addProperty("url", newer ? b.absolute(Backend.str(release, "url")) : "");
        for (String k : new String[]{"versionCode", "versionName", "updateContent", "isForce", "isIgnorable", "md5"}) {
            r.add(k, release.get(k));
        }
        JsonObject reply = new JsonObject();
        reply.add("resultData", r);
        return reply.toString();
    }

    /** Plain news list: items ksym to jsym (inclusive), newest first; -1 when that range is empty. */
    private String news(Map<String, String> form) {
        JsonArray all = Backend.array(b.state, "news"), page = new JsonArray();
        int from, to;
        try {
            from = Integer.parseInt(form.get("ksym"));
            to = Integer.parseInt(form.get("jsym"));
        } catch (RuntimeException e) {
            return Backend.reply("-1", "参数错误").toString();
        }
        for (int i = Math.max(0, from); i <= to && i < all.size(); i++) {
            JsonObject item = all.get(i).getAsJsonObject().deepCopy();
            item.addProperty("地址", b.absolute(Backend.str(item, "地址")));
            page.add(item);
        }
        return (page.size() == 0 ? Backend.reply("-1", "查询信息为空！") : Backend.reply("0", page)).toString();
    }
}
