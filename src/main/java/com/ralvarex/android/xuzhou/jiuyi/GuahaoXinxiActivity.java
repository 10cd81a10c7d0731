/*
 * Shows a paged list of registration records and opens a record's detail page when a row is
 * tapped. The first page arrives as a JSON array string in the intent extra "msg". setData splits
 * that string into parallel field arrays, and initData turns them into GuahaoxinxiItem rows for
 * Guahaoxinxi2Adapter. Scrolling to the end calls runnewsghxx, and tapping a row calls runnews.
 * Each posts an encrypted request on a background thread, decrypts the reply and reports back to
 * handler with a message code. handler then does the dialog and adapter work, reading the shared
 * fields msg1 and msg2.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.activities.SocialSecurityPage3Activity;
import com.ralvarex.android.xuzhou.adapter.Guahaoxinxi2Adapter;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.base64.BackAES;
import com.ralvarex.android.xuzhou.util.FastScrollManger;
import com.ralvarex.android.xuzhou.util.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuahaoXinxiActivity extends BaseActivity {
    /**
     * Parallel arrays: setData gives all seven the same length, one entry per JSON row, and
     * initData reads index i from each. The length of zfzt alone decides how many rows are built.
     * pdh starts null, so initData must not run before setData.
     */
    private String[] pdh;
    private String[] feiyong = {""};
    private String[] ghsj = {""};
    private String[] keshi = {""};
    private String[] hospital = {""};
    private String[] zfzt = {""};
    private String[] id = {""};
    private RecyclerView mRecyclerView;
    private ArrayList<GuahaoxinxiItem> mGuahaoxinxiItems;
    /**
     * msg1 holds the last paging reply's msg text, which is a JSON array string on success; the
     * load-more thread writes it and handler reads it. msg2 holds the id of the tapped row, which
     * runnews sends and which is forwarded to the detail page.
     */
    private String result, message, msg1, result1, msg2;
    private MaterialDialog mDialog;
    private XuzhoussApplication app;
    /**
     * Time of the last toolbar tap, used to detect a double tap.
     */
    private long mExitTime;
    /**
     * Static handle on the live activity, cleared in onDestroy.
     */
    public static GuahaoXinxiActivity instance = null;
    private Guahaoxinxi2Adapter adapter;
    /**
     * Total number of rows now in the adapter, not the size of the last page fetched.
     */
    private int mCurrentCounter = 0;
    private static final int PAGE_SIZE = 10;
    /**
     * Next page number to request. The initial rows come from the intent, so the first load-more
     * request sends pageNum 2, and each successful page adds one.
     */
    private int count = 2;


    /**
     * Codes 0, -1 and 100 come from runnews (the detail lookup), and codes 2, -2 and 102 come from
     * runnewsghxx (paging). The paging thread also sends 100, together with 102, when it throws.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops here while the activity is finishing, so no dialog or adapter update touches a
            // closing window.
            if (isFinishing()) return;
            switch (msg.what) {
                case 0:
                    // Code 0 means the detail lookup succeeded: obj carries the server's msg as
                    // JSON text, which is passed on as "data" along with the tapped id.
                    mDialog.dismiss();
                    Intent intent2 = new Intent(GuahaoXinxiActivity.this, SocialSecurityPage3Activity.class);
                    intent2.putExtra("data", (String) msg.obj);
                    intent2.putExtra("title", "挂号详情");
                    intent2.putExtra("type", "guahaoxinxi");
                    intent2.putExtra("id", msg2);
                    startActivity(intent2);
                    break;
                case -1:
                    mDialog.dismiss();
                    // The text came from JsonElement.toString, so a string message still has its
                    // JSON quotes; they are removed before it is shown.
                    String tip = ((String) msg.obj).replace("\"", "");
                    new MaterialDialog.Builder(GuahaoXinxiActivity.this)
                            .title("温馨提示")
                            .content(tip)
                            .positiveText(R.string.OK)
                            .cancelable(false).show();
                    break;
                case 100:
                    mDialog.dismiss();
                    new MaterialDialog.Builder(GuahaoXinxiActivity.this)
                            .title("网络错误")
                            .content("网络似乎出现了某些问题")
                            .positiveText(R.string.OK)
                            .cancelable(false).show();
                    break;
                case -2:
                    // Code -2 means the server flagged -1 for a page. This exact message is
                    // treated as no more records and ends load-more quietly. Any other text is
                    // shown in a dialog, and the load is marked failed so it can be retried.
                    if (msg1.equals("查询信息为空！")) {
                        adapter.loadMoreEnd(false);
                    } else {
                        new MaterialDialog.Builder(GuahaoXinxiActivity.this)
                                .title("温馨提示")
                                .content(msg1)
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                        adapter.loadMoreFail();
                    }
                    break;
                case 2:
                    // Parses msg1 into the arrays, builds the rows and appends them. Example: 10
                    // initial rows plus a page of 7 gives mCurrentCounter 17, and count goes from
                    // 2 to 3.
                    setData(msg1);
                    ArrayList<GuahaoxinxiItem> list = initData();
                    adapter.addData(list);
                    mCurrentCounter = adapter.getData().size();
                    adapter.loadMoreComplete();
                    count++;
                    break;
                case 102:
                    adapter.loadMoreFail();
                    break;
            }
        }

    };

    /**
     * Builds one item per index up to zfzt.length and maps the status code to a label, a colour
     * and a flag: "1" gives flag 1, "2" to "4" give flag 1 in red3, "5" gives flag 0, "6" gives
     * flag 2, and any other value gives flag 3. For example, zfzt[i] "3" gets the failed label in
     * red3 with flag 1.
     */
    private ArrayList<GuahaoxinxiItem> initData() {
        ArrayList<GuahaoxinxiItem> list = new ArrayList<>();
        for (int i = 0; i < zfzt.length; i++) {
            GuahaoxinxiItem item = new GuahaoxinxiItem();
            item.setFeiyong(feiyong[i]);
            item.setPdh(pdh[i]);
            item.setGhsj(ghsj[i]);
            item.setHospital(hospital[i]);
            item.setKeshi(keshi[i]);
            item.setId(id[i]);
            switch (zfzt[i]) {
                case "1":
                    item.setZfzt("未支付");
                    item.setColor(ContextCompat.getColor(this, R.color.tabcolor));
                    item.setFlag(1);
                    break;
                case "2":
                case "3":
                case "4":
                    item.setZfzt("支付失败");
                    item.setColor(ContextCompat.getColor(this, R.color.red3));
                    item.setFlag(1);
                    break;
                case "5":
                    item.setZfzt("挂号成功");
                    item.setColor(ContextCompat.getColor(this, R.color.green));
                    item.setFlag(0);
                    break;
                case "6":
                    item.setZfzt("挂号取消");
                    item.setColor(ContextCompat.getColor(this, R.color.software_textColor_selected));
                    item.setFlag(2);
                    break;
                default:
                    item.setZfzt("未知状态");
                    item.setColor(ContextCompat.getColor(this, R.color.red3));
                    item.setFlag(3);
                    break;
            }
            list.add(item);
        }
        return list;
    }

    private void initViews() {
        mRecyclerView.setHasFixedSize(true);
        FastScrollManger mLayoutManager = new FastScrollManger(this, 1, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Parses the intent's first page here, before onCreate calls setGhxx, because initData
        // depends on the filled arrays.
        setData(message);
    }

    //接受数据的格式化
    private void setData(String msg) {
        try {
            // msg must be a JSON array of objects that each carry all seven keys; getString throws
            // if any key is missing.
            JSONArray array = new JSONArray(msg);
            int length = array.length();
            zfzt = new String[length];
            ghsj = new String[length];
            hospital = new String[length];
            keshi = new String[length];
            feiyong = new String[length];
            pdh = new String[length];
            id = new String[length];
            for (int i = 0; i < length; i++) {
                JSONObject obj = array.getJSONObject(i);
                zfzt[i] = obj.getString("支付状态");
                ghsj[i] = obj.getString("就诊时间");
                hospital[i] = obj.getString("医院");
                keshi[i] = obj.getString("科室");
                pdh[i] = obj.getString("排队号");
                feiyong[i] = obj.getString("本次医疗费用");
                id[i] = obj.getString("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On any parse error, zfzt becomes empty, so initData yields no rows even if other
            // arrays were already resized.
            zfzt = new String[0];
        }
    }

    //设置
    private void setGhxx() {
        // Builds the initial rows from the arrays that initViews filled.
        mGuahaoxinxiItems = initData();
        adapter = new Guahaoxinxi2Adapter(R.layout.guahaoxinxi_item, mGuahaoxinxiItems);
        adapter.openLoadAnimation(1);
        adapter.setOnLoadMoreListener(() -> {
            // Example: 6 initial rows means 6 < 10, so load-more ends without a request. With 10
            // initial rows, page 2 is requested. After that the counter is cumulative and stays at
            // 10 or more, so each later scroll to the end asks for the next page until a -2 reply
            // ends loading.
            if (mCurrentCounter < PAGE_SIZE) {
                //数据全部加载完毕
                adapter.loadMoreEnd(false);
            } else {
                runnewsghxx();
            }
        }, mRecyclerView);

        mRecyclerView.setAdapter(adapter);
        // Seeds the counter with the number of initial rows.
        mCurrentCounter = adapter.getData().size();
        adapter.setOnItemClickListener((adapter, view, i) -> {
            // Stores the tapped row's id for runnews, which reads it when building its payload.
            msg2 = mGuahaoxinxiItems.get(i).id;
            runnews();
        });
        adapter.setNotDoAnimationCount(6);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guahao_xinxi);
        app = (XuzhoussApplication) this.getApplication();
        instance = this;
        // getExtras() requires the launching intent to carry extras; "msg" holds the first page as
        // a JSON array.
        message = getIntent().getExtras().getString("msg");
        mRecyclerView = findViewById(R.id.guahaoxinxi_view);
        // 设置状态栏
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        // 设置Toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar_guahaoxinxi);
        myToolbar.setTitle("挂号信息查询");
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_back);
        myToolbar.setNavigationOnClickListener(v -> finish());
        myToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        // 双击返回顶部
        myToolbar.setOnClickListener(v -> {
            // Two toolbar taps within 800 ms scroll the list to the top; a slower tap only
            // restarts the timer.
            if (System.currentTimeMillis() - mExitTime > 800) {
                mExitTime = System.currentTimeMillis();
            } else {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        // Indeterminate, non-cancelable progress dialog. runnews shows it, and handler dismisses
        // it on codes 0, -1 and 100.
        mDialog = new MaterialDialog.Builder(this).content(R.string.please_wait)
                .progress(true, 0).cancelable(false).build();
        // The order matters: initViews fills the arrays that setGhxx turns into rows.
        initViews();
        setGhxx();
    }

    /**
     * 运行网络查询
     */
    public void runnews() {
        mDialog.show();
        final Map<String, String> requestData = new HashMap<>();
        try {
            JSONObject obj = new JSONObject();
            // Payload is the account plus msg2, which the item click listener sets before calling
            // this method.
            obj.put("username", app.account);
            obj.put("id", msg2);

            // 加密后的结果
            byte[] jiami = BackAES.encrypt(obj.toString(),
                    "PLACEHOLDER_KEY!",1);

            // The encrypted bytes become a String in the platform charset and are sent as the form
            // field "postData".
            String postData = new String(jiami);
            requestData.put("postData", postData);
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Waits one second before sending; an interrupt is only logged, and the
                        // request still goes out.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {

                        result = HttpUtils.submitPostMapDataHttps(requestData,
                                "utf-8", URLget.getSearchonereserve());

                        JSONObject json = new JSONObject(result);
                        // 解析JSONObject类型中是否存在resultData
                        String rssd = "";
                        // If resultData is missing, an empty string is decrypted; any failure from
                        // there on lands in the catch and reports 100.
                        if (json.has("resultData"))
                            rssd = (json.get("resultData")).toString();
                        result1 = BackAES.decrypt(rssd,
                                "PLACEHOLDER_KEY!", 1);
                        // Gson解析方法
                        JsonObject elem = (JsonObject) JsonParser
                                .parseString(result1);
                        // 返回的msgflag判别标志
                        String msgflt = elem.get("msgflag").getAsString();
                        String detail = elem.get("msg").toString();
                        // "0" opens the detail page, "-1" shows the server's message, and anything
                        // else, including an empty flag, shows the network error dialog.
                        if (!msgflt.equals("")) {
                            if (msgflt.equals("0")) {
                                handler.obtainMessage(0, detail).sendToTarget();
                            } else if (msgflt.equals("-1")) {
                                handler.obtainMessage(-1, detail).sendToTarget();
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
            // Reached only if building or encrypting the payload throws; the error is logged and
            // no thread starts.
            e.printStackTrace();
        }

    }

    /**
     * 运行网络查询
     */
    public void runnewsghxx() {
        // Unlike runnews, no wait dialog is involved; the outcome shows only as the adapter's
        // load-more state.
        final Map<String, String> requestData = new HashMap<>();
        try {
            JSONObject obj = new JSONObject();
            obj.put("username", app.account);
            // Requests the page held in count, which handler advances only after a successful
            // page.
            obj.put("pageNum", count);

            // 加密后的结果
            byte[] jiami = BackAES.encrypt(obj.toString(),
                    "PLACEHOLDER_KEY!",1);

            String postData = new String(jiami);
            requestData.put("postData", postData);
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {

                        result = HttpUtils.submitPostMapDataHttps(requestData,
                                "utf-8", URLget.getSearchreserves());

                        JSONObject json = new JSONObject(result);
                        // 解析JSONObject类型中是否存在resultData
                        String rssd = "";
                        if (json.has("resultData"))
                            rssd = (json.get("resultData")).toString();
                        // This local result1 shadows the field, so the field keeps the last detail
                        // reply from runnews.
                        String result1 = BackAES.decrypt(rssd,
                                "PLACEHOLDER_KEY!", 1);
                        JSONObject elem = new JSONObject(result1);
                        // 返回的msgflag判别标志
                        String msgflt = "";
                        // Unlike runnews, a missing msgflag or msg defaults to an empty string; an
                        // empty msgflag ends in code 102.
                        if (elem.has("msgflag"))
                            msgflt = elem.get("msgflag").toString();
                        // 返回的msg信息
                        msg1 = "";
                        if (elem.has("msg"))
                            msg1 = elem.get("msg").toString();
                        if (!msgflt.equals("")) {
                            if (msgflt.equals("0")) {
                                handler.sendEmptyMessage(2);
                            } else if (msgflt.equals("-1")) {
                                handler.sendEmptyMessage(-2);
                            } else {
                                handler.sendEmptyMessage(102);
                            }
                        } else {
                            handler.sendEmptyMessage(102);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On an exception, both the network error dialog and the failed load-more
                        // state are triggered.
                        handler.sendEmptyMessage(100);
                        handler.sendEmptyMessage(102);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points at this activity, so a newer instance
        // that has already replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
