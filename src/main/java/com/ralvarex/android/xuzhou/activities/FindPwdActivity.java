/*
 * Runs the first step of password recovery: the user enters a user name or phone number, requests
 * a code, then submits that code. The code button reads a device identifier, encrypts a JSON
 * request with BackAES and posts it on a worker thread. The reply's decrypted msgflag picks a
 * message for handler2. The next button posts the typed code with the user value that a successful
 * code request stored, and handler opens SetPwdActivity on success. The worker threads write the
 * msg and user fields, and the handlers read them on the main thread.
 */
package com.ralvarex.android.xuzhou.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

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
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity {

    /**
     * Countdown that keeps the code button locked while a code is pending. The label shows whole
     * seconds left because the division truncates, so 42500 ms left shows 42.
     */
    private class TimeCount extends CountDownTimer {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(final long millisUntilFinished) {
            // Clickable and enabled are both cleared on every tick, so taps during the countdown
            // cannot start another code request.
            yanzhengma.setClickable(false);
            yanzhengma.setText(millisUntilFinished / 1000 + "秒后可重新获取");
            yanzhengma.setEnabled(false);
        }

        TimeCount(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the countdown ends, the button is unlocked and its label changes back to a retry
         * prompt.
         */
        @Override
        public void onFinish() {
            yanzhengma.setText("重新获取验证码");
            yanzhengma.setClickable(true);
            yanzhengma.setEnabled(true);
        }
    }

    /**
     * Static handle to the live instance so other code can reach this screen. onDestroy clears it
     * only while it still points here.
     */
    @SuppressLint("StaticFieldLeak")
    public static FindPwdActivity instance = null;
    @BindView(R.id.find_phone_code_button)
    MaterialButton yanzhengma;
    @BindView(R.id.find_username)
    AppCompatEditText findUsername;
    @BindView(R.id.pwd_next)
    MaterialButton next;
    @BindView(R.id.findPwd_layout)
    CoordinatorLayout layout;

    /**
     * Body of the code-check request, holding only the key "postData". It is replaced by a new map
     * on each valid tap of next.
     */
    Map<String, String> requestData = new HashMap<>();
    /**
     * Body of the code request, holding only the key "postData". It is replaced by a new map on
     * each tap of the code button that passes both checks.
     */
    Map<String, String> codeData = new HashMap<>();
    /**
     * Set from the reply's msg only when a code request returns msgflag "0". The next button
     * refuses to send while this is null or empty.
     */
    String user = null;
    /**
     * Text from the last reply's msg field. A worker thread writes it before sending a message,
     * and the -1 branches show it.
     */
    String msg;
    private String username;

    /**
     * Kept in a field so the action lambda dismisses the same snackbar that was shown. Each call
     * replaces it.
     */
    TSnackbar snackbar;
    private MaterialDialog mDialog;

    private void showSnackbar(String text) {
        snackbar = TSnackbar
                .make(layout, text, -2, 1)
                .setAction("好的", v -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Results of the code request. In every case the progress dialog shown before the thread
     * started is dismissed. 0 confirms the code was sent and starts the countdown, -1 shows the
     * server's msg, and 100 covers network errors, parse errors and unknown flags.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // A result that arrives after the activity started finishing is dropped, so no dialog
            // is built on a closing window.
            if (isFinishing()) return;
            switch (message.what) {
                case 0:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(FindPwdActivity.this)
                            .title("成功")
                            .content("验证码发送成功，请注意查收。")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    // Locks the button at once, before the countdown's first tick relabels it.
                    yanzhengma.setEnabled(false);
                    // 60000 ms total with 1000 ms ticks gives roughly one label update per second
                    // for a minute.
                    new TimeCount(60000, 1000).start(); // 倒计时
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(FindPwdActivity.this)
                            .title("温馨提示")
                            .content(msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(FindPwdActivity.this)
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
     * Results of the code check. On 0 the screen opens SetPwdActivity with the stored user and
     * does not finish itself, so Back returns here. The -1 and 100 cases match handler2.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (isFinishing()) return;
            switch (message.what) {
                case 0:
                    mDialog.dismiss();
                    Intent intent = new Intent(FindPwdActivity.this, SetPwdActivity.class);
                    intent.putExtra("user", user);
                    startActivity(intent);
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(FindPwdActivity.this)
                            .title("温馨提示")
                            .content(msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(FindPwdActivity.this)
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
     * Both Handler fields are created during construction on the main thread, so their
     * handleMessage calls run on the main thread.
     */
    @Override
    @SuppressLint({"MissingPermission", "HardwareIds"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        ButterKnife.bind(this);
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        instance = this;

        // Throws NullPointerException if the launching intent carries no extras at all. A missing
        // "title" only leaves the toolbar title null.
        String title = Objects.requireNonNull(getIntent().getExtras()).getString("title");

        Toolbar toolbar = findViewById(R.id.toolbar_findPwd);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener((view) -> finish());
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // One indeterminate, non-cancelable progress dialog is shared by both requests. Only the
        // handlers dismiss it.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        // Requests a code. The trimmed name is read on every tap, so edits made after an earlier
        // request are picked up.
        yanzhengma.setOnClickListener((v) -> {
            String imei = "";
            username = findUsername.getText().toString().trim();

            // From Android 10 (API 29) the identifier is Settings.Secure.ANDROID_ID. Older
            // versions use TelephonyManager.getDeviceId, which needs phone-state permission; the
            // lint warnings for it are suppressed on onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            }  else {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }

            // An empty name is reported first, so the identifier check only runs once a name is
            // present.
            if (username.equals("")) {
                showSnackbar("请输入用户名或手机号");
                findUsername.requestFocus();
            } else {
                if (imei == null || imei.equals("")) {
                    showSnackbar("无法获取手机识别码，请检查您的设备");
                } else {
                    // The request JSON carries the typed name, the device identifier as codeid and
                    // the fixed ywlx value. The encrypted bytes are turned into a String with the
                    // platform default charset before being stored as postData.
                    codeData = new HashMap<>();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("username", username);
                        jsonObject.put("codeid", imei);
                        jsonObject.put("ywlx", "app103");
                        String json = jsonObject.toString();
                        byte[] bytess = BackAES.encrypt(json, "AES_KEY_PLACEHOLDER", 1);
                        String postData = new String(bytess);
                        codeData.put("postData", postData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (codeData != null) {
                        mDialog.show();
                        // The worker waits one second before posting. The progress dialog stays up
                        // during that wait.
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // A reply without resultData leads to decrypting an empty
                                    // string. A missing msgflag, a flag other than "0" or "-1", or
                                    // any exception in this block all end in message 100.
                                    String loginResult = HttpUtils.submitPostMapDataHttps(codeData, "utf-8", URLget.getGetcodeByusernameUrl());
                                    JSONObject job = new JSONObject(loginResult);
                                    String responseS = job.has("resultData") ? job.get("resultData").toString() : "";
                                    String response = BackAES.decrypt(responseS, "AES_KEY_PLACEHOLDER", 1);
                                    JSONObject json = new JSONObject(response);
                                    String key = json.has("msgflag") ? json.get("msgflag").toString() : "";
                                    msg = json.has("msg") ? json.get("msg").toString() : "";

                                    if (!key.equals("")) {
                                        if (key.equals("0")) {
                                            // The account value for the next step comes from the
                                            // server's msg, not from what the user typed.
                                            user = msg;
                                            handler2.sendEmptyMessage(0);
                                        } else if (key.equals("-1")) {
                                            handler2.sendEmptyMessage(-1);
                                        } else {
                                            handler2.sendEmptyMessage(100);
                                        }
                                    } else {
                                        handler2.sendEmptyMessage(100);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handler2.sendEmptyMessage(100);
                                }
                            }
                        }.start();
                    }
                }
            }
        });

        // Checks run in order: empty name, then empty code, then a code shorter than 4 characters.
        // "123" gets the length error, while "1234" passes on to the user check.
        next.setOnClickListener((v) -> {
            AppCompatEditText phone_code = findViewById(R.id.find_phone_code);
            username = findUsername.getText().toString().trim();
            String phonecode = phone_code.getText().toString().trim();
            if (username.equals("")) {
                showSnackbar("请输入用户名或手机号");
                findUsername.requestFocus();
            } else if (phonecode.equals("")) {
                showSnackbar("请输入验证码");
                phone_code.requestFocus();
            } else if (phonecode.length() < 4) {
                showSnackbar("验证码长度错误");
                phone_code.requestFocus();
            } else {
                // Without a stored user from a successful code request, nothing is sent and the
                // user is asked to request a code again.
                if (user != null && !user.equals("")) {
                    requestData = new HashMap<>();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Sends the server-supplied user together with the typed code. The ywlx
                        // value is the same as in the code request.
                        jsonObject.put("username", user);
                        jsonObject.put("yzm", phonecode);
                        jsonObject.put("ywlx", "app103");
                        String json = jsonObject.toString();
                        byte[] bytess = BackAES.encrypt(json, "AES_KEY_PLACEHOLDER", 1);
                        String postDate = new String(bytess);
                        requestData.put("postData", postDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (requestData != null) {
                        mDialog.show();
                        new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The reply is parsed the same way as the code request, except
                                    // that a "0" flag does not touch user and results go to
                                    // handler.
                                    String loginResult = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getSendyzm());
                                    JSONObject job = new JSONObject(loginResult);
                                    String responseS = job.has("resultData") ? job.get("resultData").toString() : "";
                                    String response = BackAES.decrypt(responseS, "AES_KEY_PLACEHOLDER", 1);
                                    JSONObject json = new JSONObject(response);
                                    String key = json.has("msgflag") ? json.get("msgflag").toString() : "";
                                    msg = json.has("msg") ? json.get("msg").toString() : "";

                                    if (!key.equals("")) {
                                        if (key.equals("0")) {
                                            handler.sendEmptyMessage(0);
                                        } else if (key.equals("-1")) {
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
                } else {
                    showSnackbar("请再次获取验证码");
                }
            }
        });
    }

    /**
     * Clears the static handle only if it still refers to this instance, so destroying an older
     * screen cannot wipe a newer one's registration.
     */
    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
