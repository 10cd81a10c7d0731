/*
 * Lists a person's payment orders in a paged RecyclerView, starting from a first page passed in
 * the launching Intent and fetching later pages as the user scrolls to the end. Each request is a
 * JSON object encrypted with BackAES under key, posted as the postData form field, and the
 * resultData of the reply is decrypted and read for msgflag and msg. Network work runs on plain
 * background threads that store the reply text in msg1 or msg2 and then post a code to handler,
 * which updates the adapter or dialogs on the main thread. Tapping a row fetches that order's
 * details and opens JiaofeixiangqingActivity with them.
 */
package com.ralvarex.android.xuzhou.jingrong.jiaofei;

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

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.FastScrollManger;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaofeiXxAllActivity extends BaseActivity {

    //请求加解密密钥
    private static final String key = "AES_KEY_PLACEHOLDER";

    /**
     * Written by the detail-query thread before it posts 0 or -1, then read by handler: on 0 it
     * carries the decrypted msg passed to the detail screen, and on -1 the text shown in the
     * dialog.
     */
    String msg1;//查询单条交费信息
    /**
     * Time in milliseconds of the last toolbar click that did not scroll, used to detect a double
     * tap.
     */
    private long mExitTime;

    private JiaofeiXxaaAdapter adapter;
    /**
     * Row count of the adapter, refreshed after the first page is set and after each appended
     * page; the load-more listener compares it with PAGE_SIZE.
     */
    private int mCurrentCounter = 0;
    /**
     * Example: a first page of 7 rows ends loading at once, while a first page of 10 rows triggers
     * a request for page 2.
     */
    private static final int PAGE_SIZE = 10;
    private RecyclerView mRecyclerView;
    private MaterialDialog mDialog;
    private ArrayList<JiaofeiXxAllItem> jiaofeiXxAllItems;
    /**
     * Taken from the Intent extra of the same name and sent as sfzhm in every page request.
     */
    private String gerendaima;
    /**
     * Set by the paging thread before it posts 2 or -2: on 2 it holds the JSON array of the next
     * page, and on -2 the server's message.
     */
    private  String msg2;//订单列表信息
    /**
     * Page number for the next load-more request; it starts at 2 because page 1 arrives with the
     * Intent, and it rises by one only when a page is appended (code 2), so a failed page is
     * requested again with the same number.
     */
    private int count = 2;

    /**
     * 处理订单查询请求的返回结果
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {

        // Runs on the main thread because the Handler is built with the no-argument constructor
        // while the activity is constructed. Codes 0, -1 and 100 answer the detail query; codes 2,
        // -2 and 101 answer a page request.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the activity has started finishing are dropped, so no
            // dialog is opened on a closing window.
            if (isFinishing()) return;
            switch (msg.what) {

                // The detail query returned msgflag -1, and msg1 is shown as the reason.
                case -1:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(JiaofeiXxAllActivity.this).title("温馨提示").content(msg1)
                            .positiveText(R.string.OK).cancelable(false).show();
                    break;
                case -2:
                    // A -2 whose message equals this exact text ends loading without an error; any
                    // other -2 message is shown, and the load-more footer is marked failed so the
                    // user can retry.
                    if(msg2.equals("查询信息为空！")){
                        adapter.loadMoreEnd(false);
                    }else {
                        new MaterialDialog.Builder(JiaofeiXxAllActivity.this).title("温馨提示").content(msg2)
                                .positiveText(R.string.OK).cancelable(false).show();
                        adapter.loadMoreFail();
                    }
                    break;
                // The detail was found, and msg1 is forwarded whole to the detail screen.
                case 0:
                    mDialog.dismiss();
                    startJSMX_CB(msg1);
                    break;
                //追加下一页订单
                case 2:
                    // Parses msg2 into rows and appends them, and loadMoreComplete lets the
                    // listener fire again. Example: with count at 2, a successful page is appended
                    // and count becomes 3.
                    adapter.addData(initData2(msg2));
                    mCurrentCounter = adapter.getData().size();
                    adapter.loadMoreComplete();
                    count++;
                    break;
                // Covers every detail-query outcome other than 0 and -1, including exceptions and
                // replies with an empty or unknown msgflag.
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(JiaofeiXxAllActivity.this).title("网络错误").content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK).cancelable(false).show();
                    break;
                // Covers the same failures for a page request, with no dialog, only the failed
                // footer.
                case 101:
                    adapter.loadMoreFail();
                    break;
            }

        }
    };

    /**
     * 滑动到底部自动加载
     */
    private void chaxunmore(){
        // The request body is built on the calling thread, so it uses the value count has at this
        // moment; count changes only later, when handler processes code 2.
        final JSONObject mObject = new JSONObject();
        final Map<String, String> requestData;
        requestData = new HashMap<>();
        //身份证号
        try {
            mObject.put("sfzhm", gerendaima);
            mObject.put("pageNum", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs on a new thread after an 800 ms pause, and the outcome reaches handler
        // as a message code, so this method returns at once.
        new Thread() {

            @Override
            public void run() {
                try {
                    sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    String data = mObject.toString();
                    // The encrypted bytes are turned back into a String with the platform default
                    // charset and sent as the postData field.
                    byte[] source = BackAES.encrypt(data, key, 1);
                    data = new String(source);
                    requestData.put("postData", data);
                    data = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getCbsearchorders());
                    JSONObject jsonObject = new JSONObject(data);

                    // A reply without resultData leaves an empty string to decrypt; any exception
                    // while decrypting or parsing ends in code 101.
                    String resultData = "";
                    if (jsonObject.has("resultData")) {
                        resultData = jsonObject.get("resultData").toString();
                    }
                    resultData = BackAES.decrypt(resultData, key, 1);
                    jsonObject = new JSONObject(resultData);

                    String msgflag = "";
                    if (jsonObject.has("msgflag")) {
                        msgflag = jsonObject.get("msgflag").toString();
                    }
                    // msg2 is cleared before reading, so a reply without msg cannot leave an older
                    // message behind.
                    msg2 = "";
                    if (jsonObject.has("msg")) {
                        msg2 = jsonObject.get("msg").toString();
                    }
                    // msgflag 0 is success and -1 is a server message; an empty or any other value
                    // is treated as failure.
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
     * 初始化列表信息
     * @return 列表的list
     */
    private ArrayList<JiaofeiXxAllItem> initData2(String msg) {
        // Each object in the array becomes one row, and any missing key falls back to the same
        // default text. If parsing throws partway through, the rows built so far are returned, so
        // a malformed page gives a shorter or empty list instead of an error.
        ArrayList<JiaofeiXxAllItem> jiaofeiXxAllItemList = new ArrayList<>();
        JiaofeiXxAllItem jiaofeiXxAllItem;
        try{
            JSONArray jsonArray = new JSONArray(msg);
            int size = jsonArray.length();
            for(int i = 0;i<size;i++){
                jiaofeiXxAllItem = new JiaofeiXxAllItem();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Rows built here are flagged visible, which makes the adapter show the fkssq
                // block and hide the ztmc block.
                jiaofeiXxAllItem.setVisbile(true);

                jiaofeiXxAllItem.setJiaofeixianzhong((jsonObject.has("缴费险种") ? jsonObject.getString("缴费险种") : "未知"));
                jiaofeiXxAllItem.setTongchouqu((jsonObject.has("统筹区") ? jsonObject.getString("统筹区") : "未知"));
                jiaofeiXxAllItem.setJiaofeishijian((jsonObject.has("缴费时间") ? jsonObject.getString("缴费时间") : "未知"));
                jiaofeiXxAllItem.setJiaofeizhuangtai((jsonObject.has("缴费状态") ? jsonObject.getString("缴费状态") : "未知"));
                jiaofeiXxAllItem.setHejijine((jsonObject.has("合计金额") ? jsonObject.getString("合计金额") : "未知"));
                jiaofeiXxAllItem.setFkssq((jsonObject.has("费款所属期") ? jsonObject.getString("费款所属期") : "未知"));
                jiaofeiXxAllItem.setId((jsonObject.has("id") ? jsonObject.getString("id") : "未知"));

                // The status text picks the row color: the two success values give green, the
                // closed value gives software_textColor_selected, and anything else, including a
                // missing status, gives red3.
                String zfcg = (jsonObject.has("缴费状态") ? jsonObject.getString("缴费状态") : "未知");
                switch (zfcg){
                    case "缴费成功":
                    case "缴费完成":
                        jiaofeiXxAllItem.setColor(ContextCompat.getColor(this, R.color.green));
                        break;
                    case "缴费关闭":
                        jiaofeiXxAllItem.setColor(ContextCompat.getColor(this, R.color.software_textColor_selected));
                        break;
                    default:
                        jiaofeiXxAllItem.setColor(ContextCompat.getColor(this, R.color.red3));
                        break;
                }
                jiaofeiXxAllItemList.add(jiaofeiXxAllItem);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jiaofeiXxAllItemList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaofei_xx_all);
        mRecyclerView = findViewById(R.id.jfxx_all);
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        // amsg carries the first page as a JSON array string for initData2; gerendaima is kept for
        // later page requests.
        Bundle extras = getIntent().getExtras();

        String amsg = extras.getString("msg");
        gerendaima = extras.getString("gerendaima");

        Toolbar toolbar = findViewById(R.id.toolbar_jfxx_all);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.setTitle("缴费订单");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        //双击标题栏回到顶部
        toolbar.setOnClickListener((v) -> {
            // A click more than 800 ms after mExitTime only records the time, and a quicker second
            // click scrolls to the top. The scrolling click does not update mExitTime: after
            // clicks at t=1000 and t=1500 the second one scrolls, and a third at t=1700 scrolls
            // again because 700 ms have passed.
            if (System.currentTimeMillis() - mExitTime > 800) {
                mExitTime = System.currentTimeMillis();
            } else {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        // One non-cancelable progress dialog shared by row clicks; handler dismisses it on codes
        // 0, -1 and 100.
        mDialog = new MaterialDialog.Builder(this).content(R.string.please_wait).progress(true, 0).cancelable
                (false).build();

        mRecyclerView.setHasFixedSize(true);
        FastScrollManger fastScrollManger = new FastScrollManger(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(fastScrollManger);
        // The first page is parsed before the adapter exists, so the adapter starts with those
        // rows.
        jiaofeiXxAllItems = initData2(amsg);
        adapter = new JiaofeiXxaaAdapter(R.layout.jiaofei_xx_all_item, jiaofeiXxAllItems);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(() -> {
            // Fewer than PAGE_SIZE rows means the first page was short, so no further page is
            // requested. Once any page has been appended the count stays at PAGE_SIZE or above, so
            // the end of the list is then reached only through a -2 reply.
            if (mCurrentCounter < PAGE_SIZE) {
                adapter.loadMoreEnd(false);
            } else {
                chaxunmore();
            }
        }, mRecyclerView);

        // The first six rows are shown without the alpha load animation.
        adapter.setNotDoAnimationCount(6);
        mRecyclerView.setAdapter(adapter);
        // Read after setAdapter, so the first load-more check sees the size of the first page.
        mCurrentCounter = adapter.getData().size();
        //我的订单戳进去详情
        adapter.setOnItemClickListener((BaseQuickAdapter adapter, View view, int positon) -> {
            // The progress dialog stays up until handler receives 0, -1 or 100 from the thread
            // below. The clicked row's id is sent as orderId; a row whose id was missing sends the
            // default text.
            mDialog.show();
            final JSONObject object = new JSONObject();
            String mURL = URLget.getCbsearchoneorder();
            try {
                object.put("orderId", jiaofeiXxAllItems.get(positon).getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is sent only when a detail URL is configured.
            if (mURL != null) {
                // After a one-second pause, this thread runs the same encrypt, post and decrypt
                // steps as chaxunmore, but its post passes an extra argument of 30 and it reports
                // through msg1 with codes 0, -1 or 100.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            String data = object.toString();
                            byte[] source = BackAES.encrypt(data, key, 1);
                            data = new String(source);
                            Map<String, String> requestData;
                            requestData = new HashMap<>();
                            requestData.put("postData", data);
                            data = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", mURL, 30);
                            JSONObject jsonObject = new JSONObject(data);

                            String resultData = "";
                            if (jsonObject.has("resultData")) {
                                resultData = jsonObject.get("resultData").toString();
                            }
                            resultData = BackAES.decrypt(resultData, key, 1);
                            jsonObject = new JSONObject(resultData);

                            String msgflag = "";
                            if (jsonObject.has("msgflag")) {
                                msgflag = jsonObject.get("msgflag").toString();
                            }
                            msg1 = "";
                            if (jsonObject.has("msg")) {
                                msg1 = jsonObject.get("msg").toString();
                            }
                            if (!msgflag.equals("")){
                                if(msgflag.equals("0")){
                                    handler.sendEmptyMessage(0);
                                }else if(msgflag.equals("-1")){
                                    handler.sendEmptyMessage(-1);
                                }else{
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
                }.start();
            }

        });



    }

    /**
     * 跳转至查询交费详情页面
     * @param aMsg 返回查询状态信息
     */
    public void startJSMX_CB(String aMsg){
        // The detail screen receives the raw decrypted msg text as data, together with a fixed
        // title and the type canbao.
        Intent intent = new Intent(this, JiaofeixiangqingActivity.class);
        intent.putExtra("title", "订单信息");
        intent.putExtra("data", aMsg);
        intent.putExtra("type", "canbao");
        startActivity(intent);
    }



}
