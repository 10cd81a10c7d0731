/*
 * Runs a two-step flow for reporting a card lost. One button requests a verification code for the
 * logged-in account, and a second submits the typed code after a confirmation dialog. Each request
 * builds a JSON object, encrypts it with BackAES, posts it as the form field postData on a
 * background thread, then decrypts the resultData reply and reads msgflag and msg. Worker threads
 * report back only through handler message codes 1, 0, -1 and 100, leaving server text in the
 * shared fields msg and user. The submit step works only after a code request has succeeded,
 * because it sends the user value that success stores.
 */
package com.ralvarex.android.xuzhou.ywjb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SbkGuashiActivity extends BaseActivity {

    /**
     * Non-cancelable progress dialog shown while either request runs; each handler case dismisses
     * it.
     */
    private MaterialDialog mDialog;
    private String username;
    /**
     * Filled only from the msg of a successful code request, and sent as the username when the
     * code is submitted; while it is empty the submit step refuses to send.
     */
    String user = "";
    private XuzhoussApplication app;

    /**
     * Payload of the submit request, rebuilt on each confirmed submit and then read by the worker
     * thread.
     */
    JSONObject mObject = new JSONObject();

    /**
     * Payload of the code request, rebuilt on each tap before the worker thread encrypts it.
     */
    JSONObject codeObject = new JSONObject();

    /**
     * Form fields for the submit request; it carries only postData.
     */
    Map<String, String> requestData = new HashMap<>();

    /**
     * Form fields for the code request; it is replaced on each tap so values from an earlier tap
     * do not carry over.
     */
    Map<String, String> codeData = new HashMap<>();

    @BindView(R.id.sbk_gs_ll)
    LinearLayout sbk_gs_ll;

    @BindView(R.id.guashi_layout)
    CoordinatorLayout layout;

    @BindView(R.id.toolbar_ywjb_sbk_gn)
    Toolbar mToolbar;

    @BindView(R.id.gs_hqyzm)
    MaterialButton yanzhengma;

    @BindView(R.id.sbk_gs)
    MaterialButton next;

    @BindView(R.id.gs_yzm)
    AppCompatEditText findCode;

    /**
     * Most recent snackbar, kept in a field so its action can dismiss it.
     */
    TSnackbar snackbar;

    /**
     * Binds the views, styles the toolbar, builds the shared progress dialog and installs both
     * click listeners; no request runs until a button is tapped.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sbk_guashi);
        // Must come after setContentView so the bound fields find their views; every listener
        // below uses them.
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();

        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener((v) -> finish());
        mToolbar.setTitle("\u793e\u4fdd\u5361\u6302\u5931");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        yanzhengma.setOnClickListener((v) -> {
            String simId;
            // From Android 10 (API 29) on, the Secure ANDROID_ID is used as the device identifier;
            // older versions read the telephony device ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                simId = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                simId = telephonyManager.getDeviceId();
            }
            username = app.account;
            // A blank account means there is no login, so no request is sent.
            if (username.equals("") || username == null) {
                showSnackbar("\u767b\u9646\u72b6\u6001\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u9646");
            } else {
                // Without a device identifier the codeid field cannot be filled, so the request
                // stops here.
                if (simId == null || simId.equals("")) {
                    showSnackbar("\u65e0\u6cd5\u83b7\u53d6\u624b\u673a\u8bc6\u522b\u7801\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u8bbe\u5907");
                } else {

                    // Fresh objects on every tap, so the worker thread sends only this tap's
                    // values.
                    codeObject = new JSONObject();
                    codeData = new HashMap<>();

                    try {
                        codeObject.put("username", username);
                        codeObject.put("codeid", simId);
                        codeObject.put("ywlx", "app107");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (codeObject != null) {
                        // Shown before the thread starts; every path through the thread posts a
                        // handler message that dismisses it.
                        mDialog.show();
                        new Thread() {
                            public void run() {
                                try {
                                    // Waits one second before sending; an interrupt is only logged
                                    // and the request still goes ahead.
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // The encrypted bytes become a String in the platform default
                                    // charset and are posted as the single field postData.
                                    byte[] encodeByte = BackAES.encrypt(codeObject.toString(), "YOUR_AES_KEY_16B", 1);
                                    String jiami_Str = new String(encodeByte);
                                    codeData.put("postData", jiami_Str);

                                    // Request a verification code for the logged-in account
                                    String resultStr = HttpUtils.submitPostMapDataHttps(codeData, "utf-8",
                                            URLget.getGetcodeByusernameUrl());

                                    JSONObject jsonObject = new JSONObject(resultStr);

                                    String resultData_jiami = "";

                                    // When resultData is missing, an empty string goes to decrypt;
                                    // any exception from decrypting or parsing lands in the catch
                                    // and ends as message 100.
                                    if (jsonObject.has("resultData")) {
                                        resultData_jiami = jsonObject.get("resultData").toString();
                                    }

                                    String resultData = BackAES.decrypt(resultData_jiami, "YOUR_AES_KEY_16B", 1);

                                    JSONObject jsonObject1 = new JSONObject(resultData);

                                    String msgflag = "";
                                    // Cleared before parsing so a reply without msg leaves no text
                                    // from an earlier request in the shared field.
                                    msg = "";

                                    if (jsonObject1.has("msgflag")) {
                                        msgflag = jsonObject1.get("msgflag").toString();
                                    }
                                    if (jsonObject1.has("msg")) {
                                        msg = jsonObject1.get("msg").toString();
                                    }
                                    // msgflag 0 leads to handler case 1, -1 leads to case -1 with
                                    // the server text in msg, and any other or missing value is
                                    // handled like a network error (100).
                                    if (!msgflag.equals("")) {
                                        if (msgflag.equals("0")) {
                                            // On success the server's msg becomes user, the value
                                            // the submit step later sends as username.
                                            user = msg;
                                            handler.sendEmptyMessage(1);
                                        } else if (msgflag.equals("-1")) {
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

                }
            }
        });

        // Checks the typed code locally, then asks for confirmation before anything is sent.
        next.setOnClickListener((v) -> {
            final String yzm = findCode.getText().toString().trim();
            username = user;
            // The input is trimmed first, then blank or shorter than four characters is rejected;
            // for example " 12a " trims to "12a" and fails the length check.
            if (yzm.equals("")) {
                showSnackbar("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
                findCode.requestFocus();
            } else if (yzm.length() < 4) {
                showSnackbar("\u9a8c\u8bc1\u7801\u9519\u8bef");
                findCode.requestFocus();
            } else {

                new MaterialDialog.Builder(SbkGuashiActivity.this)
                        .title("\u8b66\u544a\uff01")
                        .content("\u7f51\u4e0a\u4e34\u65f6\u6302\u5931\u540e\uff0c\u8bf7\u53ca\u65f6\u5230\u5361\u9762\u6807\u8bc6\u94f6\u884c\u7f51\u70b9\u529e\u7406\u4e66\u9762\u6b63\u5f0f\u6302\u5931\u3002" +
                                "\u5982\u4e0d\u53ca\u65f6\u529e\u7406\u4e66\u9762\u6b63\u5f0f\u6302\u5931\uff0c\u793e\u4fdd\u5361\u7684\u793e\u4fdd\u529f\u80fd\u5c06\u57287\u5929\u540e\u81ea\u52a8\u6062\u590d\u3002\u662f\u5426\u7ee7\u7eed\uff1f")
                        .positiveText(R.string.OK)
                        .negativeText(R.string.NO)
                        .negativeColor(ContextCompat.getColor(SbkGuashiActivity.this, R.color.NO))
                        .onPositive((dialog, which) -> {
                            // user stays empty until a code request has succeeded, so without one
                            // the submit is refused and the user is asked to request a code again.
                            if (user != null && !user.equals("")) {

                                requestData = new HashMap<>();

                                mObject = new JSONObject();
                                try {
                                    mObject.put("username", user);
                                    // The code comes from the final local yzm captured at tap
                                    // time, so edits to the field while the dialog is open do not
                                    // change this request.
                                    mObject.put("yzm", yzm);
                                    mObject.put("ywlx", "app107");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (mObject != null) {
                                    mDialog.show();
                                    new Thread() {
                                        public void run() {
                                            try {
                                                sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                byte[] encodeByte = BackAES.encrypt(mObject.toString(), "YOUR_AES_KEY_16B", 1);
                                                String jiami_Str = new String(encodeByte);
                                                requestData.put("postData", jiami_Str);

                                                // Submit the verification code to report the card lost
                                                String resultStr = HttpUtils.submitPostMapDataHttps(requestData, "utf-8",
                                                        URLget.getSendyzm());

                                                JSONObject jsonObject = new JSONObject(resultStr);

                                                String resultData_jiami = "";

                                                if (jsonObject.has("resultData")) {
                                                    resultData_jiami = jsonObject.get("resultData").toString();
                                                }

                                                String resultData = BackAES.decrypt(resultData_jiami, "YOUR_AES_KEY_16B", 1);

                                                JSONObject jsonObject1 = new JSONObject(resultData);

                                                String msgflag = "";
                                                msg = "";

                                                if (jsonObject1.has("msgflag")) {
                                                    msgflag = jsonObject1.get("msgflag").toString();
                                                }
                                                if (jsonObject1.has("msg")) {
                                                    msg = jsonObject1.get("msg").toString();
                                                }
                                                if (!msgflag.equals("")) {
                                                    if (msgflag.equals("0")) {
                                                        // Only code 0 from this request triggers the logout
                                                        // in the handler.
                                                        handler.sendEmptyMessage(0);
                                                    } else if (msgflag.equals("-1")) {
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
                                showSnackbar("\u8bf7\u518d\u6b21\u83b7\u53d6\u9a8c\u8bc1\u7801");
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        });
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity, the UI thread, where dialogs and views may be touched. Codes: 0 submit succeeded,
     * 1 code sent, -1 server refusal with text in msg, 100 any other failure.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Success ends the session: push binding removed, in-memory login flag and
                    // account cleared, stored credentials wiped; the activity finishes only when
                    // OK is tapped.
                    mDialog.dismiss();
                    // Log the user out after the card is reported lost
                    setUnbind();
                    app.loginFlag = 0;
                    app.account = "";
                    clearUser();
                    new MaterialDialog.Builder(SbkGuashiActivity.this)
                            .title("\u6302\u5931\u6210\u529f\uff01")
                            .content("\u7f51\u4e0a\u4e34\u65f6\u6302\u5931\u540e\uff0c\u8bf7\u53ca\u65f6\u5230\u5361\u9762\u6807\u8bc6\u94f6\u884c\u7f51\u70b9\u529e\u7406\u4e66\u9762\u6b63\u5f0f\u6302\u5931\u3002" +
                                    "\u5982\u4e0d\u53ca\u65f6\u529e\u7406\u4e66\u9762\u6b63\u5f0f\u6302\u5931\uff0c\u793e\u4fdd\u5361\u7684\u793e\u4fdd\u529f\u80fd\u5c06\u57287\u5929\u540e\u81ea\u52a8\u6062\u590d\u3002")
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> finish())
                            .cancelable(false)
                            .show();
                    break;
                case 1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(SbkGuashiActivity.this)
                            .title("\u6210\u529f")
                            .content("\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536\u3002")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    // The button stays disabled for 60 seconds, counted in one-second ticks by
                    // TimeCount, which re-enables it at the end.
                    yanzhengma.setEnabled(false);
                    SbkGuashiActivity.TimeCount time = new SbkGuashiActivity.TimeCount(60000, 1000);
                    time.start();
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(SbkGuashiActivity.this)
                            .title("\u6e29\u99a8\u63d0\u793a")
                            .content(SbkGuashiActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(SbkGuashiActivity.this)
                            .title("\u7f51\u7edc\u9519\u8bef")
                            .content("\u7f51\u7edc\u4f3c\u4e4e\u51fa\u73b0\u4e86\u67d0\u4e9b\u95ee\u9898")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
            }
        }
    };

    /**
     * Server message text, written by the worker threads and read by the handler for code -1.
     */
    String msg;

    /**
     * Drives the countdown label on the code button; onFinish restores the label and makes the
     * button usable again.
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            yanzhengma.setText("\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
            yanzhengma.setClickable(true);
            yanzhengma.setEnabled(true);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            yanzhengma.setClickable(false);
            // Whole seconds left, truncated by integer division: 45300 ms remaining shows 45.
            yanzhengma.setText(millisUntilFinished / 1000 + "\u79d2\u540e\u53ef\u91cd\u65b0\u83b7\u53d6");
            yanzhengma.setEnabled(false);


        }
    }

    /**
     * Overwrites the stored username and password with empty strings and turns off the finger flag
     * in the username preferences file; apply writes to disk asynchronously.
     */
    private void clearUser() {
        SharedPreferences preferences = getSharedPreferences("username", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("username", "");
        editor.putString("password", "");
        editor.putBoolean("finger", false);
        editor.apply();
    }

    /**
     * Re-registers under the account "*" to replace the current account binding, then unregisters
     * push for this device; both callbacks only log, so a failure does not stop the logout.
     */
    private void setUnbind() {
        Context context = this;
        // Bind to the "*" account to drop the current account binding
        XGPushManager.registerPush(context, "*", new XGIOperateCallback() {
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "\u89e3\u9664\u7ed1\u5b9a\u5931\u8d25");
            }

            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "\u89e3\u9664\u7ed1\u5b9a\u6210\u529f");
            }
        });

        // Stop receiving push messages on this device
        XGPushManager.unregisterPush(context);
    }

    /**
     * Used for validation and login messages; with no timeout, the action button is the way to
     * dismiss it.
     */
    private void showSnackbar(String errorString) {

        // Indefinite duration, shown from the top
        snackbar = TSnackbar.make(layout, errorString, TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
        // The lambda reads the field, so it dismisses whichever snackbar was shown last.
        snackbar.setAction("\u597d\u7684", v -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

}
