/*
 * Offers three registration actions, each posting the encrypted account name from
 * XuzhoussApplication on a background thread and routing the decrypted reply through a main-thread
 * handler. The on-site and appointment buttons share runnews and differ only in the title and flag
 * they set first; on success they open GuahaoActivity with the reply's msg. The third button uses
 * runnewsxx, which adds pageNum 1, calls a different endpoint and on success opens
 * GuahaoXinxiActivity. The fields title, flag and msg1 are written before or during a request and
 * read by the handler afterwards.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择挂号服务
 */
public class GuahaoTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle set in onCreate and cleared in onDestroy only if it still refers to this
     * instance.
     */
    public static GuahaoTypeActivity instance;
    /**
     * Server msg from the latest reply; passed on as the next screen's "msg" extra or shown in the
     * -1 dialog.
     */
    private String msg1;
    /**
     * Raw encrypted response text of the latest request.
     */
    private String result;
    /**
     * Chosen in onClick before runnews and forwarded to GuahaoActivity.
     */
    private int flag;
    private MaterialDialog mDialog;
    private Map<String, String> requestData = null;//用于上传的值
    /**
     * Toolbar title for GuahaoActivity, set in onClick alongside flag.
     */
    private String title;
    private XuzhoussApplication app;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            // Ignores replies that come back after the activity has started finishing.
            if (isFinishing()) return;
            switch (mes.what) {
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(GuahaoTypeActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(GuahaoTypeActivity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 0:
                    mDialog.dismiss();
                    Intent intent = new Intent(GuahaoTypeActivity.this, GuahaoActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("flag", flag);
                    // On this route msg1 holds the hospital list JSON that GuahaoActivity parses.
                    intent.putExtra("msg", msg1);
                    startActivity(intent);
                    break;
                case 1:
                    mDialog.dismiss();
                    Intent intent1 = new Intent(GuahaoTypeActivity.this, GuahaoXinxiActivity.class);
                    // The reservation reply's msg is forwarded as-is.
                    intent1.putExtra("msg", msg1);
                    startActivity(intent1);
                    break;

            }

        }
    };

    @Override
    public void onClick(View v) {
        // Title and flag are set before runnews because the success message leads the handler to
        // read them: flag is 1 for "现场挂号" and 0 for "预约挂号".
        switch (v.getId()) {
            case R.id.guahaoxx:
                runnewsxx();
                break;
            case R.id.xianchangguahao:
                title = "现场挂号";
                flag = 1;
                runnews();
                break;
            case R.id.yuyueguahao1:
                title = "预约挂号";
                flag = 0;
                runnews();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guahao_type);
        instance = this;
        app = (XuzhoussApplication) getApplication();
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        Toolbar toolbar = findViewById(R.id.toolbar_guahao_type);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle("挂号服务");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        findViewById(R.id.xianchangguahao).setOnClickListener(this);//现场挂号
        findViewById(R.id.yuyueguahao1).setOnClickListener(this);//预约挂号
        findViewById(R.id.guahaoxx).setOnClickListener(this);
        // Progress dialog shared by both requests; it blocks input until the handler dismisses it.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    /**
     * Sends {"username": account}, encrypted with BackAES, as the postData form field to the
     * hospital-list URL after a one-second wait.
     */
    public void runnews() {
        mDialog.show();
        requestData = new HashMap<>();
        try {
            org.json.JSONObject params = new org.json.JSONObject();
            params.put("username", app.account);
            byte[] bytes = BackAES.encrypt(params.toString(), "AES_KEY_PLACEHOLDER", 1);
            String encoded = new String(bytes);
            requestData.put("postData", encoded);
            new Thread() {
                public void run() {
                    try {
                        // The fixed one-second delay runs on the worker thread, not the UI thread.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getHuoquyiyuanUrl());
                        JSONObject object = new JSONObject(result);
                        String resultData = "";
                        if (object.has("resultData")) {
                            resultData = object.get("resultData").toString();
                        }
                        // The local result shadows the field; a missing resultData means an empty
                        // string is decrypted.
                        String result = BackAES.decrypt(resultData, "AES_KEY_PLACEHOLDER", 1);
                        JSONObject object1 = new JSONObject(result);
                        String msgflag = "";
                        // Reset before parsing so a previous reply's message is never reused.
                        msg1 = "";
                        if (object1.has("msgflag")) {
                            msgflag = object1.get("msgflag").toString();
                        }
                        if (object1.has("msg")) {
                            msg1 = object1.get("msg").toString();
                        }
                        // msgflag "0" sends 0 and "-1" sends -1; anything else, including a
                        // missing flag, sends 100, as does any exception.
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
        } catch (Exception e) {
            // Only catches errors while building or encrypting the request, before the thread
            // starts.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as runnews, but it adds pageNum 1 to the body, posts to getSearchreserves and
     * reports success as message 1.
     */
    public void runnewsxx() {
        mDialog.show();
        requestData = new HashMap<>();
        try {
            org.json.JSONObject params = new org.json.JSONObject();
            params.put("username", app.account);
            // Requests the first page only.
            params.put("pageNum", 1);
            byte[] bytes = BackAES.encrypt(params.toString(), "AES_KEY_PLACEHOLDER", 1);
            String encoded = new String(bytes);
            requestData.put("postData", encoded);
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getSearchreserves());
                        JSONObject object = new JSONObject(result);
                        String resultData = "";
                        if (object.has("resultData")) {
                            resultData = object.get("resultData").toString();
                        }
                        String result = BackAES.decrypt(resultData, "AES_KEY_PLACEHOLDER", 1);
                        JSONObject object1 = new JSONObject(result);
                        String msgflag = "";
                        msg1 = "";
                        if (object1.has("msgflag")) {
                            msgflag = object1.get("msgflag").toString();
                        }
                        if (object1.has("msg")) {
                            msg1 = object1.get("msg").toString();
                        }
                        if (!msgflag.equals("")) {
                            if (msgflag.equals("0")) {
                                // Sending 1 instead of 0 routes the shared handler to
                                // GuahaoXinxiActivity.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Keeps an older instance's destroy from clearing a newer one's handle.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
