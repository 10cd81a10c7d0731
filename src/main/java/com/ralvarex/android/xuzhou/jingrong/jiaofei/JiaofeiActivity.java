/*
 * Collects an ID-card number or personal code for a payment lookup, optionally prefills it from
 * the logged-in account, and posts it to a server before opening a results screen. onCreate binds
 * the views and builds two progress dialogs. It also sets up an autocomplete fed by a
 * comma-separated history in SharedPreferences, and starts Chaxun when app.loginFlag is 1. Chaxun
 * and the button's click handler each run the network call on a background thread: they
 * AES-encrypt the JSON request with BackAES, decrypt the resultData reply, store its msg in a
 * field and post a code to handler. On the main thread, handler dismisses the matching dialog and
 * shows a dialog, a snackbar or the next activity.
 */
package com.ralvarex.android.xuzhou.jingrong.jiaofei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import com.ralvarex.android.xuzhou.base.autoCompleteTextView.LHJYAutoCompleteAdapter;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaofeiActivity extends BaseActivity {
    @BindView(R.id.toolbar_jiaofei)
    Toolbar mToolbar;

    @BindView(R.id.jiaofei_next_ll)
    LinearLayout jiaofei_next_ll;
    @BindView(R.id.jiaofei_next)
    MaterialButton next;

    @BindView(R.id.jiaofei_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.gerendaima2)
    AppCompatAutoCompleteTextView grdm;

    private MaterialDialog dialog;
    private LHJYAutoCompleteAdapter adapter;
    public XuzhoussApplication app;

    private MaterialDialog mDialog;
    /**
     * Written by Chaxun's worker thread before it posts code 2; handler case 2 reads it
     * afterwards.
     */
    private String msg1;

    private String title;
    TSnackbar snackbar;
    ViewGroup viewGroup;
    /**
     * Reused on every click; each request overwrites the keys cca005, xianzhong and postData.
     */
    final Map<String, String> requestData = new HashMap<String, String>();
    final JSONObject mObject = new JSONObject();

    /**
     * Written by the click's worker thread before it posts 0 or -1; handler reads it in those
     * cases.
     */
    String msg;

    /**
     * Comes from the intent extra "type", so it is null if the extra is absent. It is sent with
     * the request and forwarded to JiaofeiAllActivity under the same key.
     */
    private String xianzhong = "";
    private String sfzh = "";

    int heigh = 0;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Skips every case once the activity is finishing, so no dialog is shown and no
            // activity is started from a closing screen.
            if (isFinishing()) return;
            switch (msg.what) {
                case 0:
                    dialog.dismiss();
                    Intent jiaofei_all = new Intent(JiaofeiActivity.this, JiaofeiAllActivity.class);
                    // Passes the server's msg text through unchanged for the next screen to parse.
                    jiaofei_all.putExtra("msg", JiaofeiActivity.this.msg);
                    jiaofei_all.putExtra("type", xianzhong);
                    startActivity(jiaofei_all);
                    break;
                case -1:
                    dialog.dismiss();
                    new MaterialDialog.Builder(JiaofeiActivity.this)
                            .title("温馨提示")
                            .content(JiaofeiActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();

                    break;
                case 100:
                    dialog.dismiss();
                    new MaterialDialog.Builder(JiaofeiActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();

                    break;
                case 101:
                    mDialog.dismiss();
                    showSnackbar("获取信息失败，请手动输入");
                    break;
                case 2:
                    mDialog.dismiss();
                    // msg1 is expected to be JSON holding aab003; setData fills the input field
                    // from it.
                    setData(msg1);
                    break;
                case -2:
                    mDialog.dismiss();
                    showSnackbar("获取信息失败，请手动输入");
                    break;

            }
        }
    };

    /**
     * Looks up the logged-in account's info by sending {"username": app.account} to
     * URLget.getGetinfobyusername(). A decrypted msgflag of "0" posts 2, "-1" posts -2, and a
     * missing or other flag or any exception posts 101. For example, a reply decrypting to
     * {"msgflag":"0","msg":"{\"aab003\":\"...\"}"} leaves the inner JSON in msg1, and case 2
     * copies aab003 into the field.
     */
    private void Chaxun() {
        final JSONObject object = new JSONObject();
        final Map<String, String> data = new HashMap<String, String>();
        try {
            object.put("username", app.account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown on the main thread before the worker starts. Every path through the worker posts
        // exactly one of 2, -2 or 101, and each of those dismisses it.
        mDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }


                try {
                    String aesString = object.toString();

                    byte[] postData = BackAES.encrypt(aesString, "PLACEHOLDER_AES_KEY", 1);
                    // Builds the string with the platform default charset.
                    String s = new String(postData);
                    data.put("postData", s);

                    String result = HttpUtils.submitPostMapDataHttps(data,
                            "utf-8", URLget.getGetinfobyusername());
                    JSONObject jsonObject = new JSONObject(result);

                    String response = "";
                    // If resultData is absent, an empty string is decrypted. Any exception from
                    // that, or from parsing the result, goes to the catch and posts 101.
                    if (jsonObject.has("resultData")) {
                        response = jsonObject.get("resultData").toString();
                    }
                    String str = BackAES.decrypt(response, "PLACEHOLDER_AES_KEY", 1);

                    JSONObject jsonObject1 = new JSONObject(str);

                    String msgflag = "";

                    if (jsonObject1.has("msgflag")) {
                        msgflag = jsonObject1.get("msgflag").toString();
                    }
                    // Reset before each parse so a msg from an earlier reply is never reused.
                    msg1 = "";
                    if (jsonObject1.has("msg")) {
                        msg1 = jsonObject1.get("msg").toString();
                    }

                    if (!msgflag.equals("")) {

                        if (msgflag.equals("0")) {// 成功
                            handler.sendEmptyMessage(2);


                        } else if (msgflag.equals("-1")) {// 失败
                            handler.sendEmptyMessage(-2);
                        } else {
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(101);

                }

            }

        }.start();


    }

    /**
     * Reads the "history" string from the "linghuojiuye" preferences and splits it on commas for
     * the adapter. "A,B," gives ["A","B"] because split drops trailing empty strings, while an
     * empty history gives one empty entry.
     */
    private void setAdapter() {
        SharedPreferences preferences = getSharedPreferences("linghuojiuye",
                Activity.MODE_PRIVATE);
        String history = preferences.getString("history", "");

        String[] sg = history.split(",");

        adapter = new LHJYAutoCompleteAdapter(this, sg, -1);
        grdm.setAdapter(adapter);
        // Rereads the preferences on each focus gain, so entries saved since setup count. The
        // dropdown opens only when the stored history is non-empty and the field is blank after
        // trimming.
        grdm.setOnFocusChangeListener((view, hasFocus) -> {

            if (hasFocus) {
                AppCompatAutoCompleteTextView autoCompleteTextView = (AppCompatAutoCompleteTextView) view;

                SharedPreferences preferences1 = getSharedPreferences(
                        "linghuojiuye", Activity.MODE_PRIVATE);
                String history1 = preferences1.getString("history", "");

                if (!TextUtils.isEmpty(history1)) {
                    if (autoCompleteTextView.getText().toString().trim().equals("")) {
                        autoCompleteTextView.showDropDown();
                    }
                }
            }
        });

    }

    /**
     * Copies aab003 from the JSON into both sfzh and the field. A missing key sets the field to
     * empty; JSON that fails to parse is logged and leaves the field unchanged.
     */
    private void setData(String msg) {
        JSONObject object;
        try {
            object = new JSONObject(msg);

            String aab003 = "";

            if (object.has("aab003")) {
                aab003 = object.get("aab003").toString();
            }

            sfzh = aab003;
            grdm.setText(aab003);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stored in a field so the action lambda dismisses this same instance; each call replaces the
     * previous reference.
     */
    private void showSnackbar(String text) {
        snackbar = TSnackbar
                .make(coordinatorLayout, text, -2, 1)
                .setAction("好的", view -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(JiaofeiActivity.this, R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Clears every key in the "linghuojiuye" preferences, not only history, and then runs
     * BaseActivity's onDestroy.
     */
    public void cleanHistory() {
        SharedPreferences sp = getSharedPreferences("linghuojiuye",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor et = sp.edit();
        et.clear();
        et.apply();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofei);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();

        // getStringExtra returns null for both extras when the launching intent omits them.
        xianzhong = getIntent().getStringExtra("type");

        title = getIntent().getStringExtra("title");
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        viewGroup = (ViewGroup) findViewById(android.R.id.content)
                .getRootView();
        mDialog = new MaterialDialog.Builder(this)
                .content("正在获取个人信息，请等待...")
                .progress(true, 0)
                .cancelable(false)
                .build();
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        setAdapter();
        // Only a logged-in session triggers the prefill lookup; otherwise the user types the code
        // by hand.
        if (app.loginFlag == 1) {
            Chaxun();
        }
        // Built after Chaxun starts, but only the click path below uses it.
        dialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        // Trimming first means only inner spaces hit the space check; for example, " 3203 01 "
        // trims to "3203 01" and is rejected. Valid input is saved to history before the request
        // is sent, whatever its result.
        next.setOnClickListener(view -> {

            sfzh = grdm
                    .getText().toString().trim();
            if ("".equals(sfzh)) {
                showSnackbar("请输入待缴费人的身份证号或个人编码");
                grdm.requestFocus();

            } else if (sfzh.contains(" ")) {
                showSnackbar("身份证号码或个人编码不能含有空格");
                grdm.requestFocus();

            } else {
                try {
                    mObject.put("cca005", sfzh);
                    mObject.put("xianzhong", xianzhong);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mObject != null) {
                    save();
                    // Rebuilds the adapter so the code just saved appears in the dropdown at once.
                    setAdapter();
                    dialog.show();
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            try {
                                String aesString = mObject.toString();
                                byte[] postData = BackAES.encrypt(aesString, "PLACEHOLDER_AES_KEY", 1);
                                String s = new String(postData);
                                requestData.put("postData", s);

                                String result = HttpUtils.submitPostMapDataHttps(requestData,
                                        "utf-8", URLget.getJiaofeixinxi());
                                JSONObject jsonObject = new JSONObject(result);

                                String response = "";
                                if (jsonObject.has("resultData")) {
                                    response = jsonObject.get("resultData").toString();
                                }
                                String str = BackAES.decrypt(response, "PLACEHOLDER_AES_KEY", 1);

                                JSONObject jsonObject1 = new JSONObject(str);

                                String msgflag = "";

                                if (jsonObject1.has("msgflag")) {
                                    msgflag = jsonObject1.get("msgflag").toString();
                                }
                                msg = "";
                                if (jsonObject1.has("msg")) {
                                    msg = jsonObject1.get("msg").toString();
                                }

                                // A msgflag of "0" posts 0 and "-1" posts -1. A missing or other
                                // flag, or any exception, posts 100, so exactly one code is posted
                                // per click and dialog is always dismissed.
                                if (!msgflag.equals("")) {

                                    if (msgflag.equals("0")) {// 成功
                                        handler.sendEmptyMessage(0);


                                    } else if (msgflag.equals("-1")) {// 失败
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
            }
        });
    }


    /**
     * Appends the field's untrimmed text plus a comma when "text," is not already a substring of
     * the stored history. For example, "A," with text "B" becomes "A,B,", and entering "A" again
     * leaves it unchanged.
     */
    public void save() {
        String grdm1 = grdm.getText().toString();
        SharedPreferences preferences = getSharedPreferences("linghuojiuye",
                Activity.MODE_PRIVATE);
        String history = preferences.getString("history", "");
        StringBuilder longhistory = new StringBuilder(history);
        if (!history.contains(grdm1 + ",")) {
            longhistory.append(grdm1 + ",");
            SharedPreferences.Editor et = preferences.edit();
            et.putString("history", longhistory.toString());

            // 完成提交
            et.apply();

        }
    }

}
