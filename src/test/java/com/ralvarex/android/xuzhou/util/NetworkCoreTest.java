/*
 * Exercises the app's network calls against TestBackend: an encrypted server check sent through
 * OkHttpUtil with MimaUtil, the same request through HttpUtils with a BackAES key the caller
 * picks, and MimaUtil's handling of replies it cannot open. Each request carries its JSON
 * encrypted in a postData form field, and a successful reply decrypts to JSON with msgflag "0".
 */
package com.ralvarex.android.xuzhou.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.TestBackend;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base64.BackAES;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkCoreTest {
    @Rule
    public TestBackend server = new TestBackend();

    @Test
    public void serverCheckGoesThroughOkHttpUtilAndMimaUtil() throws Exception {
        JSONObject request = new JSONObject().put("ywlx", "server");
        // A one-element array lets the callback hand the response to the test thread; idleUntil
        // below waits until it is set, and a failure never sets it.
        HttpInfo[] answer = new HttpInfo[1];
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(URLget.getCheckserver())
                .addParam("postData", MimaUtil.jiami(request)).setDelayExec(1, TimeUnit.SECONDS).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) {
                answer[0] = info;
            }

            @Override
            public void onFailure(HttpInfo info) {
                throw new AssertionError(info.getRetDetail());
            }
        });
        TestBackend.idleUntil(() -> answer[0] != null);

        JSONObject reply = MimaUtil.jiemi(answer[0].getRetDetail());
        // msg arrives as a JSON array in string form, so it is parsed again; the checks fix the
        // order main, banner, rolling.
        assertEquals("0", reply.get("msgflag").toString());
        JSONArray msg = new JSONArray(reply.get("msg").toString());
        assertEquals("main", msg.getJSONObject(0).getString("key"));
        assertEquals("banner", msg.getJSONObject(1).getString("key"));
        assertEquals("rolling", msg.getJSONObject(2).getString("key"));
    }

    @Test
    public void httpUtilsCarriesAnyKeyOfTheApp() throws Exception {
        // A 19-character key, as BindRequestThread uses: the backend answers with the same key.
        String key = "AES_KEY_PLACEHOLDER";
        Map<String, String> form = new HashMap<>();
        // The same key goes to encrypt and decrypt, mode 1 both times; the decrypt only yields
        // JSON if the backend answered with that key.
        form.put("postData", new String(BackAES.encrypt("{\"ywlx\":\"server\"}", key, 1)));
        JSONObject outer = new JSONObject(HttpUtils.submitPostMapDataHttps(form, "utf-8", URLget.getCheckserver(), 30));
        // The outer reply is plain JSON whose resultData field holds the encrypted answer.
        JSONObject reply = new JSONObject(BackAES.decrypt(outer.getString("resultData"), key, 1));
        assertEquals("0", reply.getString("msgflag"));
    }

    @Test
    public void aReplyThatIsNotCipherTextIsAJsonError() {
        // Three bodies that must all fail: a resultData that is not Base64, no resultData at all,
        // and a body that is not JSON.
        for (String body : new String[]{"{\"resultData\":\"not base64!\"}", "{}", "<html>"}) {
            try {
                MimaUtil.jiemi(body);
                // Reached only if jiemi returned; AssertionError is not a JSONException, so it
                // escapes the catch and fails the test.
                throw new AssertionError("opened " + body);
            } catch (JSONException expected) {
                assertTrue(expected.getMessage() != null);
            }
        }
    }
}
