/*
 * Shows a paged list of one user's payment orders and opens an order's details when it is tapped.
 * The first page arrives as a JSON array string in the launching intent and is turned into list
 * items by initData2. Later pages are fetched by chaxunmore when the adapter asks for more. Both
 * the page request and the order-detail request work the same way: they encrypt a JSON body with
 * BackAES, post it over HTTPS, decrypt the reply's "resultData" field and read its "msgflag" and
 * "msg". Worker threads store the reply text in msg1 or msg2 and post a code to handler, which
 * updates dialogs and the adapter on the main thread.
 */
package com.ralvarex.android.xuzhou.jingrong.jumin;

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
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiXxAllItem;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeiXxaaAdapter;
import com.ralvarex.android.xuzhou.jingrong.jiaofei.JiaofeixiangqingActivity;
import com.ralvarex.android.xuzhou.util.FastScrollManger;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JmJiaofeiXxAllActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private JiaofeiXxaaAdapter adapter;
    /**
     * Total number of items in the adapter, set after the first page and after each appended page;
     * the load-more listener ends loading only while this total is below PAGE_SIZE.
     */
    private int mCurrentCounter = 0;
    private static final int PAGE_SIZE = 10;
    /**
     * Page number sent with the next chaxunmore request. It starts at 2 because page one comes
     * from the intent, and it rises only after a page is appended (handler case 2), so a failed
     * request asks for the same page again.
     */
    private int count=2;
    public XuzhoussApplication app;
    private MaterialDialog mDialog;
    private ArrayList<JiaofeiXxAllItem> jiaofeiXxAllItems;
    /**
     * Time of the toolbar tap that began the last double-tap window, in milliseconds.
     */
    private long mExitTime;
    /**
     * "msg" text of the last order-detail reply, written on the worker thread and read by handler
     * for codes 0 and -1.
     */
    String msg1;
    /**
     * "msg" text of the last page reply, written on the worker thread and read by handler for
     * codes 2 and -2.
     */
    private String msg2;
    private String userCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofei_xx_all);
        app = (XuzhoussApplication) getApplication();
        mRecyclerView = findViewById(R.id.jfxx_all);
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        // The extras carry "msg", the first page as a JSON array string, and "userCode", which is
        // sent with every later page request.
        Bundle data = this.getIntent().getExtras();
        String msg = data.getString("msg");
        userCode = data.getString("userCode");
        Toolbar toolbar = findViewById(R.id.toolbar_jfxx_all);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle("缴费订单");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        // A second tap within 800 ms of the recorded tap scrolls back to the top; otherwise the
        // tap time is recorded. Example: taps at 1000 and 1500 ms differ by 500, so the list
        // scrolls, and mExitTime stays at 1000.
        toolbar.setOnClickListener(view -> {
            if (System.currentTimeMillis() - mExitTime > 800) {
                mExitTime = System.currentTimeMillis();
            } else {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        // Non-cancelable wait dialog shown during the order-detail request; handler dismisses it
        // for codes -1, 0 and 100.
        mDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait).progress(true, 0).cancelable(false)
                .build();
        mRecyclerView.setHasFixedSize(true);
        FastScrollManger layoutManger = new FastScrollManger(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManger);
        // The click listener below looks up the tapped order's id by position in this list.
        jiaofeiXxAllItems = initData2(msg);
        adapter = new JiaofeiXxaaAdapter(R.layout.jiaofei_xx_all_item, jiaofeiXxAllItems);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(() -> {
            // Runs when the list reaches its end and the adapter asks for more data.
            if (mCurrentCounter < PAGE_SIZE) {
                //数据全部加载完毕
                adapter.loadMoreEnd(false);
            } else {
                //加载更多数据
                chaxunmore();
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(adapter);

        // Seeds the counter from the first page, so a first page with fewer than PAGE_SIZE items
        // ends loading at once.
        mCurrentCounter = adapter.getData().size();
        adapter.setNotDoAnimationCount(6);
        // Sends {"aaz341": id of the tapped order} to the detail endpoint on a new thread after a
        // one-second pause.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            mDialog.show();
            JSONObject user = new JSONObject();
            String url=URLget.getSearchjmyboneorder();
            try {
                user.put("aaz341", jiaofeiXxAllItems.get(position).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (url != null) {
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The encrypted bytes become a String using the platform default
                            // charset and are posted as the "postData" form field, with 30 passed
                            // as the last argument.
                            byte[] text = BackAES.encrypt(user.toString(), "PLACEHOLDER_KEY!",1);
                            String mingwen=new String(text);
                            Map<String, String> postData = new HashMap<String, String>();
                            postData.put("postData", mingwen);
                            String backVal = HttpUtils.submitPostMapDataHttps(postData, "utf-8", url, 30);
                            JSONObject sp=new JSONObject(backVal);
                            // A reply without "resultData" passes an empty string to decrypt; any
                            // exception from decrypting or parsing ends in the catch block and
                            // sends code 100.
                            String resultData = sp.has("resultData") ?sp.get("resultData").toString():"";
                            String backJiemi=BackAES.decrypt(resultData,"PLACEHOLDER_KEY!",1);
                            JSONObject o=new JSONObject(backJiemi);
                            String msgflag = o.has("msgflag")?o.get("msgflag").toString() : "";
                            msg1 = o.has("msg")? o.get("msg").toString() : "";
                            // "0" sends code 0, which opens the details with msg1; "-1" sends code
                            // -1, which shows msg1 in a dialog; any other flag, or no flag, sends
                            // 100, the network error dialog.
                            if (!msgflag.equals("")) {
                                if (msgflag.equals("0")) {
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
            }
        });

    }
    /**
     * Requests page number count for userCode. It pauses 800 ms first, then maps the reply flag to
     * 2 (page data), -2 (server message) or 101 (failure), in the same way as the detail request.
     */
    private void chaxunmore() {
        JSONObject user = new JSONObject();
        Map<String, String> postData;
        postData = new HashMap<>();
        try {
            user.put("userCode", userCode);
            user.put("pageNum", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    byte[] text = BackAES.encrypt(user.toString(), "PLACEHOLDER_KEY!",1);
                    String mingwen = new String(text);
                    postData.put("postData", mingwen);
                    // Unlike the detail request, no timeout argument is passed here.
                    String backVal = HttpUtils.submitPostMapDataHttps(postData, "utf-8", URLget.getSearchjmyborders());
                    JSONObject sp = new JSONObject(backVal);
                    String resultData = sp.has("resultData") ? sp.get("resultData").toString() : "";
                    String backJiemi = BackAES.decrypt(resultData,"PLACEHOLDER_KEY!",1);
                    JSONObject o = new JSONObject(backJiemi);
                    String msgflag = o.has("msgflag") ? o.get("msgflag").toString() : "";
                    msg2 = o.has("msg") ? o.get("msg").toString() : "";
                    if (!msgflag.equals("")) {
                        if (msgflag.equals("0")) {
                            handler.sendEmptyMessage(2);
                        } else if (msgflag.equals("-1")) {
                            handler.sendEmptyMessage(-2);
                        } else {
                            handler.sendEmptyMessage(101);
                        }
                    } else {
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
     * Runs on the main thread. After the activity starts finishing, it drops every message, so no
     * dialog is built on a closing screen.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            switch (msg.what) {
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(JmJiaofeiXxAllActivity.this).title("温馨提示").content(msg1)
                            .positiveText(R.string.OK).cancelable(false).show();
                    break;
                case 0:
                    mDialog.dismiss();
                    startJSMX_CB(msg1);
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(JmJiaofeiXxAllActivity.this).title("网络错误").content("网络似乎出现了某些问题").positiveText(R.string.OK).cancelable(false).show();
                    break;
                // Parses msg2 as the new page and appends it, then updates the counter and
                // advances the page. Example: count 2 requests page 2, and a successful reply
                // makes count 3.
                case 2:
                    adapter.addData(initData2(msg2));
                    mCurrentCounter = adapter.getData().size();
                    adapter.loadMoreComplete();
                    count++;
                    break;
                case -2:
                    // This exact server message means no more orders and ends loading without a
                    // dialog; any other -1 message is shown, and loading is marked failed so the
                    // user can retry.
                    if (msg2.equals("查询信息为空！")) {
                        adapter.loadMoreEnd(false);
                    } else {
                        new MaterialDialog.Builder(JmJiaofeiXxAllActivity.this).title("温馨提示").content(msg2)
                                .positiveText(R.string.OK).cancelable(false).show();
                        adapter.loadMoreFail();
                    }
                    break;
                case 101:
                    adapter.loadMoreFail();
                    break;

            }
        }
    };
    /**
     * Turns a JSON array of orders into list items, with "未知" for any missing field. A
     * JSONException stops the loop and returns the items parsed so far, so an unparseable string
     * yields an empty list.
     */
    private ArrayList<JiaofeiXxAllItem> initData2(String jsonData) {
        ArrayList<JiaofeiXxAllItem> jiaofeiXxItemsList = new ArrayList<>();
        try {
            JSONArray jsonArray;
            jsonArray = new JSONArray(jsonData);
            for (int j = 0; j < jsonArray.length(); j++) {
                JiaofeiXxAllItem jiaofeiXxItem = new JiaofeiXxAllItem();
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                jiaofeiXxItem.setJiaofeixianzhong(jsonObject.has("feeType")?jsonObject.getString("feeType"):"未知");
                jiaofeiXxItem.setTongchouqu(jsonObject.has("area")?jsonObject.getString("area"):"未知");
                jiaofeiXxItem.setJiaofeishijian(jsonObject.has("time")?jsonObject.getString("time"):"未知");
                jiaofeiXxItem.setJiaofeizhuangtai(jsonObject.has("status")?jsonObject.getString("status"):"未知");
                jiaofeiXxItem.setHejijine(jsonObject.has("amount")?jsonObject.getString("amount"):"未知");
                jiaofeiXxItem.setVisbile(false);
                jiaofeiXxItem.setId(jsonObject.has("aaz341")?jsonObject.getString("aaz341"):"未知");
                jiaofeiXxItem.setZhutimingcheng(jsonObject.has("name")?jsonObject.getString("name"):"未知");
                String status=jsonObject.has("status")?jsonObject.getString("status"):"未知";
                // Colors by status: "缴费完成" and "缴费成功" use green, "缴费关闭" uses the selected-text
                // color, and anything else, including "未知", uses red3.
                switch (status) {
                    case "缴费完成":
                    case "缴费成功":
                        jiaofeiXxItem.setColor(ContextCompat.getColor(this,R.color.green));
                        break;
                    case "缴费关闭":
                        jiaofeiXxItem.setColor(ContextCompat.getColor(this,R.color.software_textColor_selected));
                        break;
                    default:
                        jiaofeiXxItem.setColor(ContextCompat.getColor(this,R.color.red3));
                        break;
                }
                jiaofeiXxItemsList.add(jiaofeiXxItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jiaofeiXxItemsList;
    }
    /**
     * Opens the order detail screen and passes it the raw "msg" text of the detail reply
     * unchanged, with a fixed title and type "canbao".
     */
    public void startJSMX_CB(String repounse) {
        Intent intent = new Intent(this, JiaofeixiangqingActivity.class);
        intent.putExtra("title", "订单信息");
        intent.putExtra("data", repounse);
        intent.putExtra("type", "canbao");
        startActivity(intent);
    }
}
