/*
 * Runs the sign-in screen. It posts the typed account, password and a device identifier to the
 * login URL. When the stored fingerprint option is on and was stamped within seven days, it signs
 * in by fingerprint alone instead. Network callbacks store the server's text in msg_login or
 * msg_result and then post a numeric code to the handler, which dismisses the progress dialog and
 * shows a prompt, opens the device-change screen, or starts the EsscSDK flow. A successful login
 * writes the account into the application object and the "username" preferences, registers it with
 * XGPushManager and CrashReport, then finishes and may open the activity the caller named; EsscSDK
 * replies arrive in onESSCResult, which uploads them and then logs in or out.
 */
package com.ralvarex.android.xuzhou.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.okhttplib.callback.Callback;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.trycatch.mysnackbar.TSnackbar;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

import essclib.pingan.ai.request.biap.Biap;

import hc.mhis.paic.com.essclibrary.EsscSDK;
import hc.mhis.paic.com.essclibrary.listener.ESSCCallBack;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/*
    登录页面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, ESSCCallBack {
    /**
     * Shared application object; setLogin and setLogout write its loginFlag, mainAccount and
     * account, and signUpLoad reads account.
     */
    public XuzhoussApplication app;
    /**
     * Progress dialog that cannot be cancelled by the user, shown before each request and
     * dismissed again by the handler branches.
     */
    private MaterialDialog mDialog;
    /**
     * Built only in fingerLogin, so it stays null when fingerprint login was never offered;
     * onPause checks for that.
     */
    private MaterialDialog fDialog;
    /**
     * Holds the "activity" extra; setOK casts it to Class and opens it after login, so callers
     * must put a Class object there.
     */
    private Serializable activity;
    /**
     * Copied from the "title" extra and forwarded unchanged to that follow-up activity.
     */
    private String title;
    @BindView(R.id.toolbar_login)
    Toolbar mToolbar;
    @BindView(R.id.login_layout)
    CoordinatorLayout layout;
    @BindView(R.id.login_btn_ll)
    LinearLayout login_btn_ll;
    /**
     * Latest snackbar, kept in a field so the action lambda in showSnackbar can dismiss it.
     */
    TSnackbar snackbar;
    /**
     * Created only by fingerLogin; onPause uses null to tell whether an identify session may be
     * running.
     */
    private FingerprintIdentify fingerprintIdentify;
    private AppCompatEditText username_et, password_et;
    private CheckBox login_checkbox;
    /**
     * Mirrors the auto-login checkbox (1 checked, 0 not) and is saved as "loginFlag2" by setLogin.
     */
    private int loginFlag = 0;  /*默认不自动登录*/
    private Vibrator vibrator;
    /**
     * msg_login and msg_result are written on the callback side just before a message is sent and
     * read in handleMessage, so each assignment must come before its sendEmptyMessage call.
     */
    private String username, loginUrl, msg_login, msg_result, versionName;
    /**
     * SDK level, sent as "OSversion" in the login request.
     */
    private int OS_Version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binds the toolbar and the coordinator layout; showSnackbar needs layout, so binding must
        // precede any snackbar.
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();
        // Must run before fingerLogin below, because a fingerprint success calls setLogin, which
        // uses the username field that initViews loads from "mainName".
        initViews();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        loginUrl = URLget.getLoginUrl();

        // getExtras returns null for an intent without extras, so callers must launch this screen
        // with at least one extra; a missing "activity" entry just leaves out the follow-up
        // screen.
        Bundle bundle = getIntent().getExtras();
        activity = bundle.getSerializable("activity");
        title = bundle.getString("title");

        OS_Version = Build.VERSION.SDK_INT;
        // If the package lookup fails, versionName stays null and JSONObject.put then drops
        // "APPversion" from the login request.
        try {
            PackageManager pm = getPackageManager();
            String pkName = LoginActivity.this.getPackageName();
            PackageInfo pi = pm.getPackageInfo(pkName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /*toolbar*/
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        // Closing here finishes without setting a result, so the caller sees RESULT_CANCELED.
        mToolbar.setNavigationOnClickListener(v -> LoginActivity.this.finish());
        mToolbar.setTitle("登录");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this,R.color.colorPrimary), 0);

        // 初始化加载对话框
        mDialog = new MaterialDialog.Builder(this)
                .content("登录中...")
                .progress(true, 0)
                .cancelable(false)
                .build();

        // Fingerprint login needs both the "finger" flag and a saved "mainName"; if either is
        // missing, the screen waits for a typed login.
        SharedPreferences preferences = getSharedPreferences("username", Context.MODE_PRIVATE);
        boolean isFinger = preferences.getBoolean("finger",false);
        String account = preferences.getString("mainName","");
        if(isFinger && !TextUtils.isEmpty(account)) {
            long time = preferences.getLong("time",0);
            // The window is 7*24*60*60*1000 = 604,800,000 ms, which fits in an int. A stamp 8 days
            // old gives 691,200,000 ms, over the limit, so "finger" is switched off and no prompt
            // appears; a stamp 2 days old starts the prompt. A missing stamp reads as 0 and is
            // always past the limit.
            if(System.currentTimeMillis()-time>7*24*60*60*1000) { //超过7天不使用手指认证登录
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("finger",false);
                editor.apply();
            } else {
                fingerLogin();
            }
        }
    }

    /**
     * Created during field setup on the main thread with the no-argument constructor, so
     * handleMessage runs on that thread's looper; it handles codes -1, 0, 1, 2, 3 and 100 and
     * ignores any other.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages arriving after finish are dropped, including replies to uploads started
            // just before setOK closed the screen.
            if (isFinishing()) return;
            switch (msg.what) {
                // Shows msg_login as a plain notice; used for a login flag of "-1" and for "-1"
                // replies from getECardToken and signUpLoad, which copy their result into
                // msg_login first.
                case -1:  /*flag：-1 密码过期或默认密码, msg：提示语句*/
                    runOnUiThread(() -> {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(LoginActivity.this)
                                .title("温馨提示")
                                .content(msg_login)
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                    break;
                case 0:/*flag：0 可正常登录, msg：登录信息*/
                    runOnUiThread(() -> {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        try {
                            // On success msg_login is itself JSON, and the username field is
                            // replaced by the server's "username", which setLogin then stores. An
                            // "ecard" of "0" completes login at once; any other value starts
                            // getECardToken. A missing key throws, and the catch only prints it,
                            // leaving the screen open with no dialog.
                            JSONObject jsObject = new JSONObject(msg_login);
                            username = jsObject.getString("username");
                            if(jsObject.getString("ecard").equals("0")) {
                                setLogin();
                                setOK();
                            }else {
                                Toast.makeText(app,"请先领取社保卡",Toast.LENGTH_SHORT).show();
                                getECardToken();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    break;
                // Code 1 comes only from a successful signUpLoad reply and just clears the
                // progress dialog.
                case 1:
                    runOnUiThread(() -> {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    });
                    break;
                case 2:
                    runOnUiThread(() -> {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // Opens the SDK at its main URL with msg_result from getECardToken
                        // appended as the query string; this activity is the listener, so the
                        // outcome returns through onESSCResult.
                        EsscSDK.getInstance().setTitleColor("#317ebe");
                        EsscSDK.getInstance().startSdk(LoginActivity.this,
                                Biap.getInstance().getMainUrl()+"?"+msg_result, LoginActivity.this);
                    });
                    break;
                // Code 3 is what a login "msgflag" of "1" maps to. Accepting opens
                // BindChangeActivity under request code 1001, answered in onActivityResult;
                // declining only closes the dialog.
                case 3:/*flag：1 绑定新设备*/
                    runOnUiThread(() -> {
                        mDialog.dismiss();
                         new MaterialDialog.Builder(LoginActivity.this)
                                 .title("温馨提示")
                                 .content(msg_login)
                                 .positiveText(R.string.yes)
                                 .onPositive((dialog, which) -> {
                                      Intent intent = new Intent(LoginActivity.this, BindChangeActivity.class);
                                      startActivityForResult(intent, 1001);
                                  })
                                 .negativeText(R.string.NO)
                             .cancelable(false)
                             .show();
                    });
                    break;
                // Code 100 covers transport failures, parse errors, missing flags and unknown
                // flags alike. It shows the same fixed text each time, never msg_login.
                case 100: /*网络错误*/
                    runOnUiThread(() -> {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        new MaterialDialog.Builder(LoginActivity.this)
                                .title("网络错误")
                                .content("网络似乎出现了某些问题")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                    break;
            }
        }
    };

    @SuppressLint({"HardwareIds", "MissingPermission"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                String username = username_et.getText().toString().trim();
                String password = password_et.getText().toString().trim();
                // The device identifier is ANDROID_ID from Android Q on and the TelephonyManager
                // device id below it; it is sent as "codeid".
                String codeID;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {   // Android版本Q及以上
                    codeID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    codeID = tm.getDeviceId();
                }
                // Both fields are trimmed, so input made only of spaces counts as empty; the
                // username is checked first, so one tap shows at most one snackbar.
                if (username.equals("")) {
                    showSnackbar("请输入用户名或手机号");
                    username_et.requestFocus();
                } else if (password.equals("")) {
                    showSnackbar("请输入密码");
                    password_et.requestFocus();
                } else {
                    // 校验登录信息
                    try {
                        // The request object carries username, cpassword, codeid, OSversion,
                        // APPversion and APPcode; it passes through MimaUtil.jiami and is sent as
                        // the single "postData" form field.
                        JSONObject jsObject = new JSONObject();
                        jsObject.put("username", username);
                        jsObject.put("cpassword", password);
                        jsObject.put("codeid", codeID);
                        jsObject.put("OSversion", OS_Version);
                        jsObject.put("APPversion", versionName);
                        jsObject.put("APPcode", XuzhoussApplication.localVersionCode);
                        String data = MimaUtil.jiami(jsObject);

                        // The dialog goes up before the post, which is set to run after a
                        // one-second delay; each callback path below posts a handler code that
                        // takes it down again.
                        mDialog.show();
                        OkHttpUtil.getDefault(this)
                                .doPostAsync(
                                        HttpInfo.Builder().setUrl(loginUrl)
                                                .addParam("postData", data)
                                                .setDelayExec(1, TimeUnit.SECONDS)
                                                .build(),
                                        new Callback() {
                                            @Override
                                            public void onFailure(HttpInfo info) {
                                                handler.sendEmptyMessage(100);
                                            }
                                            @Override
                                            public void onSuccess(HttpInfo info) {
                                                try {
                                                    // The reply is read with MimaUtil.jiemi. "msgflag"
                                                    // selects the handler code, and "msg" becomes
                                                    // msg_login, or an empty string when absent.
                                                    JSONObject jsObject = MimaUtil.jiemi(info.getRetDetail());
                                                    String flag_jiami = "";
                                                    if (jsObject.has("msgflag")) {
                                                        flag_jiami = jsObject.get("msgflag").toString();
                                                    }
                                                    msg_login =
                                                            jsObject.has("msg") ? jsObject.get("msg").toString() : "";
                                                    if (!flag_jiami.equals("")) {
                                                        // Mapping: "-1" to -1, "0" to 0, "1" to 3, anything
                                                        // else to 100. For example, a reply with msgflag "1"
                                                        // and some message text posts 3, which shows that
                                                        // text with a yes/no choice.
                                                        switch (flag_jiami) {
                                                            case "-1":  /*flag：-1 密码过期或默认密码, msg：提示语句*/
                                                                handler.sendEmptyMessage(-1);
                                                                break;
                                                            case "0":   /*flag：0 可正常登录, msg：登录信息*/
                                                                handler.sendEmptyMessage(0);
                                                                break;
                                                            case "1":   /*flag：1 绑定新设备*/
                                                                handler.sendEmptyMessage(3);
                                                                break;
                                                            default:
                                                                handler.sendEmptyMessage(100);
                                                                break;
                                                        }
                                                    } else {
                                                        handler.sendEmptyMessage(100); /*无返回标志*/
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    handler.sendEmptyMessage(100); /*json解析错误*/
                                                }
                                            }
                                        }
                                );
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(100); /*网络错误*/
                    }
                }
                break;
            case R.id.bind:
                startActivity(new Intent(this, BindActivity.class));
                break;
            case R.id.findPwd:
                Intent intent = new Intent(this, FindPwdActivity.class);
                intent.putExtra("title","找回密码");
                startActivity(intent);
                break;
        }
    }

    /*初始化视图*/
    private void initViews() {
        username_et =  findViewById(R.id.username_et);
        password_et =  findViewById(R.id.password_et);
        login_checkbox = findViewById(R.id.checkBox_login);
        TextView bind = findViewById(R.id.bind);
        TextView findPwd = findViewById(R.id.findPwd);
        MaterialButton login_btn = findViewById(R.id.login_btn);
        login_btn.setOnClickListener(this);
        bind.setOnClickListener(this);
        findPwd.setOnClickListener(this);
        // Only this listener changes loginFlag, so an untouched box keeps the default 0.
        login_checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) loginFlag = 1; /*自动登录*/
            else loginFlag = 0;   /*不自动登录*/
        });
        // Prefills the last account from "mainName" and also sets the username field; setLogout
        // leaves that key alone, so the name survives a logout.
        SharedPreferences preferences = getSharedPreferences("username",Context.MODE_PRIVATE);
        username = preferences.getString("mainName","");
        username_et.setText(username);
    }

    /*设置登陆账号*/
    private void setLogin() {
        // Callers must set username first, either from the server reply in handler code 0 or from
        // the "mainName" value loaded in initViews.
        app.loginFlag = 1;
        app.mainAccount = username;
        app.account = username;
        // The push registration result is only logged; login goes on whether it succeeds or fails.
        XGPushManager.bindAccount(this, username, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，用户名为：" + username + "，设备token为：" + data);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + "，错误信息：" + msg);
            }
        });
        CrashReport.setUserId(app.account); //bugly异常提示
        // Stamps "time" with now, which restarts the seven-day fingerprint window on every login,
        // fingerprint logins included; "card" is cleared at the same time.
        SharedPreferences.Editor editor = getSharedPreferences("username",Context.MODE_PRIVATE).edit();
        editor.putInt("loginFlag2",loginFlag);
        editor.putString("mainName",username);
        editor.putString("username",username);
        editor.putString("card","");
        editor.putLong("time",System.currentTimeMillis());
        editor.apply();
        // A 100 ms buzz; from Android O the one-shot effect uses amplitude 20 on the 1–255 scale,
        // and older releases use the plain duration call.
        if(vibrator!=null) {
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(100, 20));
            } else {
                vibrator.vibrate(100);
            }
        }
        Toast.makeText(getApplication(),"登录成功",Toast.LENGTH_LONG).show();
    }
    private void setOK() {
        // RESULT_OK is set before finish so the caller receives it; finish only schedules the
        // close, so the follow-up startActivity below still runs.
        setResult(RESULT_OK);
        finish();
        if (activity != null) {
            // The "type" extra and the title are forwarded unchanged to the follow-up screen.
            String type = getIntent().getStringExtra("type");
            Intent intent = new Intent(LoginActivity.this, (Class) activity);
            intent.putExtra("type", type);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    /*指纹验证*/
    private void fingerLogin() {
        fingerprintIdentify = new FingerprintIdentify(this);
        fingerprintIdentify.setSupportAndroidL(true);
        fingerprintIdentify.init();
        fDialog = new MaterialDialog.Builder(this)
                .title("指纹验证")
                .iconRes(R.drawable.ic_finger)
                .content("请用手指触碰指纹传感器")
                .cancelable(false)
                .positiveText("取消")
                .onPositive((dialog, which) -> fingerprintIdentify.cancelIdentify())
                .build();
        // If the device has no usable fingerprint, nothing is shown and the typed login form stays
        // in use.
        if (fingerprintIdentify.isFingerprintEnable()) {
            fDialog.show();
            // Allows five attempts; onNotMatch rewrites the prompt with the remaining count the
            // library reports.
            fingerprintIdentify.startIdentify(5, new BaseFingerprint.IdentifyListener() {
                @Override
                public void onSucceed() {
                    fDialog.dismiss();
                    setLogin();
                    setOK();
                }
                @Override
                public void onNotMatch(int availableTimes) {
                    fDialog.setContent("请再次用手指触碰指纹传感器，还剩" + availableTimes + "次");
                }
                @Override
                public void onFailed(boolean isDeviceLocked) {
                    // A failure turns "finger" off, so the next launch goes straight to the
                    // password form.
                    fDialog.dismiss();
                    SharedPreferences.Editor editor = getSharedPreferences("username",Context.MODE_PRIVATE).edit();
                    editor.putBoolean("finger",false);
                    editor.apply();
                    showSnackbar("指纹识别出错");
                }
                @Override
                public void onStartFailedByDeviceLocked() {
                    // Unlike onFailed, a device lock at start keeps "finger" on, so the prompt
                    // appears again on the next launch.
                    fDialog.dismiss();
                    showSnackbar("无法使用指纹传感器");
                }
            });
        }
    }

    /*获取电子社保卡token*/
    private void getECardToken() {
        // Sends only the username; if put fails, the error is just printed and the object is sent
        // without it.
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("username",username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = MimaUtil.jiami(jObject);
        // Reshows the dialog that handler code 0 dismissed just before calling this method.
        runOnUiThread(()-> mDialog.show());
        OkHttpUtil.getDefault(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl("https://api.service.example/ywcx/ecardtoken.ke")
                                .addParam("postData", data)
                                .setDelayExec(1, TimeUnit.SECONDS)
                                .build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                handler.sendEmptyMessage(100);
                            }
                            @Override
                            public void onSuccess(HttpInfo info) {
                                try {
                                    JSONObject jsObject = MimaUtil.jiemi(info.getRetDetail());
                                    String flag = "";
                                    if (jsObject.has("flag")) {
                                        flag = jsObject.get("flag").toString();
                                    }
                                    // For flag "0", "result" becomes the SDK query string in
                                    // handler code 2; for "-1" it is copied into msg_login and
                                    // shown as the notice.
                                    msg_result = jsObject.has("result")? jsObject.get("result").toString() : "";
                                    if (!flag.equals("")) {
                                        switch (flag) {
                                            case "0":   /*可正常领取*/
                                                handler.sendEmptyMessage(2);
                                                break;
                                            case "-1":  /*不能领取*/
                                                msg_login = msg_result;
                                                handler.sendEmptyMessage(-1);
                                                break;
                                            default:
                                                msg_login = msg_result;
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

    @Override
    public void onESSCResult(String json) {
        try {
            // The SDK's JSON must carry "actionType"; without it getString throws, the catch only
            // prints, and any progress dialog stays as it is.
            JSONObject jsObject = new JSONObject(json);
            String action_code = jsObject.getString("actionType");
            int action = -1;
            // Codes are first turned into internal actions: "001" to 0, "002" to 1, "005" to 2,
            // "003" to 3; any other code keeps -1.
            switch (action_code) {
                case "001":
                    action = 0; /*实名认证*/
                    break;
                case "002":
                    action = 1; /*人脸识别申办*/
                    break;
                case "003":
                    action = 3; /*签注-注销*/
                    break;
                case "005":
                    action = 2; /*签注-激活*/
                    break;
            }
            switch (action) {
                // For actions 0 to 2 the reply is uploaded, then the user is logged in and the
                // screen closed right away without waiting for the upload; handleMessage then
                // ignores the upload's answer because the activity is finishing.
                case 0: /*实名认证*/
                case 1: /*申办*/
                case 2: /*签注-激活*/
                    signUpLoad(json);
                    setLogin();
                    setOK();
                    break;
                // Action 3 uploads the reply and clears the login but keeps the screen open, so
                // the upload's reply still reaches the handler.
                case 3: /*注销*/
                    signUpLoad(json);
                    setLogout();
                    break;
                // Unknown action codes only hide the progress dialog.
                default:
                    runOnUiThread(()-> {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*回调信息*/
    private void signUpLoad(String backjson) {
        JSONObject jsObject = new JSONObject();
        try {
            // Reads app.account when called; in onESSCResult this happens before setLogin, so the
            // upload carries whatever account the application object held at that moment.
            jsObject.put("username",app.account);
            jsObject.put("callbackjson",backjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = MimaUtil.jiami(jsObject);
        runOnUiThread(()-> mDialog.show());
        OkHttpUtil.getDefault(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl("https://api.service.example/ywcx/ecardupload.ke")
                                .addParam("postData", data)
                                .setDelayExec(1, TimeUnit.SECONDS)
                                .build(),
                        new Callback() {
                            @Override
                            public void onFailure(HttpInfo info) {
                                handler.sendEmptyMessage(100);
                            }
                            @Override
                            public void onSuccess(HttpInfo info) {
                                try {
                                    JSONObject jsObject = MimaUtil.jiemi(info.getRetDetail());
                                    String flag = "";
                                    if (jsObject.has("flag")) {
                                        flag = jsObject.get("flag").toString();
                                    }
                                    // Flag "0" posts code 1, which only closes the dialog; "-1"
                                    // shows the result text; anything else shows the network
                                    // error.
                                    msg_result = jsObject.has("result")? jsObject.get("result").toString() : "";
                                    if (!flag.equals("")) {
                                        switch (flag) {
                                            case "0":   /*成功*/
                                                handler.sendEmptyMessage(1);
                                                break;
                                            case "-1":  /*失败*/
                                                msg_login = msg_result;
                                                handler.sendEmptyMessage(-1);
                                                break;
                                            default:
                                                msg_login = msg_result;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 with RESULT_OK, a finished device change from BindChangeActivity,
        // clears the login; the screen stays open for a fresh sign-in.
        if(resultCode == RESULT_OK && requestCode== 1001){
            Toast.makeText(app,"设备变更成功，请重新登录",Toast.LENGTH_SHORT).show();
            setLogout();
        }
    }

    /*退出登录*/
    public boolean setLogout()
    {
        SharedPreferences prefs;
        // Unbinds app.account from push, then sets "loginFlag2" to 0 and blanks "username";
        // "mainName", "finger" and "time" are kept.
        XGPushManager.delAccount(this, app.account);
        prefs = getSharedPreferences("username", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("loginFlag2",0);
        editor.putString("username","");
        editor.apply();
        app.loginFlag = 0;
        prefs = getSharedPreferences("username", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once, so this re-read sees the 0 just written
        // and the method returns true.
        return (prefs.getInt("loginFlag2", 0) == 0); /*退出成功返回true*/
    }

    // Activity暂停时
    @Override
    protected void onPause() {
        super.onPause();
        // Stops any fingerprint session whenever the screen is left and hides its dialog; nothing
        // restarts it on return, since fingerLogin runs only from onCreate.
        if(fingerprintIdentify != null){
            fingerprintIdentify.cancelIdentify();
            if(fDialog != null){
                fDialog.dismiss();
            }
        }
    }

    private void showSnackbar(String text) {
        // Indefinite length, so the message stays until its action is tapped; the lambda reads the
        // snackbar field at tap time.
        snackbar = TSnackbar.make(layout, text, TSnackbar.LENGTH_INDEFINITE, 1)
                .setAction("好的", v -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }
}
