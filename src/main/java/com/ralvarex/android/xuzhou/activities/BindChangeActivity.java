/*
 * Moves an account's device binding to this phone in two server round trips: first request a
 * verification code by ID number and phone, then submit the code with this device's identifier and
 * model. Each button handler checks the inputs on the UI thread, builds a JSON request, encrypts
 * it with BackAES into one "postData" form field, shows the wait dialog and posts from a
 * background thread. The worker decrypts the reply's "resultData", stores the server's "msg" text
 * in the msg field and sends the handler a result code. The handler then closes the wait dialog
 * and shows the outcome on the UI thread. A successful code request also starts a 60-second
 * TimeCount that keeps the code button disabled.
 */
package com.ralvarex.android.xuzhou.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindChangeActivity extends AppCompatActivity {

    @BindView(R.id.findPwd_layout)
    CoordinatorLayout layout;
    @BindView(R.id.sfz_input)
    AppCompatEditText sfz_input;
    @BindView(R.id.phone_input)
    AppCompatEditText phone_input;
    @BindView(R.id.code_input)
    AppCompatEditText code_input;
    @BindView(R.id.code_button)
    MaterialButton code_button;
    @BindView(R.id.change_done)
    MaterialButton done;
    /**
     * Trimmed input text, read again from the fields on every button click before the checks run.
     */
    private String sfzhm;
    private String phone;
    private String code;
    TSnackbar snackbar;
    private MaterialDialog mDialog;
    /**
     * Server text from the last reply's "msg" key, or empty when the reply has none; the worker
     * thread writes it before sending a result code, so case -1 can show it.
     */
    String msg;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Results that arrive after the activity has begun closing are dropped, so no dialog
            // is built on a closing window.
            if (isFinishing()) return;
            switch (msg.what) {
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindChangeActivity.this)
                            .title("温馨提示")
                            .content(BindChangeActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:  //更改
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindChangeActivity.this)
                            .title("成功")
                            .content("更换设备成功")
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> {
                                // RESULT_OK tells the calling activity the binding moved; the
                                // screen closes only after the user taps OK.
                                BindChangeActivity.this.setResult(RESULT_OK);
                                BindChangeActivity.this.finish();
                            })
                            .cancelable(false)
                            .show();
                    break;
                case 1:  //发送
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindChangeActivity.this)
                            .title("成功")
                            .content("验证码发送成功，请注意查收。")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    // Disabled at once so a second request cannot go out before the countdown's
                    // first tick; TimeCount enables it again after 60000 ms and updates the label
                    // every 1000 ms.
                    code_button.setEnabled(false);  //设置获取验证码按钮不可用
                    new TimeCount(60000, 1000).start();
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindChangeActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
            }
        }
    };

    /**
     * Shows msg in a TSnackbar on the root layout with an action that dismisses it. The instance
     * is kept in the snackbar field so the action lambda can reach it.
     */
    private void showSnackbar(String msg) {
        // 持续显示，从底部出现
        snackbar = TSnackbar
                .make(layout, msg,
                        -2, 1);
        snackbar.setAction("好的", view -> {
            snackbar.dismiss();
        });
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_change);
        ButterKnife.bind(this);

        XuzhoussApplication myapp = ((XuzhoussApplication) getApplication());

        LinearLayout MyLayout = findViewById(R.id.change_ll);

        //设置状态栏颜色
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setTitle("更换绑定设备");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // Built once and reused: both click handlers show it before starting a worker, and every
        // handler branch dismisses it. It is not cancelable, so the user waits for a result.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        // Step one asks the server to send a verification code. The device identifier is read here
        // only to stop early when none is available; it is not sent in this request.
        code_button.setOnClickListener(v -> {
            sfzhm = sfz_input.getText().toString().trim();
            phone = phone_input.getText().toString().trim();
            String codeId;
            // From Android 10 (Q) on, ANDROID_ID from Settings.Secure is used. Earlier versions
            // read the telephony device ID, whose permission lint warning is suppressed on
            // onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                codeId = android.provider.Settings.Secure.getString(
                        BindChangeActivity.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                codeId = tm.getDeviceId();
            }

            // Checks run in order and stop at the first failure, which shows a snackbar and
            // focuses that field; for example, with both fields empty only the ID number is
            // reported.
            if (sfzhm.equals("")){
                showSnackbar("请输入身份证号码");
                sfz_input.requestFocus();
            } else if (phone.equals("")){
                showSnackbar("请输入手机号");
                phone_input.requestFocus();
            } else if (codeId == null || codeId.equals("")){
                showSnackbar("无法获取手机识别码，请检查您的设备");
            } else {
                // The body is the JSON {"sfzhm","dhhm","flag":"02"}, encrypted by BackAES and sent
                // as the single form field "postData". If building or encrypting throws, the error
                // is only printed and the empty map is still posted.
                Map<String, String> map = new HashMap<>();
                JSONObject jsonRequestData = new JSONObject();
                try {
                    jsonRequestData.put("sfzhm", sfzhm);
                    jsonRequestData.put("dhhm", phone);
                    jsonRequestData.put("flag", "02");
                    byte[] bytes = BackAES.encrypt(jsonRequestData.toString(), "AES_KEY_PLACEHOLDER", 1);
                    String s = new String(bytes);
                    map.put("postData", s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Waits 800 ms before the network call, so the wait dialog stays up
                            // for at least that long.
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //1、和服务器通信
                        try {
                            // The reply is JSON whose "resultData" value is decrypted and parsed
                            // as JSON again; a missing key leaves it empty. Any exception along
                            // the way goes to the catch below and shows the network-error dialog.
                            String UrlResmsg = HttpUtils.submitPostMapDataHttps(map, "utf-8",
                                    URLget.getCodeUrl());
                            JSONObject mResultObj = new JSONObject(UrlResmsg);
                            String resData = "";
                            if (mResultObj.has("resultData"))
                                resData = mResultObj.get("resultData").toString();
                            String base64Jiemi = BackAES.decrypt(resData, "AES_KEY_PLACEHOLDER", 1);
                            JSONObject jsonResult = new JSONObject(base64Jiemi);
                            String msgFlag = "";
                            if (jsonResult.has("msgflag")) {
                                msgFlag = jsonResult.get("msgflag").toString();
                            }
                            if (jsonResult.has("msg")) {
                                // msg is set before the message is sent, so the handler reads this
                                // reply's text.
                                msg = jsonResult.get("msg").toString();
                            } else {
                                msg = "";
                            }
                            // Mapping: msgflag "0" sends 1, "-1" sends -1, and any other or
                            // missing flag sends 100. For example, {"msgflag":"-1","msg":"x"} sets
                            // msg to "x" and then sends -1.
                            if (!msgFlag.equals("")) {
                                if (msgFlag.equals("0")) {  //发送成功
                                    handler.sendEmptyMessage(1);
                                } else if (msgFlag.equals("-1")) {
                                    handler.sendEmptyMessage(-1);
                                } else {
                                    handler.sendEmptyMessage(100);
                                }
                            } else {
                                handler.sendEmptyMessage(100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(100);
                        }
                    }
                }.start();
            }
        });

        // Step two sends the ID number, the code, this device's identifier as "codeid" and
        // Build.MODEL as "sjxh" to the change-device URL. The phone number must be non-empty but
        // is not placed in this request.
        done.setOnClickListener(v -> {
            sfzhm = sfz_input.getText().toString().trim();
            phone = phone_input.getText().toString().trim();
            code = code_input.getText().toString().trim();
            String codeId;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                codeId = android.provider.Settings.Secure.getString(
                        BindChangeActivity.this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                codeId = tm.getDeviceId();
            }
            if (sfzhm.equals("")){
                showSnackbar("请输入身份证号码");
                sfz_input.requestFocus();
            } else if (phone.equals("")){
                showSnackbar("请输入手机号");
                phone_input.requestFocus();
            } else if (code.equals("")){
                showSnackbar("请输入验证码");
                code_input.requestFocus();
            } else if (codeId == null || codeId.equals("")){
                showSnackbar("无法获取手机识别码，请检查您的设备");
            } else {
                Map<String, String> map = new HashMap<>();
                JSONObject jsonRequestData = new JSONObject();
                try {
                    jsonRequestData.put("sfzhm", sfzhm);
                    jsonRequestData.put("yzm", code);
                    jsonRequestData.put("codeid", codeId);
                    jsonRequestData.put("sjxh", Build.MODEL);
                    // Same encryption and "postData" wrapping as the code request; a failure here
                    // is only printed and an empty map is posted.
                    byte[] bytes = BackAES.encrypt(jsonRequestData.toString(), "AES_KEY_PLACEHOLDER", 1);
                    String s = new String(bytes);
                    map.put("postData", s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //1、和服务器通信
                        try {
                            // The reply is handled exactly as in the code request, except that
                            // flag "0" sends 0, which leads to the success dialog that returns
                            // RESULT_OK.
                            String UrlResmsg = HttpUtils.submitPostMapDataHttps(map, "utf-8",
                                    URLget.getChangePhone());
                            JSONObject mResultObj = new JSONObject(UrlResmsg);
                            String resData = "";
                            if (mResultObj.has("resultData"))
                                resData = mResultObj.get("resultData").toString();
                            String base64Jiemi = BackAES.decrypt(resData, "AES_KEY_PLACEHOLDER", 1);
                            JSONObject jsonResult = new JSONObject(base64Jiemi);
                            String msgFlag = "";
                            if (jsonResult.has("msgflag")) {
                                msgFlag = jsonResult.get("msgflag").toString();
                            }
                            if (jsonResult.has("msg")) {
                                msg = jsonResult.get("msg").toString();
                            } else {
                                msg = "";
                            }
                            if (!msgFlag.equals("")) {
                                if (msgFlag.equals("0")) {  // 更换成功
                                    handler.sendEmptyMessage(0);
                                } else if (msgFlag.equals("-1")) {
                                    handler.sendEmptyMessage(-1);
                                } else {
                                    handler.sendEmptyMessage(100);
                                }
                            } else {
                                handler.sendEmptyMessage(100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(100);
                        }
                    }
                }.start();
            }
        });

    }

    /**
     * Countdown that keeps the code button locked after a code is sent. It is created and started
     * in handler case 1, so its callbacks run on the main thread and can touch the button.
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            //总时长millisInFuture,以及每次回调onTick的时间间隔countDownInterval
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {//计时完毕
            // Restores both clickable and enabled, undoing what onTick set, so the user can
            // request another code.
            code_button.setText("重新获取验证码");
            code_button.setClickable(true);//重新获得点击
            code_button.setEnabled(true); //设置可用
        }
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {//计时过程
            code_button.setClickable(false);//防止重复点击
            // The label shows whole seconds left through integer division; for example, 59400 ms
            // remaining shows 59.
            code_button.setText(millisUntilFinished / 1000 + "秒后可重新获取"); //设置倒计时时间
            code_button.setEnabled(false); //设置按钮为灰色，这时是不可以点击的
        }
    }
}
