/*
 * Shows a news list: once the fragment is prepared and visible it starts a background request, and
 * a main-thread Handler turns the reply into list rows. runnews posts a fixed item range on a
 * worker thread. It stores the reply's msg text in the shared result field and signals an outcome
 * code. The handler parses result into informationItemsList, installs a new InformationAdapter and
 * stops the refresh spinner. Pull-to-refresh repeats the same fetch, taps open the item's URL in
 * NewsActivity, and long presses share or drag it.
 */
package com.ralvarex.android.xuzhou.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.NewsActivity;
import com.ralvarex.android.xuzhou.adapter.InformationAdapter;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.listener.MyItemClickListener;
import com.ralvarex.android.xuzhou.listener.MyItemLongClickListener;
import com.ralvarex.android.xuzhou.util.HttpUtils;
import com.transitionseverywhere.Slide;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.trycatch.mysnackbar.TSnackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

import smartisanos.api.OneStepHelper;

/**
 * 资讯  界面代码
 */
public class InformationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyItemClickListener,
        MyItemLongClickListener {

    @BindView(R.id.toolbar_infomation)
    Toolbar mToolbar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.id_swipe_info)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.to_update)
    TextView toUpdate;

    /**
     * Rebuilt on every successful fetch and null before the first one, so item clicks can only
     * arrive after a list exists.
     */
    private InformationAdapter adapter;


    /**
     * Activity root view, set in onCreateView and used as the parent for the TSnackbar error
     * messages.
     */
    ViewGroup viewGroup;

    public XuzhoussApplication app;

    /**
     * Set once views are bound in onCreateView; lazyLoad does nothing while it is false.
     */
    private boolean isPrepared;

    /**
     * Set just before the first initViews, so later visibility changes neither rebuild the list
     * nor start another fetch.
     */
    private boolean mHasLoadedOnce;

    /**
     * Time of the last recorded toolbar tap, used to detect a second tap within 800 ms.
     */
    private long mExitTime = 0;

    /**
     * Filled only by the handler's success case; the click handlers index into it by adapter
     * position.
     */
    private ArrayList<InformationItem> informationItemsList;

    private OneStepHelper mOneStepHelper;

    private String hrssnewsUrl;// 新闻接口URL地址

    private Map<String, String> requestData = null;// 提交接口数据

    /**
     * Sent as ksym and jsym, so every request, refreshes included, asks for the same range 0 to
     * 15.
     */
    private final int startItem = 0;

    private final int endItem = 15;

    /**
     * Shared by the worker thread and the handler: first the raw response, then only the msg
     * field's text, which is assigned before the success message is sent.
     */
    private String result = "";

    public void initViews() {

        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(Objects.requireNonNull(getActivity())
                .getApplicationContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Starts the fetch before the spinner is shown; the worker waits one second before
        // requesting, so setRefreshing(true) below runs well before any handler case can turn it
        // off.
        runnews();

        mSwipeLayout.setOnRefreshListener(this);// 设置下拉监听
        mSwipeLayout.setColorSchemeResources(R.color.colorAccent);// 下拉圆圈的颜色

        // Measuring first lets the refresh indicator appear even if the layout has not been laid
        // out yet.
        mSwipeLayout.measure(0, 0);
        mSwipeLayout.setRefreshing(true);// 显示下拉图标

    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void lazyLoad() {
        // Runs at most once: it needs bound views, the visibility flag kept by BaseFragment, and
        // no earlier load.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // The background step does only a zero-length sleep and returns true on every path, so
            // onPostExecute always calls initViews on the main thread.
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    Thread.sleep(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {

                if (result) {
                    mHasLoadedOnce = true;
                    initViews();
                }
            }
        }.execute();

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_information, container, false);

        ButterKnife.bind(this, view);

        app = (XuzhoussApplication) Objects.requireNonNull(getActivity()).getApplication();

        mOneStepHelper = OneStepHelper.getInstance(getActivity());

        // Must be set before lazyLoad, which returns early while it is false.
        isPrepared = true;

        lazyLoad();
        // Assigned after lazyLoad returns; the request that reads it runs only after
        // onPostExecute, which the main thread handles after onCreateView finishes, and then after
        // a further one-second delay.
        hrssnewsUrl = URLget.getNewsUrl();

        mToolbar.setTitle("资讯");
        mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        mToolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.toolbar_title_color));

        mToolbar.setOnClickListener(v -> {
            // Two taps within 800 ms scroll to the top. For example, a tap at 5000 ms records the
            // time, and a tap at 5500 ms (500 ms later) scrolls. The second tap leaves mExitTime
            // unchanged, so a third tap at 5900 ms is 900 ms after the first and only records the
            // time.
            if (System.currentTimeMillis() - mExitTime > 800) {
                mExitTime = System.currentTimeMillis();
            } else {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });

        // 对于当前 Activity，获取它的根节点：id 为 content 的控件
        viewGroup = (ViewGroup) getActivity().findViewById(android.R.id.content).getRootView();

        return view;
    }

    // item的点击监听器
    @Override
    public void onItemClick(View view, int position) {

        // position comes from the adapter built from this same list, so it indexes the row that
        // was tapped.
        InformationItem iItems = informationItemsList.get(position);

        if (iItems != null) {
            Intent intent = new Intent(getActivity(), NewsActivity.class);
            // NewsActivity receives the item's URL plus a fixed title and type.
            intent.putExtra("NewsUrl", iItems.getUrl());
            intent.putExtra("title", "资讯");
            intent.putExtra("type", "news");
            startActivity(intent);
        }
    }

    // 长按事件监听器
    @Override
    public boolean onItemLongClick(View view, int position) {

        InformationItem iItems = informationItemsList.get(position);

        if (iItems != null) {

            // When OneStepHelper reports it is showing, the title and URL are dragged as a link;
            // otherwise the same text is sent through ACTION_SEND as plain text.
            if (mOneStepHelper.isOneStepShowing()) {
                mOneStepHelper.dragLink(view, iItems.getTitle() + " " + iItems.getUrl());
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, iItems.getTitle() + " " + iItems.getUrl());
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
            // Returning true consumes the long press; false is returned only for a null item.
            return true;
        }

        return false;
    }


    @Override
    public void onRefresh() {
        runnews();
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes come from runnews: 0 success, -1 server-reported failure, 100 any other flag,
            // a missing flag or an exception.
            switch (msg.what) {
                case 0: // 处理成功
                    mSwipeLayout.setRefreshing(false);
                    Gson gson = new Gson();
                    // result holds only the msg text here, parsed as a JSON array of
                    // InformationItem; each success replaces the old adapter with a new one.
                    informationItemsList = gson.fromJson(result, new TypeToken<ArrayList<InformationItem>>() {

                    }.getType());
                    adapter = new InformationAdapter(informationItemsList);
                    Transition transition = new Slide(Gravity.BOTTOM);
                    // The delayed transition begins before setAdapter so the new rows slide in
                    // from the bottom.
                    TransitionManager.beginDelayedTransition(mRecyclerView, transition);
                    mRecyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(InformationFragment.this);
                    adapter.setItemLongClickListener(InformationFragment.this);
                    // toUpdate is hidden only on success; the error cases leave it as is and just
                    // show a snackbar.
                    toUpdate.setVisibility(View.GONE);
                    break;
                case 100: // 网络异常
                    mSwipeLayout.setRefreshing(false);
                    TSnackbar.make(viewGroup, "网络似乎出现了某些问题", TSnackbar.LENGTH_LONG).show();
                    break;
                case -1: // 获取数据失败！
                    mSwipeLayout.setRefreshing(false);
                    TSnackbar.make(viewGroup, "获取数据失败", TSnackbar.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    public void runnews() {

        // A fresh map per call, read by the worker thread started below.
        requestData = new HashMap<>();
        try {
            final String ksym = String.valueOf(startItem);
            final String jsym = String.valueOf(endItem);
            requestData.put("ksym", ksym);
            requestData.put("jsym", jsym);

            new Thread() {
                public void run() {
                    try {
                        // The one-second pause runs on the worker and delays every request,
                        // refreshes included.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        result = HttpUtils.submitPostMapData(requestData, "utf-8", hrssnewsUrl);
                        // The reply must be a JSON object; anything else throws and is reported as
                        // code 100. msgflag and msg are read as text whatever their JSON type, so
                        // a numeric 0 flag becomes "0" and still counts as success.
                        JSONObject json = new JSONObject(result);
                        String msgflag = "", msg = "";
                        if (json.has("msgflag")) {
                            msgflag = json.get("msgflag").toString();
                        }
                        if (json.has("msg")) {
                            msg = json.get("msg").toString();
                        }
                        // Example: {"msgflag":"0","msg":[...]} leaves result as the array text and
                        // sends 0; the handler then parses that text.
                        result = msg;
                        // A msgflag other than "0" or "-1" sends 100, like an empty one.
                        if (!msgflag.equals("")) {
                            if (msgflag.equals("0")) {// 处理成功
                                handler.sendEmptyMessage(0);
                            } else if (msgflag.equals("-1")) { // 获取数据失败
                                handler.sendEmptyMessage(-1);
                            } else {
                                handler.sendEmptyMessage(100);
                            }
                        } else {// msgflag为""空串
                            handler.sendEmptyMessage(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(100); // 请求异常
                    }
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
