/*
 * Shows a list of hospital-stay payment records that arrive as a JSON array string in the "msg"
 * extra, and lets the user page through more records or open one record's details. setData parses
 * a JSON array into parallel field arrays, and initData turns those arrays into GuahaoxinxiItem
 * rows with a status label, color and flag; both run for the first page and again for each later
 * page. Loading more and tapping a row each start a worker thread that posts an encrypted request,
 * decrypts the reply and reports back through the handler by message code. The handler then
 * appends rows, ends or fails paging, shows an error dialog, or opens SingleObActivity.
 */
package com.ralvarex.android.xuzhou.jiuyi.zhuyuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.activities.SingleObActivity;
import com.ralvarex.android.xuzhou.adapter.MenzhenChaxun2Adapter;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jiuyi.GuahaoxinxiItem;
import com.ralvarex.android.xuzhou.util.FastScrollManger;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuyuanfeiyongZdActivity extends BaseActivity {
    private ArrayList<GuahaoxinxiItem> mGuahaoxinxiItems;
    private MenzhenChaxun2Adapter adapter;
    private XuzhoussApplication app;
    Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    /**
     * Time in milliseconds of the last toolbar tap that did not scroll; used to detect a double
     * tap.
     */
    private long mExitTime;
    private MaterialDialog mDialog;
    /**
     * Raw JSON array text from the launching intent, parsed once by initViews.
     */
    private String message;
    /**
     * Last string payload the handler received; empty messages such as 100 and 102 leave it
     * unchanged.
     */
    private String msg1;
    /**
     * Parallel arrays: index i in each one describes the same record. setData fills them and
     * initData reads them, so they must be refilled before every initData call.
     */
    private String[] zfzt;
    private String[] zydjlsh;
    private String[] jfsj;
    private String[] jfyy;
    private String[] ylfy;
    private String[] orderID;
    private final static int PAGE_SIZE = 10;
    /**
     * Number of rows the adapter holds, compared with PAGE_SIZE to decide whether another page is
     * requested.
     */
    private int mCurrentCounter = 0;
    /**
     * Next page number sent as pageNum; the list from the intent counts as page 1, so the first
     * request asks for page 2.
     */
    private int count = 2;

    /**
     * 准备数据
     */
    private ArrayList<GuahaoxinxiItem> initData() {
        // Builds one row per entry of zfzt, so the other arrays must be at least as long.
        ArrayList<GuahaoxinxiItem> list = new ArrayList<>();
        for (int i = 0; i < zfzt.length; i++) {
            GuahaoxinxiItem guahaoxinxiItem = new GuahaoxinxiItem();
            guahaoxinxiItem.setDoctor(zydjlsh[i]);
            guahaoxinxiItem.setFeiyong(ylfy[i]);
            // The pdh field gets the same cost value as feiyong.
            guahaoxinxiItem.setPdh(ylfy[i]);
            guahaoxinxiItem.setGhsj(jfsj[i]);
            guahaoxinxiItem.setHospital(jfyy[i]);
            guahaoxinxiItem.setId(orderID[i]);
            guahaoxinxiItem.setLiushuihao("住院登记流水号");
            // Codes 2, 3 and 4 share one label and the red3 color. For example "5" gives flag 0
            // with the green color, "6" gives flag 2, and any code not listed, such as "7", gives
            // flag 3.
            switch (zfzt[i]) {
                case "1":
                    guahaoxinxiItem.setZfzt("未支付");
                    guahaoxinxiItem.setColor(ContextCompat.getColor(this,R.color.tabcolor));
                    guahaoxinxiItem.setFlag(1);
                    break;
                case "2":
                    guahaoxinxiItem.setZfzt("支付失败");
                    guahaoxinxiItem.setColor(ContextCompat.getColor(this,R.color.red3));
                    guahaoxinxiItem.setFlag(1);
                    break;
                case "3":
                    guahaoxinxiItem.setZfzt("支付失败");
                    guahaoxinxiItem.setColor(ContextCompat.getColor(this,R.color.red3));
                    guahaoxinxiItem.setFlag(1);
                    break;
                case "4":
                    guahaoxinxiItem.setZfzt("支付失败");
                    guahaoxinxiItem.setColor(ContextCompat.getColor(this,R.color.red3));
                    guahaoxinxiItem.setFlag(1);
                    break;
                case "5":
                    guahaoxinxiItem.setZfzt("支付成功");
                    guahaoxinxiItem.setColor(ContextCompat.getColor(this,R.color.green));
                    guahaoxinxiItem.setFlag(0);
                    break;
                case "6":
                    guahaoxinxiItem.setZfzt("支付取消");
                    guahaoxinxiItem.setColor(ContextCompat.getColor(this,R.color.software_textColor_selected));
                    guahaoxinxiItem.setFlag(2);
                    break;
                default:
                    guahaoxinxiItem.setZfzt("未知状态");
                    guahaoxinxiItem.setColor(ContextCompat.getColor(this,R.color.red3));
                    guahaoxinxiItem.setFlag(3);
                    break;
            }
            list.add(guahaoxinxiItem);
        }
        return list;
    }

    private void initViews() {
        // The layout manager is set here, before setGhxx attaches the adapter.
        mRecyclerView.setHasFixedSize(true);
        FastScrollManger manger = new FastScrollManger(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manger);
        // Parses the intent payload into the field arrays so that setGhxx can build the first rows
        // from them.
        setData(message);
    }

    private void setData(String msg1) {
        try {
            // All six arrays are reallocated to the new array length, which replaces the previous
            // page's values. If the JSON text cannot be parsed at all, the old arrays are kept. If
            // one entry is missing a key, that entry and the ones after it stay null.
            JSONArray jsonArray = new JSONArray(msg1);
            zfzt = new String[jsonArray.length()];
            zydjlsh = new String[jsonArray.length()];
            jfsj = new String[jsonArray.length()];
            jfyy = new String[jsonArray.length()];
            ylfy = new String[jsonArray.length()];
            orderID = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                zfzt[i] = jsonObject.getString("支付状态");
                jfsj[i] = jsonObject.getString("缴费时间");
                jfyy[i] = jsonObject.getString("缴费医院");
                zydjlsh[i] = jsonObject.getString("住院登记流水号");
                ylfy[i] = jsonObject.getString("本次医疗费用");
                orderID[i] = jsonObject.getString("orderID");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setGhxx() {
        // Relies on setData having already run, which initViews does from onCreate.
        mGuahaoxinxiItems = initData();
        adapter = new MenzhenChaxun2Adapter(R.layout.menzhencx_item, mGuahaoxinxiItems);
        //动画
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(() -> {
            // mCurrentCounter is the total row count, not the size of the last page. A first page
            // of 7 rows ends paging here. With 10 rows, page 2 is requested, and after it adds 10
            // more the count is 20. From then on this check never ends paging; it ends only
            // through the handler's -2 branch.
            if (mCurrentCounter < PAGE_SIZE) {
                //数据全部加载完毕
                adapter.loadMoreEnd(false);
            } else {
                runnews5();
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        // Sets the baseline count after the first page is in the adapter.
        mCurrentCounter = adapter.getData().size();
        adapter.setNotDoAnimationCount(6);
        adapter.setOnItemClickListener((adapter1, view, i) -> {
            // The tapped position indexes the item list, and its id is the record's orderID that
            // is sent to the server.
            String orderIDzt=mGuahaoxinxiItems.get(i).id;
            runnews(orderIDzt);
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs extras holding "msg" and "title"; if the bundle is null, getString on it throws.
        setContentView(R.layout.activity_guahao_xinxi);
        app = (XuzhoussApplication) getApplication();
        Bundle bundle = this.getIntent().getExtras();
        message = bundle.getString("msg");
        String title = bundle.getString("title");
        mRecyclerView = findViewById(R.id.guahaoxinxi_view);
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this,R.color.colorPrimary),0);
        mToolbar = findViewById(R.id.toolbar_guahaoxinxi);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        //设置Toolbar标题，
        mToolbar.setTitle(title);
        //设置Toolbar标题颜色
        mToolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.toolbar_title_color));
        // 双击标题栏回到列表顶部
        mToolbar.setOnClickListener(view -> {
            // A tap more than 800 ms after the last recorded tap only records the time. For
            // example, taps at 0 ms and 500 ms scroll to the top. The second tap does not update
            // mExitTime, so a third tap at 700 ms also scrolls.
            if((System.currentTimeMillis()-mExitTime) > 800){
                mExitTime = System.currentTimeMillis();
            } else {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        // A non-cancelable progress dialog that runnews shows. The handler dismisses it in cases
        // -1, 0 and 100.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .cancelable(false)
                .build();

        // Order matters: initViews fills the arrays that setGhxx reads through initData.
        initViews();
        setGhxx();
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after the activity started finishing.
            if (isFinishing()) return;
            if (msg.obj instanceof String) {
                msg1 = (String) msg.obj;
            }
            switch (msg.what) {
                // Codes -1 and 0 come from runnews (detail request). Codes 2, -2 and 102 come from
                // runnews5 (paging). Code 100 can come from either.
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(ZhuyuanfeiyongZdActivity.this)
                            .title("温馨提示")
                            .content(msg1)
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case -2:
                    // The server's text is compared with one fixed literal. On a match, paging
                    // ends quietly; any other text is shown in a dialog and the load is marked
                    // failed so it can be retried.
                    if (msg1.equals("查询信息为空！")) {
                        adapter.loadMoreEnd(false);
                    } else {
                        new MaterialDialog.Builder(ZhuyuanfeiyongZdActivity.this)
                                .title("温馨提示")
                                .content(msg1)
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                        adapter.loadMoreFail();
                    }
                    break;
                case 0:
                    mDialog.dismiss();
                    Intent intent = new Intent(ZhuyuanfeiyongZdActivity.this, SingleObActivity.class);
                    // For a detail request, the decrypted "msg" value is handed unchanged to
                    // SingleObActivity as its data.
                    intent.putExtra("data", msg1);
                    intent.putExtra("title", "账单详情");
                    intent.putExtra("type", "zhuyuan");
                    ZhuyuanfeiyongZdActivity.this.startActivity(intent);
                    break;
                case 2:
                    // For a page result, the "msg" text is itself a JSON array in the same shape
                    // as the intent payload. It is parsed, turned into rows and appended. The
                    // count then advances so the next load asks for the following page.
                    setData(msg1);
                    ArrayList<GuahaoxinxiItem> list=initData();
                    adapter.addData(list);
                    mCurrentCounter = adapter.getData().size();
                    adapter.loadMoreComplete();
                    count++;
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(ZhuyuanfeiyongZdActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false)
                            .show();
                    break;
                case 102:
                    adapter.loadMoreFail();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Requests one order's details for the current account. The dialog is shown before the worker
     * starts, so each outcome sent to the handler must lead to a branch that dismisses it.
     */
    public void runnews(String orderIDzt){
        mDialog.show();
        final Map<String, String> requestData = new HashMap<>();
        try {
            JSONObject object = new JSONObject();
            object.put("username", app.account);
            object.put("orderID", orderIDzt);
            // The request body is the JSON text of username and orderID, passed through
            // BackAES.encrypt with mode 1. It is turned into a String and sent as the single form
            // field postData.
            byte[] datas = BackAES.encrypt(object.toString(), "AES_KEY_16_CHARS",1);
            String msgs=new String(datas);
            requestData.put("postData", msgs);
            new Thread(){
                @Override
                public void run(){
                    try {
                        // Waits one second before sending. If interrupted, it only logs and goes
                        // on with the request.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        String msg = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getSearchonezyjforder());
                        JSONObject object = new JSONObject(msg);
                        Map<String, Object> resultMessage = new HashMap<>();
                        // Copies the outer reply into a map so that a missing resultData key
                        // becomes an empty string instead of a JSONException.
                        for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            resultMessage.put(key, object.get(key));
                        }
                        String msgs = resultMessage.containsKey("resultData") ? resultMessage.get("resultData").toString() : "";
                        // The decrypted payload is a second JSON object that carries msgflag and
                        // msg.
                        String sy=BackAES.decrypt(msgs,"AES_KEY_16_CHARS",1);
                        object = new JSONObject(sy);
                        resultMessage = new HashMap<>();
                        for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            resultMessage.put(key, object.get(key));
                        }
                        String msgflag = resultMessage.containsKey("msgflag") ? resultMessage.get("msgflag").toString() : "";
                        String text = resultMessage.containsKey("msg") ? resultMessage.get("msg").toString() : "";
                        // A msgflag of "0" reports success and "-1" reports a server message. Any
                        // other value, a missing flag, or any exception along the way falls back
                        // to the network-error code 100.
                        if(!msgflag.equals("")){
                            if (msgflag.equals("0")) {
                                handler.obtainMessage(0, text).sendToTarget();
                            } else if (msgflag.equals("-1")) {
                                handler.obtainMessage(-1, text).sendToTarget();
                            } else {
                                handler.sendEmptyMessage(100);
                            }
                        }else{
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
    /**
     * Fetches page number count of the account's records for every hospital ("yyid" set to "all").
     * It uses the same encryption and reply decoding as runnews but reports through the paging
     * codes, and it shows no progress dialog.
     */
    public void runnews5(){
        final Map<String, String> requestData = new HashMap<>();
        try {
            JSONObject object = new JSONObject();
            object.put("username", app.account);
            object.put("yyid", "all");
            object.put("pageNum", count);
            byte[] datas = BackAES.encrypt(object.toString(), "AES_KEY_16_CHARS",1);
            String msgs = new String(datas);
            requestData.put("postData", msgs);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Runs off the main thread, so results reach the UI only through handler
                        // messages.
                        String msg = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getSearchzyjforders());
                        JSONObject object = new JSONObject(msg);
                        Map<String, Object> resultMessage = new HashMap<>();
                        for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            resultMessage.put(key, object.get(key));
                        }
                        String datasl = resultMessage.containsKey("resultData") ? resultMessage.get("resultData").toString() : "";
                        String sy = BackAES.decrypt(datasl, "AES_KEY_16_CHARS", 1);
                        object = new JSONObject(sy);
                        resultMessage = new HashMap<>();
                        for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            resultMessage.put(key, object.get(key));
                        }
                        String msgflag = resultMessage.containsKey("msgflag") ? resultMessage.get("msgflag").toString() : "";
                        String text = resultMessage.containsKey("msg") ? resultMessage.get("msg").toString() : "";
                        if (!msgflag.equals("")) {
                            if (msgflag.equals("0")) {
                                handler.obtainMessage(2, text).sendToTarget();
                            } else if (msgflag.equals("-1")) {
                                handler.obtainMessage(-2, text).sendToTarget();
                            } else {
                                handler.sendEmptyMessage(102);
                            }
                        } else {
                            // A missing flag or an unknown flag only marks the load as failed,
                            // without a dialog.
                            handler.sendEmptyMessage(102);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Sends both codes: 100 shows the network-error dialog, and 102 marks the
                        // load as failed so the adapter can retry.
                        handler.sendEmptyMessage(100);
                        handler.sendEmptyMessage(102);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
