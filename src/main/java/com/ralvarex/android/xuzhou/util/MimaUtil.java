package com.ralvarex.android.xuzhou.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvarex.android.xuzhou.base64.BackAES;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's postData cipher: jiami encrypts a request for the "postData" form field, jiemi opens a
 * reply {"resultData": "<cipher text>"}. Both go through BackAES with the key that most screens
 * name, in mode 1.
 */
public class MimaUtil {
    private static final String KEY = "YOUR_AES_KEY_16B";

    public static String jiami(JSONObject json) {
        return jiamiString(json.toString());
    }

    /** Encrypts text; "" when it cannot. */
    public static String jiamiString(String text) {
        try {
            return new String(BackAES.encrypt(text, KEY, 1));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Decrypts cipher text; "" when it cannot. */
    public static String jiemiString(String text) {
        try {
            return BackAES.decrypt(text, KEY, 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Opens a reply body; a body that is no such reply, or that does not decrypt, is a JSONException. */
    public static JSONObject jiemi(String reply) throws JSONException {
        JSONObject outer = new JSONObject(reply);
        String data = outer.has("resultData") ? outer.get("resultData").toString() : "";
        return new JSONObject(jiemiString(data));
    }

    /** The same as {@link #jiemi}, read with Gson. */
    public static JsonObject jiemi2(String reply) throws JSONException {
        return JsonParser.parseString(jiemi(reply).toString()).getAsJsonObject();
    }
}
