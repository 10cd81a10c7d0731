/*
 * Shows the prescriptions for one hospital, lets the user tick items and pay for them, and sends
 * the user to a settlement or payment page. onCreate reads the list JSON (msg), hospital code
 * (yyid) and zflx from the intent extras, and setData turns that JSON into mAllOrderList for the
 * adapter. Submitting the ticked items runs piliangSubmit, whose reply fills the fee dialog
 * through setDialogMsg. OK on that dialog calls submit(String), which confirms the order and
 * branches on payType; NO calls refresh, which reloads the list. Worker threads store reply text
 * in msg1 or msg and post codes to handler, which then reads those fields on the main thread.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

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
import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.activities.SocialSecurityPage3Activity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jiuyi.menzhen.chufang.NewChufangAdapter;
import com.ralvarex.android.xuzhou.jiuyi.menzhen.chufang.NewChufangItem;
import com.ralvarex.android.xuzhou.pay.JiaofeiPayActivity;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.ralvarex.android.xuzhou.util.MimaUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllChufangActivity extends BaseActivity {

    /**
     * Supplies app.account, sent as "username" in every request this screen makes.
     */
    public XuzhoussApplication app;
    /**
     * msg starts as the list JSON from the extras and is overwritten by refresh and by
     * submit(String). orderID is set only by setDialogMsg. msg1 is written on worker threads and
     * read by the handler. insuranceCode comes from the first parsed item.
     */
    private String msg, yyid, zflx, orderID, msg1, insuranceCode;
    private String result2;
    /**
     * Progress dialog that is shown before each request and dismissed by whichever branch handles
     * the reply; it is not cancelable, so it stays up until that happens.
     */
    private MaterialDialog mDialog;
    /**
     * Holds the most recently created instance until it is destroyed.
     */
    public static AllChufangActivity instance;
    private MaterialDialog dialog;
    /**
     * Replaced by each piliangSubmit and submit(int) call before it starts its thread, so each
     * thread reads the map built for its own request.
     */
    private Map<String, String> requestData = null;

    /**
     * Final and handed to the adapter, so reloading clears and refills this same list rather than
     * assigning a new one.
     */
    private final List<NewChufangItem> mAllOrderList = new ArrayList<>();

    @BindView(R.id.toolbar_all_chufang) Toolbar mToolbar;
    @BindView(R.id.recyclerview) RecyclerView recyclerView;
    @BindView(R.id.totalprice_textview) TextView totalPriceTextView;
    @BindView(R.id.submit_btn)
    MaterialButton submitBtn;
    @BindView(R.id.ll_pay)
    LinearLayout llPay;
    NewChufangAdapter mNewChufangAdapter;

    /**
     * Marks the head of each run of items that share a shopId: 1 for the first item and for any
     * item whose shopId differs from the one before it, 2 otherwise. For shopIds A, A, B it sets
     * 1, 2, 1. Items with the same shopId only form one group when they are adjacent. An empty
     * list is left unchanged.
     */
    public static void isSelectFirst(List<NewChufangItem> list1) {
        if (list1.size() > 0) {
            list1.get(0).setIsFirst(1);
            for (int s = 1; s < list1.size(); s++) {
                if (list1.get(s).getShopId().equals(list1.get(s - 1).getShopId())) {
                    list1.get(s).setIsFirst(2);
                } else {
                    list1.get(s).setIsFirst(1);
                }
            }
        }
    }

    //进行批量进行支付
    private void piliangSubmit(JSONArray prescriptionId,String serialNum){

        // Shown here and dismissed by the handler case that the reply triggers.
        mDialog.show();

        requestData = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject();//请求参数值
            object.put("yyid", yyid);
            object.put("username", app.account);
            object.put("zflx", zflx);
            object.put("serialNum", serialNum);
            // Holds the whole JSONArray of selected prescription IDs, so one request covers every
            // ticked item.
            object.put("prescriptionNum", prescriptionId);
            object.put("aaz341", insuranceCode);
            String line = object.toString();
            // The encrypted bytes are wrapped with the platform default charset and sent as the
            // single "postData" form field.
            byte[] b = BackAES.encrypt(line, "YOUR_AES_KEY_16B", 1);
            String postData = new String(b);
            requestData.put("postData", postData);//将请求参数值保存Map中

            // HttpUtils.submitPostMapDataHttps returns the reply directly, so the call runs on a
            // separate thread and hands its result back to the main thread through handler.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits one second before sending; an interrupt only logs and the request
                        // still goes out.
                        sleep((long)1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {

                        String resultData = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getCreatereserve006());
                        JSONObject jsonObject5 = new JSONObject(resultData);
                        // If "resultData" is missing, an empty string is decrypted instead; when
                        // that does not give a JSON object, the catch below reports it as a
                        // network error.
                        String str = jsonObject5.has("resultData")?jsonObject5.get("resultData").toString():"";
                        String alldata = BackAES.decrypt(str, "YOUR_AES_KEY_16B", 1);
                        JSONObject jsonObject = new JSONObject(alldata);

                        String msgflag = jsonObject.has("msgflag")?jsonObject.get("msgflag").toString():"";
                        // Stored before the message is posted, so the handler case for 10 or -10
                        // can read the server's text.
                        msg1 = jsonObject.has("msg")?jsonObject.get("msg").toString():"";

                        // "0" leads to the fee dialog (10), "-1" shows the server message (-10),
                        // and any other flag or a missing one shows a network error (100).
                        if (!msgflag.equals("")) {
                            if (msgflag.equals("0")) {//表示该处方能提交交费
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
    }

    //进行刷新，重新请求网络数据
    private void refresh(){

        mDialog.show();

        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("yyid", yyid);//医院代码
            paramObj.put("username", app.account);//用户名
            paramObj.put("zflx", zflx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postData = MimaUtil.jiami(paramObj);//将请求参数值加密
        // The callbacks go through handler or runOnUiThread before touching dialogs or views.
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(URLget.getChufangxxbyyyid())
                .addParam("postData", postData).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {

                handler.sendEmptyMessage(100);
            }

            @Override
            public void onSuccess(HttpInfo info) {

                try {
                    JSONObject jsonObject = MimaUtil.jiemi(info.getRetDetail());//将返回数据解密
                    String msgflag = jsonObject.has("msgflag") ? jsonObject.get("msgflag").toString(): "";
                    String msg = jsonObject.has("msg") ? jsonObject.get("msg").toString(): "";

                    if (!msgflag.equals("")) {
                        switch (msgflag) {
                            case "0":
                                // Qualified because the local msg above hides the field of the
                                // same name.
                                AllChufangActivity.this.msg = msg;
                                handler.sendEmptyMessage(20);
                                break;
                            case "1":

                                // The progress dialog is dismissed before the notice, because this
                                // path posts no handler message.
                                runOnUiThread(() -> {
                                    mDialog.dismiss();
                                    new MaterialDialog.Builder(AllChufangActivity.this)
                                            .title("温馨提示")
                                            .content(msg)
                                            .positiveText(R.string.OK)
                                            .cancelable(false)
                                            .show();
                                });
                                break;
                            default:
                                handler.sendEmptyMessage(100);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(100);
                }
            }
        });
    }

    //查询单个订单的结算结果
    private void searchOne(String orderID){
        JSONObject paramObj = new JSONObject();

        try {
            paramObj.put("username", app.account);//用户名
            paramObj.put("orderID", orderID);  //订单号
        } catch (Exception e) {
            e.printStackTrace();
        }
        String postData = MimaUtil.jiami(paramObj);//将请求参数值加密

        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(URLget.getSearchoneorder())
                .addParam("postData", postData).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                AllChufangActivity.this.runOnUiThread(() -> {
                    mDialog.dismiss();
                    new MaterialDialog.Builder(AllChufangActivity.this).title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                });
            }

            @Override
            public void onSuccess(HttpInfo info) {
                try {
                    JSONObject jsonObject = MimaUtil.jiemi(info.getRetDetail());//将返回数据解密
                    String msgflag = jsonObject.has("msgflag") ? jsonObject.get("msgflag").toString(): "";
                    String msg = jsonObject.has("msg") ? jsonObject.get("msg").toString(): "";

                    // An empty msgflag goes to the else branch below, which shows the same network
                    // error dialog as a failed request.
                    if (!msgflag.equals("")) {

                        switch (msgflag) {
                            case "-1":
                                runOnUiThread(() -> {
                                    mDialog.dismiss();
                                    new MaterialDialog.Builder(AllChufangActivity.this)
                                            .title("温馨提示")
                                            .content(msg)
                                            .positiveText(R.string.OK)
                                            .onPositive((dialog, which) -> {
                                                // Closes this screen once the user acknowledges the
                                                // server's message.
                                                finish();
                                            })
                                            .cancelable(false)
                                            .show();
                                });
                                break;
                            case "0":
                                runOnUiThread(() -> {
                                    // The progress dialog is not dismissed here because this
                                    // screen finishes right after starting the settlement page.
                                    Intent intent = new Intent(AllChufangActivity.this, SocialSecurityPage3Activity.class);
                                    intent.putExtra("title", "结算明细");
                                    intent.putExtra("data", msg);
                                    intent.putExtra("type", "chufang");
                                    startActivity(intent);
                                    finish();
                                });
                                break;
                            default:
                                handler.sendEmptyMessage(100);
                                break;
                        }
                    } else {
                        runOnUiThread(() -> {
                            mDialog.dismiss();
                            new MaterialDialog.Builder(AllChufangActivity.this).title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(AllChufangActivity.this).title("网络错误")
                                .content("网络似乎出现了某些问题")
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                }
            }
        });
    }

    /**
     * Built during construction on the main thread, so its messages run there. Codes: 100 network
     * error, 10 fee dialog, 0 single prescription page, 20 rebuild list, and -1 or -10 show msg1.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages that arrive after finish(), so no dialog is shown on a closing
            // window.
            if (isFinishing()) return;
            switch (msg.what) {
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(AllChufangActivity.this).title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 10:
                    mDialog.dismiss();
                    // Fills and shows the fee dialog and sets orderID, which the dialog's OK
                    // button then submits; a reply it can't read is a network error instead.
                    setDialogMsg(msg1);
                    break;
                case 0:
                    mDialog.dismiss();
                    // Opens the detail page, passing the detail reply held in msg1 along with
                    // yyid, zflx and the insuranceCode taken from the first list item.
                    Intent intent = new Intent(AllChufangActivity.this, SingleChufangActivity.class);
                    intent.putExtra("yyid", yyid);
                    intent.putExtra("msg", msg1);
                    intent.putExtra("zflx", zflx);
                    intent.putExtra("aaz341", insuranceCode);
                    startActivity(intent);

                    break;
                case 20:
                    mDialog.dismiss();
                    // setData appends, so the old items must be cleared first or the reloaded ones
                    // would be added after them.
                    mAllOrderList.clear();
                    setData(AllChufangActivity.this.msg);
                    mNewChufangAdapter.notifyDataSetChanged();
                    break;
                // Posted by submit(int) when the server returns "-1"; like -10 from piliangSubmit,
                // it shows the server's text from msg1.
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(AllChufangActivity.this).title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case-10:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(AllChufangActivity.this).title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();

                            ;break;


            }


        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_chufang);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();
        instance = this;
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        // The extras must carry msg, yyid and zflx; a launch with no extras at all makes getExtras
        // return null, and the next line fails.
        Bundle bundle = getIntent().getExtras();

        msg = bundle.getString("msg");//获取处方信息
        yyid = bundle.getString("yyid");//医院代码
        zflx = bundle.getString("zflx");


        mToolbar.setNavigationIcon(R.drawable.ic_close);
        mToolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        mToolbar.setTitle("处方信息");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // This fee dialog is built once and reused, and only setDialogMsg shows it, once it has
        // read the order. OK confirms that order, and NO drops it and reloads the list.
        dialog = new MaterialDialog.Builder(this)
                .title("温馨提示")
                .customView(R.layout.cf_jf_dialog, true)
                .cancelable(false)
                .positiveText(R.string.OK)
                .onPositive((dialog, which) -> {
                 // orderID has already been set, because setDialogMsg assigns it before it shows
                 // this dialog.
                 submit(orderID);
                })
                  .onNegative((dialog, which) -> {
                    //重新刷新
                    refresh();
 })
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this, R.color.NO))
                .build();

        // Must exist before setData or any click can start a request, since every request path
        // calls mDialog.show().
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager ms = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(ms);
        mNewChufangAdapter = new NewChufangAdapter(this, mAllOrderList);
        recyclerView.setAdapter(mNewChufangAdapter);//添加刷新适配器
        // Called by the adapter when a selection changes. It adds the parsed prices of all ticked
        // items and shows the sum. For example, ticked prices "12.5" and "3" give 15.5, shown as
        // "15.50". A price that is not numeric makes Float.parseFloat throw.
        mNewChufangAdapter.setResfreshListener(isShow -> {
            //回调，这里是回调了刷新界面的那个方法 ，isShow是回调的参数
            //小计,提起价格为一个float

            DecimalFormat df = new DecimalFormat("##0.00");
            float price = 0;
            for (int i = 0; i < mAllOrderList.size(); i++) {
                if (mAllOrderList.get(i).getIsSelect())
                    price += Float.parseFloat(mAllOrderList.get(i).getPrice());
            }
            totalPriceTextView.setText(df.format(price).toLowerCase());

            if (totalPriceTextView.getText().equals("0.00")) {
                submitBtn.setEnabled(false);
                submitBtn.setClickable(false);//设置按钮不可操作

            } else {
                submitBtn.setEnabled(true);
                submitBtn.setClickable(true);

            }
        });

        // The int overload of submit requests details for the tapped row; the String overload
        // confirms an order.
        mNewChufangAdapter.setShowDetailListener(position -> submit(position));//点击查看详细信息

        // Fills the list from the extras JSON. This runs after the adapter is attached, so the
        // notify below shows it.
        setData(msg);

        mNewChufangAdapter.notifyDataSetChanged();//刷新用来

         //点击确定提交并进行跳转新的页面
        submitBtn.setOnClickListener(v -> {

            // Collects the preId of every ticked item. serialNum ends as the shopId of the last
            // ticked item: for ticked items with shopIds X, X, Y it is "Y".
            JSONArray selectedItems = new JSONArray();
            String serialNum="";//先将serialNum绑定为空

            for (int i = 0; i < mAllOrderList.size(); i++) {
                if (mAllOrderList.get(i).getIsSelect()) {
                selectedItems.put(mAllOrderList.get(i).getPreId());//prescriptionId
                    serialNum=String.valueOf(mAllOrderList.get(i).getShopId());

                }
            }
            //这里来提交处方即可
            if(selectedItems.length()==0){      //没有选择任何一个提交
                // Nothing is sent when no item is ticked.
                new MaterialDialog.Builder(this).title("温馨提示")
                        .content("请至少选择一项")
                        .cancelable(false)
                        .positiveText("好的"
                        ).show();

            }else{
                piliangSubmit(selectedItems,serialNum);//这里发起请求即可
            }
        });
    }

    //解析处方数据并填充列表
    private void setData(String data) {

        try {
            JSONArray j_array1 = new JSONArray(data);
            for (int i = 0; i < j_array1.length(); i++) {
                NewChufangItem allOrderItem = new NewChufangItem();
                JSONObject job = j_array1.getJSONObject(i);//处方消息

                // The shopId is the registration serial number, so items from the same visit share
                // a shopId and form one group in isSelectFirst.
                allOrderItem.setShopId(job.getString("门诊登记流水号"));
                allOrderItem.setPrice(job.getString("小计金额"));
                allOrderItem.setProductName(job.getString("收费项目"));//医药名称
                allOrderItem.setShopName(job.getString("就诊科室名称"));//就诊科室名称
               allOrderItem.setPreId(job.getString("prescriptionId"));//处方号
                allOrderItem.setAaz341(job.getString("aaz341"));

                mAllOrderList.add(allOrderItem);
            }
            // An empty array leaves insuranceCode as it was.
            if (!mAllOrderList.isEmpty()) insuranceCode=mAllOrderList.get(0).getAaz341();
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
        isSelectFirst(mAllOrderList);
    }

    //显示支付相关金额
    private void setDialogMsg(String msg) {
        try {
            JSONObject jsonObject1 = new JSONObject(msg);

            String mzlsh = jsonObject1.getString("门诊登记流水号");//门诊流水号
            String byylfy = jsonObject1.getString("本次医疗费用");//本次医疗费用
            String byytczc = jsonObject1.getString("本次统筹支出");//本次统筹支出
            String byysbzc = jsonObject1.getString("本次大病支出");//本次大病支出
            String byyzhzc = jsonObject1.getString("本次账户支出");//本次账户支出
            String byyxjzc = jsonObject1.getString("本次现金支出");//本次现金支出
            String byygwybz = jsonObject1.getString("本次公务员补助支出");//本次公务员补助支出
            String byyqtfy = jsonObject1.getString("本次其他支出");//本次其他支出
            orderID = jsonObject1.getString("orderID");//订单号

            // Looked up again on each call from the reused dialog's custom view, which is inflated
            // once when the dialog is built.
            TextView mzlsh_dialog = dialog.getCustomView().findViewById(R.id.mzlsh_dialog);
            TextView ylfy_dialog = dialog.getCustomView().findViewById(R.id.ylfy_dialog);
            TextView tczc_dialog = dialog.getCustomView().findViewById(R.id.tczc_dialog);
            TextView dbzc_dialog = dialog.getCustomView().findViewById(R.id.dbzc_dialog);
            TextView zhzc_dialog = dialog.getCustomView().findViewById(R.id.zhzc_dialog);
            TextView xjzc_dialog = dialog.getCustomView().findViewById(R.id.xjzc_dialog);
            TextView gwybz_dialog = dialog.getCustomView().findViewById(R.id.gwybz_dialog);
            TextView qtzc_dialog = dialog.getCustomView().findViewById(R.id.qtzc_dialog);

            mzlsh_dialog.setText(mzlsh);
            ylfy_dialog.setText(byylfy);
            tczc_dialog.setText(byytczc);
            dbzc_dialog.setText(byysbzc);
            zhzc_dialog.setText(byyzhzc);
            xjzc_dialog.setText(byyxjzc);
            gwybz_dialog.setText(byygwybz);
            qtzc_dialog.setText(byyqtfy);
            // This is the only place where the fee dialog is shown.
            dialog.show();

        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(100);
        }
    }

    //查询单个处方的详细信息
    private void submit(int position) {

        mDialog.show();
        requestData = new HashMap<String, String>();

        try {
            JSONObject object = new JSONObject();//请求参数值
            object.put("prescriptionId", mAllOrderList.get(position).getPreId());
            object.put("username", app.account);
            // Uses this item's own aaz341, not the shared insuranceCode taken from the first item.
            object.put("aaz341", mAllOrderList.get(position).getAaz341());

            String line = object.toString();
            byte[] b = BackAES.encrypt(line, "YOUR_AES_KEY_16B", 1);
            String postData = new String(b);
            requestData.put("postData", postData);//将请求参数值保存Map中


            new Thread() {
                @Override
                public void run() {


                    try {
                        sleep((long) 200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    try {

                        String resultData = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getDanjuxiangxixx());
                        JSONObject jsonObject5 = new JSONObject(resultData);
                        String str = jsonObject5.has("resultData")?jsonObject5.get("resultData").toString():"";
                        String alldata = BackAES.decrypt(str, "YOUR_AES_KEY_16B", 1);
                        JSONObject jsonObject = new JSONObject(alldata);

                        String msgflag = jsonObject.has("msgflag")?jsonObject.get("msgflag").toString():"";
                        // Stored before the message is posted, so handler cases 0 and -1 can read
                        // the detail reply.
                        msg1 = jsonObject.has("msg")?jsonObject.get("msg").toString():"";

                        if (!msgflag.equals("")) {
                            if (msgflag.equals("0")) {
                                //表示该处方可以进行支付
                                handler.sendEmptyMessage(0);
                            } else if (msgflag.equals("-1")) {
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

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //确认订单并根据支付类型跳转
    private void submit(String id) {

        mDialog.show();

        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("username", app.account);//用户名
            paramObj.put("orderID", id);//订单号
            paramObj.put("yyid", yyid);//医院代码
        } catch (Exception e) {
            e.printStackTrace();
        }

        String postData = MimaUtil.jiami(paramObj);

        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder().setUrl(URLget.getConfirmorder006())
                .addParam("postData", postData).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                AllChufangActivity.this.runOnUiThread(() -> {
                    mDialog.dismiss();
                    new MaterialDialog.Builder(AllChufangActivity.this).title("网络错误")
                            .content(info.getRetDetail())
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                });
            }

            @Override
            public void onSuccess(HttpInfo info) {

                try {
                    JSONObject jsonObject = MimaUtil.jiemi(info.getRetDetail());//将返回数据解密
                    System.out.println("submit:" + jsonObject.toString());

                    String msgflag = jsonObject.has("msgflag")?jsonObject.get("msgflag").toString():"";
                    // Overwrites the msg field that held the list JSON, so later code reading msg
                    // sees this reply until refresh replaces it.
                    msg = jsonObject.has("msg")?jsonObject.get("msg").toString():"";

                    if (!msgflag.equals("")) {

                        switch (msgflag) {
                            case "0":
                                runOnUiThread(() -> {
                                    try {
                                        JSONObject jsonObject1 = new JSONObject(msg);

                                        String payType = jsonObject1.getString("payType");//表示支付类型
                                        // "1" checks the settlement through searchOne. "2" and "3"
                                        // open the payment page with payUrl and finish this
                                        // screen. Other values match no case.
                                        switch (payType) {
                                            case "1":
                                                searchOne(jsonObject1.getString("orderID"));
                                                break;
                                            case "2":
                                            case "3":
                                                Intent intent = new Intent(AllChufangActivity.this, JiaofeiPayActivity.class);
                                                intent.putExtra("linkPath", jsonObject1.getString("payUrl"));//获取路径
                                                intent.putExtra("orderID", jsonObject1.getString("orderID"));
                                                intent.putExtra("yyid", yyid);
                                                startActivity(intent);
                                                finish();
                                                break;
                                        }


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                });
                                break;
                            case "-1":
                                runOnUiThread(() -> {
                                    mDialog.dismiss();
                                    new MaterialDialog.Builder(AllChufangActivity.this)
                                            .title("温馨提示")
                                            .content(msg)
                                            .positiveText(R.string.OK)
                                            .onPositive((dialog, which) -> {
                                                finish();
                                            })
                                            .cancelable(false)
                                            .show();
                                });
                                break;
                            default:
                                handler.sendEmptyMessage(100);
                                break;
                        }
                    } else {
                        runOnUiThread(() -> {
                            mDialog.dismiss();
                            new MaterialDialog.Builder(AllChufangActivity.this).title("网络错误")
                                    .content("网络似乎出现了某些问题")
                                    .positiveText(R.string.OK)
                                    .cancelable(false)
                                    .show();
                        });
                    }
                } catch (JSONException e) {
                    // Shows the parser's own message instead of the generic network text.
                    runOnUiThread(() -> {
                        mDialog.dismiss();
                        new MaterialDialog.Builder(AllChufangActivity.this).title("网络错误")
                                .content(e.getMessage())
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points to this instance, so destroying an
        // older screen does not drop a newer one's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
