/*
 * Performs the registration request off the UI thread and hands the outcome to the handler of
 * BindNextActivity. It encrypts the activity's prepared JSON with BackAES, posts it over HTTPS as
 * the form field postData to createUrl, decrypts the resultData field of the reply, and maps its
 * msgflag to handler codes.
 */
package com.ralvarex.android.xuzhou.activities;

import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.HashMap;

import org.json.JSONObject;

class BindRequestThread extends Thread {
    /**
     * The same key string encrypts the request and decrypts the reply.
     */
    private static final String keyValue = "AES_KEY_PLACEHOLDER";

    final BindNextActivity activity;

    BindRequestThread(BindNextActivity bindNextActivity) {
        this.activity = bindNextActivity;
    }

    @Override
    public void run() {
        try {
            // One-second pause before the request, while the progress dialog is already showing.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            String jsonStr = activity.object.toString();
            byte[] requestBinderr = BackAES.encrypt(jsonStr, keyValue, 1);
            String req = new String(requestBinderr);
            activity.requestData = new HashMap<>();
            activity.requestData.put("postData", req);
            String result = HttpUtils.submitPostMapDataHttps(activity.requestData, "utf-8", activity.createUrl);
            JSONObject object2 = new JSONObject(result);
            String resultData = "";
            if (object2.has("resultData")) {
                resultData = object2.get("resultData").toString();
            }
            String decryptData = BackAES.decrypt(resultData, keyValue, 1);
            JSONObject object_2 = new JSONObject(decryptData);
            String msgflag = "";
            if (object_2.has("msgflag")) {
                msgflag = object_2.get("msgflag").toString();
            }
            // msg is set before the handler message is sent, so the failure dialog shows this
            // reply's text.
            activity.msg = "";
            if (object_2.has("msg")) {
                activity.msg = object_2.get("msg").toString();
            }
            // msgflag 0 gives code 0 and -1 gives -1; any other value, or a missing flag, is
            // reported as 100, the network error dialog.
            if(!msgflag.equals("")){
                if(msgflag.equals("0")){
                    activity.handler.sendEmptyMessage(0);
                }else if(msgflag.equals("-1")){
                    activity.handler.sendEmptyMessage(-1);
                }else {
                    activity.handler.sendEmptyMessage(100);
                }
            }else {
                activity.handler.sendEmptyMessage(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(100);
        }
    }
}
