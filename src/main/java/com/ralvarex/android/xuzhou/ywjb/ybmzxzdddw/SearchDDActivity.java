/*
 * Lets the user pick one unit of the kind given by the "number" and "lb" extras and returns it to
 * the caller under the "hospitalItem" extra. onCreate sets the titles, wires the search bar,
 * button and list, then runs an empty-name search at once. Each search posts an encoded JSON body
 * through OkHttpUtil. Its callbacks compare their id with searchId, so only the latest search sets
 * msg and posts 0, -1 or 100 to the main-thread handler. finish is overridden so that leaving
 * without a choice asks for confirmation, and each real exit sets canFinish first.
 */
package com.ralvarex.android.xuzhou.ywjb.ybmzxzdddw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.mancj.materialsearchbar.SimpleOnSearchActionListener;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.URLget;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.FastScrollManger;
import com.ralvarex.android.xuzhou.util.MimaUtil;
import com.ralvarex.android.xuzhou.ywjb.ydjyba.SearchHospitalAdapter;
import com.ralvarex.android.xuzhou.ywjb.ydjyba.SearchHospitalItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDDActivity extends AppCompatActivity {

    @BindView(R.id.toolbar_searchHospital)
    Toolbar mToolbar;
    @BindView(R.id.textview)
    TextView textView;
    @BindView(R.id.search_btn)
    MaterialButton search_btn;
    @BindView(R.id.no_choose)
    Button noChoose_btn;
    @BindView(R.id.recyclerView_searchHospital)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading)
    ProgressBar progressBar;

    private MaterialSearchBar searchBar;//搜索框
    private SearchHospitalAdapter adapter;//adapter

    private String msg;//网络返回的数据
    /**
     * Read from the "number" extra, defaulting to 0, and sent to the server as "dj".
     */
    private int number; //1=一级医疗机构2=二、三级医疗机构3=定点零售药店
    /**
     * Read from the "lb" extra and sent as "lb"; if the extra is absent it is null, and
     * JSONObject.put then drops the key.
     */
    private String lb;//类别

    /**
     * Checked by finish(); only the confirmed-exit, item-pick and no-choice paths set it to true.
     */
    private boolean canFinish = false;//是否允许Finish

    private String title = "";//标题

    private XuzhoussApplication app;

    /**
     * Raised by each search on the main thread and compared in the HTTP callbacks, so a reply to
     * an older search is discarded; volatile makes the latest value visible to the thread running
     * a callback.
     */
    private volatile int searchId = 0;//当前查询序号

    /**
     * 关闭选择
     */
    private void save() {
        // Asks before leaving without a choice. OK sets canFinish and calls finish again, which
        // now closes the screen; NO only closes the dialog.
        MaterialDialog saveDialog = new MaterialDialog.Builder(SearchDDActivity.this)
                .title("温馨提示")
                .content("是否放弃选择" + title + "？")
                .positiveText(R.string.OK)
                .onPositive((dialog, which) -> {
                    canFinish = true;
                    finish();
                })
                .cancelable(false)
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(SearchDDActivity.this, R.color.NO))
                .show();
    }

    @Override
    public void finish() {
        if (canFinish)
            super.finish();
        else
            save();
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressBar.setVisibility(View.GONE);//隐藏progressBar
                    //有能查到的东西
                    if (TextUtils.isEmpty(SearchDDActivity.this.msg) || "[]".equals(SearchDDActivity.this.msg)) {
                        adapter.setEmptyView(R.layout.empty_view, ((ViewGroup) mRecyclerView.getParent()));
                        TextView emptyView = adapter.getEmptyView().findViewById(R.id.empty_view_text);
                        emptyView.setPaddingRelative(0, ((int) getResources().getDimension(R.dimen.dp32)), 0, 0);
                        adapter.loadMoreEnd(false);
                    } else {
                        // Results go into the adapter that search just created, so they do not
                        // pile up from earlier searches.
                        adapter.addData(initData(SearchDDActivity.this.msg));
                        adapter.loadMoreComplete();
                    }
                    break;
                case -1:
                    progressBar.setVisibility(View.GONE);//隐藏progressBar
                    //出现错误
                    switch (SearchDDActivity.this.msg) {
                        case "查询信息为空！":
                        // A blank message or this one only ends loading and leaves the list as it
                        // was.
                        case "":
                            //空数据
                            adapter.loadMoreEnd(false);
                            break;
                        // This message is shown in the empty view itself instead of in a snackbar.
                        case "无法找到任何数据":
                            //空数据
                            adapter.setEmptyView(R.layout.empty_view, ((ViewGroup) mRecyclerView.getParent()));
                            TextView emptyView = adapter.getEmptyView().findViewById(R.id.empty_view_text);
                            emptyView.setText(SearchDDActivity.this.msg);
                            emptyView.setPaddingRelative(0, ((int) getResources().getDimension(R.dimen.dp32)), 0, 0);
                            adapter.loadMoreEnd(false);
                            break;
                        // Any other message goes in an indefinite snackbar whose action only
                        // dismisses it.
                        default:
                            //其他错误信息
                            Snackbar.make(SearchDDActivity.this.findViewById(android.R.id.content).getRootView(), SearchDDActivity.this.msg, Snackbar.LENGTH_INDEFINITE).setAction("好的", view -> {
                            }).show();
                            adapter.loadMoreEnd(false);//重置RecycleView
                            break;
                    }
                    break;
                case 100:
                    progressBar.setVisibility(View.GONE);//隐藏progressBar
                    //网络错误
                    Snackbar.make(SearchDDActivity.this.findViewById(android.R.id.content).getRootView(), "网络似乎出现了某些问题", Snackbar.LENGTH_INDEFINITE).setAction("好的", view -> {
                    }).show();
                    // Marks loading as failed, unlike the -1 cases, which mark it as ended.
                    adapter.loadMoreFail();
                    break;
            }
        }
    };

    /**
     * 初始化RecycleView
     */
    private void initRecyclerView() {
        //设置固定大小
        mRecyclerView.setHasFixedSize(true);
        FastScrollManger layoutManager = new FastScrollManger(this, 1, false);
        //设置LayoutManager
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        // A new adapter with an empty list is built for every search, so the list starts blank and
        // the item click listener is set again on the new adapter.
        ArrayList<SearchHospitalItem> items = new ArrayList<>();
        //初始化Adapter
        adapter = new SearchHospitalAdapter(R.layout.search_hospital_item, items);
        //设置动画
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        //加载Adapter
        mRecyclerView.setAdapter(adapter);
        //设置item监听器
        adapter.setOnItemClickListener((adapter, view, position) -> {
                    Intent intent = new Intent();
                    // The tapped item itself is returned under "hospitalItem", the same key the
                    // no-choice button uses.
                    intent.putExtra("hospitalItem", ((SearchHospitalItem) adapter.getItem(position)));
                    setResult(Activity.RESULT_OK, intent);
                    // Set before finish so the override closes the screen instead of asking.
                    canFinish = true;
                    finish();
                }
        );
    }

    /**
     * 初始化SearchBar
     */
    private void initSearchBar(String title) {
        // 初始化searchBar
        searchBar = findViewById(R.id.searchBar);
        searchBar.setHint("输入" + title + "名称");
        searchBar.setPlaceHolder("点击搜索" + title);
        // Of the three callbacks, only onTextChanged acts, toggling the search button.
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is hidden only when the field is empty.
                if (s.length() == 0)
                    search_btn.setVisibility(View.GONE);
                else
                    search_btn.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchBar.setOnSearchActionListener(new SimpleOnSearchActionListener() {
            @Override
            public void onSearchConfirmed(CharSequence text) {
                // The keyboard search action trims the text and goes through startSearch, the same
                // empty check the button uses.
                startSearch(text.toString().trim());
            }
        });
    }

    /**
     * 将jsonString转为集合
     *
     * @param jsonString jsonString
     * @return 集合
     */
    private ArrayList<SearchHospitalItem> initData(String jsonString) {
        Gson gson = new Gson();
        // The TypeToken keeps the element type, so Gson builds SearchHospitalItem objects rather
        // than generic maps.
        return gson.fromJson(jsonString, new TypeToken<ArrayList<SearchHospitalItem>>() {
        }.getType());
    }

    /**
     * @param name 关键词
     *             开始定点单位查询
     */
    private void search(String name) {
        progressBar.setVisibility(View.VISIBLE);//显示ProgressBar
        // The id is taken before the request so the callbacks can tell whether a newer search has
        // started since.
        final int id = ++searchId;
        // Drops codes still queued from earlier searches, so they are not applied to the adapter
        // created next.
        handler.removeCallbacksAndMessages(null);
        initAdapter();
        JSONObject mJSONObject = new JSONObject();
        try {
            // The body carries dj, lb and yymc; the first search from onCreate sends an empty
            // yymc.
            mJSONObject.put("dj", number);
            mJSONObject.put("lb", lb);
            mJSONObject.put("yymc", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // MimaUtil.jiami turns the JSON into the postData value, and MimaUtil.jiemi reads the
        // reply back into a JSONObject.
        String datas = MimaUtil.jiami(mJSONObject);
        OkHttpUtil.getDefault(SearchDDActivity.this).doPostAsync(
                HttpInfo.Builder().setUrl(URLget.getYdd())
                        .addParam("postData", datas)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) {
                        // A reply for an older search is ignored so it cannot overwrite msg or the
                        // list.
                        if (id != searchId)
                            return;
                        try {
                            JSONObject object = MimaUtil.jiemi(info.getRetDetail());
                            String msgflag = object.has("msgflag") ? object.get("msgflag").toString() : "";
                            // msg is written before the handler message is sent, so the handler
                            // reads this reply's text.
                            SearchDDActivity.this.msg = object.has("msg") ? object.get("msg").toString() : "";
                            // An empty or missing msgflag becomes a network error. Flags other
                            // than "0" and "-1" send 100 too.
                            if (!msgflag.equals(""))
                                switch (msgflag) {
                                    case "0":
                                        handler.sendEmptyMessage(0);
                                        break;
                                    case "-1":
                                        handler.sendEmptyMessage(-1);
                                        break;
                                    default:
                                        handler.sendEmptyMessage(100);
                                        break;
                                }
                            else
                                handler.sendEmptyMessage(100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be read is treated like a network error.
                            handler.sendEmptyMessage(100);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        if (id != searchId)
                            return;
                        // Transport failures of the current search show the network-error snackbar
                        // and mark loading as failed.
                        handler.sendEmptyMessage(100);
                    }
                });
    }

    /**
     * 开始查询
     */
    private void startSearch(String name) {
        //检查词语
        if (TextUtils.isEmpty(name))
            Snackbar.make(findViewById(android.R.id.content).getRootView(), "医院名称不能为空", Snackbar.LENGTH_LONG).show();
        else
            search(name);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dd);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();
        //设置状态栏颜色
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        //初始化参数
        number = getIntent().getIntExtra("number", 0);
        lb = getIntent().getStringExtra("lb");
        // A number outside 1 to 3, including the default 0, leaves title empty and the top text
        // view as the layout set it.
        switch (number) {
            case 1:
                title = "一级医疗机构";
                textView.setVisibility(View.GONE);//顶部字段
                break;
            case 2:
                title = "二、三级医疗机构";
                textView.setVisibility(View.GONE);//顶部字段
                break;
            case 3:
                title = "定点零售药店";
                textView.setVisibility(View.VISIBLE);//顶部字段
                break;
        }
        mToolbar.setTitle("选择" + title);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        setSupportActionBar(mToolbar);//设置toolbar
        //左上角导航栏
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        //搜索按钮
        search_btn.setOnClickListener(v -> startSearch(searchBar.getText()));
        noChoose_btn.setText("不选择任何" + title);
        noChoose_btn.setOnClickListener(v -> new MaterialDialog.Builder(SearchDDActivity.this)
                .title("温馨提示")
                .content("是否不选择任何" + title + "？")
                .positiveText(R.string.OK)
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(SearchDDActivity.this, R.color.NO))
                .onPositive((dialog12, which) -> {
                    Intent intent = new Intent();
                    // The no-choice result is an item with empty akb020 and akb021, returned under
                    // the same key as a real pick.
                    SearchHospitalItem noneChoose = new SearchHospitalItem();
                    noneChoose.setAkb020("");
                    noneChoose.setAkb021("");
                    intent.putExtra("hospitalItem", noneChoose);
                    setResult(Activity.RESULT_OK, intent);
                    canFinish = true;
                    finish();
                })
                .cancelable(false)
                .show());
        //初始化Searchbar
        initSearchBar(title);
        //初始化RecycleView
        initRecyclerView();
        //开始搜索
        search("");
    }

}
