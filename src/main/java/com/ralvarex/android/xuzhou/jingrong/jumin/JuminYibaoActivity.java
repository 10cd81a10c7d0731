/*
 * Runs a fee lookup screen. After the notice dialog is acknowledged, it loads the selectable years
 * from the server. When app.loginFlag is 1, it then loads the logged-in account's info to prefill
 * the code field. Every server call encrypts a JSON body with BackAES, posts it as postData on a
 * background thread, decrypts the reply's resultData and reads msgflag and msg from it. Worker
 * threads report to handler only through an integer code, and the text they produce travels in the
 * shared fields msg or msg1. The next button validates the inputs, stores the code in history and
 * sends the request; on success it opens JuminYibaoXxActivity with the reply's msg.
 */
package com.ralvarex.android.xuzhou.jingrong.jumin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 居民医保缴费
 */
public class JuminYibaoActivity extends BaseActivity {

    /**
     * dialog covers the year request and the payment request; mDialog covers only the account info
     * request made by Chaxun. Both are built non-cancelable, so the user waits until handler
     * dismisses them.
     */
    private MaterialDialog dialog,mDialog;
    /**
     * Year sent with the request. setYears sets it from the server's default and the picker
     * replaces it. It stays null until the year list loads, so the next button rejects the form
     * until then.
     */
    private String year;
    /**
     * Assigned only in setYears, which runs only after the year list request succeeds.
     */
    private OptionsPickerView pickerView;
    private XuzhoussApplication app;
    @BindView(R.id.jumin_year)
    TextView jumin_year;
    @BindView(R.id.jumin_year_Btn)
    Button year_btn;
    @BindView(R.id.jiaofei_next)
    MaterialButton next;


    /**
     * Both objects live across clicks; put replaces existing keys, so each submit overwrites the
     * previous values rather than adding to them.
     */
    final Map<String, String> requestData = new HashMap<>();
    final JSONObject mObject = new JSONObject();
    /**
     * Filled from the intent's "type" extra and sent as feeType.
     */
    private String xianzhong = "";
    TSnackbar snackbar;
    @BindView(R.id.jumin_yibao_coord) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.userCode_et) AppCompatAutoCompleteTextView userCode_et;
    @BindView(R.id.textinputlayout) TextInputLayout textInputLayout;

    /**
     * userType holds "1" to "5" according to the checked radio button; userCode is the trimmed
     * field text read at submit time.
     */
    private String userCode,userType="";
    private  JMYBAutoCompleteAdapter adapter;

    /**
     * Year list in reverse of the server's order. A picker index maps directly into this list.
     */
    private final ArrayList<String> years = new ArrayList<>();
    /**
     * Set by setData from aab003, and written back into the code field each time type 1 is chosen.
     */
    private String sfzh;
    /**
     * Written by the payment request thread before it posts its code, then read by handler when it
     * shows the result.
     */
    String msg;
    /**
     * Written by the getYears and Chaxun threads; handler passes it to setYears for code 3 or
     * setData for code 2.
     */
    private String msg1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jumin_yibao);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();
        // The "type" extra is not checked here; whatever arrives, null included, becomes feeType
        // in the request.
        xianzhong = getIntent().getStringExtra("type");
        String title = getIntent().getStringExtra("title");
        Toolbar toolbar = findViewById(R.id.toolbar_jiaofei);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.toolbar_title_color));
        dialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true,0)
                .cancelable(false)
                .build();
        mDialog = new MaterialDialog.Builder(this)
                .content("正在获取个人信息，请等待...")
                .progress(true,0)
                .cancelable(false)
                .build();
        StatusBarUtil.setColorForSwipeBack(this,
                ContextCompat.getColor(this,R.color.colorPrimary),0);

        RadioButton userType1 = findViewById(R.id.userType1);
        RadioButton userType2 = findViewById(R.id.userType2);
        RadioButton userType3 = findViewById(R.id.userType3);
        RadioButton userType4 = findViewById(R.id.userType4);
        RadioButton userType5 = findViewById(R.id.userType5);
        // Attaches the stored history suggestions before any input is made.
        setAdapter();
        // The year request starts only when the positive button of this non-cancelable notice is
        // tapped, so nothing loads while it is shown.
        new MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("此APP仅限跨参保统筹区转移人员临时缴纳居民医保和长期照护险费时使用，其他人员请微信或支付宝搜索“江苏税务社保缴纳”进行认证缴费！\n咨询电话：居民医保科 55501234、照护保险科 55505678")
                .positiveText("知道了")
                .onPositive((dialog, which) -> getYears())
                .cancelable(false)
                .show();
        // pickerView exists only once setYears has run.
        year_btn.setOnClickListener(v -> pickerView.show());

        // Type 1 refills the field with sfzh, which may have been loaded by Chaxun; the other
        // types clear the field.
        userType1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                userType = "1";
                textInputLayout.setHint("身份证号码");
                userCode_et.setText(sfzh);
            }
        });
        // Checked after its listener is attached, so the listener runs and makes "1" the initial
        // userType and hint.
        userType1.setChecked(true);
        userType2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                userType = "2";
                textInputLayout.setHint("学校/社区编号");
                userCode_et.setText("");
            }
        });
        userType3.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                userType = "3";
                textInputLayout.setHint("班级编号");
                userCode_et.setText("");
            }
        });
        userType4.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                userType = "4";
                textInputLayout.setHint("家庭编号");
                userCode_et.setText("");
            }
        });
        userType5.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                userType = "5";
                textInputLayout.setHint("小组编号");
                userCode_et.setText("");
            }
        });
        // Checks run in order and stop at the first failure, each reporting through a snackbar;
        // the request is built only when all of them pass.
        next.setOnClickListener(v -> {
            userCode = userCode_et.getText().toString().trim();
            if(TextUtils.isEmpty(userType)) {
                showSnackbar("请选择缴费主体类型");
            }else  if(TextUtils.isEmpty(year)) {
                showSnackbar("请选择缴费年度");
            }else if(TextUtils.isEmpty(userCode)) {
                showSnackbar("请输入缴费主体编号");
                userCode_et.requestFocus();
            }else if(!Validator.isShuziAndX(userCode)) {
                showSnackbar("缴费主体编号格式错误");
                userCode_et.requestFocus();
            }else if(userCode.contains(" ")) {
                showSnackbar("缴费主体编号不能含有空格");
                userCode_et.requestFocus();
            }else {
                try {
                    mObject.put("userType",userType);
                    mObject.put("userCode",userCode);
                    mObject.put("year",year);
                    mObject.put("feeType",xianzhong);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(mObject != null) {
                    // The code is saved before the request is sent, and the adapter is rebuilt so
                    // the new entry is offered straight away.
                    save();
                    setAdapter();
                    // The click listener already runs on the main thread, so the dialog is shown
                    // at once.
                    runOnUiThread(() -> dialog.show());
                    new Thread(){
                        @Override
                        public void run() {
                            try {
                                // Waits one second before sending; an interrupt only cuts the wait
                                // short.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            String phpdata = null;
                            try {
                                // The encrypted bytes become a String in the platform default
                                // charset and are sent as the postData field.
                                byte[] bytes = BackAES.encrypt(mObject.toString(),"AES_KEY_HERE_16B",1);
                                String encode = new String(bytes);
                                requestData.put("postData", encode);
                                phpdata = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getJuminjiaofei());
                                JSONObject json1 = new JSONObject(phpdata);
                                String retFlag = "";
                                // If the reply has no resultData, an empty string goes to decrypt.
                                // Any exception thrown from here on is caught below and reported
                                // as 100.
                                String resBytes = json1.has("resultData") ? json1.get("resultData").toString() : "";
                                String a = BackAES.decrypt(resBytes,"AES_KEY_HERE_16B",1);
                                JSONObject object = new JSONObject(a);
                                // A missing msgflag leaves retFlag empty, which is reported as 100
                                // below.
                                if(object.has("msgflag")) retFlag = object.get("msgflag").toString();
                                msg = object.has("msg") ? object.get("msg").toString() : "";
                                // Any flag other than "0" and "-1" sends 100.
                                if(!retFlag.equals("")) {
                                    if(retFlag.equals("0"))
                                        handler.sendEmptyMessage(0);
                                    else  if(retFlag.equals("-1")) {
                                        handler.sendEmptyMessage(-1);
                                    }else {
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
                }
            }
        });

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage can touch views. Codes 0, -1 and 100 come from the payment request,
     * 3, -3 and 103 from getYears, and 2, -2 and 101 from Chaxun.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the activity starts finishing are dropped.
            if (isFinishing()) return;
            switch (msg.what) {
                // The server refused the year list; the screen closes once the message is
                // acknowledged.
                case -3:
                    runOnUiThread(() -> dialog.dismiss());
                    new MaterialDialog.Builder(JuminYibaoActivity.this)
                            .title("温馨提示")
                            .content(JuminYibaoActivity.this.msg)
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> finish())
                            .cancelable(false)
                            .show();
                    break;
                // The request was refused. The server's message is shown and the screen stays open
                // for another try.
                case -1:
                    runOnUiThread(() -> dialog.dismiss());
                    new MaterialDialog.Builder(JuminYibaoActivity.this)
                            .title("温馨提示")
                            .content(JuminYibaoActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                // On success the reply's msg is handed to the next screen as the "msg" extra.
                case 0:
                    runOnUiThread(() -> dialog.dismiss());
                    Intent intent = new Intent(JuminYibaoActivity.this,JuminYibaoXxActivity.class);
                    intent.putExtra("msg",JuminYibaoActivity.this.msg);
                    startActivity(intent);
                    break;
                case 100:
                    runOnUiThread(() -> dialog.dismiss());
                    new MaterialDialog.Builder(JuminYibaoActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                // The year request failed; with no years to choose from, the screen closes on OK.
                case 103:
                    runOnUiThread(() -> dialog.dismiss());
                    new MaterialDialog.Builder(JuminYibaoActivity.this)
                            .title("温馨提示")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> finish())
                            .cancelable(false)
                            .show();
                    break;
                // Both info failures leave the field empty for manual entry.
                case 101:
                case -2:
                    runOnUiThread(() -> mDialog.dismiss());
                    showSnackbar("获取信息失败，请手动输入");
                    break;
                case 2:
                    runOnUiThread(() -> mDialog.dismiss());
                    setData(msg1);
                    break;
                // Years are loaded. Only now, and only when app.loginFlag is 1, does the info
                // request start, so the two requests never overlap.
                case 3:
                    runOnUiThread(() -> dialog.dismiss());
                    setYears(msg1);
                    if(app.loginFlag == 1) Chaxun();
                    break;
            }
        }

    };
    /**
     * Requests the info for app.account and posts 2, -2 or 101. Its local mObject and requestData
     * hide the fields of the same names, so the payment request's map is left untouched.
     */
    private void Chaxun() {
        final JSONObject mObject = new JSONObject();
        final Map<String, String> requestData = new HashMap<>();
        try {
            mObject.put("username", app.account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mDialog stays up until handler dismisses it for code 2, -2 or 101.
        runOnUiThread(() -> mDialog.show());
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                String phpData = null;
                String msgflag = "";
                try {
                    byte[] bytes = BackAES.encrypt(mObject.toString(),"AES_KEY_HERE_16B",1);
                    String encode = new String(bytes);
                    requestData.put("postData", encode);
                    phpData = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getGetinfobyusername());
                    JSONObject json = new JSONObject(phpData);
                    String result = json.has("resultData") ? json.get("resultData").toString() : "";
                    String a = BackAES.decrypt(result,"AES_KEY_HERE_16B",1);
                    JSONObject data = new JSONObject(a);
                    if(data.has("msgflag")) msgflag = data.get("msgflag").toString();
                    msg1 = data.has("msg") ? data.get("msg").toString() : "";
                    if(!msgflag.equals("")) {
                        if(msgflag.equals("0"))
                            handler.sendEmptyMessage(2);
                        else if(msgflag.equals("-1"))
                            handler.sendEmptyMessage(-2);
                        else
                            handler.sendEmptyMessage(101);
                    }else {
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
     * Requests the year list with the body {"years":""} and posts 3, -3 or 103. The dialog shown
     * here is dismissed by handler for each of those codes.
     */
    private void getYears() {
        final JSONObject mObject = new JSONObject();
        final Map<String, String> requestData = new HashMap<>();
        try {
            mObject.put("years","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called from the notice dialog's callback on the main thread, so the dialog is shown
        // directly.
        dialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                String phpData = null;
                String msgflag = "";
                try {
                    byte[] bytes = BackAES.encrypt(mObject.toString(),"AES_KEY_HERE_16B",1);
                    String encode = new String(bytes);
                    requestData.put("postData", encode);
                    phpData = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getGetjmyear());
                    JSONObject json = new JSONObject(phpData);
                    String result = json.has("resultData") ? json.get("resultData").toString() : "";
                    String a = BackAES.decrypt(result,"AES_KEY_HERE_16B",1);
                    JSONObject data = new JSONObject(a);
                    if(data.has("msgflag")) msgflag = data.get("msgflag").toString();
                    msg1 = data.has("msg") ? data.get("msg").toString() : "";
                    if(!msgflag.equals("")) {
                        if(msgflag.equals("0"))
                            handler.sendEmptyMessage(3);
                        else if(msgflag.equals("-1"))
                            handler.sendEmptyMessage(-3);
                        else
                            handler.sendEmptyMessage(103);
                    }else {
                        handler.sendEmptyMessage(103);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(103);
                }
            }
        }.start();
    }
    /**
     * Builds suggestions from the comma-terminated history. For example, "123,456," splits to
     * ["123","456"] because Java drops trailing empty strings, while an empty history gives one
     * empty entry.
     */
    private void setAdapter() {
        SharedPreferences preferences = getSharedPreferences("juminyibao", Context.MODE_PRIVATE);
        String history = preferences.getString("history", "");
        String[] historyArray = history.split(",");
        adapter = new JMYBAutoCompleteAdapter(this,historyArray,-1);
        userCode_et.setAdapter(adapter);
        // On focus, the drop-down opens only when some history is stored and the field is blank.
        userCode_et.setOnFocusChangeListener((v, hasFocus) -> {
            AutoCompleteTextView textView = (AppCompatAutoCompleteTextView) v;

            if(hasFocus){
                SharedPreferences preferences1 = getSharedPreferences("juminyibao", Context.MODE_PRIVATE);
                if(!TextUtils.isEmpty(preferences1.getString("history",""))) {
                    if(textView.getText().toString().trim().equals("")){

                        textView.showDropDown();

                    }
                }
            }

        });

    }
    /**
     * Copies aab003 into sfzh (empty if the key is absent) and puts it in the code field. If the
     * JSON is malformed, both stay unchanged.
     */
    private void setData(String data) {
        try {
            JSONObject object = new JSONObject(data);
            this.sfzh = object.has("aab003") ? object.get("aab003").toString() : "";
            userCode_et.setText(sfzh);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Reverses the server's year array into years and preselects the default. For example, year
     * ["2022","2023","2024"] with default "2023" gives years ["2024","2023","2022"] and select 1.
     */
    private void setYears(String data) {
        int select = 0;
        try {
            JSONObject object = new JSONObject(data);
            // The default is shown before the picker is ever opened; if it is absent, year becomes
            // "".
            year = object.has("default") ? object.get("default").toString() : "";
            jumin_year.setText(year+" 年");
            JSONArray array = object.getJSONArray("year");
            for(int i = 0;i<array.length();i++) {
                String year = array.get(array.length()-1-i).toString();
                years.add(year);
                // select stays 0 if the default is not in the array.
                if(year.equals(this.year)) select = i;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The chosen option index is used directly as an index into years.
        pickerView = new OptionsPickerBuilder(JuminYibaoActivity.this, (options1, options2, options3, v) -> {
            year = years.get(options1);
            jumin_year.setText(year+" 年");
        }).setTitleText("选择年份")
                .setTitleBgColor(ContextCompat.getColor(this,R.color.colorPrimary))
                .setTitleColor(ContextCompat.getColor(this, R.color.white))
                .setCancelColor(ContextCompat.getColor(this, R.color.white))
                .setSubmitColor(ContextCompat.getColor(this, R.color.white))
                .setContentTextSize(22)
                .setSelectOptions(select)
                .build();

        // Only the first column is used; the second and third are null.
        pickerView.setNPicker(years, null, null);
    }

    /**
     * The snackbar stays until its action is tapped. Each call replaces the reference in the
     * snackbar field, which the action then dismisses.
     */
    private void showSnackbar(String msg) {
        snackbar = TSnackbar.make(coordinatorLayout,msg, TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
        snackbar.setAction("好的",v -> {
            snackbar.dismiss();
        });
        snackbar.setActionTextColor(ContextCompat.getColor(this,R.color.colorAccent));
        snackbar.show();
    }

    /**
     * Appends the field text to the history unless it is already present. For example, with
     * history "123,456,", "456" is found inside ",123,456," and nothing is written, while "789"
     * makes it "123,456,789,".
     */
    public void save() {
        String account = userCode_et.getText().toString();
        SharedPreferences preferences = getSharedPreferences("juminyibao", Context.MODE_PRIVATE);
        String history = preferences.getString("history", "");
        StringBuilder builder;
        builder = new StringBuilder(history).append(account+",");
        // A whole-entry test on the comma-terminated list. With history "123,", code "23" is not
        // counted as already saved and is added.
        if(!(","+history).contains(","+account+",")){
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString("history",builder.toString());
            edit.apply();
        }

    }
}
