/*
 * Lets the user search hospitals of the level passed in the "number" extra, page through the
 * server's answers and return the tapped SearchHospitalItem under "hospitalItem". The search bar
 * or the button sets hospitalName and calls startSearch, which rebuilds the adapter and calls
 * search for page 1. search posts the request, and its callback stores the reply's msg and sends
 * the main-thread handler code 0, -1 or 100. The handler fills the list or shows empty and error
 * states. Load-more then calls search with the next page. finish is guarded by canFinish, so
 * leaving without a pick goes through a confirm dialog.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHospitalActivity extends AppCompatActivity {
    /**
     * Compared with the total item count, not with the size of the last page. With 7 items after
     * page 1 the next load-more ends the list, while with 13 items after two pages page 3 is still
     * requested.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.recyclerView_searchHospital)
    RecyclerView mRecyclerView;
    @BindView(R.id.loading)
    ProgressBar progressBar;
    @BindView(R.id.search_btn)
    MaterialButton search_btn;
    private SearchHospitalAdapter adapter;
    /**
     * Hospital level from the intent. Values 1 to 3 pick the title, and the value is sent as yyjb.
     */
    private int number;
    private String title = "";
    private String hospitalName = "";
    private MaterialSearchBar searchBar;
    /**
     * Number of items now in the adapter. It is reset when the adapter is rebuilt and refreshed
     * after each page is appended.
     */
    private int mCurrentCounter = 0;
    /**
     * Next page to request. startSearch sets it back to 1, and it only advances after a non-empty
     * successful page.
     */
    private int page = 1;
    /**
     * Each request captures this value, and its callback drops the reply if a newer search has
     * bumped it. This keeps old results out of the new list. It is volatile so the callback reads
     * the latest value on whatever thread it runs.
     */
    private volatile int searchId = 0;
    /**
     * The reply's "msg" text, written by the callback before it sends a message and read by the
     * handler. On success it holds the JSON array of items.
     */
    private String msg;
    private XuzhoussApplication app;
    @BindView(R.id.toolbar_searchHospital)
    Toolbar mToolbar;
    private boolean canFinish = false;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://搜索成功
                    progressBar.setVisibility(View.GONE);
                    // An empty string or "[]" means no items. The empty view is shown and
                    // load-more is ended.
                    if (TextUtils.isEmpty(SearchHospitalActivity.this.msg) || "[]".equals(SearchHospitalActivity.this.msg)) {
                        adapter.setEmptyView(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent());
                        TextView textView = adapter.getEmptyView().findViewById(R.id.empty_view_text);
                        textView.setPaddingRelative(0, (int) getResources().getDimension(R.dimen.dp32), 0, 0);
                        adapter.loadMoreEnd(false);
                    } else {
                        // Items are appended to the current list, and the page is advanced so the
                        // next load-more asks for the following page.
                        adapter.addData(initData(SearchHospitalActivity.this.msg));
                        mCurrentCounter = adapter.getData().size();
                        adapter.loadMoreComplete();
                        page++;
                    }

                    break;
                case -1:
                    progressBar.setVisibility(View.GONE);
                    // Either "查询信息为空！" or empty text just ends loading. "无法找到任何数据" is shown inside
                    // the empty view. Any other text goes into a Snackbar that stays until
                    // dismissed.
                    switch (SearchHospitalActivity.this.msg) {
                        case "查询信息为空！":
                        case "":
                            adapter.loadMoreEnd(false);
                            break;
                        case "无法找到任何数据":
                            adapter.setEmptyView(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent());
                            TextView emptyText = adapter.getEmptyView().findViewById(R.id.empty_view_text);
                            emptyText.setText(SearchHospitalActivity.this.msg);
                            emptyText.setPaddingRelative(0, (int) getResources().getDimension(R.dimen.dp32), 0, 0);
                            adapter.loadMoreEnd(false);
                            break;

                        default:
                            Snackbar.make(findViewById(android.R.id.content).getRootView(), SearchHospitalActivity.this.msg, Snackbar.LENGTH_INDEFINITE)
                                    .setAction("好的", view -> {

                                    }).show();
                            adapter.loadMoreEnd(false);

                            break;
                    }
                    break;
                case 100://搜索出现网络错误
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(findViewById(android.R.id.content).getRootView(), "网络似乎出现了某些问题", Snackbar.LENGTH_INDEFINITE)
                            .setAction("好的", view -> {

                            }).show();
                    // Marks the load as failed rather than ended. Because page was not advanced, a
                    // retry asks for the same page.
                    adapter.loadMoreFail();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * The dialog cannot be dismissed by tapping outside it. Only the positive choice sets
     * canFinish, so that the following finish call gets past the guard.
     */
    private void close() {
        new MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("是否放弃选择" + title + "？")
                .positiveText(R.string.OK)
                .onPositive((dialog, which) -> {
                    canFinish = true;
                    finish();
                })
                .cancelable(false)
                .negativeText(R.string.NO)
                .negativeColor(ContextCompat.getColor(this,R.color.NO))
                .show();
    }

    /**
     * A new, empty adapter is built for each search, which drops the previous results.
     * mCurrentCounter becomes 0.
     */
    private void initAdapter() {
        List<SearchHospitalItem> list = new ArrayList<>();
        adapter = new SearchHospitalAdapter(R.layout.search_hospital_item, list);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnLoadMoreListener(() -> {
            if (mCurrentCounter < PAGE_SIZE) {
                adapter.loadMoreEnd(false);
            } else {
                search(page);
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
        mCurrentCounter = adapter.getData().size();
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            // SearchHospitalItem is Serializable, so it travels as a Serializable extra. canFinish
            // is set first so finish skips the dialog.
            intent.putExtra("hospitalItem", (SearchHospitalItem) adapter.getItem(position));
            setResult(RESULT_OK, intent);
            canFinish = true;
            finish();
        });

    }

    /**
     * Parses the msg text as a JSON array into a list of SearchHospitalItem. Gson fills each item
     * by its field names. The raw text is printed to standard output first.
     */
    private ArrayList<SearchHospitalItem> initData(String s) {
        System.out.println(s);
        Gson gson = new Gson();
        return gson.fromJson(s, new TypeToken<ArrayList<SearchHospitalItem>>() {
        }.getType());
    }

    /**
     * No adapter is attached here. One exists only once startSearch has run initAdapter.
     */
    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        FastScrollManger fastScrollManger = new FastScrollManger(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(fastScrollManger);
    }

    private void initSearchBar(String title) {
        searchBar = findViewById(R.id.searchBar);
        searchBar.setHint("输入" + title + "名称");
        searchBar.setPlaceHolder("点击搜索" + title);
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 0) {
                    search_btn.setVisibility(View.GONE);
                } else {
                    search_btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Confirming from the keyboard takes the same path as search_btn: the text is trimmed,
        // then startSearch runs.
        searchBar.setOnSearchActionListener(new SimpleOnSearchActionListener() {
            @Override
            public void onSearchConfirmed(CharSequence text) {
                hospitalName = text.toString().trim();
                startSearch();
            }
        });
    }

    /**
     * Sends nothing when hospitalName is empty. Otherwise it builds the JSON request, passes it
     * through MimaUtil.jiami and posts the result as the "postData" form parameter.
     */
    private void search(int page) {
        if (TextUtils.isEmpty(hospitalName)) {
            return;
        }
        JSONObject jsonobject = new JSONObject();
        try {
            /*
             * yyjb 医院级别
             * page 页码
             * yy 医院信息
             * */

            jsonobject.put("yyjb", number);
            jsonobject.put("page", page);
            jsonobject.put("yy", this.hospitalName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String msg = MimaUtil.jiami(jsonobject);
        // The searchId at send time, compared in both callbacks to spot a reply that belongs to an
        // older search.
        final int id = searchId;
        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder().setUrl(URLget.getSearchhospital())
                        .addParam("postData", msg)
                        .build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) {
                        if (id != searchId) return;
                        handler.sendEmptyMessage(100);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) {
                        if (id != searchId) return;
                        try {
                            // The reply text goes through MimaUtil.jiemi. A missing msgflag is
                            // treated as failure code 100. A flag other than "0" or "-1" sends no
                            // message.
                            JSONObject jsonobject = MimaUtil.jiemi(info.getRetDetail());
                            String msgflag = jsonobject.has("msgflag") ? jsonobject.get("msgflag").toString() : "";
                            // Stored before any message is sent, so the handler reads this reply's
                            // text.
                            SearchHospitalActivity.this.msg = jsonobject.has("msg") ? jsonobject.get("msg").toString() : "";
                            if (msgflag.equals("")) {
                                handler.sendEmptyMessage(100);
                            } else {
                                switch (msgflag) {
                                    case "0"://请求成功
                                        handler.sendEmptyMessage(0);
                                        break;
                                    case "-1":
                                        handler.sendEmptyMessage(-1);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be read as JSON is reported like a network
                            // failure.
                            handler.sendEmptyMessage(100);
                        }
                    }
                }
        );
    }

    /**
     * An empty name only shows a Snackbar. Otherwise searchId is bumped so in-flight replies are
     * ignored, the page resets to 1, the spinner is shown and a fresh adapter gets the first page.
     */
    private void startSearch() {
        if (TextUtils.isEmpty(hospitalName)) {
            Snackbar.make(findViewById(android.R.id.content).getRootView(), "医院名称不能为空", Snackbar.LENGTH_LONG).show();
            return;
        }
        searchId++;
        page = 1;
        progressBar.setVisibility(View.VISIBLE);
        initAdapter();
        search(page);
    }

    /**
     * Every finish call, including the toolbar back arrow, passes through here. Until canFinish is
     * true it shows the confirm dialog instead of closing.
     */
    @Override
    public void finish() {
        if (canFinish) super.finish();
        else {
            close();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hospital);
        ButterKnife.bind(this);
        app=(XuzhoussApplication)getApplication();
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        // Defaults to 0 when the extra is absent. Any value outside 1 to 3 leaves title empty, so
        // the toolbar reads just "选择".
        number = getIntent().getIntExtra("number", 0);
        switch (number) {
            case 1:
                title = "一级医院";
                break;
            case 2:
                title = "二级医院";
                break;
            case 3:
                title = "三级医院";
                break;
            default:
                break;
        }
        mToolbar.setTitle("选择" + title);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        search_btn.setOnClickListener(view -> {
            hospitalName = searchBar.getText().trim();
            startSearch();
        });
        initSearchBar(title);
        initRecyclerView();
    }
}
