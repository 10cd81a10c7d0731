/*
 * Lets the user pick hospital entries and submit them: two always, plus the pharmacy entry when
 * category lb is "zg". onCreate fills the form from the JSON in the "msg" extra through setData.
 * Each hospital button opens SearchDDActivity with a request code that onActivityResult maps back
 * to item1, item2 or item3. The next button validates those items, and a confirmation dialog then
 * calls submit. submit posts the codes asynchronously; its callback stores the server text in the
 * msg field and posts a code to handler, which closes the progress dialog and shows the outcome.
 */
package com.ralvarex.android.xuzhou.ywjb.ybmzxzdddw;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.ralvarex.android.xuzhou.ywjb.ydjyba.SearchHospitalItem;
import com.trycatch.mysnackbar.TSnackbar;

import org.json.JSONException;
import org.json.JSONObject;

public class YbmzxzdddwActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.next_btn_ll)
    LinearLayout next_btn_ll;
    @BindView(R.id.next_btn)
    MaterialButton next_btn;

    @BindView(R.id.xingming)
    TextView xingming_tv;
    @BindView(R.id.shenfenzheng)
    TextView shendenzheng_tv;
    @BindView(R.id.hospital1)
    Button hos1_btn;
    @BindView(R.id.hospital2)
    Button hos2_btn;
    @BindView(R.id.hospital3)
    Button hos3_btn;

    @BindView(R.id.hos3_ll)
    LinearLayout hos3_ll;

    @BindView(R.id.layout)
    CoordinatorLayout layout;

    private XuzhoussApplication app;
    /**
     * Progress dialog shown by submit and dismissed in every handler case, so each reply path must
     * post 0, -1 or 100, and every path in submit does.
     */
    MaterialDialog mDialog;

    /**
     * Codes copied from the items when the next button is tapped; submit sends these, so a pick
     * made after that tap is sent only after another tap.
     */
    private String hos1,hos2,hos3;
    /**
     * Filled by setData, then replaced whole by onActivityResult with the item that
     * SearchDDActivity returns.
     */
    private SearchHospitalItem item1 = new SearchHospitalItem();
    private SearchHospitalItem item2 = new SearchHospitalItem();
    private SearchHospitalItem item3 = new SearchHospitalItem();

    /**
     * msg holds the server's message text for the handler's dialogs; lb is the category read in
     * setData and passed on to SearchDDActivity.
     */
    private String msg,lb;

    TSnackbar snackbar;

    /**
     * A missing name or ID field shows a placeholder, and a missing hospital field leaves an empty
     * code and name, which shows the unselected label on its button. lb is read with getString, so
     * a missing "lb" throws after the buttons are already filled; lb then stays null and hos3_ll
     * keeps the visibility set in the layout.
     */
    private void setData(String json){
        try {
            // A malformed string fails here, and nothing on the form is updated.
            JSONObject object = new JSONObject(json);
            xingming_tv.setText(object.optString("xm","未知"));
            shendenzheng_tv.setText(object.optString("sfzhm","未知"));

            item1.setHospitalCode(object.optString("yjyyNum", ""));
            item1.setHospitalName(object.optString("yjyy",""));
            item2.setHospitalCode(object.optString("rjyyNum",""));
            item2.setHospitalName(object.optString("rjyy",""));
            item3.setHospitalCode(object.optString("ydNum",""));
            item3.setHospitalName(object.optString("yd",""));

            hos1_btn.setText(TextUtils.isEmpty(item1.getHospitalName())? "未选择" :item1.getHospitalName());
            hos2_btn.setText(TextUtils.isEmpty(item2.getHospitalName())? "未选择" :item2.getHospitalName());
            hos3_btn.setText(TextUtils.isEmpty(item3.getHospitalName())? "未选择" :item3.getHospitalName());

            lb = object.getString("lb");

            // the pharmacy choice is only shown for category "zg"
            switch (lb){
                default: hos3_ll.setVisibility(View.GONE);
                    break;
                case "zg": hos3_ll.setVisibility(View.VISIBLE);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void showSnackbar(String msg) {
        // Indefinite length keeps the snackbar on screen until its action is tapped; each call
        // replaces the snackbar field.
        snackbar = TSnackbar.make(layout, msg, TSnackbar.LENGTH_INDEFINITE, TSnackbar.APPEAR_FROM_BOTTOM_TO_TOP);
        snackbar.setAction("好的", view -> {
             snackbar.dismiss();
        });
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        snackbar.show();
    }


    /**
     * The request code is number + 100, so buttons 1, 2 and 3 give 101, 102 and 103, which
     * onActivityResult matches; lb is passed on as an extra.
     */
    private void startSearchDDActivity(int number){
        Intent intent = new Intent(this,SearchDDActivity.class);
        intent.putExtra("number",number);
        intent.putExtra("lb",lb);
        startActivityForResult(intent,number+100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that is not RESULT_OK leaves the item and the button text unchanged, and any
        // other request code is ignored.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 101:{
                    // The returned item replaces the old one entirely, so its code is what the
                    // next button later checks and sends.
                    item1 = (SearchHospitalItem)data.getSerializableExtra("hospitalItem");
                    hos1_btn.setText(TextUtils.isEmpty(item1.getHospitalName())? "未选择" :item1.getHospitalName());
                }break;
                case 102:{
                    item2 = (SearchHospitalItem)data.getSerializableExtra("hospitalItem");
                    hos2_btn.setText(TextUtils.isEmpty(item2.getHospitalName())? "未选择" :item2.getHospitalName());
                }break;

                case 103:{
                    item3 = (SearchHospitalItem)data.getSerializableExtra("hospitalItem");
                    hos3_btn.setText(TextUtils.isEmpty(item3.getHospitalName())? "未选择" :item3.getHospitalName());
                }break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ybmzxzdddw);
        ButterKnife.bind(this);

        app = (XuzhoussApplication)getApplication();

        // This local msg is the incoming JSON for setData; it is separate from the msg field,
        // which later holds the server reply.
        String msg = getIntent().getStringExtra("msg");
        setData(msg);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        // Closing goes through a confirmation dialog; only its positive button finishes the
        // activity.
        mToolbar.setNavigationOnClickListener(view -> new MaterialDialog.Builder(this)
                .title("警告！")
                .content("您正试图离开此界面。确定继续吗？")
                .positiveText(R.string.OK)
                .onPositive((dialog, which) -> finish())
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                .show());

        mToolbar.setTitle("医保门诊选择定点单位");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        // cancelable(false) keeps the user from dismissing it while a request runs; only handler
        // dismisses it.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false).build();
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);


        // Checks run in order and stop at the first missing code: hos1, then hos2, then hos3 only
        // when lb is "zg". With lb "zg" and only hos3 empty, the third snackbar shows; with any
        // other lb the same input reaches the confirmation dialog.
        next_btn.setOnClickListener(view -> {
            hos1 = item1.getHospitalCode();
            hos2 = item2.getHospitalCode();
            hos3 = item3.getHospitalCode();
            if (TextUtils.isEmpty(hos1)){
                showSnackbar("请选择一级医疗机构");
                return;
            }
            if (TextUtils.isEmpty(hos2)){
                showSnackbar("请选择二、三级医疗机构");
                return;
            }
            if (TextUtils.isEmpty(hos3) && "zg".equals(lb)){
                showSnackbar("请选择定点零售药店");
                return;
            }

            // Cannot be cancelled; only its positive button calls submit, which uses the codes
            // just captured.
            new MaterialDialog.Builder(YbmzxzdddwActivity.this)
                    .title("温馨提示")
                    .content("本年度内您只有一次选择定点医疗机构的机会，是否确认继续？")
                    .positiveText(R.string.OK)
                    .negativeText(R.string.NO)
                    .negativeColor(ContextCompat.getColor(YbmzxzdddwActivity.this, R.color.NO))
                    .onPositive((dialog, which) -> submit())
                    .cancelable(false).show();
        });
        hos1_btn.setOnClickListener(view -> startSearchDDActivity(1));
        hos2_btn.setOnClickListener(view -> startSearchDDActivity(2));
        hos3_btn.setOnClickListener(view -> startSearchDDActivity(3));

    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread's looper and builds its dialogs on the UI thread, whatever thread posts to it.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores replies that arrive once the activity is finishing, so no dialog is shown
            // for a screen that is closing.
            if (isFinishing()) return;
            switch (msg.what) {
                // Code 0 shows the server message, and confirming it finishes the activity.
                case 0:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(YbmzxzdddwActivity.this)
                            .title("温馨提示")
                            .content(YbmzxzdddwActivity.this.msg)
                            .positiveText(R.string.OK)
                            .onPositive((dialog, which) -> finish())
                            .cancelable(false).show();
                    break;
                // Code -1 shows the server message but keeps the screen open, so the picks can be
                // changed and submitted again.
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(YbmzxzdddwActivity.this)
                            .title("温馨提示")
                            .content(YbmzxzdddwActivity.this.msg)
                            .positiveText(R.string.OK)
                            .cancelable(false).show();

                    break;
                // Code 100 covers transport failures and replies that cannot be read or are not
                // recognised; the server message is not shown.
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(YbmzxzdddwActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false).show();
                    break;
            }
        }
    };

    /**
     * Sends the username and the three codes captured by the next button. hos3 is sent even when
     * the pharmacy row is hidden, holding whatever code item3 has. A JSONException while building
     * is only printed, so the request still goes out with the fields put so far.
     */
    private void submit(){

        JSONObject object = new JSONObject();
        try {
            object.put("username", app.account);
            object.put("yjyy", hos1);
            object.put("rjyy", hos2);
            object.put("yd", hos3);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text goes through MimaUtil.jiamiString and is sent as the single parameter
        // postData; the progress dialog is shown before the asynchronous post starts.
        String json = MimaUtil.jiamiString(object.toString());
        mDialog.show();
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl(URLget.getUploadddyljg())
                        .addParam("postData", json)
                        .build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) {
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) {
                        try {
                            // MimaUtil.jiemi turns the reply body into JSON; a JSONException here
                            // or below falls to the catch and maps to 100.
                            JSONObject object = MimaUtil.jiemi(info.getRetDetail());
                            String msgflag = "";
                            if (object.has("msgflag")) {
                                // toString also makes a numeric flag usable:
                                // {"msgflag":0,"msg":"x"} gives "0" and posts message 0.
                                msgflag = object.get("msgflag").toString();
                            }
                            // Reset and written before any message is posted, because handler
                            // reads this field when it builds its dialog.
                            msg = "";
                            if (object.has("msg")) {
                                msg = object.get("msg").toString();
                            }

                            // A missing or empty msgflag is reported as 100. Any value other than
                            // "0" and "-1" is too.
                            if (!msgflag.equals("")) {
                                switch (msgflag) {
                                    case "0":
                                        handler.sendEmptyMessage(0);
                                        break;
                                    case "-1":
                                        handler.sendEmptyMessage(-1);
                                        break;
                                    default:
                                        handler.sendEmptyMessage(100);
                                        break;
                                }
                            } else {
                                handler.sendEmptyMessage(100);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(100);
                        }

                    }
                });
    }
}
