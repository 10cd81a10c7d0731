/*
 * Shows an inpatient charge breakdown and starts payment for it. onCreate takes a JSON array from
 * the intent extra "data", and setData splits it into parallel arrays. initData turns those arrays
 * into ZhuyuanItem rows for the RecyclerView. Tapping the button calls run(), which encrypts a
 * request with BackAES, posts it on a worker thread and decrypts the reply. The worker reports
 * back through handler codes. On code 0, setDialogMsg fills a confirmation dialog, and its OK
 * button picks a payment screen by payType. The arrays and zydjlsh must be filled before setItem
 * and run() are used.
 */
package com.ralvarex.android.xuzhou.jiuyi.zhuyuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.pay.PayActivity;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuyuanFeiyongActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private MaterialDialog dialog;
    private MaterialDialog mDialog;
    /**
     * Parallel arrays, one slot per charge row at the same index, filled by setData. zflx comes
     * from the intent, while orderID, payUrl and payType come from the server reply in
     * setDialogMsg.
     */
    private String fylx[],cfsj[],xmlx[],xmmc[],dj[],amount[],sj[],zflx,orderID,payUrl,payType;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // Skips all dialogs once the activity is finishing, so nothing is opened on a window
            // being torn down.
            if (isFinishing()) return;
            // Codes come from run(): 0 means msgflag "0" and msg1 holds a JSON breakdown; -1 means
            // msg1 is plain text to show; 100 means an empty or unknown msgflag or any exception.
            switch (msg.what){
                //成功
                case 0:
                    mDialog.dismiss();
                    setDialogMsg(msg1);
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(ZhuyuanFeiyongActivity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(ZhuyuanFeiyongActivity.this)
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
    private XuzhoussApplication app;
    /**
     * Points at the most recently created instance until it is destroyed.
     */
    public static ZhuyuanFeiyongActivity instance=null;
    /**
     * msg1 is written on the worker thread in run() and read by the handler. yyid comes from the
     * intent and zydjlsh from setData.
     */
    private String msg1,yyid,zydjlsh;
    /**
     * Replaced by a fresh map on each run() call and read by the worker thread as the POST body.
     */
    private Map<String, String> requestData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuyuan_feiyong);
        app = (XuzhoussApplication) getApplication();

        instance = this;

        // Expects extras holding data, a JSON array of charge rows, plus yyid and zflx. Both ids
        // are sent back to the server in run(), and yyid is also passed on to the payment screens.
        Bundle extras = getIntent().getExtras();
        String data = extras.getString("data");
        yyid = extras.getString("yyid");
        zflx = extras.getString("zflx");

        mRecyclerView = findViewById(R.id.zyfy_RV) ;

        Toolbar mToolbar = findViewById(R.id.toolbar_zyfy);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setTitle("住院费用缴纳");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        // mDialog is the blocking progress indicator shown by run(). Each handler branch dismisses
        // it.
        mDialog = new MaterialDialog.Builder(this).content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        // dialog is built once and reused. setDialogMsg fills its custom view and shows it.
        dialog = new MaterialDialog.Builder(this)
                .title("温馨提示")
                .customView(R.layout.zy_jf_dialog, true)
                .cancelable(false)
                .positiveText(R.string.OK)
                .onPositive((dialog, which) -> {
                    // setDialogMsg sets payType, orderID and payUrl before it shows this dialog.
                    // "1" and "3" both open PayActivity, and only "3" also passes payUrl. "2"
                    // hands payUrl to JiaofeiPayActivity as linkPath. Any other value does
                    // nothing.
                    switch (payType) {
                        case "1" :
                            Intent alipay = new Intent(ZhuyuanFeiyongActivity.this, PayActivity.class);
                            alipay.putExtra("id",orderID);
                            alipay.putExtra("type","zhuyuan");
                            alipay.putExtra("payType",payType);
                            alipay.putExtra("yyid",yyid);
                            startActivity(alipay);
                            break;
                        case "2" :
                            Intent intent = new Intent(ZhuyuanFeiyongActivity.this,JiaofeiPayActivity.class);
                            intent.putExtra("linkPath",payUrl);
                            intent.putExtra("orderID",orderID);
                            intent.putExtra("yyid",yyid);
                            startActivity(intent);
                            break;
                        case "3" :
                            Intent hc = new Intent(ZhuyuanFeiyongActivity.this, PayActivity.class);
                            hc.putExtra("id",orderID);
                            hc.putExtra("type","zhuyuan");
                            hc.putExtra("payType",payType);
                            hc.putExtra("payUrl",payUrl);
                            hc.putExtra("yyid",yyid);
                            startActivity(hc);
                            break;
                        case "4":
                            // cannot be settled online
                            new MaterialDialog.Builder(ZhuyuanFeiyongActivity.this)
                                    .title("温馨提示")
                                    .content("无法在线结算，请到柜台办理")
                                    .cancelable(false)
                                    .positiveText(R.string.OK)
                                    .show();
                            break;
                    }

                })
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                .build();


        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(manager);
        // setData must come before setItem, because initData reads the arrays it fills. It must
        // also come before run(), which sends zydjlsh.
        setData(data);
        setItem();

        MaterialButton zhuyuanBtn = findViewById(R.id.zyfy_btn);
        // Each tap calls run() again. mDialog is modal and not cancelable, so it blocks further
        // taps until a handler branch dismisses it.
        zhuyuanBtn.setOnClickListener(v->run());
        
    }

    /**
     * Zips the seven parallel arrays into one ZhuyuanItem per index, using amount.length as the
     * row count; setData gives every array the same length. Example: a data array of three rows
     * gives three items in array order.
     */
    private ArrayList<ZhuyuanItem> initData(){
        ArrayList<ZhuyuanItem> list = new ArrayList<>();

        for(int i = 0;i < this.amount.length;i++){
            ZhuyuanItem item = new ZhuyuanItem();
            item.setXmlx(this.xmlx[i]);
            item.setAmount(this.amount[i]);
            item.setCfsj(this.cfsj[i]);
            item.setFylx(this.fylx[i]);
            item.setXmmc(this.xmmc[i]);
            item.setDj(this.dj[i]);
            item.setSj(this.sj[i]);
            list.add(item);
        }

        return list;
    }

    /**
     * Sends one encrypted request built from the stored ids and reports the outcome only through
     * handler codes. The worker thread never touches views.
     */
    private void run(){
        mDialog.show();
        this.requestData = new HashMap<>();
        try {
            JSONObject obj = new JSONObject();
            obj.put("username", this.app.account);
            obj.put("yyid", yyid);
            obj.put("zflx", zflx);
            obj.put("zydjid", zydjlsh);

            // The JSON is encrypted with BackAES, and the bytes are turned into a String with the
            // platform default charset. That String is posted under the single key postData.
            byte[] passwdEncryted = BackAES.encrypt(obj.toString(), "AES_KEY_PLACEHOLDER", 1);
            String passwdEncrytedBase64 = new String(passwdEncryted);

            this.requestData.put("postData", passwdEncrytedBase64);

            // The network call runs on a new thread. The one-second sleep only delays it; an
            // interrupt is logged and the request still goes ahead.
            new Thread() {
                @Override
                public void run() {
                    String base64Data = "";
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }

                    try {
                        base64Data = HttpUtils.submitPostMapDataHttps(ZhuyuanFeiyongActivity.this.requestData, "utf-8", URLget.getCreatezyjf());
                        JSONObject jStr = new JSONObject(base64Data);
                        // The reply is a JSON wrapper whose resultData holds the encrypted
                        // payload. Without resultData, an empty string reaches decrypt, and any
                        // exception from decrypt or parsing ends at code 100 in the catch.
                        if (jStr.has("resultData")) {
                            base64Data = jStr.get("resultData").toString();
                        } else {
                            base64Data = "";
                        }

                        String result = BackAES.decrypt(base64Data, "AES_KEY_PLACEHOLDER", 1);
                        JSONObject jStr1 = new JSONObject(result);
                        String msgflag = "";
                        if (jStr1.has("msgflag")) {
                            msgflag = jStr1.get("msgflag").toString();
                        } else {
                            msgflag = "";
                        }

                        // msg1 is set before the handler is signalled, so the handler reads the
                        // value from this reply.
                        if (jStr1.has("msg")) {
                            ZhuyuanFeiyongActivity.this.msg1 = jStr1.get("msg").toString();
                        } else {
                            ZhuyuanFeiyongActivity.this.msg1 = "";
                        }

                        // A flag other than "", "0" or "-1" is handled like an empty flag.
                        if (!msgflag.equals("")) {
                            if (msgflag.equals("0")) {
                                ZhuyuanFeiyongActivity.this.handler.sendEmptyMessage(0);
                            } else if (msgflag.equals("-1")) {
                                ZhuyuanFeiyongActivity.this.handler.sendEmptyMessage(-1);
                            } else {
                                ZhuyuanFeiyongActivity.this.handler.sendEmptyMessage(100);
                            }
                        } else {
                            ZhuyuanFeiyongActivity.this.handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ZhuyuanFeiyongActivity.this.handler.sendEmptyMessage(100);
                    }
                }
            }.start();
        } catch (Exception e) {
            // Reached if building or encrypting the request throws. Code 100 still dismisses
            // mDialog.
            e.printStackTrace();
            this.handler.sendEmptyMessage(100);
        }
    }

    /**
     * Parses the data extra into parallel arrays sized to the array length. Each element needs all
     * eight keys; a missing key throws a JSONException, which is only logged, and the slots from
     * that row on stay null.
     */
    private void setData(String result){
        try {
            JSONArray mainArray = new JSONArray(result);
            int length = mainArray.length();
            this.amount = new String[length];
            this.xmlx = new String[length];
            this.cfsj = new String[length];
            this.fylx = new String[length];
            this.xmmc = new String[length];
            this.dj = new String[length];
            this.sj = new String[length];

            for(int i = 0;i < length;i++) {
                JSONObject object = mainArray.getJSONObject(i);
                this.fylx[i] = object.getString("费用类别");
                this.cfsj[i] = object.getString("处方日期");
                this.xmlx[i] = object.getString("项目类别");
                this.xmmc[i] = object.getString("项目名称");
                this.amount[i] = object.getString("金额");
                this.dj[i] = object.getString("单价");
                this.sj[i] = object.getString("数量");
                // zydjlsh is overwritten on every row, so the value kept is the last row's. With
                // two rows it is the one from index 1, and with an empty array it stays null.
                zydjlsh = object.getString("住院登记流水号");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the confirmation dialog from the code 0 reply. Nine values go to TextViews in the
     * custom view, and orderID, payUrl and payType are kept for the OK button. Every key is
     * required; one missing key logs the JSONException and the dialog is not shown, while the
     * handler has already dismissed mDialog.
     */
    private void setDialogMsg(String result){
        try {
            JSONObject nobj = new JSONObject(result);
            String dlsh = nobj.getString("住院登记流水号");
            String yjj = nobj.getString("预交金");
            String fy = nobj.getString("本次医疗费用");
            String ttzc = nobj.getString("本次统筹支出");
            String dbzc = nobj.getString("本次大病支出");
            String zhzc = nobj.getString("本次账户支出");
            String xjzc = nobj.getString("本次现金支出");
            String gwy = nobj.getString("本次公务员补助支出");
            String qt = nobj.getString("其他支出");
            orderID = nobj.getString("orderID");
            payUrl = nobj.getString("payUrl");
            payType = nobj.getString("payType");
            // The custom view is inflated once with dialog, so repeated calls overwrite the same
            // TextViews.
            TextView mzdlsh = dialog.getCustomView().findViewById(R.id.mzlsh_dialog);
            TextView cfh = dialog.getCustomView().findViewById(R.id.cfh_dialog);
            TextView ylfy = dialog.getCustomView().findViewById(R.id.ylfy_dialog);
            TextView tczc = dialog.getCustomView().findViewById(R.id.tczc_dialog);
            TextView dbzcView = dialog.getCustomView().findViewById(R.id.dbzc_dialog);
            TextView zhzcView = dialog.getCustomView().findViewById(R.id.zhzc_dialog);
            TextView xjzcView = dialog.getCustomView().findViewById(R.id.xjzc_dialog);
            TextView gwybz = dialog.getCustomView().findViewById(R.id.gwybz_dialog);
            TextView qtzc = dialog.getCustomView().findViewById(R.id.qtzc_dialog);

            mzdlsh.setText(dlsh);
            // yjj is shown in the view with id cfh_dialog and dlsh in mzlsh_dialog; keys and view
            // ids are paired exactly as written here.
            cfh.setText(yjj);
            ylfy.setText(fy);
            tczc.setText(ttzc);
            dbzcView.setText(dbzc);
            zhzcView.setText(zhzc);
            xjzcView.setText(xjzc);
            gwybz.setText(gwy);
            qtzc.setText(qt);

            dialog.show();

        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void setItem(){
        ArrayList<ZhuyuanItem> list = initData();
        ZhuyuanAdapter mAdapter = new ZhuyuanAdapter(R.layout.zhuyuan_item,list);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        // Clears instance only when it still points at this activity, so destroying an older
        // instance does not wipe a newer one's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
