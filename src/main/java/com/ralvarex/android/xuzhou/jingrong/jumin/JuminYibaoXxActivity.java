/*
 * Shows a payment summary and a detail list built from a JSON array passed in the launching
 * intent's "msg" extra, then places an order when the pay button is pressed. setType parses that
 * array into the summary fields, which setMsg writes to the header, and into the detail rows that
 * the adapter displays. The button sends an encrypted request on a worker thread, decrypts the
 * reply, stores its message in msg2 and posts a code to handler. On the UI thread, handler then
 * shows a notice, a network error, or the confirm dialog filled by setDialogMsg. Confirming opens
 * JiaofeiPayActivity with the reply's url and the order id aaz341, then closes this page.
 */
package com.ralvarex.android.xuzhou.jingrong.jumin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.button.MaterialButton;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.MingxiItem;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JuminYibaoXxActivity extends BaseActivity {
    @BindView(R.id.mingxi_RV1)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar_jiaofeifenlei)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.jiaofei_btn_ll)
    LinearLayout jiaofei_btn_ll;

    /**
     * Time of the last onPause in milliseconds; 0 means no pause has been recorded since the last
     * reset.
     */
    private long time = 0l;
    /**
     * Assigned only when the incoming array has a "details" entry, which setType handles before
     * onCreate builds the adapter.
     */
    private ArrayList<MingxiItem> mingxiItemArrayList;
    public XuzhoussApplication app;
    private JuminYibaoAdapter adapter;
    public MaterialButton jiaofei_btn;
    /**
     * These field names differ from the JSON keys they hold: userCode holds "userName", IDCode
     * holds "userType", typeId holds "userCode" and area holds "amount", all read from the "info"
     * entry.
     */
    private String userCode;
    private String IDCode;
    private String typeId;
    private String area;
    /**
     * Order id from the "info" entry, sent in the order request and passed on as "orderID" when
     * paying.
     */
    private String aaz341;
    /**
     * Taken from the reply's "userCode" and shown in the dialog's xz_jf_dialog view.
     */
    private String userCode2;
    private MaterialDialog mDialog;
    /**
     * Payment link from the reply, passed as "linkPath" to JiaofeiPayActivity.
     */
    private String url;
    /**
     * Written by the worker thread before it posts to handler, and read there: shown as plain text
     * for -10, parsed as JSON for 10.
     */
    String msg2;

    /**
     * The raw server response and its decrypted form, written only by the worker thread.
     */
    String result2;
    String result3;
    /**
     * Created on the main thread with no Looper argument, so messages are handled on the UI
     * thread. The isFinishing check stops dialogs from opening on a page that is closing. The
     * codes are -10 for a refusal with a server message, 10 for success and 100 for any failure.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            switch (msg.what) {
                // Sent for msgflag "-1"; the server's msg text is shown as is.
                case -10:
                    dialog.dismiss();
                    new MaterialDialog.Builder(JuminYibaoXxActivity.this)
                            .title("温馨提示")
                            .content(msg2)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 10:
                    // Fills the confirm dialog and sets url, which the confirm button passes on,
                    // right after the dialog is shown, so a parse failure can dismiss it again.
                    dialog.dismiss();
                    mDialog.show();
                    setDialogMsg(msg2);
                    break;
                // Sent for a reply without a usable msgflag, for any exception in the worker
                // thread, and when the confirm dialog cannot be filled.
                case 100:
                    dialog.dismiss();
                    new MaterialDialog.Builder(JuminYibaoXxActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
            }
        }
    };
    /**
     * Non-cancelable progress dialog shown on button press; each handler case dismisses it.
     */
    private MaterialDialog dialog;

    /**
     * Builds one row per array element, using "未知" for any missing key, and gives each row the
     * color red2. For example, [{"startDate":"a","charge":"b"}] yields one row with ksny "a",
     * qzznj "b" and the other three fields "未知". On a parse error, the rows built so far are
     * returned.
     */
    private ArrayList<MingxiItem> initData2(String types) {
        ArrayList<MingxiItem> list = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(types);
            int length = array.length();
            MingxiItem item;
            for (int i = 0; i < length; i++) {
                item = new MingxiItem();
                JSONObject o = array.getJSONObject(i);
                // Key mapping: startDate goes to ksny, endDate to zzny, area to jfjs, feeType to
                // zjje and charge to qzznj.
                item.setKsny(o.has("startDate") ? o.getString("startDate") : "未知");
                item.setZzny(o.has("endDate") ? o.getString("endDate") : "未知");
                item.setJfjs(o.has("area") ? o.getString("area") : "未知");
                item.setZjje(o.has("feeType") ? o.getString("feeType") : "未知");
                item.setQzznj(o.has("charge") ? o.getString("charge") : "未知");
                item.setColor(ContextCompat.getColor(this, R.color.red2));
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * All eight keys are required, and getString throws on the first missing one; by then
     * userCode2 or url may already hold the new values. The views are looked up in the dialog's
     * custom view on every call.
     */
    private void setDialogMsg(String msg2) {
        try {
            JSONObject jsonObject = new JSONObject(msg2);
            String sfzhm = jsonObject.getString("userName");
            userCode2 = jsonObject.getString("userCode");
            String grdm = jsonObject.getString("userType");
            String tcq = jsonObject.getString("area");
            String hjje = jsonObject.getString("amount");
            url = jsonObject.getString("url");
            String kssj = jsonObject.getString("startDate");
            String zzsj = jsonObject.getString("endDate");
            TextView sfzhm_jf = mDialog.getCustomView().findViewById(R.id.sfzhm_jf_dialog);
            TextView grdm_jf = mDialog.getCustomView().findViewById(R.id.grdm_jf_dialog);
            TextView xz_jf = mDialog.getCustomView().findViewById(R.id.xz_jf_dialog);
            TextView hjje_jf = mDialog.getCustomView().findViewById(R.id.hjje_jf_dialog);
            TextView tcq_jf = mDialog.getCustomView().findViewById(R.id.tcq_jf_dialog);
            TextView kssj_jf = mDialog.getCustomView().findViewById(R.id.kssj_jf_dialog);
            TextView zzsj_jf = mDialog.getCustomView().findViewById(R.id.zzsj_jf_dialog);
            sfzhm_jf.setText(sfzhm);
            grdm_jf.setText(grdm);
            xz_jf.setText(userCode2);
            tcq_jf.setText(tcq);
            hjje_jf.setText(hjje);
            kssj_jf.setText(kssj);
            zzsj_jf.setText(zzsj);
        } catch (JSONException e) {
            e.printStackTrace();
            mDialog.dismiss();
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Reads the fields that setType assigns just before calling it; each label is prefixed to its
     * value.
     */
    private void setMsg() {
        TextView grbm = findViewById(R.id.grbm_jf);
        TextView sfzhm = findViewById(R.id.sfzhm_jf);
        TextView jflx = findViewById(R.id.jflx_jf);
        TextView tcq = findViewById(R.id.tcq_jf);

        grbm.setText("主体名称：" + userCode);
        sfzhm.setText("主体类型：" + IDCode);
        jflx.setText("主体编号：" + typeId);
        tcq.setText("合计金额：" + area);
    }

    /**
     * Walks the array and dispatches on each element's "key". An "info" element fills the summary
     * fields and the header, a "details" element parses its nested "obj" string into rows, and
     * other keys are ignored. A repeated key overwrites the earlier values, and a JSON error stops
     * the walk so later elements are not read.
     */
    private void setType(String msg) {
        try {
            JSONArray jsonArray = new JSONArray(msg);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);

                if (o.getString("key").equals("info")) {
                    userCode = o.getString("userName");
                    IDCode = o.getString("userType");
                    typeId = o.getString("userCode");
                    area = o.getString("amount");
                    aaz341 = o.getString("aaz341");

                    setMsg();
                } else if (o.getString("key").equals("details")) {
                    mingxiItemArrayList = initData2(o.getString("obj"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and bindings must exist first, because setType's header update looks up
        // views.
        setContentView(R.layout.activity_jumin_yibao_xx);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) this.getApplication();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        toolbar.setTitle("缴费信息");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        collapsingToolbar.setTitleEnabled(false);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras; the whole page is built from this string.
        String msg = bundle.getString("msg");

        jiaofei_btn = findViewById(R.id.jiaofei_btn);

        // Built once and reused; the positive button reads url and aaz341 when clicked, so it uses
        // the values set by the latest reply.
        mDialog = new MaterialDialog.Builder(this)
                .title("温馨提示")
                .customView(R.layout.juminyibai_dialog, true)
                .cancelable(false)
                .positiveText("确认缴费")
                .onPositive((dialog, which) -> {
                    Intent intent1 = new Intent(JuminYibaoXxActivity.this, JiaofeiPayActivity.class);
                    intent1.putExtra("linkPath", url);
                    intent1.putExtra("orderID", aaz341);
                    startActivity(intent1);
                    finish();
                })
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                .build();

        dialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        // Runs before the adapter is created, so the detail list is already assigned when it is
        // handed over.
        setType(msg);
        adapter = new JuminYibaoAdapter(R.layout.juminyibao_item, mingxiItemArrayList);
        recyclerView.setAdapter(adapter);

        jiaofei_btn.setOnClickListener(v -> {
            // The request body holds aaz341, typeId under "userCode", a fixed push token and the
            // system type.
            JSONObject jsonObject2 = new JSONObject();
            try {
                dialog.show();
                jsonObject2.put("aaz341", aaz341);
                jsonObject2.put("userCode",typeId);
                jsonObject2.put("pushToken", "quchutuisong");
                jsonObject2.put("systemType", "android");

                // The encrypted bytes become a String in the platform default charset and are sent
                // under the single form key "postData".
                byte[] re = BackAES.encrypt(jsonObject2.toString(), "AES_KEY_PLACEHOLDER",  1);
                String data = new String(re);

                final Map<String, String> postData = new HashMap<>();
                postData.put("postData", data);

                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Waits one second before sending; an interrupt only cuts the wait
                            // short.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            result2 = HttpUtils.submitPostMapDataHttps(postData, "utf-8", URLget.getCreateorderjmyb());
                            JSONObject jsonObject2 = new JSONObject(result2);
                            // Without "resultData", an empty string is decrypted; any exception
                            // from decrypting or parsing ends in code 100.
                            String resultData = "";
                            if (jsonObject2.has("resultData")) {
                                resultData = jsonObject2.get("resultData").toString();
                            }
                            result3 = BackAES.decrypt(resultData, "AES_KEY_PLACEHOLDER",  1);
                            JSONObject result = new JSONObject(result3);
                            String msgflag = "";
                            if (result.has("msgflag")) {
                                msgflag = result.get("msgflag").toString();
                            }
                            // Stored before the handler is posted to, so the handler reads this
                            // reply's message.
                            msg2 = result.has("msg") ? result.get("msg").toString() : "";
                            // A msgflag other than "0" or "-1" is reported as a network error.
                            if (!msgflag.equals("")) {
                                if (msgflag.equals("0")) {
                                    handler.sendEmptyMessage(10);
                                } else if (msgflag.equals("-1")) {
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
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recorded so that onResume can measure how long the page stayed in the background.
        time = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Close the page after more than an hour in the background
        if (time != 0l && System.currentTimeMillis() - time > 60 * 60 * 1000) {
            // Reset so a later resume starts counting afresh; the limit is 60 * 60 * 1000 =
            // 3,600,000 ms.
            time = 0l;
            finish();
        }
    }
}
