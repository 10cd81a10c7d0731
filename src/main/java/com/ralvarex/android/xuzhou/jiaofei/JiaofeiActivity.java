/*
 * Collects who pays (oneself, or another person's personal code) and which insurance type, and
 * sends them as JSON encrypted with BackAES in an HTTPS POST on a background thread. It then
 * decrypts the reply and reports the result through a Handler on the main thread. The radio-button
 * listeners set flag and xianzhong, and the next button sets gerendaima and starts the request.
 * The worker thread writes msg before it posts a message code, so the Handler reads the new text.
 * On msgflag "0" the raw msg is passed to JiaofeimingxiActivity, "-1" shows it as an error, and a
 * missing msgflag or any exception shows a network error.
 */
package com.ralvarex.android.xuzhou.jiaofei;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaofeiActivity extends BaseActivity {
    /**
     * Source of the logged-in account and of the navigation bar height used for padding.
     */
    public XuzhoussApplication app;
    /**
     * Form body of the POST, holding only the "postData" entry. It is reused across clicks, so
     * each put replaces the previous ciphertext.
     */
    private Map<String, String> requestData = new HashMap<String, String>();
    /**
     * Reused across clicks. The four puts replace the earlier values, so each request carries the
     * current selections.
     */
    private JSONObject mObject = new JSONObject();
    private String account;
    /**
     * Stays empty until one of the two insurance radio buttons is checked, and the next button
     * refuses to send while it is empty.
     */
    private String xianzhong = "";
    private String gerendaima = "";
    /**
     * "0" means paying for the logged-in account and "1" means paying for someone else. It starts
     * at "0".
     */
    private String flag = "0";
    private MaterialDialog dialog;
    private RadioButton ziji;
    private RadioButton taren;
    private RadioButton jumin;
    private RadioButton linghuo;
    private Button next;
    /**
     * Server "msg" text, written by the worker thread and read in handleMessage. On success it is
     * the detail payload and on "-1" it is the error text.
     */
    private String msg;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, the main thread, and the dialogs and startActivity run there. Codes: 0
     * success, -1 server-reported error, 100 network or parse failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply can arrive after the user has left. Skipping it keeps dialogs from attaching
            // to a closing window.
            if (isFinishing()) return;
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    // 跳转到 返回缴费明细
                    Intent intent = new Intent(JiaofeiActivity.this,
                            JiaofeimingxiActivity.class);
                    // The string is passed on unparsed; the detail screen parses it as a JSON
                    // array.
                    intent.putExtra("msg", JiaofeiActivity.this.msg);
                    startActivity(intent);
                    break;
                case -1:
                    dialog.dismiss();
                    // Not cancelable, so the user must press OK to close the error.
                    new MaterialDialog.Builder(JiaofeiActivity.this)
                            .title("错误").content(JiaofeiActivity.this.msg)
                            .positiveText(R.string.OK).cancelable(false).show();
                    break;
                // Sent both when the reply has no msgflag and when the worker thread throws.
                case 100:
                    dialog.dismiss();
                    new MaterialDialog.Builder(JiaofeiActivity.this)
                            .title("网络错误").content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK).cancelable(false).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofei);
        // The cast throws ClassCastException unless the application object is a
        // XuzhoussApplication.
        app = (XuzhoussApplication) getApplication();
        LinearLayout jiaofei_next_ll = findViewById(R.id.jiaofei_next_ll);
        // toolbar
        Toolbar mToolbar = findViewById(R.id.toolbar_jiaofei);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mToolbar.setTitle("参保缴费");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this,
                R.color.toolbar_title_color));
        // 获取当前登录账号
        account = app.account;
        // 组件初始化
        final MaterialEditText grdm = findViewById(R.id.gerendaima);
        ziji = findViewById(R.id.ziji);
        taren = findViewById(R.id.taren);
        jumin = findViewById(R.id.jumingyibao);//居民医保
        linghuo = findViewById(R.id.linghuo);
        next = findViewById(R.id.jiaofei_next);

        // 设置按钮高于导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A translucent navigation bar lets the layout draw behind it, so the bottom padding
            // of the virtual bar height keeps the next button above the bar.
            Window window = this.getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int heigh = app.getVirtualBarHeigh();
            jiaofei_next_ll.setPaddingRelative(0, 0, 0, heigh);
        }
        // 设置状态栏
        StatusBarUtil.setColorForSwipeBack(this,
                ContextCompat.getColor(this, R.color.colorPrimary), 0);
        // radiobutton click listener
        ziji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Only the newly checked button acts. The callback with false for the button being
                // unchecked is ignored.
                if (arg1) {
                    grdm.setVisibility(View.GONE);
                    // 把flag 设置为0
                    flag = "0";
                }

            }
        });
        taren.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    // Paying for someone else needs their personal code, so the input field is
                    // shown.
                    grdm.setVisibility(View.VISIBLE);
                    // 把flag 设置为1
                    flag = "1";
                }

            }
        });
        jumin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    // Once set, xianzhong is only ever replaced by the other type, never cleared.
                    xianzhong = "居民医保";
                }
            }
        });
        linghuo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    xianzhong = "灵活就业人员";
                }
            }
        });
        // 加载动画 dialog 初始化
        dialog = new MaterialDialog.Builder(this).content(R.string.please_wait)
                .progress(true, 0).cancelable(false).build();
        // next button onclicklistener
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 获取个人代码
                if (taren.isChecked()) {
                    // For another payer the typed code is used, trimmed, so input made only of
                    // spaces counts as empty.
                    gerendaima = grdm.getText().toString().trim();// 获取EditText的个人代码
                } else {
                    // Paying for oneself uses the login account as the personal code.
                    gerendaima = account;// 获得当前账号，做为个人代码
                }
                // Checks run in order: payer code, then insurance type, then account and flag. The
                // first failed check shows its own toast and no request is sent.
                if (!gerendaima.equals("") && gerendaima != null) {
                    // 选择缴费险种
                    if (!xianzhong.equals("") && xianzhong != null) {
                        // An empty account means the login state is gone, so the toast asks the
                        // user to log in again.
                        if (!account.equals("") && !flag.equals("")) {
                            try {
                                // Example: paying for oneself with 居民医保 gives cca001 and username
                                // both equal to the account, xianzhong "居民医保" and flag "0".
                                mObject.put("cca001", gerendaima);
                                mObject.put("username", account);
                                mObject.put("xianzhong", xianzhong);
                                mObject.put("flag", flag);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mObject != null) {
                                // The progress dialog opens before the thread starts, and each
                                // handled message code dismisses it.
                                dialog.show();
                                // Network I/O runs off the main thread, because Android rejects
                                // networking on the UI thread.
                                new Thread() {
                                    public void run() {
                                        try {
                                            // 加密请求数据
                                            byte[] bytesRequest = BackAES
                                                    .encrypt(mObject.toString(),
                                                            "PLACEHOLDER_KEY_",
                                                            1);
                                            // 转化为String后放置到requestData中
                                            String strRequestBytes = new String(
                                                    bytesRequest);
                                            // The ciphertext bytes become a String using the
                                            // platform default charset and are sent under the form
                                            // field "postData".
                                            requestData.put("postData",
                                                    strRequestBytes);
                                            // The response body is expected to be a JSON object
                                            // whose "resultData" holds the encrypted reply.
                                            String result = HttpUtils
                                                    .submitPostMapDataHttps(
                                                            requestData,
                                                            "utf-8",
                                                            "https://payment.example:8443/app/jiaofei.ke");
                                            // 解密返回的密文resultData
                                            JSONObject res = new JSONObject(
                                                    result);
                                            // Stays empty when the reply has no "resultData", and
                                            // the empty string is then passed to decrypt.
                                            String res1 = "";
                                            if (res.has("resultData")) {
                                                res1 = res.get("resultData")
                                                        .toString();
                                            }
                                            String result1 = BackAES.decrypt(
                                                    res1, "PLACEHOLDER_KEY_", 1);
                                            System.out.println("返回结果:" + result1);
                                            JSONObject jRslt = new JSONObject(
                                                    result1);
                                            // An empty msgflag, meaning the key is absent, is
                                            // reported as a network error below.
                                            String msgflag = "";

                                            if (jRslt.has("msgflag")) {
                                                msgflag = jRslt.get("msgflag")
                                                        .toString();
                                            }
                                            // msg is set before any message is sent, so the
                                            // Handler always reads this reply's text, or "" when
                                            // the key is missing.
                                            if (jRslt.has("msg")) {
                                                msg = jRslt.get("msg")
                                                        .toString();
                                            } else {
                                                msg = "";
                                            }
                                            System.out.println("msg:" + msg);
                                            // Only "0" and "-1" send a message. Any other
                                            // non-empty msgflag sends none.
                                            if (!msgflag.equals("")) {
                                                if (msgflag.equals("0")) {
                                                    handler.sendEmptyMessage(0);

                                                } else if (msgflag
                                                        .equals("-1")) {// 错误信息
                                                    handler.sendEmptyMessage(-1);
                                                }
                                            } else {
                                                // 网络状况不良
                                                handler.sendEmptyMessage(100);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Any failure here, whether I/O, JSON or decryption,
                                            // is shown to the user as the same network error.
                                            handler.sendEmptyMessage(100);
                                        }

                                    }
                                }.start();

                            }
                        } else {
                            // Reached only when the account or the flag is empty.
                            Toast.makeText(JiaofeiActivity.this, "系统异常，请重新登录",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(JiaofeiActivity.this, "请选择缴费类型",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(JiaofeiActivity.this, "请选择缴费人",
                            Toast.LENGTH_SHORT).show();
                }
            }

        });
    }
}
