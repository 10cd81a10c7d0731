/*
 * Shows a person's details and a list of rows, both read from the JSON in the "msg" extra, and
 * lets the user select a leading run of rows to send. The pay button encrypts the selected row ids
 * into an order request. A background thread decrypts the reply and posts a result code (10, -10
 * or 100) to a main-thread Handler, which either fills and shows a confirm dialog or shows a
 * message. Confirming starts JiaofeiPayActivity with the returned url and order id and closes this
 * screen. The steps share state through fields: the row list and ccb001 set at creation, msg2
 * written by the thread and read by the Handler, and orderId and url written by setDialogMsg and
 * read by the confirm button. The screen also closes itself when resumed after more than an hour
 * in the background.
 */
package com.ralvarex.android.xuzhou.jingrong.jiaofei;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.adapter.MingxiAdapter;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.listener.MyItemClickListener;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MyItemClickListener so that the adapter reports row clicks to onItemClick.
 */
public class JiaofeiAllActivity extends BaseActivity implements MyItemClickListener {
    private RecyclerView recyclerView;
    private MingxiAdapter adapter;
    /**
     * Built by setType from the "able" entry; the click handler, the menu and the pay button all
     * read or change the selection flags on these items.
     */
    private ArrayList<MingxiItem> mingxiItemArrayList;

    /**
     * dialog is the indeterminate wait dialog shown while the order request runs; mDialog is the
     * confirm dialog that setDialogMsg fills.
     */
    private MaterialDialog dialog,mDialog;
    /**
     * orderId and url are set by setDialogMsg from an order reply and read when the confirm button
     * starts the next screen.
     */
    private String orderId;
    private String url;
    public MaterialButton jiaofei_btn;
    /**
     * Filled from the "info" entry in setType; ccb001 is sent with every order request.
     */
    private String userCode, IDCode, area, name,ccb001;
    private String userCode2;
    /**
     * Holds the "type" extra; compared with "职工养老" to choose the feeType code.
     */
    private String type;
    /**
     * Turns a JSON array of row objects into rows in array order; each missing key falls back to
     * "未知" instead of failing. A malformed array or element ends the loop, and the rows built
     * before it are still returned, so an unparsable string gives an empty list.
     */
    private ArrayList<MingxiItem> initData2(String msg) {
        ArrayList<MingxiItem> mingxiItemArrayList2 = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(msg);
            for (int i = 0; i < jsonArray.length(); i++) {
                MingxiItem mingxiItem = new MingxiItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                mingxiItem.setKsny(jsonObject.has("ccb007") ? jsonObject.getString("ccb007") : "未知");
                mingxiItem.setZzny(jsonObject.has("ccb008") ? jsonObject.getString("ccb008") : "未知");
                mingxiItem.setJfjs(jsonObject.has("ccb010") ? jsonObject.getString("ccb010") : "未知");
                mingxiItem.setZjje(jsonObject.has("ccb011") ? jsonObject.getString("ccb011") : "未知");
                mingxiItem.setXianzhong(jsonObject.has("ccb006") ? jsonObject.getString("ccb006") : "未知");
                mingxiItem.setDtxxid(jsonObject.has("ccb003") ? jsonObject.getString("ccb003") : "未知");
                // Every row gets the same color, which ContextCompat resolves against this
                // activity.
                mingxiItem.setColor(ContextCompat.getColor(this, R.color.red2));
                mingxiItemArrayList2.add(mingxiItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mingxiItemArrayList2;
    }

    /**
     * Written by the request thread with the reply's "msg" value, or "" when it is absent, before
     * it posts a code; read by the Handler for codes 10 and -10.
     */
    String msg2;
    /**
     * Reads the order reply in key order and shows the confirm dialog. A missing key stops parsing
     * there, so none of the dialog views are updated and the dialog is not shown: the reply is a
     * network error. Fields read before it (userCode2, orderId) keep their new values, and later
     * ones keep their old values.
     */
    private void setDialogMsg(String msg) {
        try {
            JSONObject jsonObject=new JSONObject(msg);

            String IDCode=jsonObject.getString("IDCode");
            userCode2=jsonObject.getString("userCode");
            String typeId=jsonObject.getString("typeId");
            String area=jsonObject.getString("area");
            String amount=jsonObject.getString("amount");
            orderId=jsonObject.getString("orderId");
            String name=jsonObject.getString("name");
            url=jsonObject.getString("url");

            TextView textViewSfzh = mDialog.getCustomView().findViewById(R.id.sfzhm_jf_dialog);
            TextView textViewGrdm = mDialog.getCustomView().findViewById(R.id.grdm_jf_dialog);
            TextView textViewXz = mDialog.getCustomView().findViewById(R.id.xz_jf_dialog);
            TextView textViewHjje = mDialog.getCustomView().findViewById(R.id.hjje_jf_dialog);
            TextView textViewTcq = mDialog.getCustomView().findViewById(R.id.tcq_jf_dialog);
            TextView textViewXm = mDialog.getCustomView().findViewById(R.id.xingming_jf_dialog);

            textViewSfzh.setText(IDCode);
            textViewGrdm.setText(userCode2);
            textViewXz.setText(typeId);
            textViewTcq.setText(area);
            textViewHjje.setText(amount);
            textViewXm.setText(name);
            mDialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(100);
        }
    }
    /**
     * Writes the identity fields into the header views with fixed labels; a field that was never
     * set would print as "null" through string concatenation.
     */
    private void setMsg() {
        TextView textViewGrdm = findViewById(R.id.grbm_jf);
        TextView textViewSfzm = findViewById(R.id.sfzhm_jf);
        TextView textViewTcq = findViewById(R.id.tcq_jf);
        TextView textViewXm = findViewById(R.id.xm_jf);
        textViewGrdm.setText("个人编号：" + userCode);
        textViewSfzm.setText("身份证号码：" + IDCode);
        textViewTcq.setText("统筹区：" + area);
        textViewXm.setText("姓名：" + name);
    }

    /**
     * Reads the extra as a JSON array of objects tagged by "key": "info" sets the identity fields
     * and header, "able" builds the row list, and other keys are skipped. A second "able" entry
     * replaces the list from the first. A JSON error stops the loop, so entries after it are never
     * read.
     */
    private void setType(String type) {
        try {
            JSONArray jsonArray = new JSONArray(type);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.getString("key").equals("info")) {
                    userCode = jsonObject.getString("userCode");
                    IDCode = jsonObject.getString("IDCode");
                    ccb001=jsonObject.getString("ccb001");
                    area = jsonObject.getString("area");
                    name = jsonObject.getString("name");
                    setMsg();
                } else if (jsonObject.getString("key").equals("able")) {
                    mingxiItemArrayList = initData2(jsonObject.getString("obj"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofei_all);

        XuzhoussApplication myApp;
        myApp = (XuzhoussApplication) getApplication();
        recyclerView = findViewById(R.id.mingxi_RV1);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        Toolbar toolbar = findViewById(R.id.toolbar_jiaofeifenlei);
        setSupportActionBar(toolbar);
        toolbar.setTitle("缴费信息");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The back arrow closes the screen.
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.menu_jiaofei);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitleEnabled(false);
        // "msg" carries the JSON read by setType, and "type" chooses the fee code sent with the
        // order.
        Bundle bundle = getIntent().getExtras();
        String msg = bundle.getString("msg");
        type=bundle.getString("type");
        jiaofei_btn = findViewById(R.id.jiaofei_btn);

        // Built once and reused: each successful reply refills its views in setDialogMsg before it
        // is shown. It cannot be cancelled, so the user must press one of its buttons.
        mDialog=new MaterialDialog
                .Builder(this)
                .title("温馨提示")
                .customView(R.layout.jf_dialog, true)
                .cancelable(false)
                .positiveText("确认缴费")
                .onPositive((dialog,which)->{
                    // url and orderId are read when the button is pressed, so they hold what the
                    // latest setDialogMsg parsed; finish then closes this screen.
                    Intent intent=new Intent(this,JiaofeiPayActivity.class);
                    intent.putExtra("linkPath",url);
                    intent.putExtra("orderID",orderId);
                    startActivity(intent);
                    finish();

                })
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this,R.color.NO))
                .build();


        dialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();
        // Must run before the adapter is built below, since the adapter receives the list that
        // setType creates.
        setType(msg);
        new MaterialDialog.Builder(this)
                .title("温馨提示")
                .content(R.string.jiaofei_help, true)
                .cancelable(false)
                .positiveText("确定")
                .show();
        adapter = new MingxiAdapter(this, mingxiItemArrayList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Collects the dtxxid of each selected row in list order. No selection, or more than six,
        // shows a warning instead of a request, so 1 to 6 ids go out; for example, 7 selected rows
        // stop at the second check.
        jiaofei_btn.setOnClickListener(v -> {
            List<String> stringList = new ArrayList<>();
            for (int i = 0; i < mingxiItemArrayList.size(); i++) {
                if (mingxiItemArrayList.get(i).isXuanze()) {
                    stringList.add(mingxiItemArrayList.get(i).getDtxxid());
                }
            }
            if(stringList.size()==0){
                new MaterialDialog.Builder(this)
                        .title("温馨提示")
                        .content("请至少选择一项")
                        .cancelable(false)
                        .positiveText("好的")
                        .show();
            }else if(stringList.size()>6){
                new MaterialDialog.Builder(this)
                        .title("温馨提示")
                        .content("一次选择请不要超过6个月（含6个月）")
                        .cancelable(false)
                        .positiveText("好的")
                        .show();
            }else{
            JSONArray jsonArray = new JSONArray();
            for (String str : stringList) {
                jsonArray.put(str);
            }
                JSONObject jsonObject = new JSONObject();
                try {
                    // The wait dialog is shown before the thread starts; the Handler dismisses it
                    // for each code the thread sends.
                    dialog.show();
                    jsonObject.put("data", jsonArray);
                    // The fee code depends only on whether type equals "职工养老".
                    jsonObject.put("feeType",type.equals("职工养老")?"10000":"00100");
                    jsonObject.put("pushToken", "quchutuisong");
                    jsonObject.put("ccb001", ccb001);
                    jsonObject.put("systemType", "android");
                    // The whole request JSON is encrypted with BackAES, turned into a String with
                    // the platform default charset, and sent as the single form field "postData".
                    byte[] encryptResult = BackAES.encrypt(jsonObject.toString(), "AES_KEY_16_CHARS", 1);
                    String encodedStr = new String(encryptResult);
                    Map<String, String> map = new HashMap<>();
                    map.put("postData", encodedStr);
                    // Network work runs off the main thread; results reach the UI only through
                    // handler messages.
                    new Thread() {
                        public void run() {
                            try {
                                // Waits about one second before sending; an interrupt only cuts
                                // the wait short.
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            try {
                                result2 = HttpUtils.submitPostMapDataHttps(map, "utf-8", URLget.getCbcreateorder());
                                JSONObject jsonObject1 = new JSONObject(result2);
                                String jsonData;
                                // The encrypted payload is read from "resultData"; when it is
                                // absent, an empty string is decrypted instead.
                                if (jsonObject1.has("resultData")) {
                                    jsonData = jsonObject1.get("resultData").toString();
                                } else {
                                    jsonData = "";
                                }
                                result3 = BackAES.decrypt(jsonData, "AES_KEY_16_CHARS", 1);
                                JSONObject jsonObject2 = new JSONObject(result3);
                                String strMsgflag;
                                if (jsonObject2.has("msgflag")) {
                                    strMsgflag = jsonObject2.get("msgflag").toString();
                                } else {
                                    strMsgflag = "";
                                }
                                msg2= jsonObject2.has("msg")?jsonObject2.get("msg").toString():"";
                                // A msgflag of "0" sends 10 (show the confirm dialog) and "-1"
                                // sends -10 (show the server's msg). A missing msgflag sends 100.
                                // Any other value sends 100 too.
                                if (!strMsgflag.equals("")) {
                                    if (strMsgflag.equals("0")) {
                                        handler.sendEmptyMessage(10);
                                    } else if(strMsgflag.equals("-1")){
                                        handler.sendEmptyMessage(-10);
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

        });
    }

    /**
     * The decrypted reply text, parsed for msgflag and msg.
     */
    String result3;
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores replies that arrive while the activity is finishing, such as after the
            // one-hour timeout in onResume, so no dialog is built for a closing screen.
            if (isFinishing()) return;
            switch (msg.what) {
                case 10:
                    // setDialogMsg fills the dialog and shows it only once it has read this
                    // order, so it never confirms an earlier one.
                    setDialogMsg(msg2);
                    // Dismissed after setDialogMsg; if parsing fails there, the queued 100 is
                    // handled next, which dismisses again and shows the error.
                    dialog.dismiss();
                    break;
                case 100:
                    dialog.dismiss();
                    new MaterialDialog.Builder(JiaofeiAllActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case -10:
                    dialog.dismiss();
                    // Shows the server's msg text unchanged.
                    new MaterialDialog.Builder(JiaofeiAllActivity.this)
                            .title("温馨提示")
                            .content(msg2)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The raw response text of the order request, before decryption.
     */
    String result2;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_jiaofei, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Example with five rows and none selected: clicking position 2 selects rows 0, 1 and 2;
     * clicking 2 again leaves 0 and 1; clicking 0 then clears every row.
     */
    @Override
    public void onItemClick(View view, int position) {
        MingxiItem daiBanItem = mingxiItemArrayList.get(position);
        if (daiBanItem != null) {
            // Selection is always a prefix: clicking a selected item keeps only the ones before it,
            // clicking an unselected item selects it and all before it
            if (mingxiItemArrayList.get(position).isXuanze()) {
                for (int i = 0; i < mingxiItemArrayList.size(); i++) {
                    mingxiItemArrayList.get(i).setXuanze(i < position ? true : false);
                }
            } else {
                for (int i = 0; i < mingxiItemArrayList.size(); i++) {
                    mingxiItemArrayList.get(i).setXuanze(i <= position ? true : false);
                }
            }
            // Rebinds every row, because one click can change the flag of any row.
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clear-all and select-all set the same flag on every row; the pay button still enforces
        // the limit of six.
        if (item.getItemId() == R.id.jiaofei_quanbuxuan) {
            for (int i = 0; i < mingxiItemArrayList.size(); i++) {
                mingxiItemArrayList.get(i).setXuanze(false);
            }
        } else if (item.getItemId() == R.id.jiaofei_quanxuan) {
            for (int i = 0; i < mingxiItemArrayList.size(); i++) {
                mingxiItemArrayList.get(i).setXuanze(true);
            }
        }
        // Runs for any menu item, including ones that neither branch matches.
        adapter.notifyDataSetChanged();
        return super.onOptionsItemSelected(item);
    }
    /**
     * Time of the last onPause in milliseconds; 0 means not yet paused or reset by a timeout.
     */
    long time = 0;

    @Override
    protected void onPause() {
        super.onPause();

        time = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (time != 0) {
            // 60 * 60 * 1000 = 3,600,000 ms; resuming 3,600,001 ms after the pause closes the
            // screen, while resuming after exactly one hour keeps it open.
            if (System.currentTimeMillis() - time > 60 * 60 * 1000) {//超过一小时执行以下语句
                time = 0;
                finish();
            }
        }
    }
}
