// Part of the replacement backend (see Backend.java): hospital booking (/ydjy/appSer002/): the hospitals
// that the booking and clinic-payment screens list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Booking {
    private final Backend b;

    Booking(Backend backend) {
        b = backend;
    }

    void register() {
        b.encrypted.put("/ydjy/appSer002/gethospital.ke", this::hospitals);
    }

    /** The hospitals a logged-in account may use: [{yyn001 id, yyn002 name, yyn003 level, ...}]. */
    private JsonObject hospitals(JsonObject request) {
        if (b.account(Backend.str(request, "username")) == null) return Backend.reply("-1", "请先登录");
        JsonArray hospitals = new JsonArray();
        for (JsonElement e : Backend.array(b.state, "hospitals")) {
            JsonObject hospital = e.getAsJsonObject().deepCopy();
            hospital.addProperty("yyn009", b.absolute(Backend.str(hospital, "yyn009")));
            hospitals.add(hospital);
        }
        return Backend.reply("0", hospitals);
    }
}
