/*
 * Runs the query for ZhikacxActivity off the UI thread, using fields the activity owns. It
 * encrypts the activity's mObject with BackAES, posts it as "postData" in requestData, then
 * decrypts the reply's "resultData" and parses it as JSON. It stores the reply's "msg" in
 * activity.msg before signalling activity.handler, so the handler reads this reply's text. Flag
 * "0" sends 0, "-1" sends -1, and an empty flag or any exception sends 100.
 */
package com.ralvarex.android.xuzhou.ywjb;

import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import org.json.JSONObject;

class QueryThread extends Thread{
    final ZhikacxActivity activity;

    QueryThread(ZhikacxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // An interruption during the one-second pause is only logged; the request still goes
            // out.
            sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            byte[] encrpt_datas = BackAES.encrypt(activity.mObject.toString(), "YOUR_AES_KEY", 1);
            String id = new String(encrpt_datas);
            activity.requestData.put("postData", id);
            String result1 = HttpUtils.submitPostMapDataHttps(activity.requestData, "utf-8", URLget.getCxsbk());
            // The reply body is parsed as a JSON object, so a non-JSON reply throws into the catch
            // below.
            JSONObject mJSONObject = new JSONObject(result1);
            String result2 = mJSONObject.has("resultData") ? mJSONObject.get("resultData").toString() : "";
            String decrypt = BackAES.decrypt(result2, "YOUR_AES_KEY", 1);
            JSONObject object = new JSONObject(decrypt);
            String msgflag = object.has("msgflag") ? object.get("msgflag").toString() : "";
            activity.msg = object.has("msg") ? object.get("msg").toString() : "";
            if (!msgflag.equals("")) {
                if (msgflag.equals("0"))
                    activity.handler.sendEmptyMessage(0);
                else if (msgflag.equals("-1"))
                    activity.handler.sendEmptyMessage(-1);
            } else
                activity.handler.sendEmptyMessage(100);
        } catch (Exception e) {
            // Every failure, from encryption to parsing, becomes code 100, so the activity
            // dismisses its progress dialog and shows the network-error dialog.
            e.printStackTrace();
            activity.handler.sendEmptyMessage(100);
        }
    }
}
