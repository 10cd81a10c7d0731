/*
 * Shows a paged list of hospital deposit payment records. The first page arrives as a JSON array
 * string in the launching Intent's "msg" extra, and later pages are fetched by posting an
 * AES-encrypted request from a background thread. setData parses a JSON array into six parallel
 * String arrays, and initData turns those arrays into GuahaoxinxiItem rows for the adapter. The
 * adapter's load-more callback calls runnews4, whose thread stores the server message in msg1 and
 * signals the main-thread Handler with a code; the Handler then parses msg1 and appends the rows.
 * count holds the next page number and advances only after a page has been appended.
 */
package com.ralvarex.android.xuzhou.jiuyi.zhuyuan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.OrientationHelper;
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

public class ZhuyuanZdActivity extends BaseActivity {

    /**
     * When load-more fires with fewer than this many rows in the list in total, paging is ended
     * instead of requesting another page.
     */
    private static final int PAGE_SIZE = 10;
    ArrayList<GuahaoxinxiItem> mGuahaoxinxiItems;
    private XuzhoussApplication app;
    private MenzhenChaxun2Adapter adapter;
    @BindView(R.id.guahaoxinxi_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar_guahaoxinxi)
    Toolbar mToolbar;
    @BindDimen(R.dimen.appbar_padding_top)
    int dp8;
    /**
     * First-page JSON array string taken from the Intent and parsed by initViews.
     */
    private String message;
    /**
     * Written by the worker thread in runnews4 and read by the Handler: the page JSON on success,
     * otherwise the server's message text.
     */
    private String msg1;

    /**
     * Parallel arrays, one slot per record, read at the same index by initData. setData replaces
     * all six with arrays of the parsed length.
     */
    private String[] zfzt = {""}, doctor = {""}, hospital = {""}, ghsj = {""}, feiyong = {""}, pdh = {""};

    // 存储post请求需要提交的数据
    private Map <String, String> requestData = null;

    /**
     * Time of the last toolbar tap, used to detect a second tap within 800 ms.
     */
    private long mExitTime;
    /**
     * Row count in the adapter after the latest load, compared against PAGE_SIZE by the load-more
     * listener.
     */
    private int mCurrentCounter = 0;
    /**
     * Page number for the next request. It starts at 2 because page 1 comes from the Intent.
     */
    private int count = 2;

    /**
     * Created on the main thread with the no-argument constructor, so it runs on the main looper.
     * Codes: 2 means a page arrived, -2 means the server returned msgflag -1, 100 means an
     * exception (shows a dialog), and 102 means any other failure.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops messages that arrive after the activity has started finishing, so no dialog or
            // adapter update touches a closing window.
            if (isFinishing()) return;
            switch (msg.what) {

                case 2:
                    setData(msg1);
                    // Rows are rebuilt from the arrays that setData just refilled, so this page
                    // replaces the earlier page's arrays but not the adapter's rows.
                    ArrayList<GuahaoxinxiItem> data = initData();
                    adapter.addData(data);
                    mCurrentCounter = adapter.getData().size();
                    adapter.loadMoreComplete();
                    // Advances only on success, so a failed page is requested again with the same
                    // number.
                    count++;
                    break;

                case -2:
                    // This empty-result text from the server marks the end of paging; any other
                    // text is shown in a dialog, and the load is marked failed.
                    if (msg1.equals("查询信息为空！")) {
                        adapter.loadMoreEnd(false);
                    } else {
                        new MaterialDialog.Builder(ZhuyuanZdActivity.this)
                                .title("温馨提示")
                                .content(msg1)
                                .positiveText(R.string.OK)
                                .cancelable(false)
                                .show();
                        adapter.loadMoreFail();
                    }

                    break;

                case 100:
                    // The exception path always sends 102 right after 100, so this case only
                    // informs the user, and 102 resets the footer.
                    new MaterialDialog.Builder(ZhuyuanZdActivity.this)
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
     * 获取数据
     */
    private ArrayList<GuahaoxinxiItem> initData() {
        // Builds one row per index of zfzt, so the other five arrays must be at least as long,
        // which setData ensures.
        ArrayList<GuahaoxinxiItem> data = new ArrayList<>();
        for (int i = 0; i < zfzt.length; i++) {
            GuahaoxinxiItem item = new GuahaoxinxiItem();
            item.setDoctor(doctor[i]);
            item.setFeiyong(feiyong[i]);
            item.setPdh(pdh[i]);
            item.setGhsj(ghsj[i]);
            item.setHospital(hospital[i]);
            item.setLiushuihao("住院登记流水号");
            // Maps the status code to a label, colour and flag: "1" is unpaid (flag 1); "2" to "4"
            // are failed (flag 1); "5" is success (flag 0); "6" is cancelled (flag 2); anything
            // else is unknown (flag 3).
            switch (zfzt[i]) {
                case "1":
                    item.setZfzt("未支付");
                    item.setColor(ContextCompat.getColor(ZhuyuanZdActivity.this, R.color.tabcolor));
                    item.setFlag(1);
                    break;
                case "2":
                    item.setZfzt("支付失败");
                    item.setColor(ContextCompat.getColor(ZhuyuanZdActivity.this, R.color.red3));
                    item.setFlag(1);
                    break;
                case "3":
                    item.setZfzt("支付失败");
                    item.setColor(ContextCompat.getColor(ZhuyuanZdActivity.this, R.color.red3));
                    item.setFlag(1);
                    break;
                case "4":
                    item.setZfzt("支付失败");
                    item.setColor(ContextCompat.getColor(ZhuyuanZdActivity.this, R.color.red3));
                    item.setFlag(1);
                    break;
                case "5":
                    item.setZfzt("支付成功");
                    item.setColor(ContextCompat.getColor(ZhuyuanZdActivity.this, R.color.green));
                    item.setFlag(0);
                    break;
                case "6":
                    item.setZfzt("支付取消");
                    item.setColor(ContextCompat.getColor(ZhuyuanZdActivity.this, R.color.software_textColor_selected));
                    item.setFlag(2);
                    break;
                default:
                    item.setZfzt("未知状态");
                    item.setColor(ContextCompat.getColor(ZhuyuanZdActivity.this, R.color.red3));
                    item.setFlag(3);
                    break;
            }

            data.add(item);
        }
        return data;
    }


    /**
     * 初始化Views
     */
    private void initViews() {
        mRecyclerView.setHasFixedSize(true);
        FastScrollManger mLayoutManager = new FastScrollManger(this, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Must run before setGhxx, which builds the first rows from the arrays filled here.
        setData(message);
    }

    /**
     * Allocates each array at the JSON array's length and fills it by key from each object. A
     * JSONException is only printed, so callers carry on with whatever the arrays then hold.
     */
    private void setData(String message) {
        try {
            // For example, a two-object array gives six arrays of length 2, and initData then
            // yields two rows.
            JSONArray jsonArray = new JSONArray(message);
            zfzt = new String[jsonArray.length()];
            ghsj = new String[jsonArray.length()];
            doctor = new String[jsonArray.length()];
            feiyong = new String[jsonArray.length()];
            hospital = new String[jsonArray.length()];
            pdh = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                zfzt[i] = jsonObject.getString("支付状态");
                ghsj[i] = jsonObject.getString("支付时间");
                hospital[i] = jsonObject.getString("缴费医院");
                doctor[i] = jsonObject.getString("住院登记流水号");
                pdh[i] = jsonObject.getString("缴纳金额");
                feiyong[i] = jsonObject.getString("缴纳金额");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void setGhxx() {
        mGuahaoxinxiItems = initData();
        // The adapter keeps this list as its data, so later addData calls append to it.
        adapter = new MenzhenChaxun2Adapter(R.layout.menzhencx_item, mGuahaoxinxiItems);

        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // Bound to mRecyclerView, so the adapter calls this when the user scrolls to the end of
        // the list.
        adapter.setOnLoadMoreListener(() -> {
            // For example, a first page of 7 rows means there is nothing more to fetch. After
            // appends, the check uses the running total.
            if (mCurrentCounter < PAGE_SIZE) {
                adapter.loadMoreEnd(false);
            } else {
                runnews4();
            }

        }, mRecyclerView);


        mRecyclerView.setAdapter(adapter);

        // Seeds the counter from the first page so the first load-more check has a value.
        mCurrentCounter = adapter.getData().size();

        // The first six rows skip the alpha-in animation.
        adapter.setNotDoAnimationCount(6);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guahao_xinxi);
        ButterKnife.bind(this);
        // Kept for the account name sent in runnews4.
        app = (XuzhoussApplication) ZhuyuanZdActivity.this.getApplication();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        message = extras.getString("msg");
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setTitle("住院押金账单查询");
        mToolbar.setTitleTextColor(ContextCompat.getColor(ZhuyuanZdActivity.this, R.color.toolbar_title_color));
        // The first tap only records the time; a second tap within 800 ms scrolls the list back to
        // the top.
        mToolbar.setOnClickListener(view -> {
            if ((System.currentTimeMillis() - mExitTime) > 800) {
                mExitTime = System.currentTimeMillis();
            } else {
                mRecyclerView.smoothScrollToPosition(0);
            }

        });

        initViews();
        setGhxx();

    }


    /**
     * Builds {yyid, username, pageNum=count}, encrypts it with BackAES, and posts it as the
     * postData form field from a new thread. The decrypted resultData's msgflag chooses the
     * Handler code: "0" gives 2, "-1" gives -2, and any other value, or a missing flag, gives 102.
     */
    public void runnews4() {
//提交内容所存储变量
        requestData = new HashMap <String, String>();
        try {
            JSONObject jsons = new JSONObject();

            jsons.put("yyid", "all");
            jsons.put("username", app.account);
            jsons.put("pageNum", count);

            byte[] jiami = BackAES.encrypt(jsons.toString(), "YOUR_AES_KEY_16B", 1);
            // Turns the encrypted bytes into a String using the platform default charset.
            String yjjiami = new String(jiami);

            requestData.put("postData", yjjiami);

            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    try {
                        String postString = HttpUtils.submitPostMapDataHttps(requestData, "utf-8", URLget.getYjsearchorders());

                        JSONObject mObject = new JSONObject(postString);

                        String a1;
                        if (mObject.has("resultData")) {
                            a1 = mObject.get("resultData").toString();
                        } else {
                            a1 = "";
                        }
                        // The response carries its payload encrypted in resultData, with the same
                        // key and mode used for the request.
                        String yj = BackAES.decrypt(a1, "YOUR_AES_KEY_16B", 1);
                        JSONObject mObject1 = new JSONObject(yj);
                        String flag1;
                        if (mObject1.has("msgflag")) {
                            flag1 = mObject1.get("msgflag").toString();

                        } else {
                            flag1 = "";
                        }

                        if (mObject1.has("msg")) {
                            // Assigned before sendEmptyMessage, so the Handler reads the value
                            // written for this response.
                            msg1 = mObject1.get("msg").toString();

                        } else {
                            msg1 = "";
                        }

                        if (!flag1.equals("")) {
                            if (flag1.equals("0")) {
                                handler.sendEmptyMessage(2);
                            } else if (flag1.equals("-1")) {
                                handler.sendEmptyMessage(-2);
                            } else {
                                handler.sendEmptyMessage(102);
                            }
                        } else {
                            handler.sendEmptyMessage(102);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure in the request, decryption or parsing shows the network
                        // dialog and then marks the load-more as failed.
                        handler.sendEmptyMessage(100);
                        handler.sendEmptyMessage(102);
                    }
                }
            }.start();

        } catch (Exception e) {
            // Covers building and encrypting the request; if this fails, no thread starts and the
            // Handler receives no message.
            e.printStackTrace();
        }

    }
}
