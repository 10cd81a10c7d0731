/*
 * Screen where the user enters a payment code, which is checked and then sent encrypted to a
 * search endpoint on a worker thread; on success it opens JmJiaofeiXxAllActivity with the server
 * message and the code. When the app reports a login, a second worker first looks up the account
 * and fills the code field from the reply. Both workers post integer codes to one Handler, which
 * dismisses the matching progress dialog and shows the result on the main thread. Text reaches the
 * Handler through the msg and msg1 fields, which are written just before each code is sent. Each
 * submitted code is also added to a comma-separated history in SharedPreferences, which feeds the
 * field's drop-down suggestions.
 */
package com.ralvarex.android.xuzhou.jingrong.jumin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.ralvarex.android.xuzhou.base.autoCompleteTextView.JMYBAutoCompleteAdapter;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.ralvarex.android.xuzhou.util.Validator;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JuminYibaoCxActivity extends BaseActivity {

    @BindView(R.id.jumin_yibao_cx_coord)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.jiaofei_next_ll)
    LinearLayout jiaofei_next_ll;
    @BindView(R.id.toolbar_jiaofei)
    Toolbar mToolbar;
    @BindView(R.id.jiaofei_next)
    MaterialButton next;
    @BindView(R.id.userCode_et)
    AppCompatAutoCompleteTextView userCode_et;

    /**
     * Reused on every submit; the postData key is overwritten each time rather than accumulated.
     */
    final Map<String, String> requestData = new HashMap<>();
    /**
     * Search request body; userCode and pageNum are replaced on each submit, and pageNum is always
     * 1.
     */
    final JSONObject mObject = new JSONObject();
    private String userCode = "";
    private String title = "";
    /**
     * Progress dialog for the search submit; Handler codes 0, -1 and 100 dismiss it.
     */
    private MaterialDialog dialog;
    TSnackbar snackbar;
    public XuzhoussApplication app;
    private JMYBAutoCompleteAdapter adapter;
    /**
     * Progress dialog for the account lookup; Handler codes 2, -2 and 101 dismiss it.
     */
    private MaterialDialog mDialog;
    private String sfzh;
    /**
     * Server msg from the account lookup, set on the worker thread before code 2 is sent and then
     * parsed by setData.
     */
    private String msg1;
    /**
     * Server msg from the search, read by codes 0 and -1; the Handler's own parameter is also
     * named msg, so those cases reach this field through JuminYibaoCxActivity.this.msg.
     */
    String msg;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after the screen began closing, so no dialog is shown and
            // no activity is started from a finishing one.
            if (isFinishing()) return;
            switch (msg.what) {
                //下一步
                case 0:
                    runOnUiThread(() -> dialog.dismiss());
                    // Passes the server message and the trimmed code that the click listener read
                    // on to the next screen.
                    Intent intent = new Intent(JuminYibaoCxActivity.this, JmJiaofeiXxAllActivity.class);
                    intent.putExtra("msg", JuminYibaoCxActivity.this.msg);
                    intent.putExtra("userCode", userCode);
                    startActivity(intent);
                    break;
                case 2:

                    runOnUiThread(() -> mDialog.dismiss());
                    // msg1 holds the lookup's msg string, which setData parses as JSON to get
                    // aab003.
                    setData(msg1);
                    break;
                case -1:
                    runOnUiThread(() -> dialog.dismiss());
                    // Shows the server's msg as given; the dialog can be closed only with its
                    // button.
                    new MaterialDialog.Builder(JuminYibaoCxActivity.this)
                            .title("温馨提示")
                            .content(JuminYibaoCxActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case -2:
                    runOnUiThread(() -> mDialog.dismiss());
                    showSnackbar("获取信息失败，请手动输入");
                    break;
                case 100:
                    runOnUiThread(() -> dialog.dismiss());
                    // Reached when the search reply has a missing or unknown msgflag, or when
                    // encrypting, sending or parsing throws.
                    new MaterialDialog.Builder(JuminYibaoCxActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 101:
                    runOnUiThread(() -> mDialog.dismiss());
                    showSnackbar("获取信息失败，请手动输入");
                    break;
            }
        }

    };


    /**
     * Looks up the logged-in account on a background thread and puts its aab003 into the code
     * field. A msgflag of "0" sends 2 and "-1" sends -2. A missing msgflag or any exception in
     * encryption, network or JSON sends 101. Other msgflag values send 101 too.
     */
    private void chaxun() {

        JSONObject object = new JSONObject();
        Map<String, String> data = new HashMap<>();

        try {
            // The lookup is keyed by app.account; if put throws, the trace is printed and the
            // request is still sent.
            object.put("username", app.account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mDialog must already be built here, which is why onCreate builds both dialogs before
        // calling this.
        runOnUiThread(() -> mDialog.show());
        new Thread() {
            @Override
            public void run() {

                try {
                    // Waits 200 ms before the request; an interrupt only prints its trace and the
                    // request still goes ahead.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                try {
                    // The encrypted bytes are turned into a String with the platform default
                    // charset and sent as the single form field postData.
                    byte[] result = BackAES.encrypt(object.toString(), "AES_KEY_PLACEHOLDER", 1);
                    String str = new String(result);
                    data.put("postData", str);
                    String response = HttpUtils.submitPostMapDataHttps(data, "utf-8", URLget.getGetinfobyusername());
                    JSONObject js = new JSONObject(response);

                    String resultData = "";
                    if (js.has("resultData")) {
                        resultData = js.get("resultData").toString();
                    }
                    // The reply carries its payload encrypted in resultData; a reply without that
                    // key still reaches decrypt, and any exception from decrypting or parsing
                    // falls to the catch below.
                    String decryptedData = BackAES.decrypt(resultData, "AES_KEY_PLACEHOLDER", 1);
                    JSONObject mResults = new JSONObject(decryptedData);

                    String msgFlag = "";
                    if (mResults.has("msgflag")) {
                        msgFlag = mResults.get("msgflag").toString();
                    }
                    // Reset before parsing so that a reply without msg does not keep text from an
                    // earlier reply.
                    msg1 = "";
                    if (mResults.has("msg")) {
                        msg1 = mResults.get("msg").toString();
                    }
                    if (!msgFlag.equals("")) {
                        if (msgFlag.equals("0")) {
                            handler.sendEmptyMessage(2);
                        } else if (msgFlag.equals("-1")) {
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

    private void setAdapter() {
        // History is one string under the key history in which every entry ends with a comma, as
        // written by save.
        SharedPreferences sp = getSharedPreferences("juminyibao", MODE_PRIVATE);
        //获取数据
        String id = sp.getString("history", "");
        // split drops trailing empty strings, so "123,456," yields the two entries 123 and 456.
        String[] arr = id.split(",");
        adapter = new JMYBAutoCompleteAdapter(this, arr, -1);
        userCode_et.setAdapter(adapter);
        // Opens the suggestion list on focus only when some history is stored and the field is
        // blank; preferences are read again at that moment, so entries saved later are included.
        userCode_et.setOnFocusChangeListener((v, hasFocus) -> {
            AppCompatAutoCompleteTextView edit = (AppCompatAutoCompleteTextView) v;
            if (hasFocus) {
                if (!TextUtils.isEmpty(sp.getString("history", ""))) {
                    if (edit.getText().toString().trim().equals("")) {
                        edit.showDropDown();
                    }
                }
            }
        });
    }

    /**
     * Reads aab003 from the lookup's JSON msg into sfzh and the code field; a missing key sets
     * both to an empty string, and unparsable text leaves both unchanged.
     */
    private void setData(String msg){
        try {
            JSONObject object = new JSONObject(msg);
            String aab003 = "";
            if (object.has("aab003")){
                aab003 = object.get("aab003").toString();
            }
            sfzh = aab003;
            userCode_et.setText(aab003);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces the snackbar field with a new indefinite snackbar; its action dismisses whatever
     * the field holds when tapped, which is the newest snackbar.
     */
    private void showSnackbar(String str) {
        snackbar = TSnackbar.make(coordinatorLayout, str, TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
        snackbar.setAction("好的", v -> snackbar.dismiss());
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jumin_yibao_cx);

        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();

        //获取父活动传过来的参数
        title = this.getIntent().getExtras().getString("title");

        //Actionanbar 返回键
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow only finishes the activity.
        mToolbar.setNavigationOnClickListener(view -> finish());

        mToolbar.setTitle(title);

        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);


        // Both dialogs are built before setAdapter and chaxun run, because the lookup shows
        // mDialog as soon as it starts.
        dialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        mDialog = new MaterialDialog.Builder(this)
                .content("正在获取个人信息，请等待...")
                .progress(true, 0)
                .cancelable(false)
                .build();

        //配置Adapter
        setAdapter();
        // A loginFlag of 1 starts the lookup that prefills the code; any other value leaves the
        // field for manual entry.
        if (app.loginFlag == 1){
            chaxun();
        }

        // Checks the trimmed code in order (empty, rejected by Validator.isShuziAndX, contains a
        // space), shows a snackbar at the first failure and stops there.
        next.setOnClickListener(v -> {
            userCode = userCode_et.getText().toString().trim();
            if ("".equals(userCode)){
                showSnackbar("请输入缴费主体编号");
            }else if(!Validator.isShuziAndX(userCode)){
                showSnackbar("缴费主体编号格式错误");
                userCode_et.requestFocus();
            } else if (userCode.contains(" ")){
                showSnackbar("缴费主体编号不能含有空格");
                userCode_et.requestFocus();
            } else {
                try {
                    // Written into the shared mObject, which the worker below serializes after its
                    // delay.
                    mObject.put("userCode",userCode);
                    mObject.put("pageNum","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (null != mObject){
                    runOnUiThread(() -> dialog.show());
                    // The code is stored and the suggestions rebuilt before the request, so it
                    // joins the history whether or not the search succeeds.
                    save();
                    setAdapter();
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                // Waits one second before sending; an interrupt only prints its
                                // trace.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            try {
                                byte[] result = BackAES.encrypt(mObject.toString(), "AES_KEY_PLACEHOLDER", 1);
                                String str = new String(result);
                                requestData.put("postData", str);
                                // Uses the same encrypt, post and decrypt path as chaxun against
                                // the search endpoint: msgflag 0 sends 0, -1 sends -1, and
                                // anything else, including an exception, sends 100.
                                String content = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getSearchjmyborders());
                                JSONObject js = new JSONObject(content);
                                String resultData = "";
                                if (js.has("resultData")) {
                                    resultData = js.get("resultData").toString();
                                }
                                String decryptedData = BackAES.decrypt(resultData, "AES_KEY_PLACEHOLDER", 1);
                                JSONObject mResults = new JSONObject(decryptedData);

                                String msgFlag = "";
                                if (mResults.has("msgflag")) {
                                    msgFlag = mResults.get("msgflag").toString();
                                }
                                // Written on the worker thread before the code is sent, so the
                                // Handler reads the value from this reply.
                                msg = "";
                                if (mResults.has("msg")) {
                                    msg = mResults.get("msg").toString();
                                }
                                if (!msgFlag.equals("")){
                                    if (msgFlag.equals("0")){
                                        handler.sendEmptyMessage(0);
                                    } else if (msgFlag.equals("-1")){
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
     * Appends the field's current text to the history when it is not already an entry, keeping the
     * trailing-comma format that setAdapter splits.
     */
    public void save() {
        String str = userCode_et.getText().toString();
        SharedPreferences sp = getSharedPreferences("juminyibao", MODE_PRIVATE);
        String longhistory = sp.getString("history", "");
        StringBuilder  temp = new StringBuilder(longhistory);
        // compare whole entries so a code is not taken for a suffix of another
        if (!("," + longhistory).contains("," + str + ",")) {
            // With history "12,345," and text "45", ",12,345," has no ",45,", so the history
            // becomes "12,345,45,"; for the text "345" a match is found and nothing is written.
            temp.append(str + ",");

            // apply writes to disk in the background, but the in-memory preferences already hold
            // the new value, so the setAdapter call that follows sees it.
            sp.edit().putString("history", temp.toString()).apply();
            //保存
        }
    }

}
