/*
 * Collects an ID-card number, a name, a person identification number and a mobile number, then
 * sends two encrypted requests: one asks for an SMS verification code and one binds the card using
 * that code. getMapRequestData reads and checks the fields. onClick routes the clickable views and
 * posts through OkHttpUtil asynchronously. Each callback turns the decrypted reply's "msgflag"
 * into a message code for handler, which dismisses the shared progress dialog and shows the
 * outcome. After a code is sent, TimeCount keeps the code button disabled for 60 seconds. The
 * fields id, phone, deviceid and msg are written by the validation step or by the callbacks, and
 * are read afterwards.
 */
package com.ralvarex.android.xuzhou.morecard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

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
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.ShowCodeActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.ralvarex.android.xuzhou.util.Validator;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMoreActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set in onCreate. onDestroy clears it only while it still points at the activity being
     * destroyed, so destroying an older instance does not clear a newer one.
     */
    @SuppressLint("StaticFieldLeak")
    public static BindMoreActivity instance = null;

    public XuzhoussApplication app;
    private String bindUrl;
    private String codeUrl;
    private String deviceid;
    private String phone;
    private String id;
    private String msg;
    private String phoneModel;
    /**
     * Built at the end of onCreate. It is shown before each request and dismissed in every handler
     * branch except the default one.
     */
    private MaterialDialog mDialog;
    private Bundle nextBundle;
    /**
     * Stays null until a code request succeeds, which is why onDestroy checks it before
     * cancelling.
     */
    private TimeCount time;

    /**
     * Reused for every code request. put overwrites the same three keys each time, so each request
     * carries only the latest values.
     */
    private final JSONObject codeObject = new JSONObject();

    /**
     * These views are assigned by ButterKnife.bind in onCreate through
     * BindMoreActivity_ViewBinding. They are null before that call.
     */
    @BindView(R.id.id_et) AppCompatEditText id_et;
    @BindView(R.id.name_et) AppCompatEditText name_et;
    @BindView(R.id.phone_et) AppCompatEditText phone_et;
    @BindView(R.id.code_et) AppCompatEditText code_et;
    @BindView(R.id.phone_code) AppCompatEditText phone_code_et;
    @BindView(R.id.phone_code_button) MaterialButton phone_code_button;
    @BindView(R.id.bind_layout) CoordinatorLayout layout;

    TSnackbar snackbar;

    /**
     * Reads the four fields trimmed and records the phone model and device ID. It then checks, in
     * a fixed order, for empty fields first, then formats through Validator, then the device ID.
     * The first failure shows a snackbar, focuses that field and makes the method return null. For
     * example, an empty name together with a bad phone number reports only "请输入姓名". id, phone,
     * phoneModel and deviceid are set even when validation fails. On success it returns the bind
     * payload with the keys grdm, sfzhm, xm, dhhm and codeid.
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private JSONObject getMapRequestData() {
        id = Objects.requireNonNull(id_et.getText()).toString().trim();
        String name = Objects.requireNonNull(name_et.getText()).toString().trim();
        phone = Objects.requireNonNull(phone_et.getText()).toString().trim();
        String codeNo = Objects.requireNonNull(code_et.getText()).toString().trim();

        phoneModel = Build.MODEL;

        // From Android 10 (Q) on, ANDROID_ID is used. Earlier versions use
        // TelephonyManager.getDeviceId, which needs the phone-state permission that the
        // SuppressLint above silences.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        else {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            deviceid = tm.getDeviceId();
        }

        JSONObject jsonobject = null;

        if ("".equals(id)) {
            showSnackbar("请输入身份证号码");
            id_et.requestFocus();
        } else if ("".equals(name)) {
            showSnackbar("请输入姓名");
            name_et.requestFocus();
        } else if ("".equals(codeNo)) {
            showSnackbar("请输入人员识别号");
            code_et.requestFocus();
        } else if ("".equals(phone)) {
            showSnackbar("请输入手机号");
            phone_et.requestFocus();
        } else if (!Validator.isIDCard(id)) {
            showSnackbar("身份证号码格式不正确");
            id_et.requestFocus();
        } else if (!Validator.isUserName(codeNo)) {
            showSnackbar("人员识别号格式不正确");
            code_et.requestFocus();
        } else if (!Validator.isMobile(phone)) {
            showSnackbar("手机号格式不正确");
            phone_et.requestFocus();
        }
        else if (deviceid == null || "".equals(deviceid)){
            showSnackbar("无法获取手机IMEI码，请检查您的设备");
        }
        else {
            try {
                jsonobject = new JSONObject();
                jsonobject.put("grdm", codeNo);
                jsonobject.put("sfzhm", id);
                jsonobject.put("xm", name);
                jsonobject.put("dhhm", phone);
                jsonobject.put("codeid", deviceid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonobject;
    }

    /**
     * Message codes: 100 means a network error or an unusable reply; -1 shows the server's msg; 0
     * (bind accepted) only dismisses the dialog; 1 (code sent) confirms and starts the countdown.
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * these branches update views there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops dialogs from being built on a window that is closing when a late reply
            // arrives.
            if (isFinishing()) return;

            switch (msg.what) {
                default:
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindMoreActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindMoreActivity.this)
                            .title("温馨提示")
                            .content(BindMoreActivity.this.msg)
                            .positiveText(com.ralvarex.android.xuzhou.R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    mDialog.dismiss();
                    break;
                case 1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindMoreActivity.this)
                            .title("成功")
                            .content("验证码发送成功，请注意查收。")
                            .positiveText(com.ralvarex.android.xuzhou.R.string.OK)
                            .cancelable(false)
                            .show();
                    phone_code_button.setEnabled(false);// 发送验证码后，设置按钮为不可用
                    // A 60000 ms total with 1000 ms ticks makes the button label count down from
                    // about 59 seconds.
                    time = new TimeCount(60000, 1000);
                    time.start();// 开始计时
            }
        }
    };

    /**
     * Must run after ButterKnife.bind because it uses the bound phone_code_button and edit texts.
     * It also empties every input.
     */
    private void initViews() {

        MaterialButton next_btn = findViewById(R.id.next_btn);
        next_btn.setText("确定");

        TextView show_code_tv = findViewById(R.id.show_code);

        next_btn.setOnClickListener(this);
        phone_code_button.setOnClickListener(this);
        show_code_tv.setOnClickListener(this);

        id_et.setText("");
        name_et.setText("");
        phone_et.setText("");
        code_et.setText("");
        phone_code_et.setText("");
    }

    /**
     * LENGTH_INDEFINITE keeps the message on screen until "好的" is tapped. Each call replaces the
     * snackbar field.
     */
    private void showSnackbar(String msg) {

        snackbar = TSnackbar.make(layout, msg, TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
        snackbar.setAction("好的", view -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();

    }

    /**
     * Routes the code button, the confirm button and the show-code link.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_code_button:
                id = Objects.requireNonNull(id_et.getText()).toString().trim();

                // The result is used only as a validation gate; the code request body is
                // codeObject. This call also fills phone.
                JSONObject jsonobject = getMapRequestData();

                try {
                    // The reply meaning of flag "01" is set by the server. Only sfzhm, dhhm and
                    // flag are sent here.
                    codeObject.put("sfzhm",id);
                    codeObject.put("dhhm", phone);
                    codeObject.put("flag", "01");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Nothing is posted unless getMapRequestData passed every check.
                if(jsonobject != null && codeObject != null) {
                    mDialog.show();
                    // The body is MimaUtil.jiami of codeObject, sent as the form parameter
                    // "postData". Execution is delayed by one second.
                    String postData = MimaUtil.jiami(codeObject);
                    HttpInfo info = HttpInfo.Builder()
                            .setUrl(codeUrl)
                            .addParam("postData", postData)
                            .setDelayExec(1, TimeUnit.SECONDS)
                            .build();
                    OkHttpUtil.getDefault(this).doPostAsync(
                            info,
                            new com.okhttplib.callback.Callback() {
                                @Override
                                public void onFailure(HttpInfo info) {
                                    handler.sendEmptyMessage(100);
                                }

                                @Override
                                public void onSuccess(HttpInfo info) {
                                    try {
                                        // The reply is decoded with MimaUtil.jiemi. msgflag "0"
                                        // maps to 1, "-1" maps to -1, and any other value, a
                                        // missing flag or a JSONException maps to 100.
                                        JSONObject jsonObject = MimaUtil.jiemi(info.getRetDetail());

                                        String msgFlag = "";
                                        if (jsonObject.has("msgflag")) {
                                            msgFlag = jsonObject.get("msgflag").toString();
                                        }
                                        if (jsonObject.has("msg")) {
                                            // Stored before the message is sent so that case -1
                                            // can display it.
                                            msg = jsonObject.get("msg").toString();
                                        } else {
                                            msg = "";
                                        }
                                        if (!msgFlag.equals("")) {
                                            switch (msgFlag) {
                                                case "0":
                                                    handler.sendEmptyMessage(1);
                                                    break;
                                                case "-1":
                                                    handler.sendEmptyMessage(-1);
                                                    break;
                                                default:
                                                    handler.sendEmptyMessage(100);
                                                    break;
                                            }
                                        } else {
                                            handler.sendEmptyMessage(100);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(100);
                                    }
                                }
                            });
                }
                break;
            case R.id.next_btn:
                // Not trimmed. The length check below rejects "123" and accepts any text of four
                // or more characters, such as "1234".
                String phone_code = Objects.requireNonNull(phone_code_et.getText()).toString();
                // The verification code is checked only after every other field passes.
                JSONObject json = getMapRequestData();
                if (json != null) {
                    if ("".equals(phone_code)) {
                        showSnackbar("请输入验证码");
                        phone_code_et.requestFocus();
                    } else if (phone_code.length() < 4) {
                        showSnackbar("验证码错误");
                        phone_code_et.requestFocus();
                    } else {
                        try {
                            // Adds the code under "yzm" to the payload already validated above.
                            json.put("yzm", phone_code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                       //到此为止，需要的数据全部齐备，开始校验验证码后绑定
                        mDialog.show();
                        // Holds id, codeid and sjxh from the values that getMapRequestData just
                        // set.
                        nextBundle = new Bundle();
                        nextBundle.putString("id",id);
                        nextBundle.putString("codeid",deviceid);
                        nextBundle.putString("sjxh",phoneModel);

                        String postData = MimaUtil.jiami(json);
                        HttpInfo info = HttpInfo.Builder()
                                .setUrl(bindUrl)
                                .addParam("postData", postData)
                                .setDelayExec(1, TimeUnit.SECONDS)
                                .build();
                        // Same reply mapping as the code request, except that msgflag "0" sends 0,
                        // which only dismisses the dialog.
                        OkHttpUtil.getDefault(this).doPostAsync(
                                info,
                                new com.okhttplib.callback.Callback() {
                                    @Override
                                    public void onFailure(HttpInfo info) {
                                        handler.sendEmptyMessage(100);
                                    }

                                    @Override
                                    public void onSuccess(HttpInfo info) {
                                        try {
                                            JSONObject jsonObject = MimaUtil.jiemi(info.getRetDetail());

                                            String msgFlag = "";
                                            if (jsonObject.has("msgflag")) {
                                                msgFlag = jsonObject.get("msgflag").toString();
                                            }
                                            if (jsonObject.has("msg")) {
                                                msg = jsonObject.get("msg").toString();
                                            } else {
                                                msg = "";
                                            }
                                            if (!msgFlag.equals("")) {
                                                switch (msgFlag) {
                                                    case "0":
                                                        handler.sendEmptyMessage(0);
                                                        break;
                                                    case "-1":
                                                        handler.sendEmptyMessage(-1);
                                                        break;
                                                    default:
                                                        handler.sendEmptyMessage(100);
                                                        break;
                                                }
                                            } else {
                                                handler.sendEmptyMessage(100);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            handler.sendEmptyMessage(100);
                                        }
                                    }
                                });
                        }
                    }
                    break;
                // Opens ShowCodeActivity without any extras.
                case R.id.show_code:
                    Intent startIntent = new Intent(BindMoreActivity.this, ShowCodeActivity.class);
                    startActivity(startIntent);
                    break;
        }
    }

    /**
     * The order matters: views are bound before initViews uses them, and mDialog is ready before
     * any click can reach onClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        ButterKnife.bind(this);

        app = (XuzhoussApplication) getApplication();
        instance = this;
        // Both URLs are read once from URLget and reused for every request.
        bindUrl = URLget.getBindUrl();
        codeUrl = URLget.getCodeUrl();

        /* 工具栏设置 */
        Toolbar cToolbar = findViewById(R.id.toolbar_bind);
        cToolbar.setNavigationIcon(R.drawable.ic_back);
        cToolbar.setNavigationOnClickListener(v -> finish());

        cToolbar.setTitle("新增绑定");
        cToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        /* 状态栏设定 */
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        initViews();

        mDialog = new MaterialDialog.Builder(BindMoreActivity.this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching the button after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Drives the code button's cooldown. Each tick disables the button and shows the seconds left;
     * finishing re-enables it with a retry label.
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            phone_code_button.setText("重新获取验证码");
            phone_code_button.setClickable(true);
            phone_code_button.setEnabled(true);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            phone_code_button.setClickable(false);
            // Integer division truncates, so 59999 ms left shows "59秒后可重新获取".
            phone_code_button.setText(millisUntilFinished / 1000 + "秒后可重新获取");
            phone_code_button.setEnabled(false);
        }
    }
}
