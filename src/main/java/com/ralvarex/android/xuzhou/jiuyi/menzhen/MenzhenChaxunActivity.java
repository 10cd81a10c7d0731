/*
 * Shows a list of outpatient payment bills. The first page arrives as a JSON array in the "msg"
 * extra. setData splits it into parallel per-field arrays, and initData turns those into list
 * items for MenzhenChaxun2Adapter. Scrolling to the end asks runnews3 for page `count`, and
 * tapping a bill asks runnews for its detail; both post an encrypted payload from a worker thread.
 * The replies come back through handler on the main thread, which appends a page, opens
 * ZdAndCfActivity with the detail, or shows a dialog. Each successful page overwrites the shared
 * arrays before initData reads them again.
 */
package com.ralvarex.android.xuzhou.jiuyi.menzhen;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.adapter.MenzhenChaxun2Adapter;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jiuyi.GuahaoxinxiItem;
import com.ralvarex.android.xuzhou.util.FastScrollManger;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊交费账单查询
 */
public class MenzhenChaxunActivity extends BaseActivity {
    /**
     * Holds the most recently created screen; it is replaced on each onCreate and cleared when
     * that screen is destroyed.
     */
    public static MenzhenChaxunActivity instance;
    @BindView(R.id.guahaoxinxi_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar_guahaoxinxi)
    Toolbar mToolbar;
    @BindDimen(R.dimen.dp4)
    int dp4;

    /**
     * Raw first-page JSON from the starting Intent, read in onCreate and parsed in initViews.
     */
    private String message;
    private XuzhoussApplication app;
    /**
     * Load-more threshold: while the list holds fewer items than this, no further page is
     * requested.
     */
    private static final int PAGE_SIZE = 10;
    private ArrayList<GuahaoxinxiItem> mGuahaoxinxiItems;
    private MaterialDialog mDialog;
    private String result;
    private String result1;
    /**
     * Parallel per-bill arrays filled by setData; index i of every array describes the same bill.
     */
    private String[] pdh;
    private String zfzt[] = {""};
    private String ghsj[] = {""};
    private String feiyong[] = {""};
    private String hospital[] = {""};
    private String doctor[] = {""};
    /**
     * Item count in the adapter after the last load, compared with PAGE_SIZE.
     */
    private int mCurrentCounter = 0;
    private MenzhenChaxun2Adapter adapter;
    private String orderID;
    private String id[] = {""};
    /**
     * Next page number for runnews3. It starts at 2 because page 1 is the Intent payload, and it
     * only rises after a page has been added.
     */
    private int count = 2;
    /**
     * Text of the last worker reply, used by the dialogs and by page parsing.
     */
    private String msg1;
    /**
     * Time of the first toolbar tap in the double-tap check.
     */
    private long mClickTime;

    /**
     * Builds one GuahaoxinxiItem per index, counting by zfzt.length, and maps the status code to a
     * label, color and flag. "1" is unpaid with flag 1; "2", "3" and "4" failed with flag 1; "5"
     * paid with flag 0; "6" cancelled with flag 2; anything else unknown with flag 3. For example,
     * an entry with 支付状态 "5" becomes a green 支付成功 item with flag 0.
     */
    private ArrayList<GuahaoxinxiItem> initData() {
        ArrayList<GuahaoxinxiItem> data = new ArrayList<>();
        for (int i = 0; i < zfzt.length; i++) {
            GuahaoxinxiItem ghxx = new GuahaoxinxiItem();
            ghxx.setDoctor(doctor[i]);
            ghxx.setFeiyong(feiyong[i]);
            ghxx.setPdh(pdh[i]);
            ghxx.setGhsj(ghsj[i]);
            ghxx.setHospital(hospital[i]);
            // Every item gets the same fixed label; the serial number itself is stored through
            // setDoctor.
            ghxx.setLiushuihao("门诊登记流水号");
            ghxx.setId(id[i]);
            switch (zfzt[i]) {
                case "1":
                    ghxx.setZfzt("未支付");
                    ghxx.setColor(ContextCompat.getColor(this,R.color.tabcolor));
                    ghxx.setFlag(1);
                    break;
                case "2":
                    ghxx.setZfzt("支付失败");
                    ghxx.setColor(ContextCompat.getColor(this,R.color.red3));
                    ghxx.setFlag(1);
                    break;
                case "3":
                    ghxx.setZfzt("支付失败");
                    ghxx.setColor(ContextCompat.getColor(this,R.color.red3));
                    ghxx.setFlag(1);
                    break;
                case "4":
                    ghxx.setZfzt("支付失败");
                    ghxx.setColor(ContextCompat.getColor(this,R.color.red3));
                    ghxx.setFlag(1);
                    break;
                case "5":
                    ghxx.setZfzt("支付成功");
                    ghxx.setColor(ContextCompat.getColor(this,R.color.green));
                    ghxx.setFlag(0);
                    break;
                case "6":
                    ghxx.setZfzt("支付取消");
                    ghxx.setColor(ContextCompat.getColor(this,R.color.software_textColor_selected));
                    ghxx.setFlag(2);
                    break;
                default:
                    ghxx.setZfzt("未知状态");
                    ghxx.setColor(ContextCompat.getColor(this,R.color.red3));
                    ghxx.setFlag(3);
                    break;
            }
            data.add(ghxx);
        }
        return data;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guahao_xinxi);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();
        instance = this;

        // getExtras() must be non-null here, or onCreate fails with a NullPointerException.
        message = this.getIntent().getExtras().getString("msg");
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mToolbar.setTitle("门诊缴费账单查询");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        // a second tap on the toolbar within 800 ms scrolls back to the top
        mToolbar.setOnClickListener((view) -> {
            long time = System.currentTimeMillis();

            // A first tap, or any tap more than 800 ms after the recorded one, only records the
            // time. A tap within 800 ms scrolls without resetting it: taps at 1000 and 1500 ms
            // scroll on the second.
            if(time-mClickTime > 800){
                mClickTime = System.currentTimeMillis();
            }else{
                mRecyclerView.smoothScrollToPosition(0);
            }

        });



        // One non-cancelable progress dialog, shown by runnews and dismissed by handler codes 0,
        // -1 and 100.
        mDialog =new MaterialDialog.Builder(this).content(R.string.please_wait).progress(true, 0).cancelable(false).build();
        // Must run before setGhxx, because setData fills the arrays that initData reads when the
        // adapter is built.
        initViews();

        setGhxx();

    }

    /**
     * Replaces every array with one sized to the JSON array, so initData can index them in step.
     * pdh and feiyong both take 本次医疗费用, and doctor takes 門诊登记流水号. If a JSONException occurs after
     * the arrays are replaced, the entries past the failing object stay null. If it occurs in
     * parsing the array, the arrays keep their previous content.
     */
    private void setData(String msg) {
        JSONArray arrays = null;
        try {
            arrays = new JSONArray(msg);
            int l1 = arrays.length();
            zfzt = new String[l1];
            ghsj = new String[l1];
            hospital = new String[l1];
            doctor = new String[l1];
            feiyong = new String[l1];
            pdh = new String[l1];
            id = new String[l1];
            for (int i = 0; i < arrays.length(); i++) {
                JSONObject jsonObject = arrays.getJSONObject(i);
                zfzt[i]=jsonObject.getString("支付状态");
                ghsj[i]=jsonObject.getString("缴费日期");
                hospital[i]=jsonObject.getString("缴费医院");
                doctor[i]=jsonObject.getString("门诊登记流水号");
                pdh[i]=jsonObject.getString("本次医疗费用");
                feiyong[i]=jsonObject.getString("本次医疗费用");
                id[i]=jsonObject.getString("orderID");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mRecyclerView.setHasFixedSize(true);
        FastScrollManger linearLayoutManager = new FastScrollManger(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        setData(message);
    }

    private void setGhxx(){
        mGuahaoxinxiItems=initData();


        adapter = new MenzhenChaxun2Adapter(R.layout.menzhencx_item,mGuahaoxinxiItems);

        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);//一次性动画效果

        // Fewer than PAGE_SIZE items in total ends paging; otherwise the next page is fetched. A
        // first page of 7 bills ends at once. A first page of 10 requests page 2, and from then on
        // the counter is the whole list size, so paging goes on until a reply stops it.
        adapter.setOnLoadMoreListener(() -> {
            if( mCurrentCounter < PAGE_SIZE){
                adapter.loadMoreEnd(false);
            }else{
                runnews3();

            }

        }, mRecyclerView);

        mRecyclerView.setAdapter(adapter);
        // Read after setAdapter from the adapter's data, which is the first page size.
        mCurrentCounter = adapter.getData().size();

        adapter.setOnItemClickListener((adapter, view, position) -> {
            // The order id is kept in a field so that runnews can read it when it builds the
            // request.
            orderID = mGuahaoxinxiItems.get(position).id;
            runnews();
        });

        adapter.setNotDoAnimationCount(6);


    }

    /**
     * Fetches the bill detail for orderID. The JSON payload {username, orderID} is encrypted and
     * posted as "postData" from a worker thread after a 1 s pause. msgflag "0" sends code 0 and
     * "-1" sends -1. Any other or missing flag, or any exception, sends 100.
     */
    public void runnews() {
        // Shown before the request is built; handler dismisses it on code 0, -1 or 100.
        mDialog.show();
        final Map<String, String> requestData = new HashMap<String, String>();
        try {
            JSONObject map = new JSONObject();
            map.put("username", app.account);
            map.put("orderID", orderID);
            String postData = map.toString();
            byte[] infoByte = BackAES.encrypt(postData, "AES_KEY_16_CHARS", 1);
            postData = new String(infoByte);
            requestData.put("postData", postData);
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        String result= HttpUtils.submitPostMapDataHttps(requestData,"utf-8", URLget.getSearchonemzjfxx());
                        JSONObject jsonObject = new JSONObject(result);
                        String resultDataString = "";
                        if(jsonObject.has("resultData")){
                            resultDataString = jsonObject.get("resultData").toString();
                        }
                        // The decrypted reply is also kept in the result1 field.
                        result1 = BackAES.decrypt(resultDataString,"AES_KEY_16_CHARS",1);
                        JSONObject jsonObject1 = new JSONObject(result1);
                        String msgFlag = "";
                        if(jsonObject1.has("msgflag")){
                            msgFlag = jsonObject1.get("msgflag").toString();
                        }
                        String reply;
                        if(jsonObject1.has("msg")){
                            reply = jsonObject1.get("msg").toString();
                        }else {
                            reply = "";
                        }
                        if (!msgFlag.equals("")) {
                            if (msgFlag.equals("0")) {
                                handler.obtainMessage(0, reply).sendToTarget();
                            }else if (msgFlag.equals("-1")) {
                                handler.obtainMessage(-1, reply).sendToTarget();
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
            }
                    .start();
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches page `count` without the progress dialog. msgflag "0" sends code 2, "-1" sends -2
     * and a missing flag sends 102. An exception sends 100, which shows the network error dialog,
     * and then 102, which marks the load as failed.
     */
    public void runnews3() {


        final Map<String, String> requestData = new HashMap<String, String>();
        try {
            JSONObject map = new JSONObject();
            map.put("username", app.account);
            // count is sent as the page number. handler only increments it on code 2, so a failed
            // page is asked for again on retry.
            map.put("pageNum",count );
            String postData = map.toString();
            byte[] infoByte = BackAES.encrypt(postData, "AES_KEY_16_CHARS", 1);
            postData = new String(infoByte);
            requestData.put("postData", postData);
            new Thread(){
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        String result= HttpUtils.submitPostMapDataHttps(requestData,"utf-8", URLget.getMzsearchorders());
                        JSONObject jsonObject = new JSONObject(result);
                        String resultDataString = "";
                        if(jsonObject.has("resultData")){
                            resultDataString = jsonObject.get("resultData").toString();
                        }
                        String decrypted = BackAES.decrypt(resultDataString,"AES_KEY_16_CHARS",1);
                        JSONObject jsonObject1 = new JSONObject(decrypted);
                        String msgFlag = "";
                        if(jsonObject1.has("msgflag")){
                            msgFlag = jsonObject1.get("msgflag").toString();
                        }
                        String reply;
                        if(jsonObject1.has("msg")){
                            reply = jsonObject1.get("msg").toString();
                        }else {
                            reply = "";
                        }

                        if (!msgFlag.equals("")) {
                            if (msgFlag.equals("0")) {
                                handler.obtainMessage(2, reply).sendToTarget();
                            }else if (msgFlag.equals("-1")) {
                                handler.obtainMessage(-2, reply).sendToTarget();
                            }else {
                                handler.sendEmptyMessage(102);
                            }
                        }else {
                            handler.sendEmptyMessage(102);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(100);
                        handler.sendEmptyMessage(102);
                    }
                }

            }
                    .start();
        }    catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Worker threads pass the reply text as the message object, which is copied into msg1 before
     * the code is handled.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(){
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after finish() are dropped, so no dialog or Activity start
            // targets a closing screen.
            if (isFinishing()) return;
            // Codes 100 and 102 carry no object, so msg1 keeps the previous reply text.
            if (msg.obj != null) {
                msg1 = (String) msg.obj;
            }
            switch (msg.what) {
                case 0:
                    mDialog.dismiss();
                    // Opens the bill detail screen with the raw decrypted reply as "data".
                    Intent intent = new Intent(MenzhenChaxunActivity.this,ZdAndCfActivity.class);
                    intent.putExtra("data",msg1);
                    intent.putExtra("title","账单详情");
                    intent.putExtra("type","chufang");
                    startActivity(intent);
                    break;
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(MenzhenChaxunActivity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 2:
                    // The page reply overwrites the parallel arrays and its items are appended.
                    // The counter then becomes the full list size, and count moves to the next
                    // page.
                    setData(msg1);
                    ArrayList<GuahaoxinxiItem> ghxx = initData();
                    adapter.addData(ghxx);
                    mCurrentCounter = adapter.getData().size();
                    adapter.loadMoreComplete();
                    count++;
                    break;
                case -2:
                    // This exact reply text means no more pages, so paging ends quietly. Any other
                    // text is shown, and the load is marked failed so it can be retried.
                    if (msg1.equals("查询信息为空！")) {
                        adapter.loadMoreEnd(false);
                    } else {
                        new MaterialDialog.Builder(MenzhenChaxunActivity.this)
                                .title("温馨提示")
                                .content(msg1)
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                        adapter.loadMoreFail();
                    }
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(MenzhenChaxunActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 102:
                    adapter.loadMoreFail();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this screen, so a newer instance
        // keeps its own reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
