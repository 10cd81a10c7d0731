/*
 * Lets the user enter a payer identifier, sends it encrypted to an order search service on a
 * background thread, and opens JiaofeiXxAllActivity with the decrypted reply. When app.loginFlag
 * is 1, onCreate first asks a second service for the account's own record and fills the field with
 * its aab003 value. The worker threads never touch views: they store the reply text in msg or msg1
 * and send a code to handler, which dismisses the matching progress dialog and then navigates,
 * shows a dialog or shows a snackbar. Entered values are kept as a comma-separated history in
 * shared preferences and offered as autocomplete suggestions.
 */
package com.ralvarex.android.xuzhou.jingrong.jiaofei;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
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

public class JiaofeiCxActivity extends BaseActivity {
    public XuzhoussApplication app;
    @BindView(R.id.toolbar_jiaofei_cx) Toolbar mToolbar;
    @BindView(R.id.jiaofei_cx_next) MaterialButton next;
    @BindView(R.id.jiaofei_layout) CoordinatorLayout coordinatorLayout;
    @BindView(R.id.jiaofei_cx_next_ll) LinearLayout jiaofei_next_ll;
    /**
     * Progress dialog for the order search, shown by the next button and dismissed by handler
     * codes 0, -1 and 100.
     */
    private MaterialDialog dialog;
    /**
     * Reply text of the order search, written on the worker thread before the code is sent and
     * read by handler for codes 0 and -1.
     */
    String msg;
    /**
     * Progress dialog for the account lookup in Chaxun, dismissed by handler codes 2, -2 and 101.
     */
    private MaterialDialog mDialog;

    ViewGroup viewGroup;
    /**
     * Reused across searches; each search overwrites its postData entry.
     */
    final Map<String, String> requestData = new HashMap<String, String>();
    /**
     * Also reused; every search puts only sfzhm and pageNum, so each search overwrites the
     * previous values.
     */
    final JSONObject mObject = new JSONObject();
    /**
     * Holds the trimmed field text of the last search, or the aab003 value set by setData, and is
     * passed on to the next screen.
     */
    private String gerendaima = "";
    @BindView(R.id.gerendaima_jfcx) AppCompatAutoCompleteTextView grdm;
    /**
     * Reply text from the account lookup, parsed by setData on code 2.
     */
    private String msg1;
    int heigh=0;
    private LHJYAutoCompleteAdapter adapter;
    TSnackbar snackbar;
    /**
     * Runs on the thread that created the activity, so all dialog, snackbar and navigation work
     * happens here and not on the workers.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops every code once the activity is finishing, so no dialog is shown and no
            // activity is started from a closing screen.
            if (isFinishing()) return;
            switch (msg.what) {
                case 0: {
                    dialog.dismiss();
                    Intent intent = new Intent(JiaofeiCxActivity.this,JiaofeiXxAllActivity.class);
                    // The reply text is passed on unparsed, together with the value that was
                    // searched.
                    intent.putExtra("msg",JiaofeiCxActivity.this.msg);
                    intent.putExtra("gerendaima",gerendaima);
                    startActivity(intent);
                    break;
                }
                case -1:{
                    dialog.dismiss();
                    new MaterialDialog.Builder(JiaofeiCxActivity.this)
                            .title("温馨提示")
                            .content(JiaofeiCxActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                }
                case -2:{
                    mDialog.dismiss();
                    showSnackbar("获取信息失败，请手动输入");
                    break;
                }
                case 2:{
                    mDialog.dismiss();
                    setData(msg1);
                    break;
                }
                case 100:{
                    dialog.dismiss();
                    new MaterialDialog.Builder(JiaofeiCxActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                }
                case 101:{
                    mDialog.dismiss();
                    showSnackbar("获取信息失败，请手动输入");
                    break;
                }
                default:{
                    break;
                }
            }
        }
    };
    /**
     * Looks up the logged-in account: it encrypts a JSON object holding app.account under username
     * with BackAES, posts it as postData to URLget.getGetinfobyusername(), then decrypts
     * resultData and reads msgflag and msg. The progress dialog is shown here on the UI thread
     * before the worker starts, because the worker may only send codes.
     */
    private void Chaxun()
    {
        final JSONObject object = new JSONObject();
        final Map data = new HashMap();
        try {
            object.put("username", app.account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mDialog.show();
        new Thread(){
            @Override
            public void run() {

                try {
                    // A short pause before the request; an interruption is only logged, and the
                    // request still runs.
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                try {
                    byte[] bytes = BackAES.encrypt(object.toString(),"YOUR_AES_KEY_16B",1);
                    // The encrypted bytes become a String using the platform default charset
                    // before they are posted.
                    String postdata =new String(bytes);
                    data.put("postData",postdata);
                    String getJson = HttpUtils.submitPostMapDataHttps(data,"utf-8", URLget.getGetinfobyusername());
                    JSONObject jsonObject = new JSONObject(getJson);
                    // A reply without resultData gives an empty string, which is still passed to
                    // decrypt; any failure from here on ends in the catch block.
                    String resultData = jsonObject.has("resultData") ? jsonObject.get("resultData").toString() : "";
                    String outdata = BackAES.decrypt(resultData,"YOUR_AES_KEY_16B",1);
                    JSONObject object = new JSONObject(outdata);
                    // A msgflag of "0" sends 2 and any other non-empty value sends -2. A missing or
                    // empty msgflag sends 101.
                    String returncode = object.has("msgflag")? object.get("msgflag").toString() : "";
                    msg1 = object.has("msg")? object.get("msg").toString() : "";
                    if(!returncode.equals(""))
                    {
                        if(returncode.equals("0"))
                        {
                            handler.sendEmptyMessage(2);
                    }
                    else
                    {
                        handler.sendEmptyMessage(-2);
                    }}
                    else
                    {
                        handler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network, decryption and JSON errors are all treated like a missing msgflag.
                    handler.sendEmptyMessage(101);
                }
            }
        }.start();
    }
    /**
     * Rebuilds the suggestion adapter from the stored history. For "a,b," split gives ["a","b"]
     * because trailing empty strings are dropped, while an empty history gives a single empty
     * entry. It is called again after each save so that the new value is offered.
     */
    private void setAdapter()
    {
        SharedPreferences sp1 = getSharedPreferences("linghuojiuye", MODE_PRIVATE);
        String string1 = sp1.getString("history","");
        String[] s1 = string1.split(",");
        adapter = new LHJYAutoCompleteAdapter(this, s1, -1);
        grdm.setAdapter(adapter);
        // The dropdown opens on focus only when some history exists and the field is blank;
        // string1 is captured when setAdapter runs, so it reflects the history at that time.
        grdm.setOnFocusChangeListener((v, hasFocus) -> {
            AutoCompleteTextView autoCompleteTextView = (AppCompatAutoCompleteTextView) v;
            if (hasFocus) {
                if (!TextUtils.isEmpty(string1)) {
                    if (autoCompleteTextView.getText().toString().trim().equals("")) {
                        autoCompleteTextView.showDropDown();
                    }
                }
            }
        });
    }

    /**
     * Parses the lookup's msg text as JSON and copies its aab003 value into gerendaima and the
     * field. A missing key sets both to empty, and unparseable text is only logged, leaving both
     * unchanged.
     */
    private void setData(String data1)
    {
        JSONObject object = null;
        try {
            object = new JSONObject(data1);
            gerendaima = object.has("aab003")? object.get("aab003").toString() : "";
            grdm.setText(gerendaima);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Shows a snackbar that stays until its action is tapped. The snackbar field is stored so the
     * action lambda can dismiss it, and each call replaces the stored one.
     */
    private void showSnackbar(final String msg) {
        snackbar = TSnackbar.make(coordinatorLayout,msg, TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP)
                .setAction("好的", view -> snackbar.dismiss());

        snackbar.setActionTextColor(ContextCompat.getColor(this,R.color.colorAccent));
        snackbar.show();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofei_cx);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setTitle("灵活就业人员缴费信息查询");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        // Built before Chaxun can run, because the lookup shows this dialog at once.
        mDialog=new MaterialDialog.Builder(this)
                .content("正在获取个人信息，请等待...")
                .progress(true, 0)
                .cancelable(false)
                .build();
        viewGroup = (ViewGroup)findViewById(android.R.id.content).getRootView();
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary),0);
        setAdapter();
        // The account lookup runs only when logged in; otherwise the user types the value.
        if(app.loginFlag==1)
        {
            Chaxun();
        }
        // Built before the next button can start any search; handler uses this dialog only for the
        // search codes.
        dialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0).cancelable(false)
                .build();
        // Validates the trimmed text. Empty text, or text with a space inside it, shows a snackbar
        // and refocuses the field: " 123 " passes as "123", while "12 3" is rejected.
        next.setOnClickListener(v -> {
             gerendaima = grdm.getText().toString().trim();
            if("".equals(gerendaima))
            {
                showSnackbar("请输入缴费人的身份证号或个人编码");
                grdm.requestFocus();
            }
            else if(gerendaima.contains(" "))
            {
                showSnackbar("身份证号码或个人编码不能含有空格");
                grdm.requestFocus();
            }
            else
            {
                try {
                    mObject.put("sfzhm",gerendaima);
                    mObject.put("pageNum","1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(mObject!=null)
                {
                    // The history is saved and the adapter rebuilt before the request, so even a
                    // failed search is remembered.
                    save();
                    setAdapter();
                    dialog.show();
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // A one-second pause before the request; an interruption is only
                                // logged.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            try {
                                //明文json进行AES加密
                                byte[] bytes = BackAES.encrypt(mObject.toString(), "YOUR_AES_KEY_16B", 1);
                                //requestData存有加密后的数据
                                String postdata = new String(bytes);
                                requestData.put("postData", postdata);
                                //获取缴费信息
                                String getJson = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getCbsearchorders());
                                //获取解密前的json数据
                                JSONObject jsonObject = new JSONObject(getJson);
                                //解密取出返回数据json，也就是msgflag和msg
                                String resultData = jsonObject.has("resultData") ? jsonObject.get("resultData").toString() : "";
                                //秘文解密
                                String outdata = BackAES.decrypt(resultData, "YOUR_AES_KEY_16B", 1);
                                //取出msg和msgflag
                                JSONObject object = new JSONObject(outdata);
                                String returncode = object.has("msgflag") ? object.get("msgflag").toString() : "";
                                //返回结果，缴费信息..
                                msg = object.has("msg") ? object.get("msg").toString() : "";
                                //判断状态码
                                if (!returncode.equals("")) {
                                    // A msgflag of "0" sends 0 and any other non-empty value sends
                                    // -1. Missing or empty sends 100.
                                    if (returncode.equals("0")) {
                                        handler.sendEmptyMessage(0);
                                    } else {
                                        handler.sendEmptyMessage(-1);
                                    }
                                } else {
                                    //状态码没取到
                                    handler.sendEmptyMessage(100);
                                }
                            } catch (Exception e) {
                                // Code 100 shows fixed text, so msg keeps whatever value it held
                                // before.
                                e.printStackTrace();
                                //json解析错误或者网络出现问题
                                handler.sendEmptyMessage(100);
                            }
                        }
                    }.start();
                }

            }
        });
    }
    /**
     * Appends the raw, untrimmed field text plus a comma to the history. The text is skipped when
     * it already occurs as a whole entry in the history.
     */
    public void save(){
        String inputText = grdm.getText().toString();
        SharedPreferences sp = getSharedPreferences("linghuojiuye", MODE_PRIVATE);
        String string = sp.getString("history", "");
        StringBuilder builder = new StringBuilder(string);
        // Prefixing the stored string with a comma lets a whole-entry match be tested. With
        // history "a,b," and input "b", ",a,b," contains ",b,", so nothing is appended; input "ab"
        // would be appended.
        if(!(","+string).contains(","+inputText+",")){
            builder.append(inputText+",");
            SharedPreferences.Editor edit = sp.edit();//获取编辑器
            edit.putString("history",builder.toString());
            // apply writes to disk later but updates the in-memory preferences at once, so the
            // setAdapter call that follows reads the new history.
            edit.apply();
        }

    }
}
