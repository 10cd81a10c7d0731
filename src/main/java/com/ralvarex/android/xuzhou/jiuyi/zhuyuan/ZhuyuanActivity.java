/*
 * Inpatient menu in which four rows each set title and call submit() with their own endpoint.
 * submit() encrypts the hospital id, logged-in account and payment type, posts them from a new
 * thread, decrypts the reply and posts a code to handler. On msgflag "0" the handler picks the
 * next screen by title and passes msg1 as its data. SingleObActivity gets admission and inpatient
 * info, YajinyueActivity gets deposit data and ZhuyuanFeiyongActivity gets costs, and the last two
 * also receive yyid and zflx. Other flags show the server message, and failures show a network
 * error.
 */
package com.ralvarex.android.xuzhou.jiuyi.zhuyuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.activities.SingleObActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ZhuyuanActivity extends BaseActivity {

    public XuzhoussApplication app;
    /**
     * Toolbar title taken from the launching intent.
     */
    String title1;
    /**
     * Label of the row last pressed. It is set before each submit() and read by handler case 0 to
     * choose the destination screen, so it must match one of that switch's cases.
     */
    String title;
    private String url;
    private Map<String, String> requestData = null;
    private MaterialDialog mDialog;
    /**
     * The msg field of the last reply, written by the worker thread before it posts to handler.
     */
    private String msg1;
    private String yiyuanid;
    private String zflx;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores replies that arrive once the activity is finishing.
            if (isFinishing()) return;
            switch (msg.what) {
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(ZhuyuanActivity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    mDialog.dismiss();
                    // Each caller of submit() sets title before the request, so this switch is not
                    // reached with a null title. The four labels must stay identical to those set
                    // in the click listeners.
                    switch (title) {
                        case "入院信息查询":
                            Intent intent = new Intent(ZhuyuanActivity.this, SingleObActivity.class);
                            intent.putExtra("data", msg1);
                            intent.putExtra("title", title);
                            startActivity(intent);
                            break;
                        case "住院信息查询":
                            Intent intent1 = new Intent(ZhuyuanActivity.this, SingleObActivity.class);
                            intent1.putExtra("data", msg1);
                            intent1.putExtra("title", title);
                            startActivity(intent1);
                            break;
                        case "押金余额查询及缴纳":
                            Intent intent2 = new Intent(ZhuyuanActivity.this, YajinyueActivity.class);
                            // The deposit screen parses msg1 itself and needs yyid and zflx for
                            // its own reload and payment requests.
                            intent2.putExtra("data", msg1);
                            intent2.putExtra("yyid",yiyuanid);
                            intent2.putExtra("zflx",zflx);
                            startActivity(intent2);
                            break;
                        case "住院费用信息":
                            Intent intent3=new Intent(ZhuyuanActivity.this,ZhuyuanFeiyongActivity.class);
                            intent3.putExtra("data",msg1);
                            intent3.putExtra("yyid",yiyuanid);
                            intent3.putExtra("zflx",zflx);
                            startActivity(intent3);
                            break;

                    }

                    break;
                case 1:
                    mDialog.dismiss();
                    // The bill screen receives msg1 unparsed under the extra "msg".
                    Intent intent1 = new Intent(ZhuyuanActivity.this, ZhuyuanZdActivity.class);
                    intent1.putExtra("msg", msg1);
                    startActivity(intent1);
                    break;
                case 100:
                    mDialog.dismiss();
                    // Shown for failed requests, undecryptable or unparsable replies, and replies
                    // without msgflag.
                    new MaterialDialog.Builder(ZhuyuanActivity.this)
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
        setContentView(R.layout.activity_zhuyuan);
        app = (XuzhoussApplication) getApplication();
        // Expects the extras title, yyid and zflx; the last two are sent with every request.
        Bundle bundle = getIntent().getExtras();
        title1 = bundle.getString("title");
        yiyuanid = bundle.getString("yyid");
        zflx = bundle.getString("zflx");

        Toolbar mToolbar = findViewById(R.id.toolbar_jiuyi);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setTitle(title1);
        mToolbar.setTitleTextColor(ContextCompat.getColor(ZhuyuanActivity.this, R.color.toolbar_title_color));

        // Non-cancelable indeterminate dialog shown by each request and dismissed by every handler
        // branch.
        mDialog = new MaterialDialog.Builder(ZhuyuanActivity.this).content(R.string.please_wait).progress(true, 0).cancelable(false).build();
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(ZhuyuanActivity.this, R.color.colorPrimary), 0);


        LinearLayout ruyuan = findViewById(R.id.ruyuan);
        LinearLayout zhuyuan = findViewById(R.id.zhuyuan);
        LinearLayout yajin = findViewById(R.id.yajin);
        LinearLayout zhuyuanfeiyong = findViewById(R.id.zhuyuanfeiyong);

        // Each row pairs a label with an endpoint, and the label later decides which screen the
        // reply opens.
        ruyuan.setOnClickListener(view -> {
            title = "入院信息查询";
            submit(URLget.getRuyuanxx());

        });

        zhuyuan.setOnClickListener(view -> {
            title = "住院信息查询";

            submit(URLget.getZhuyuanxx());
        });
        yajin.setOnClickListener(view -> {
            title = "押金余额查询及缴纳";
            submit(URLget.getYajinxx());
        });
        zhuyuanfeiyong.setOnClickListener(view -> {
            title = "住院费用信息";
            submit(URLget.getZhuyuanfyxx());
        });

    }

    /**
     * Posts yyid and the account to the orders URL in the same way as submit(), reporting msgflag
     * "0" as code 1, "-1" as -1 and anything else as 100.
     */
    private void run() {
        mDialog.show();
        requestData = new HashMap<>();
        try {
            JSONObject o2 = new JSONObject();
            o2.put("yyid", yiyuanid);
            o2.put("username", app.account);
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
                        String bduss = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getYjsearchorders());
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
     * Takes the endpoint as a parameter, which the worker thread captures. The one-second sleep
     * runs before the request, and an interrupt is only logged.
     */
    private void submit(String url) {
        mDialog.show();
        requestData = new HashMap<>();
        try {
            JSONObject o2 = new JSONObject();
            o2.put("yyid", yiyuanid);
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
                        // The reply is a JSON envelope whose resultData holds the encrypted inner
                        // JSON with msgflag and msg.
                        String bduss = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", url);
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
                        // Unlike run(), any non-empty flag other than "0" is shown as the server
                        // message (code -1); only a missing flag or a thrown exception gives code
                        // 100. Example: msgflag "2" with a msg text shows that text in the warning
                        // dialog.
                        if(!flag.equals("")){
                            if (flag.equals("0")) {
                                handler.sendEmptyMessage(0);

                            } else {
                                handler.sendEmptyMessage(-1);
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
