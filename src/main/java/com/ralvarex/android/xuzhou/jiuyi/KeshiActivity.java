/*
 * Shows a list of doctors and lets the user open one for registration, talking to the server
 * through encrypted JSON posts. onCreate parses the doctor JSON array passed in the "msg" extra
 * into parallel arrays (setData), turns them into DoctorItem rows (initData) and attaches a
 * DoctorAdapter. A pull-to-refresh calls getDoctors, and tapping a row calls initData2. Both run
 * the request on a worker thread, store the response text in fields and send a code to handler2,
 * which updates the UI on the main thread. Handler2 reads the fields set by the tap (doctorId and
 * the others) and the response messages (msg, msg2), so the handler code must only run after the
 * worker has written them.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.adapter.DoctorAdapter;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.listener.MyItemClickListener;
import com.ralvarex.android.xuzhou.listener.MyItemLongClickListener;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own refresh listener and its own item click and long-click listener for each
 * adapter it creates. The static instance field points to the live activity and is cleared in
 * onDestroy only if it still refers to this one.
 */
public class KeshiActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, MyItemClickListener, MyItemLongClickListener {
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ArrayList<DoctorItem> mDoctorItemsList;
    /**
     * msg1 is the initial list JSON from the intent, msg2 the refresh response message and msg the
     * registration response message. ywid is overwritten by setData for every parsed doctor, so it
     * holds the last array element's value.
     */
    private String yyid, img, name, result, result2, keshiid, ywid, msg, msg1, msg2, keshiname;
    private int flag;
    ViewGroup viewGroup;
    /**
     * This is a countdown for the hint runnable: with a start of 1 the first run at 300 ms drops
     * it to 0 and reposts, and the second run at 600 ms shows the hint.
     */
    private int recLen = 1;

    private Map<String, String> requestData, requestData1 = null;

    public XuzhoussApplication app;
    /**
     * These arrays are parallel and indexed together by initData, which takes its length from
     * doctor_name. Each starts with one empty entry until setData replaces all of them with arrays
     * sized to the response. money starts null and is filled only by setData.
     */
    private String[] doctor_id = {""};
    private String[] doctor_img = {""};
    private String[] doctor_name = {""};
    private String[] doctor_level = {""};
    private String[] doctor_jiezhenliang = {""};
    private Float[] money;
    private String doctorId, doctorName, doctorImage, doctorLevel, doctorJiezhenliang, keshidizhi;

    @SuppressLint("StaticFieldLeak")
    public static KeshiActivity instance = null;
    private MaterialDialog mDialog;
    public DoctorItem doctorItem;

    @SuppressLint("HandlerLeak")
    private final Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // When the activity is finishing, messages that arrive late are dropped so no dialogs
            // or snackbars are shown over it.
            if (isFinishing()) return;
            switch (message.what) {
                case 0:
                    mDialog.dismiss();
                    // The doctor fields come from the tapped row (set in onItemClick). The
                    // hospital, keshi, yyid and flag values come from the intent extras read in
                    // onCreate. ywid comes from the last setData parse.
                    Intent intent = new Intent(KeshiActivity.this, DoctorDetailActivity.class);

                    intent.putExtra("doctorId", doctorId);
                    intent.putExtra("doctorName", doctorName);
                    intent.putExtra("doctorImage", doctorImage);
                    intent.putExtra("doctorLevel", doctorLevel);
                    intent.putExtra("doctorJiezhenliang", doctorJiezhenliang);
                    intent.putExtra("doctorKeshi", keshiname);
                    intent.putExtra("keshiid", keshiid);
                    intent.putExtra("yyid", yyid);
                    intent.putExtra("doctorYiyuan", name);
                    intent.putExtra("hospital_img", img);
                    intent.putExtra("flag", flag);
                    intent.putExtra("msg", msg);
                    intent.putExtra("ywid", ywid);
                    startActivity(intent);
                    break;
                case -1:
                    mDialog.dismiss();
                    // The server refused the request, so its msg text is shown in a dialog that
                    // only the OK button closes.
                    new MaterialDialog.Builder(KeshiActivity.this)
                            .title("温馨提示")
                            .content(msg)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;

                case 1: // 获取科室医生
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(viewGroup, "刷新成功", Snackbar.LENGTH_LONG).show();
                    // The list is rebuilt from the refresh response: msg2 holds the doctor JSON
                    // array when msgflag is "0". A fresh adapter replaces the old one, so the
                    // click listeners must be attached again.
                    setData(msg2);
                    mDoctorItemsList = initData();
                    DoctorAdapter adapter = new DoctorAdapter(getApplicationContext(), mDoctorItemsList);
                    mRecyclerView.setAdapter(adapter);

                    adapter.setOnItemClickListener(KeshiActivity.this); // 点击事件
                    adapter.setItemLongClickListener(KeshiActivity.this); // 长按事件
                    break;
                case -2:
                    mSwipeRefreshLayout.setRefreshing(false);
                    // msg2 here is the server's error text. The snackbar stays until the OK
                    // action, whose empty handler only lets the snackbar's default dismissal
                    // happen.
                    Snackbar.make(mRecyclerView, msg2, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.OK, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .show();
                    break;
                case 100:
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(viewGroup, "网络似乎出现了某些问题", Snackbar.LENGTH_LONG).show();
                    break;
                case 101:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(KeshiActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    Handler handler = new Handler();
    /**
     * The runnable keeps reposting itself every 300 ms while recLen is positive, then shows the
     * pull-to-refresh hint on the root view once.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (recLen > 0) {
                recLen--;
                handler.postDelayed(this, 300);
            } else {
                Snackbar.make(viewGroup, "下拉刷新", Snackbar.LENGTH_LONG).show();
            }
        }
    };

    /**
     * This builds one DoctorItem per parsed doctor. doctorItem ends up holding the last item
     * built. The count label gets a text prefix here, and the fee is formatted through the
     * jinge_float string resource with money[i].
     */
    private ArrayList<DoctorItem> initData() {
        ArrayList<DoctorItem> sample_ds = new ArrayList<>();
        for (int i = 0; i < doctor_name.length; i++) {
            doctorItem = new DoctorItem();
            doctorItem.setDoctorImageUrl(doctor_img[i]);
            doctorItem.setDoctorId(doctor_id[i]);
            doctorItem.setDoctorName(doctor_name[i]);
            doctorItem.setDoctorLevel(doctor_level[i]);
            doctorItem.setDoctorJiezhenliang("接诊量：" + doctor_jiezhenliang[i]);
            doctorItem.setDoctorShanchang(getResources().getString(R.string.jinge_float, money[i]));
            sample_ds.add(doctorItem);
        }
        return sample_ds;
    }

    // 获取挂号信息
    private void initData2() {
        mDialog.show();
        requestData = new HashMap<>();
        try {
            JSONObject js = new JSONObject();
            js.put("ksid", keshiid);// 科室ID
            js.put("ysid", doctorId);// 医生ID
            js.put("ywid", ywid);// 系统ID
            js.put("username", app.account);
            js.put("flag", String.valueOf(flag));

            // The JSON is encrypted with BackAES, the bytes are turned into a String with the
            // platform charset, and the result is sent as the single form field postData.
            byte[] encryptData = BackAES.encrypt(js.toString(), "AES_KEY_PLACEHO", 1);
            String postData = new String(encryptData);
            requestData.put("postData", postData);

            // If the account, keshiid or doctorId is empty, no request is sent. The dialog is
            // closed and a toast is shown instead.
            if (app.account.equals("") || keshiid.equals("") || doctorId.equals("") || String.valueOf(flag).equals("")) {
                mDialog.dismiss();
                Toast.makeText(getApplication(), "系统异常，请重新登录", Toast.LENGTH_SHORT).show();
            } else {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The whole response handling runs on this worker thread. The reply's
                            // resultData field is decrypted and parsed as JSON, and msgflag picks
                            // the handler code. Any exception in posting, decrypting or parsing
                            // sends 101.
                            result = HttpUtils.submitPostMapDataHttps(requestData, "utf-8",
                                    URLget.getHuoquguahaoURL());

                            JSONObject jsObj = new JSONObject(result);
                            String str2 = jsObj.has("resultData") ? jsObj.get("resultData").toString() : "";
                            str2 = BackAES.decrypt(str2, "AES_KEY_PLACEHO", 1);

                            JSONObject jsObj2 = new JSONObject(str2);
                            String msgflag = jsObj2.has("msgflag") ? jsObj2.get("msgflag").toString() : "";
                            // msg is written before the message is sent, so handler2 reads the new
                            // text.
                            msg = jsObj2.has("msg") ? jsObj2.get("msg").toString() : "";
                            // A missing msgflag counts as a network error (101). Values other than
                            // "0" and "-1" send 101 too.
                            if (!msgflag.equals("")) {
                                if (msgflag.equals("0")) {
                                    handler2.sendEmptyMessage(0);
                                } else if (msgflag.equals("-1")) {
                                    handler2.sendEmptyMessage(-1);
                                } else {
                                    handler2.sendEmptyMessage(101);
                                }
                            } else {
                                handler2.sendEmptyMessage(101);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler2.sendEmptyMessage(101);// 网络异常
                        }
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDialog.dismiss();
        }
    }

    private void initView() {
        // The root view is stored because the success, network-error and hint snackbars are
        // anchored to it.
        viewGroup = (ViewGroup) findViewById(android.R.id.content).getRootView();// 获得根视图
        mRecyclerView.setHasFixedSize(true); // would provide performance optimizations
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.measure(0, 0);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Each array element must have the yyc003, yyp002, yyc010, yyc005, yyc006 to yyc008, yyp005
     * and aaz341 keys. A JSONException is only logged, leaving the arrays as far as they were
     * filled.
     */
    private void setData(String result) {
        try {
            JSONArray doctorArray = new JSONArray(result);
            int doctor_length = doctorArray.length();
            doctor_id = new String[doctor_length];
            doctor_name = new String[doctor_length];
            doctor_jiezhenliang = new String[doctor_length];
            doctor_level = new String[doctor_length];
            doctor_img = new String[doctor_length];
            money = new Float[doctor_length];
            for (int i = 0; i < doctor_length; i++) {
                JSONObject jsonObject = doctorArray.getJSONObject(i);
                doctor_id[i] = jsonObject.getString("yyc003");
                doctor_name[i] = jsonObject.getString("yyp002");
                doctor_jiezhenliang[i] = jsonObject.getString("yyc010");
                doctor_level[i] = jsonObject.getString("yyc005");
                // The fee is the sum of three numeric strings. For example, "10", "2.5" and "0"
                // give 12.5.
                money[i] = Float.parseFloat(jsonObject.getString("yyc006"))
                        + Float.parseFloat(jsonObject.getString("yyc007"))
                        + Float.parseFloat(jsonObject.getString("yyc008"));
                doctor_img[i] = jsonObject.getString("yyp005");
                ywid = jsonObject.getString("aaz341");// 系统ID
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This shows the list passed in by the caller without a network request, and it runs once from
     * onCreate.
     */
    private void show() {
        setData(msg1);
        mDoctorItemsList = initData();
        DoctorAdapter adapter = new DoctorAdapter(getApplicationContext(), mDoctorItemsList);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this); // 点击事件
        adapter.setItemLongClickListener(this); // 长按事件
    }

    // 获取科室医生
    public void getDoctors() {
        requestData1 = new HashMap<>();
        String account = app.account;
        try {
            JSONObject js = new JSONObject();
            js.put("ksid", keshiid);// 科室的ksid
            js.put("yyid", yyid);// 医院的yyid
            js.put("username", account);
            js.put("flag", String.valueOf(flag));
            byte[] encryptData = BackAES.encrypt(js.toString(), "AES_KEY_PLACEHO", 1);
            String postData = new String(encryptData);
            requestData1.put("postData", postData);

            new Thread() {
                @Override
                public void run() {
                    try {
                        result2 = HttpUtils.submitPostMapDataHttps(requestData1, "utf-8",
                                URLget.getHuoquyishengURL());
                        JSONObject jsObj = new JSONObject(result2);
                        String str2 = jsObj.has("resultData") ? jsObj.get("resultData").toString() : "";
                        str2 = BackAES.decrypt(str2, "AES_KEY_PLACEHO", 1);

                        JSONObject jsObj2 = new JSONObject(str2);
                        String msgflag = jsObj2.has("msgflag") ? jsObj2.get("msgflag").toString() : "";
                        msg2 = jsObj2.has("msg") ? jsObj2.get("msg").toString() : "";
                        if (!msgflag.equals("")) {
                            if (msgflag.equals("0")) {
                                handler2.sendEmptyMessage(1);
                            } else if (msgflag.equals("-1")) {
                                handler2.sendEmptyMessage(-2);
                            } else {
                                handler2.sendEmptyMessage(100);
                            }
                        } else {
                            handler2.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler2.sendEmptyMessage(100); // 网络异常
                    }
                }
            }.start();
        } catch (Exception e) {
            // A failure while building or encrypting the request still sends 100, so the refresh
            // spinner is stopped.
            e.printStackTrace();
            handler2.sendEmptyMessage(100); // 网络异常
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keshi);
        app = (XuzhoussApplication) getApplication();
        instance = this;
        mRecyclerView = findViewById(R.id.doctor_view);
        mSwipeRefreshLayout = findViewById(R.id.id_swipe_keshi);

        // The intent must carry these extras. The hospital, keshi and flag values are kept for
        // both requests and for the detail screen.
        Bundle extras = getIntent().getExtras();
        img = extras.getString("hospital_img");
        name = extras.getString("hospitalName");
        flag = extras.getInt("flag");
        keshiid = extras.getString("ksid");
        yyid = extras.getString("yyid");
        keshiname = extras.getString("ksname");
        keshidizhi = extras.getString("ksdz");
        msg1 = extras.getString("msg");

        Toolbar toolbar = findViewById(R.id.toolbar_keshi);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(keshiname);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        // This dialog is built once and reused for every registration request. It cannot be
        // cancelled, so it stays until a handler code or an error path dismisses it.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        show();
        // initView sets viewGroup, which the hint runnable started on the next line needs for its
        // snackbar.
        initView();
        handler.postDelayed(runnable, 300);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // The fields copied here are what initData2 sends and what handler2 forwards to the detail
        // screen. doctorJiezhenliang already carries the label prefix added in initData.
        DoctorItem doctorItem = mDoctorItemsList.get(pos);
        if (doctorItem != null) {
            doctorId = doctorItem.doctorId;
            doctorName = doctorItem.doctorName;
            doctorImage = doctorItem.doctorImageUrl;
            doctorLevel = doctorItem.doctorLevel;
            doctorJiezhenliang = doctorItem.doctorJiezhenliang;
            initData2(); // 挂号
        }
    }

    @Override
    public boolean onItemLongClick(View view, int pos) {
        DoctorItem doctorItem2 = mDoctorItemsList.get(pos);
        // A drag starts only when mOneStepHelper reports it is showing. The dragged text joins the
        // name, level, count and fee, with a bitmap from the resources. Returning true consumes
        // the long press.
        if (doctorItem2 != null && mOneStepHelper.isOneStepShowing()) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.drag_card_content);
            mOneStepHelper.dragText(view, doctorItem2.doctorName + "\n类型：" + doctorItem2.doctorLevel
                            + "\n" + doctorItem2.doctorJiezhenliang + "\n费用：" + doctorItem2.doctorShanchang, null,
                    bitmap, null);
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        getDoctors();
    }

    @Override
    protected void onDestroy() {
        // Clearing only a matching reference keeps a newer instance from being nulled when an
        // older activity is destroyed later.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
