/*
 * Collects an ID number, name, person code and phone number for user registration, checks them,
 * and posts them to two server URLs: one asks for an SMS code and one submits the binding.
 * getMapRequestData reads and checks the edit texts and also fills the shared fields id, phone,
 * deviceid and phoneModel, which onClick later copies into nextBundle and codeObject. The network
 * callbacks only record the server's msg and post a code (0, 1, -1 or 100) to handler. handler
 * then dismisses the progress dialog and either opens BindNextActivity, starts the 60-second
 * resend countdown, or shows an error dialog. onCreate must bind the views and build mDialog
 * before any click can be handled.
 */
package com.ralvarex.android.xuzhou.activities;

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
import android.widget.Button;
import android.widget.TextView;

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
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.ralvarex.android.xuzhou.util.Validator;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 用户注册，检测手机与身份证是否符合要求，发送验证码
 */
public class BindActivity extends BaseActivity implements View.OnClickListener {
    public XuzhoussApplication app;
    private String bindUrl; //用户注册地址
    private String codeUrl; //验证码发送地址

    private String id;  //身份证号码
    private String phone;   //手机号码
    private String deviceid;    //手机IMEI编码
    private String phoneModel;  //设备型号
    /**
     * Both response callbacks write this before posting to handler, and handler case -1 displays
     * it, so it holds the text of the latest server reply.
     */
    private String msg; //服务器返回信息值

    /**
     * Reused across SMS requests; each tap on the code button overwrites the same three keys with
     * put.
     */
    private final JSONObject codeObject = new JSONObject();     //发送验证码传递参数json
    /**
     * Created fresh on each submit, just before the request is sent. Handler case 0 reads it and
     * assumes it is non-null, which holds because only the submit callback posts code 0.
     */
    private Bundle nextBundle;  //下一页传递参数

    @BindView(R.id.id_et)
    AppCompatEditText id_et;    //身份证号码编辑
    @BindView(R.id.name_et)
    AppCompatEditText name_et;  //姓名编辑
    @BindView(R.id.phone_et)
    AppCompatEditText phone_et; //手机号码编辑
    @BindView(R.id.code_et)
    AppCompatEditText code_et;  //人员识别号编辑
    @BindView(R.id.phone_code_button)
    MaterialButton phone_code_button;   //获取短信验证码按钮
    @BindView(R.id.phone_code)
    AppCompatEditText phone_code_et;    //短信验证码编辑
    @BindView(R.id.bind_layout)
    CoordinatorLayout layout;   //布局管理对象
    private MaterialDialog mDialog; //进度对话框
    /**
     * Set to the newest instance in onCreate and cleared when that instance is destroyed.
     */
    public static @SuppressLint("StaticFieldLeak")
    BindActivity instance = null;   //Bindactivity 全局变量

    //异步消息处理
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        // Handles code 0 (bind accepted), 1 (SMS sent), -1 (server refused, with msg) and 100
        // (request failed or reply unusable); each handled case dismisses mDialog first, and other
        // codes do nothing.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returning early while the activity is finishing means no dialog is shown and no
            // activity is started on a closing screen; mDialog is left as it is.
            if (isFinishing()) return;
            switch (msg.what) {
                case 0:     //成功
                    mDialog.dismiss();
                    Intent intent = new Intent(BindActivity.this, BindNextActivity.class);
                    // The bundle already holds id, codeid and sjxh from onClick; "type" is added
                    // only here, on the success path, just before launch.
                    nextBundle.putString("type", "bind");
                    intent.putExtras(nextBundle);
                    startActivityForResult(intent, 0);
                    break;
                case 1:     //验证码发送成功
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindActivity.this).title("成功").content("验证码发送成功，请注意查收。").positiveText(R.string.OK).cancelable(false).show();
                    // Disabling the button at once keeps it inert until the first onTick arrives.
                    phone_code_button.setEnabled(false);
                    // 60000 ms in total with ticks every 1000 ms. A new timer is built for each
                    // successful send and is not kept in a field.
                    TimeCount time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                    time.start();     //开始计时
                    break;
                case -1:    //失败
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindActivity.this).title("温馨提示").content(BindActivity.this.msg).positiveText(R.string.OK).cancelable(false).show();
                    break;
                case 100:   //服务器通信失败
                    mDialog.dismiss();
                    new MaterialDialog.Builder(BindActivity.this).title("网络错误").content("网络似乎出现了某些问题").positiveText(R.string.OK).cancelable(false).show();
                    break;
                default:
                    break;
            }
        }
    };

    //验证码按钮倒计时，结束后重新启用
    private class TimeCount extends CountDownTimer {    //验证码时间控制
        /**
         * Passes both durations straight to CountDownTimer.
         */
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() { //计时完毕时触发
            // Once the countdown ends, the label changes to a retry prompt and the button can be
            // used again.
            phone_code_button.setText("重新获取验证码");
            phone_code_button.setClickable(true);
            phone_code_button.setEnabled(true);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) { //计时过程中显示
            // Each tick shows whole seconds left. For example, 42700 ms remaining gives 42700 /
            // 1000 = 42, so the label reads "42秒后可重新获取". Clickable and enabled are cleared again
            // on every tick.
            phone_code_button.setClickable(false);
            phone_code_button.setText(millisUntilFinished / 1000 + "秒后可重新获取");
            phone_code_button.setEnabled(false);
        }
    }

    //SnackBar控件
    TSnackbar snackbar;

    /**
     * 获取请求的data数据
     *
     * @return 请求参数json对象，校验不通过时为null
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    private JSONObject getMapRequestData() {
        // Returns null when any field is empty or malformed, or when no device ID is found;
        // otherwise returns the filled object. It overwrites the id, phone, deviceid and
        // phoneModel fields on every call, even when validation fails.
        JSONObject map = null;
        String personCode;

        // requireNonNull throws a NullPointerException if getText returns null, instead of
        // treating that as an empty field.
        id = Objects.requireNonNull(id_et.getText()).toString().trim();     //身份证号码
        String name = Objects.requireNonNull(name_et.getText()).toString().trim();  //姓名
        phone = Objects.requireNonNull(phone_et.getText()).toString().trim();        //手机号码
        personCode = Objects.requireNonNull(code_et.getText()).toString().trim(); //人员识别号

        phoneModel = android.os.Build.MODEL;//获取手机设备型号
        // On Android 10 (Q) and later the device ID comes from ANDROID_ID. Older versions ask
        // TelephonyManager, which needs the phone-state permission whose lint check is suppressed
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            deviceid = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        }

        //若编辑框没有内容
        if ("".equals(id)) {
            showSnackbar("请输入身份证号码");
            id_et.requestFocus();   //编辑框获取焦点
        } else if ("".equals(name)) {
            showSnackbar("请输入姓名");
            name_et.requestFocus();
        } else if ("".equals(personCode)) {
            showSnackbar("请输入人员识别号");
            code_et.requestFocus();
        } else if ("".equals(phone)) {
            showSnackbar("请输入手机号");
            phone_et.requestFocus();
        } else {
            // Format checks run in the order ID, person code, phone, and each returns null on the
            // first failure. Name has only the empty check.
            if (!Validator.isIDCard(id)) {     //判断身份证是否为正确格式
                showSnackbar("身份证号码格式不正确");
                id_et.requestFocus();
                return null;
            }

            if (!Validator.isUserName(personCode)) { //判断人员识别号是否为正确格式
                showSnackbar("人员识别号格式不正确");
                code_et.requestFocus();
                return null;
            }

            if (!Validator.isMobile(phone)) {   //判断手机号码是否正确
                showSnackbar("手机号格式不正确");
                phone_et.requestFocus();
                return null;
            }

            // The device ID is checked only after every field passes, so a missing ID is reported
            // last.
            if (deviceid == null || "".equals(deviceid)) {
                showSnackbar("无法获取手机IMEI码，请检查您的设备");
                return null;
            }

            // Keys grdm, sfzhm, xm, dhhm and codeid hold the person code, ID number, name, phone
            // and device ID. If a put throws, the map is returned with only the keys added before
            // it.
            try {
                map = new JSONObject();
                map.put("grdm", personCode);
                map.put("sfzhm", id);
                map.put("xm", name);
                map.put("dhhm", phone);
                map.put("codeid", deviceid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // These two views are looked up here directly; the edit texts and phone_code_button come
        // from the bound fields.
        Button nextBtn = findViewById(R.id.next_btn);   //下一步按钮
        TextView textView = findViewById(R.id.show_code);

        nextBtn.setOnClickListener(this);   //设置点击事件侦听
        phone_code_button.setOnClickListener(this);
        textView.setOnClickListener(this);

        //清空编辑框中的内容
        id_et.setText("");
        name_et.setText("");
        phone_et.setText("");
        code_et.setText("");
        phone_code_et.setText("");
    }

    /**
     * SnackBar显示提示
     *
     * @param textShow 显示的通知内容
     */
    private void showSnackbar(String textShow) {
        //不自动消失，从底部弹出
        snackbar = TSnackbar.make(layout, textShow, TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
        // The snackbar stays on screen until the "好的" action is tapped. Each call replaces the
        // snackbar field, and the action dismisses whatever that field holds at the time of the
        // tap.
        snackbar.setAction("好的", v -> snackbar.dismiss())
                .setActionTextColor(ContextCompat.getColor(BindActivity.this, R.color.colorAccent));
        snackbar.show();
    }

    //点击事件试监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_btn:     //点击下一步按钮
                // The SMS code is not trimmed, unlike the other fields. It is checked only after
                // getMapRequestData succeeds, so field errors are shown before a missing code.
                String code = Objects.requireNonNull(phone_code_et.getText()).toString();       //获取验证码
                JSONObject map = getMapRequestData();   //请求响应

                if (map != null) {
                    if ("".equals(code)) {
                        showSnackbar("请输入验证码");
                        phone_code_et.requestFocus();
                    } else if (code.length() < 4) {
                        showSnackbar("验证码错误");
                        phone_code_et.requestFocus();
                    } else {
                        try {
                            // The code is added to the already checked map, so it travels in the
                            // same encoded payload.
                            map.put("yzm", code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //进度对话框
                        mDialog.show();
                        //保存请求的参数
                        nextBundle = new Bundle();
                        // Stores the ID number, the device ID under "codeid" and the phone model
                        // under "sjxh" for BindNextActivity.
                        nextBundle.putString("id", id);
                        nextBundle.putString("codeid", deviceid);
                        nextBundle.putString("sjxh", phoneModel);

                        // The whole map goes through MimaUtil.jiami and is sent as the single
                        // "postData" parameter.
                        String data = MimaUtil.jiami(map);
                        // The request is delayed by one second, and mDialog is already showing
                        // while it waits.
                        OkHttpUtil.getDefault(this).doPostAsync(
                                HttpInfo.Builder().setUrl(bindUrl)
                                        .addParam("postData", data)
                                        .setDelayExec(1, TimeUnit.SECONDS)
                                        .build(), new Callback() {
                                    @Override
                                    public void onFailure(HttpInfo info) {
                                        handler.sendEmptyMessage(100);
                                    }

                                    @Override
                                    public void onSuccess(HttpInfo info) {
                                        try {
                                            // The reply body goes through MimaUtil.jiemi. A
                                            // JSONException raised here or by get ends in the
                                            // catch below and becomes code 100.
                                            JSONObject result = MimaUtil.jiemi(info.getRetDetail());
                                            String msgFlag = "";
                                            if (result.has("msgflag")) {
                                                msgFlag = result.get("msgflag").toString();
                                            }
                                            // msg is reset first, so a reply without "msg" shows
                                            // an empty dialog on -1 instead of an earlier message.
                                            msg = "";
                                            if (result.has("msg")) {
                                                msg = result.get("msg").toString();
                                            }
                                            // A missing, empty or unrecognised msgflag is treated like
                                            // a network failure. Only "0" and "-1" have their own messages.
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
                                }
                        );
                    }
                }
                break;
            // getMapRequestData is called here only for its checks and its side effects. All
            // registration fields must pass before a code is requested, but the returned map is
            // not sent.
            case R.id.phone_code_button:    //获取验证码
                //要获取验证码，需要组成json格式，{"flag":"01","sfzhm":"","dhhm":""}
                id = Objects.requireNonNull(id_et.getText()).toString().trim();     //身份证号码
                JSONObject codeRequestMap = getMapRequestData();
                try {
                    // sfzhm and dhhm come from fields that getMapRequestData has just refreshed,
                    // and flag "01" is added. The object is filled even when the checks fail, but
                    // it is sent only when codeRequestMap is non-null.
                    codeObject.put("sfzhm", id);
                    codeObject.put("dhhm", phone);
                    codeObject.put("flag", "01");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (codeRequestMap != null && codeObject != null) {
                    //弹出进度对话框
                    mDialog.show();

                    //开始发送请求
                    String codeData = MimaUtil.jiami(codeObject);
                    // Same request shape as the submit request (encoded postData, one-second
                    // delay), but sent to codeUrl.
                    OkHttpUtil.getDefault(this).doPostAsync(
                            HttpInfo.Builder().setUrl(codeUrl)
                                    .addParam("postData", codeData)
                                    .setDelayExec(1, TimeUnit.SECONDS)
                                    .build(), new Callback() {
                                @Override
                                public void onFailure(HttpInfo info) {
                                    handler.sendEmptyMessage(100);
                                }

                                @Override
                                public void onSuccess(HttpInfo info) {
                                    try {
                                        JSONObject result = MimaUtil.jiemi(info.getRetDetail());
                                        String msgFlag = "";
                                        if (result.has("msgflag")) {
                                            msgFlag = result.get("msgflag").toString();
                                        }
                                        msg = "";
                                        if (result.has("msg")) {
                                            msg = result.get("msg").toString();
                                        }
                                        if (!msgFlag.equals("")) {
                                            switch (msgFlag) {
                                                case "0":
                                                    // Here msgflag "0" means the code was sent. It maps
                                                    // to handler code 1, which starts the countdown
                                                    // instead of opening the next screen.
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
                            }
                    );
                }
                break;
            case R.id.show_code:
                // Opens ShowCodeActivity without passing any extras.
                startActivity(new Intent(BindActivity.this, ShowCodeActivity.class));
                break;
            default:
                break;
        }
    }

    //Activity创建方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, because binding looks up views in the
        // inflated layout. initViews uses the bound fields, so it must come after bind.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        ButterKnife.bind(this);

        //获取全局Application和类对象
        app = (XuzhoussApplication) getApplication();
        instance = this;

        //获取注册url
        bindUrl = URLget.getBindUrl();
        // Both URLs are read once for each activity instance.
        codeUrl = URLget.getCodeUrl();

        //toolbar布局控制，导航，Title设置
        Toolbar toolbar = findViewById(R.id.toolbar_bind);

        //设置ToolBar
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow simply finishes the activity; any countdown or pending request is not
        // cancelled here.
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setTitle("用户注册");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        //设置状态栏
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        //初始化控件
        initViews();
        // Indeterminate and not cancelable. onClick shows it before each request, and only handler
        // dismisses it, so it stays open until a callback posts a code.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only if it still points to this instance. Destroying an
        // older instance after a newer one has been created leaves the newer reference in place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
