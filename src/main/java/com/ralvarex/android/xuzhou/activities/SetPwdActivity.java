/*
 * Sets a new password for the account named in the "user" extra. It checks the two entries,
 * encrypts the username and password as JSON with BackAES, and posts them from a background thread
 * to URLget.getChangepwd(), then decrypts the reply. The worker reports to handler with code 0 for
 * success, -1 for a refusal from the server, and 100 for a network or parse failure. The handler
 * closes the progress dialog and shows the outcome. On success it clears the saved login, then
 * finishes this screen and any open FindPwdActivity.
 */
package com.ralvarex.android.xuzhou.activities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.ralvarex.android.xuzhou.util.Validator;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetPwdActivity extends AppCompatActivity {
    @BindView(R.id.set_submit_btn_ll)
    LinearLayout set_submit_btn_ll;
    @BindView(R.id.toolbar_setPwd)
    Toolbar mToolbar;
    @BindView(R.id.set_submit_btn)
    MaterialButton submit;
    @BindView(R.id.set_pwd_layout)
    CoordinatorLayout layout;

    /**
     * Built in onCreate and shown just before the worker starts; every handler branch dismisses
     * it.
     */
    private MaterialDialog mDialog;
    TSnackbar snackbar;
    XuzhoussApplication app;

    /**
     * Replaced on each valid submit; the worker reads this field when it posts.
     */
    Map<String, String> requestData = new HashMap<>();
    /**
     * Written on the worker thread before message -1 is sent, then read by the handler on the UI
     * thread.
     */
    String msg;
    private String user;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread and may touch views and dialogs.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the msg text from the server for any msgflag other than "0".
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(SetPwdActivity.this)
                            .title("温馨提示")
                            .content(SetPwdActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    mDialog.dismiss();
                    Toast.makeText(SetPwdActivity.this.getApplication(), "密码修改成功", Toast.LENGTH_LONG).show();
                    // Saved credentials are wiped after a change, so the old stored password and
                    // fingerprint login are not reused.
                    clearUser();
                    // FindPwdActivity exposes a static instance; finishing it as well closes both
                    // screens of the reset flow.
                    if (FindPwdActivity.instance != null)
                        FindPwdActivity.instance.finish();
                    SetPwdActivity.this.finish();
                    break;
                // Used for missing msgflag values and for any exception in the worker.
                case 100:
                    SetPwdActivity.this.mDialog.dismiss();
                    new MaterialDialog.Builder(SetPwdActivity.this)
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
     * Blanks the stored username and password and turns off "finger" in the "username"
     * preferences; apply() writes them in the background.
     */
    private void clearUser() {
        SharedPreferences user = getSharedPreferences("username", MODE_PRIVATE);
        SharedPreferences.Editor editor = user.edit();
        editor.putString("username", "");
        editor.putString("password", "");
        editor.putBoolean("finger", false);
        editor.apply();
    }

    /**
     * The snackbar stays until "好的" is tapped. The action lambda reads the field, which is
     * assigned by the time it can be tapped.
     */
    private void showSnackbar(String prompt) {
        snackbar = TSnackbar.make(layout, prompt, TSnackbar.LENGTH_INDEFINITE, 1).setAction("好的", v -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(SetPwdActivity.this, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Back is caught on ACTION_UP and consumed by returning true, so leaving happens only through
     * the dialog. Here the button labelled R.string.OK is the negative one, and that is the one
     * that finishes.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // 监听到返回按钮点击事件
            new MaterialDialog.Builder(this)
                    .title("警告！")
                    .content("您正试图离开此界面，这意味着您要放弃设置新密码。确定继续吗？")
                    .positiveText(R.string.NO)
                    .negativeText(R.string.OK)
                    .onNegative((dialog, which) -> finish())
                    .cancelable(false)
                    .show();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();

        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        mToolbar.setNavigationIcon(R.drawable.ic_back);
        // The toolbar back button asks the same question, but here OK is the positive button.
        mToolbar.setNavigationOnClickListener(v -> new MaterialDialog.Builder(this)
                .title("警告！")
                .content("您正试图离开此界面，这意味着您要放弃设置新密码。确定继续吗？")
                .positiveText(R.string.OK)
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(SetPwdActivity.this, R.color.NO))
                .onPositive((dialog, which) -> finish())
                .cancelable(false)
                .show());
        mToolbar.setTitle("设置新密码");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // Indeterminate and not cancelable, so the user waits until the handler dismisses it.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        // The starting intent must carry extras with "user"; getExtras() returns null when there
        // are none.
        user = this.getIntent().getExtras().getString("user");

        // The checks run in order, and the first failure shows a prompt and focuses its field.
        // Both inputs are trimmed first, so "  abc  " counts as three characters and fails the
        // length check of at least 6 before the match or format checks run.
        submit.setOnClickListener(v -> {
            AppCompatEditText pwd = this.findViewById(R.id.set_password_1_et);
            AppCompatEditText pwd_ac = this.findViewById(R.id.set_password_2_et);

            String pwd_1 = pwd.getText().toString().trim();
            String pwd_2 = pwd_ac.getText().toString().trim();

            if (pwd_1.equals("")) {
                showSnackbar("请设置登录密码");
                pwd.requestFocus();
            } else if (pwd_2.equals("")) {
                showSnackbar("请输入确认密码");
                pwd_ac.requestFocus();
            } else if (pwd_1.length() < 6) {
                showSnackbar("登录密码长度不足");
                pwd.requestFocus();
            } else if (!pwd_1.equals(pwd_2)) {
                showSnackbar("两次输入的密码不一致，请重新输入！");
                pwd_ac.requestFocus();
            } else if (!Validator.isPassword(pwd_1)) {
                showSnackbar("登录密码格式错误");
                pwd.requestFocus();
            } else {
                requestData = new HashMap<>();
                // The payload is {"username":…, "password":…}. It is encrypted in mode 1, and the
                // resulting bytes are turned into a String with the default charset.
                JSONObject parm = new JSONObject();
                try {
                    parm.put("username", user);
                    parm.put("password", pwd_1);
                    byte[] data = BackAES.encrypt(parm.toString(), "YOUR_AES_KEY_16B", 1);
                    String postDataStr = new String(data);
                    requestData.put("postData", postDataStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (requestData != null) {
                    mDialog.show();
                    new Thread() {
                        public void run() {
                            try {
                                // 延时一秒后再提交
                                java.lang.Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // 提交数据到服务器
                            try {
                                // The reply must be JSON whose resultData field holds the
                                // encrypted inner JSON; if the field is absent, an empty string is
                                // decrypted.
                                String resultData = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getChangepwd());
                                JSONObject resultJSON = new JSONObject(resultData);

                                String postResu = "";
                                if (resultJSON.has("resultData")) {
                                    postResu = resultJSON.get("resultData").toString();
                                }
                                String newPost = BackAES.decrypt(postResu, "YOUR_AES_KEY_16B", 1);
                                JSONObject msgresultJSON = new JSONObject(newPost);

                                String msgflag = "";
                                if (msgresultJSON.has("msgflag")) {
                                    msgflag = msgresultJSON.get("msgflag").toString();
                                }

                                // msg is set before any message is sent, so the handler sees the
                                // current text.
                                msg = (msgresultJSON.has("msg") ? msgresultJSON.get("msg").toString() : "");
                                // A msgflag other than "0" is shown as a refusal with msg.
                                if (!msgflag.equals("")) {
                                    if (msgflag.equals("0")) {
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        handler.sendEmptyMessage(-1);
                                    }
                                } else {
                                    // An empty or absent msgflag is handled like a network error.
                                    handler.sendEmptyMessage(100);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any failure in posting, parsing or decrypting ends here, so the
                                // progress dialog is still dismissed.
                                handler.sendEmptyMessage(100);
                            }
                        }
                    }.start();
                }
            }
        });
    }
}
