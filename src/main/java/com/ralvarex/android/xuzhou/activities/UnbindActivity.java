/*
 * Unbinds an account in two steps: request a verification code for an ID number, then submit that
 * code. Each step validates input on the UI thread and shows the shared progress dialog. A worker
 * thread then encrypts a JSON payload with BackAES, posts it over HTTPS, decrypts resultData and
 * maps msgflag to a Handler message. The code step stores the server's msg in user, and submit
 * refuses to send without it, so a code request must succeed first. On submit success the handler
 * removes the push binding, resets login state, clears the saved credentials and finishes. The msg
 * and user fields are written by worker threads and read on the UI thread.
 */
package com.ralvarex.android.xuzhou.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.ralvarex.android.xuzhou.util.Validator;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindActivity extends BaseActivity {

    /**
     * The same key encrypts every request and decrypts every response in both steps.
     */
    private static final String KEY = "AES_KEY_PLACEHOLDER";

    @BindView(R.id.unbind_submit_ll)
    LinearLayout unbind_submit_ll;
    @BindView(R.id.toolbar_unbind)
    Toolbar mToolbar;
    @BindView(R.id.unbind_code)
    AppCompatEditText unbind_code;
    @BindView(R.id.unbind_submit)
    MaterialButton next;
    @BindView(R.id.unbind_layout)
    CoordinatorLayout layout;
    @BindView(R.id.unbind_phone_code_button)
    MaterialButton yanzhengma;

    /**
     * Trimmed text of unbind_code, read again on every click of either button.
     */
    private String username;

    /**
     * Both maps and JSON objects are replaced with fresh instances before each request, so each
     * worker thread starts from a new payload.
     */
    Map<String, String> requestData = new HashMap<>();
    Map<String, String> codeData = new HashMap<>();
    JSONObject mObject = new JSONObject();
    JSONObject codeObject = new JSONObject();
    /**
     * msg holds the server's "msg" text, or "" if there is none, and the -1 branches show it. user
     * is set only when a code request returns msgflag 0, and it stays null until then.
     */
    String msg, user = null;

    private MaterialDialog mDialog;
    private TSnackbar snackbar;

    /**
     * Overwrites the saved username and password with "" and turns off "finger" in the "username"
     * preferences; apply writes in the background.
     */
    private void clearUser() {
        SharedPreferences mySharedPreferences = getSharedPreferences("username",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("username", "");
        editor.putString("password", "");
        editor.putBoolean("finger", false);
        editor.apply();
    }

    /**
     * The delAccount result is only logged, so a failed removal does not stop the unbind flow that
     * follows.
     */
    private void setUnbind(){
        XGPushManager.delAccount(this, "*", new XGIOperateCallback(){

            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "解除绑定成功");
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "解除绑定失败");
            }
        });
        XGPushManager.unregisterPush(this);       //停止推送
    }

    /**
     * Keeps the code button disabled for the countdown and labels it with the seconds left, then
     * re-enables it. For example, a tick with 59400 ms left shows "59秒后可重新获取", because integer
     * division drops the remainder.
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            yanzhengma.setText("重新获取验证码");
            yanzhengma.setClickable(true);
            yanzhengma.setEnabled(true);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            yanzhengma.setClickable(false);
            yanzhengma.setEnabled(false);
            yanzhengma.setText(millisUntilFinished / 1000 + "秒后可重新获取");
        }
    }

    /**
     * Receives the result of the code request. It is created on the main thread with no Looper
     * argument, so its messages run on the UI thread. 100 means a network or parse failure or a
     * missing or unknown msgflag, 0 means the code was sent, and -1 means the server refused and
     * msg holds its text.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips dialogs when the activity is already finishing, since a reply can arrive after
            // the user has left.
            if (isFinishing()) return;
            switch (msg.what) {
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(UnbindActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(UnbindActivity.this)
                            .title("成功")
                            .content("验证码发送成功，请注意查收。")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    // Disabled at once, so the button cannot be pressed again before the first
                    // tick; the timer runs 60 s with ticks every 1 s.
                    yanzhengma.setEnabled(false);
                    TimeCount myCountDownTimer = new TimeCount(60000, 1000);
                    myCountDownTimer.start();//执行
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(UnbindActivity.this)
                            .title("温馨提示")
                            .content(UnbindActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(UnbindActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    mDialog.dismiss();
                    // Closes the earlier user page if its static instance is set, so it does not
                    // show the old account.
                    if (UserActivity.instance != null) UserActivity.instance.finish();     //结束上一个页面
                    XuzhoussApplication application = (XuzhoussApplication) getApplication();
                    setUnbind();                        //停止推送
                    application.loginFlag = 0;          //修改登录状态
                    application.account = "";           //清空用户名
                    clearUser();                        //清除缓存
                    finish();                           //关闭此页面
                    // Uses the application context, so the toast is not tied to this activity,
                    // which has just been finished.
                    Toast mToast = Toast.makeText(getApplication(), "解除绑定成功", Toast.LENGTH_LONG);
                    mToast.show();
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(UnbindActivity.this)
                            .title("温馨提示")
                            .content(UnbindActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The snackbar stays until its action is tapped; it is kept in a field so the action lambda
     * can dismiss it, and each call replaces the previous one.
     */
    private void showSnackbar(String content) {
        // 1: appear from bottom to top
        snackbar = TSnackbar.make(layout, content, TSnackbar.LENGTH_INDEFINITE, 1);
        snackbar.setAction("好的", view -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(UnbindActivity.this, R.color.colorAccent));
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind);
        ButterKnife.bind(this);

        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setTitle("解除绑定");
        mToolbar.setTitleTextColor(ContextCompat.getColor(UnbindActivity.this, R.color.toolbar_title_color));

        // Built once and reused by both requests; it cannot be cancelled, so it stays up until a
        // handler's 100, 0 or -1 branch dismisses it.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        TextView showCode = findViewById(R.id.show_code);
        showCode.setOnClickListener(view -> {
            Intent intent = new Intent(UnbindActivity.this, ShowCodeActivity.class);
            startActivity(intent);
        });
        /*获取验证码*/
        yanzhengma.setOnClickListener(v -> {
            // Checks run in order: empty input first, then the Validator.isUserName format check.
            username = unbind_code.getText().toString().trim();
            if (username.equals("")) {
                showSnackbar("请输入人员识别号");
                unbind_code.requestFocus();
            } else if (!Validator.isUserName(username)) {
                showSnackbar("人员识别号格式不正确");
                unbind_code.requestFocus();
            } else {
                codeObject = new JSONObject();
                codeData = new HashMap<>();
                try {
                    codeObject.put("grdm", username);
                    codeObject.put("ywlx", "app106");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (codeObject != null) {
                    mDialog.show();//进度条打开
                    new Thread() {
                        public void run() {
                            try {
                                // Waits one second before the request; an interrupt is only logged
                                // and the request still goes ahead.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The JSON {"grdm": ID, "ywlx": "app106"} is encrypted, turned
                                // into a String with the platform default charset and sent as the
                                // form field postData.
                                byte[] dataIV = BackAES.encrypt(codeObject.toString(), KEY, 1);
                                String back = new String(dataIV);//获取到的加密字节数组转换成String类型
                                codeData.put("postData", back);    //存储数据到map里面
                                String result = HttpUtils.submitPostMapDataHttps(codeData, "utf-8", URLget.getUnBind());
                                JSONObject js_version = new JSONObject(result);
                                String data = "";
                                // Without resultData, data stays "". Any failure of decrypt or of
                                // the JSON parse is caught below and reported as 100.
                                if (js_version.has("resultData")) {
                                    data = js_version.get("resultData").toString();//json获取字符串
                                }
                                String decodeData = BackAES.decrypt(data, KEY, 1);
                                JSONObject mJSONObject = new JSONObject(decodeData);
                                String msgflag = "";
                                if (mJSONObject.has("msgflag")) {
                                    msgflag = mJSONObject.get("msgflag").toString();
                                }
                                if (mJSONObject.has("msg")) {
                                    msg = mJSONObject.get("msg").toString();
                                } else {
                                    msg = "";
                                }
                                // A missing or unknown msgflag is reported as a network error.
                                if (!msgflag.equals("")) {
                                    if (msgflag.equals("0")) {
                                        // The server's msg becomes the identity sent by the submit
                                        // step. For example, {"msgflag":"0","msg":"A1"} sets user
                                        // to "A1" and sends 0 to handler2.
                                        user = msg;
                                        handler2.sendEmptyMessage(0);
                                    } else if (msgflag.equals("-1")) {
                                        handler2.sendEmptyMessage(-1);
                                    } else {
                                        handler2.sendEmptyMessage(100);
                                    }
                                } else {
                                    handler2.sendEmptyMessage(100);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception, including a network or parse error, reaches the
                                // UI as the generic network-error dialog.
                                handler2.sendEmptyMessage(100);
                            }
                        }
                    }.start();
                }
            }
        });

        /*提交验证*/
        next.setOnClickListener(view -> {
            // Looked up by id on each click, because this field has no @BindView.
            AppCompatEditText unbindPhoneCode = findViewById(R.id.unbind_phone_code);
            String phoneCode = unbindPhoneCode.getText().toString().trim();
            username = unbind_code.getText().toString().trim();
            if (username.equals("")) {
                showSnackbar("请输入人员识别号");
                unbind_code.requestFocus();
            } else if (phoneCode.equals("")) {
                showSnackbar("请输入验证码");
                unbindPhoneCode.requestFocus();
            } else if (phoneCode.length() < 4) {
                showSnackbar("验证码长度错误");
                unbindPhoneCode.requestFocus();
            } else {
                // The request is sent only if the user confirms with the positive button.
                new MaterialDialog.Builder(UnbindActivity.this)
                        .title("警告！")
                        .content("您正试图解除绑定。确定继续吗？")
                        .positiveText(R.string.OK)
                        .negativeText(R.string.NO)
                        .negativeColor(ContextCompat.getColor(this, R.color.NO))
                        .onPositive((dialog, which) -> {
                            // user comes from the last successful code request; without one, the
                            // user is asked to request a code again.
                            if (null != user && !user.equals("")) {
                                requestData = new HashMap<>();
                                mObject = new JSONObject();
                                try {
                                    // The submit payload carries the server-returned user, the
                                    // typed code under "yzm" and the same "ywlx" value as the code
                                    // step.
                                    mObject.put("username", user);
                                    mObject.put("yzm", phoneCode);
                                    mObject.put("ywlx", "app106");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (null != mObject) {
                                    mDialog.show();//进度条打开
                                    new Thread() {
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                byte[] dataIV = BackAES.encrypt(mObject.toString(), KEY, 1);
                                                String back = new String(dataIV);//获取到的加密字节数组转换成String类型
                                                requestData.put("postData", back);    //存储数据到map里面
                                                // Posts to the getSendyzm URL; decryption and
                                                // msgflag handling then mirror the code step but
                                                // report to handler.
                                                String result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getSendyzm());
                                                JSONObject js_version = new JSONObject(result);
                                                String data = "";
                                                if (js_version.has("resultData")) {
                                                    data = js_version.get("resultData").toString();//json获取字符串
                                                }
                                                String decodeData = BackAES.decrypt(data, KEY, 1);
                                                JSONObject mJSONObject = new JSONObject(decodeData);
                                                String msgflag = "";
                                                if (mJSONObject.has("msgflag")) {
                                                    msgflag = mJSONObject.get("msgflag").toString();
                                                }
                                                if (mJSONObject.has("msg")) {
                                                    msg = mJSONObject.get("msg").toString();
                                                } else {
                                                    msg = "";
                                                }
                                                // msgflag "0" maps to 0 and "-1" to -1; any other or
                                                // missing value maps to 100.
                                                if (!msgflag.equals("")) {
                                                    if (msgflag.equals("0")) {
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
                                showSnackbar("请再次获取验证码");
                            }
                        })
                        .cancelable(false)
                        .show();
            }
        });

    }
}
