/*
 * Shows an inpatient deposit balance and registration serial number from a JSON string handed over
 * in the launching intent, and shows or hides the pay button from its status field. The bill
 * button calls run(). The pay button opens InputMoneyActivity and sets isRefresh, so that onResume
 * calls submit() to reload the deposit data on return. Both requests build an encrypted form
 * field, post it from a new thread and decrypt the reply. They then store its msg in msg1 and post
 * a code to handler, which dismisses the progress dialog and acts on the main thread.
 */
package com.ralvarex.android.xuzhou.jiuyi.zhuyuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YajinyueActivity extends BaseActivity {

    @BindView(R.id.toolbar_yajin)
    Toolbar mToolbar;
    @BindView(R.id.jiuyi_linear)
    LinearLayout jiuyi_linear;
    @BindView(R.id.yajinyue)
    TextView yajin_tv;
    @BindView(R.id.zydjlsh)
    TextView zylsh_tv;
    /**
     * Single indeterminate progress dialog shown at the start of run() and submit(); each handler
     * branch dismisses it.
     */
    private MaterialDialog mDialog;
    /**
     * Text of the last reply's msg field, or empty if absent. The worker thread writes it before
     * posting to handler, which uses it as dialog content, bill data or new deposit JSON.
     */
    private String msg1;
    /**
     * Registration serial number filled in by setData and forwarded to InputMoneyActivity; it
     * stays null if the data has no such key.
     */
    private String zydjlsh;
    private String yajinyue;
    private MaterialButton zhangdanchaxun;
    private MaterialButton lijijiaofei;
    /**
     * Form map holding one postData entry; each request replaces it, and the worker thread started
     * by that request reads it.
     */
    private Map<String, String> requestData = null;
    private String zflx;
    private String yyid;
    private XuzhoussApplication app;
    /**
     * Set when leaving for payment and cleared only by a successful reload (case 0), so after a
     * failed reload each later onResume tries again.
     */
    boolean isRefresh = false;
    /**
     * Created with the activity on the main thread, so codes posted by worker threads are handled
     * on the UI thread: -1 server message, 0 reload result, 1 bill result, 100 network or format
     * error.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after the activity has started finishing, so no dialog is
            // built for a closing window.
            if (isFinishing()) return;
            switch (msg.what) {
                case -1:
                    mDialog.dismiss();
                    // The server rejected the request, and msg1 carries its explanation.
                    new MaterialDialog.Builder(YajinyueActivity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    mDialog.dismiss();
                    // Reply to submit(): msg1 holds the refreshed deposit JSON, which goes through
                    // the same parser as the initial data.
                    setData(msg1);
                    isRefresh = false;
                    break;
                case 1:
                    mDialog.dismiss();
                    // Reply to run(): the bill screen receives msg1 unparsed under the extra
                    // "msg".
                    Intent intent1 = new Intent(YajinyueActivity.this, ZhuyuanZdActivity.class);
                    intent1.putExtra("msg", msg1);
                    startActivity(intent1);
                    break;
                case 100:
                    mDialog.dismiss();
                    // Covers failed requests, replies that cannot be decrypted or parsed, and
                    // missing or unknown msgflag values.
                    new MaterialDialog.Builder(YajinyueActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yajinyue);
        ButterKnife.bind(YajinyueActivity.this);
        app = (XuzhoussApplication) getApplication();
        // Expects the extras data, yyid and zflx, as sent by ZhuyuanActivity for its deposit menu
        // entry.
        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString("data");
        yyid = bundle.getString("yyid");
        zflx = bundle.getString("zflx");
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setTitle("押金余额信息");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        // Not cancelable, so it stays on screen until a handler branch dismisses it.
        mDialog = new MaterialDialog.Builder(this).content(R.string.please_wait).progress(true, 0).cancelable(false).build();
        zhangdanchaxun = findViewById(R.id.zhangdanchaxun_btn);
        lijijiaofei = findViewById(R.id.lijijiaofei_btn);

        zhangdanchaxun.setOnClickListener(view -> {

            run();
        });
        // The flag is set before the payment screen starts, so the onResume that follows the
        // return triggers submit() and the shown balance is refreshed.
        lijijiaofei.setOnClickListener(view -> {
            isRefresh = true;
            Intent intent = new Intent(YajinyueActivity.this, InputMoneyActivity.class);
            intent.putExtra("zydjlsh", zydjlsh);
            intent.putExtra("zflx", zflx);
            intent.putExtra("yyid", yyid);
            startActivity(intent);
        });

        // Initial render from the launching data; no request is made until a button is pressed.
        setData(data);
    }

    /**
     * Bill query: puts yyid, the logged-in account and pageNum 1 into JSON, encrypts it and posts
     * it as postData to the orders URL. On msgflag "0" it reports code 1.
     */
    private void run() {
        mDialog.show();
        requestData = new HashMap<>();
        try {
            JSONObject o2 = new JSONObject();
            o2.put("yyid", yyid);
            o2.put("username", app.account);
            o2.put("pageNum", 1);
            byte[] encrypt = BackAES.encrypt(o2.toString(), "AES_KEY_16_CHARS", 1);
            // The encrypted bytes are turned into the form value string using the platform default
            // charset.
            String postData = new String(encrypt);
            requestData.put("postData", postData);

            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits one second before the request; an interrupt is only logged, and
                        // the request still goes out.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // The reply is a JSON envelope whose resultData string holds the encrypted
                        // inner JSON.
                        String bduss = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getYjsearchorders());
                        JSONObject o1 = new JSONObject(bduss);
                        String resultData = "";
                        // When resultData is missing, an empty string is passed to decrypt; any
                        // exception thrown along the way is caught below and reported as code 100.
                        if (o1.has("resultData")) {
                            resultData = o1.get("resultData").toString();
                        }
                        String result = BackAES.decrypt(resultData, "AES_KEY_16_CHARS", 1);

                        JSONObject o = new JSONObject(result);
                        String flag = "";
                        if (o.has("msgflag")) {
                            flag = o.get("msgflag").toString();

                        }
                        if (o.has("msg")) {
                            msg1 = o.get("msg").toString();

                        } else {
                            msg1 = "";
                        }
                        // Maps msgflag "0" to code 1, "-1" to code -1, and any other or missing
                        // value to code 100. For example, a reply with msgflag "-1" and a msg text
                        // shows that text in the warning dialog.
                        if(!flag.equals("")){
                            if (flag.equals("0")) {
                                handler.sendEmptyMessage(1);

                            } else if (flag.equals("-1")) {
                                handler.sendEmptyMessage(-1);
                            } else {
                                handler.sendEmptyMessage(100);
                            }
                        }else {
                            handler.sendEmptyMessage(100);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        handler.sendEmptyMessage(100);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Walks every key of the JSON object and reads each value as a string. It uses only the
     * balance, serial number and status keys and ignores the rest. Status "0" hides the pay
     * button, "1" shows it, and any other value leaves it as it was. Example:
     * {"押金余额":"320.00","status":"0"} sets the balance text to 320.00 and hides the button. Invalid
     * JSON is logged, and the views stay as they were.
     */
    private void setData(String msg) {
        try {
            JSONObject object = new JSONObject(msg);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = object.getString(key);

                switch (key) {
                    case "押金余额":
                        yajinyue = value;
                        yajin_tv.setText(value);
                        break;

                    case "住院登记流水号":
                        zydjlsh = value;
                        zylsh_tv.setText(value);
                        break;
                    case "status":
                        if (value.equals("0")) {
                            lijijiaofei.setVisibility(View.GONE);
                        } else if (value.equals("1")) {
                            lijijiaofei.setVisibility(View.VISIBLE);
                        }
                        break;

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also runs right after onCreate, but isRefresh starts false, so the first display does not
     * reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            submit();
        }
    }

    /**
     * Deposit reload: follows the same flow as run(), but sends zflx instead of pageNum to the
     * deposit-info URL. It reports success as code 0, so the handler re-renders the page.
     */
    private void submit() {
        mDialog.show();
        requestData = new HashMap<>();
        try {
            JSONObject o2 = new JSONObject();
            o2.put("yyid", yyid);
            o2.put("username", app.account);
            o2.put("zflx", zflx);
            byte[] encrypt = BackAES.encrypt(o2.toString(), "AES_KEY_16_CHARS", 1);
            String postData = new String(encrypt);
            requestData.put("postData", postData);

            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        String bduss = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getYajinxx());
                        JSONObject o1 = new JSONObject(bduss);
                        String resultData = "";
                        if (o1.has("resultData")) {
                            resultData = o1.get("resultData").toString();
                        }
                        String result = BackAES.decrypt(resultData, "AES_KEY_16_CHARS", 1);

                        JSONObject o = new JSONObject(result);
                        String flag = "";
                        if (o.has("msgflag")) {
                            flag = o.get("msgflag").toString();

                        }
                        if (o.has("msg")) {
                            msg1 = o.get("msg").toString();

                        } else {
                            msg1 = "";
                        }
                        // Same msgflag mapping as run(), except that "0" yields code 0.
                        if(!flag.equals("")){
                            if (flag.equals("0")) {
                                handler.sendEmptyMessage(0);

                            } else if (flag.equals("-1")) {
                                handler.sendEmptyMessage(-1);
                            } else {
                                handler.sendEmptyMessage(100);
                            }
                        }else {
                            handler.sendEmptyMessage(100);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        handler.sendEmptyMessage(100);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();


        }
    }
}
