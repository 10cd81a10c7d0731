/*
 * Builds one tappable row per entry of a JSON menu passed in the launching intent, and when a row
 * is tapped sends an encrypted query for that row's business type to a configured URL on a
 * background thread. The worker thread decrypts the reply, stores its message in a field and posts
 * a numeric code to the handler, which opens a follow-up screen or shows an error dialog. The
 * fields clickTitle, ywlx and resultData carry state from the click listener to the worker and
 * then to the handler. Configurations.loadConfigs must run before url is read.
 */
package com.ralvarex.android.xuzhou.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.Configurations;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialSecurityPage2Activity extends BaseActivity {
    private LinearLayout mylayout;
    /**
     * Parsed from the "menuarr" extra; each element is read for the keys "id", "title" and "ywlx".
     */
    private JSONArray menuArr = null;//二级级菜单
    public XuzhoussApplication app;//全局变量
    private String url;
    /**
     * Set by the most recent row click; read by the worker thread for the request and by the
     * handler to pick the next screen.
     */
    private String ywlx = "";//业务类型
    private Map<String, String> requestData = null;//参数
    /**
     * Written by the worker thread from the decrypted "msg" field; the handler passes it on as
     * "data" on success or shows it as the text of the error dialog.
     */
    private String resultData = "";//请求返回数据
    private String clickTitle = "";//标题
    private MaterialDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socialsecurity_page);
        //获取全局变量
        app = (XuzhoussApplication) getApplication();
        mylayout = findViewById(R.id.mylayout);
        //设置手机通知栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarUtil.setColorForSwipeBack(SocialSecurityPage2Activity.this,
                ContextCompat.getColor(SocialSecurityPage2Activity.this, R.color.colorPrimary),0);
        initViews();
        // Must come before the next line, because url is copied from the static field that this
        // call fills.
        Configurations.loadConfigs(SocialSecurityPage2Activity.this);
        url = Configurations.hrssywUrl;
        // Indeterminate, non-cancelable progress dialog; getResultData shows it and each handler
        // case dismisses it.
        mDialog = new MaterialDialog.Builder(this).content(R.string.please_wait).progress(true,
                0).cancelable(false).build();
    }

    //初始化页面
    private void initViews() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        //获取界面跳转传参
        Bundle extras = this.getIntent().getExtras();
        String titleStr = extras.getString("title");//获取标题
        //设置标题
        Toolbar mToolbar = findViewById(R.id.toolbar2);
        //设置界面返回箭头监听事件
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setTitle(titleStr);
        mToolbar.setTitleTextColor(ContextCompat.getColor(SocialSecurityPage2Activity.this, R.color.toolbar_title_color));
        try {
            menuArr = new JSONArray(extras.getString("menuarr"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One row per menu entry. If a key is missing, the JSONException is caught, the fields
        // read before it keep their values and the rest stay empty, so the row is still added.
        for (int i = 0; i < menuArr.length(); i++) {
            String strid = "";
            String strtitle = "";
            String strywlx = "";
            try {
                strid = menuArr.getJSONObject(i).getString("id");
                strtitle = menuArr.getJSONObject(i).getString("title");
                strywlx = menuArr.getJSONObject(i).getString("ywlx");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TextView btn = new TextView(this);
            // View ids start at 2000, so the third entry (i = 2) gets id 2002.
            btn.setId(i + 2000);
            btn.setText(strtitle);
            btn.setTextColor(ContextCompat.getColor(SocialSecurityPage2Activity.this, R.color.black));
            btn.setHeight((int) getResources().getDimension(R.dimen.dp72));
            btn.setBackground(ContextCompat.getDrawable(SocialSecurityPage2Activity.this, R.drawable.ripple_effect));
            btn.setPaddingRelative((int) getResources().getDimension(R.dimen.margin),
                    (int) getResources().getDimension(R.dimen.appbar_padding_top),
                    (int) getResources().getDimension(R.dimen.margin),
                    (int) getResources().getDimension(R.dimen.appbar_padding_top));
            btn.setTextSize(16f);
            btn.setGravity(Gravity.CENTER_VERTICAL);
            // The row's values are stored as tags, so the click listener reads them from the
            // clicked view rather than from the loop variables.
            btn.setTag(R.id.tag_0, strid);
            btn.setTag(R.id.tag_1, strtitle);
            btn.setTag(R.id.tag_2, strywlx);
            mylayout.addView(btn, layoutParams);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Title and type are saved in fields before the request, so the handler can
                    // use them once the reply arrives.
                    clickTitle = v.getTag(R.id.tag_1).toString();
                    ywlx = v.getTag(R.id.tag_2).toString();
                    getResultData();
                }
            });
        }
    }

    /**
     * Created on the main thread, so messages posted by the worker thread are handled on the UI
     * thread. Codes: 100 is a network or protocol failure, 99 means no logged-in account, 0 is
     * success and -1 is a server-reported error.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips all UI work once the activity is finishing, because the dialogs need a live
            // window.
            if (isFinishing()) return;
            switch (msg.what) {
                //网络错误
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(SocialSecurityPage2Activity.this)
                            .title("网络错误").content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK).cancelable(false).show();
                    break;
                case 99:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(SocialSecurityPage2Activity.this)
                            .title("账号异常").content("账号发生错误，请重新登陆")
                            .positiveText(R.string.OK).cancelable(false).show();
                    break;
                //请求成功
                case 0:
                    mDialog.dismiss();
                    Intent toacIntent;
                    // Types "app005" and "app004" open SocialSecurityOtherActivity; every other
                    // type opens SocialSecurityPage3Activity.
                    if (ywlx.equals("app005") || ywlx.equals("app004")) {
                        toacIntent=new Intent(SocialSecurityPage2Activity.this, SocialSecurityOtherActivity.class);
                    }else{
                        toacIntent=new Intent(SocialSecurityPage2Activity.this, SocialSecurityPage3Activity.class);
                    }
                    toacIntent.putExtra("title", clickTitle);
                    toacIntent.putExtra("data", resultData);
                    toacIntent.putExtra("ywlx", ywlx);
                    toacIntent.putExtra("type", "chaxun");
                    startActivity(toacIntent);
                    break;
                //请求完成错误
                case -1:
                    // The dialog text is the server's "msg" value that the worker stored in
                    // resultData.
                    mDialog.dismiss();
                    new MaterialDialog.Builder(SocialSecurityPage2Activity.this)
                            .title("错误").content(resultData)
                            .positiveText(R.string.OK).cancelable(false).show();
                    break;
            }
        }
    };

    /**
     * 获取请求数据
     */
    private void getResultData() {
        // An empty account posts code 99 and sends no request.
        String username=app.account;
        if (username.equals("")) {
            handler.sendEmptyMessage(99);
        } else {
            try {
                JSONObject json = new JSONObject();
                json.put("ywlx", ywlx);
                json.put("username", username);
                // The plaintext is {"ywlx": ..., "username": ...}, encrypted with BackAES using
                // mode argument 1. The bytes become a String with the platform charset and are
                // sent as the form field "postData".
                final byte[] result1 = BackAES.encrypt(json.toString(), "AES_KEY_16_BYTES", 1);
                final String encryptStr = new String(result1);
                requestData = new HashMap<>();
                requestData.put("postData", encryptStr);
                mDialog.show();
                // username is already non-empty in this branch, so only an empty ywlx reaches the
                // toast below.
                if (!(username.equals("") || ywlx.equals(""))) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // Runs on its own thread, because Android throws
                                // NetworkOnMainThreadException for network calls on the main
                                // thread.
                                String repString = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", url);//网络请求
                                JSONObject jsonObject = new JSONObject(repString);
                                String resultDataTemp = "";
                                // The encrypted payload sits in "resultData". If that key is
                                // absent, an empty string is passed to decrypt.
                                if (jsonObject.has("resultData")) {//获取返回数据中的某一字段的值
                                    resultDataTemp = jsonObject.get("resultData").toString();//获取字段值
                                }
                                repString = BackAES.decrypt(resultDataTemp, "AES_KEY_16_BYTES", 1);//解密返回数据
                                JSONObject repJson = new JSONObject(repString);//加载解密后的数据
                                String resultStr = "";//错误标志位
                                if (repJson.has("msgflag")) {
                                    resultStr = repJson.get("msgflag").toString();
                                }
                                if (repJson.has("msg")) {
                                    resultData = repJson.get("msg").toString();
                                } else {
                                    resultData = "";
                                }
                                System.out.println(repJson);
                                // Maps "msgflag" to a handler code: "-1" gives -1, "0" gives 0,
                                // and any other value or a missing flag gives 100.
                                if (!(resultStr.equals(""))) {
                                    if (resultStr.equals("-1")) {//错误
                                        handler.sendEmptyMessage(-1);
                                    } else if (resultStr.equals("0")) {//正确
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        handler.sendEmptyMessage(100);
                                    }
                                } else {
                                    handler.sendEmptyMessage(100);//与服务器通信失败
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(100);
                            }
                        }
                    }.start();
                } else {
                    mDialog.dismiss();
                    Toast.makeText(SocialSecurityPage2Activity.this, "系统异常，请重新登录", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
