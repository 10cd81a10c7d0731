/*
 * Shows one person's retiree pension payment records, which arrive as a JSON string in the
 * "message" intent extra. onCreate binds the views, sets up the toolbar with the "title" extra and
 * reads the message, then initViews configures the list and calls setData. setData parses the JSON
 * into TuixiurenyuanItem objects, fills the header from the first record and hands the whole list
 * to TuixiurenyuanAdapter. An empty string, JSON null or an empty array instead opens a dialog
 * whose only button closes the screen.
 */
package com.ralvarex.android.xuzhou.tiuxiurenyuanyanglaobaoxian;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;
import com.ralvarex.android.xuzhou.util.FastScrollManger;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TuixiurenyuanActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.name)
    AppCompatTextView name_tv;
    @BindView(R.id.gerendaima)
    AppCompatTextView gerendaima_tv;
    @BindView(R.id.shenfenzheng)
    AppCompatTextView shenfenzheng_tv;

    @BindDimen(R.dimen.dp4) int dp4;
    private String message;
    private XuzhoussApplication app;

    /**
     * Must run after ButterKnife.bind and after message is assigned, because it touches bound
     * views and passes message straight to setData.
     */
    private void initViews() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new FastScrollManger(this, RecyclerView.VERTICAL, false);
        // 启用平滑滚动
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);

        setData(message);
    }

    // 数据为空或无记录时提示并关闭页面
    private void showDataError() {
        new MaterialDialog.Builder(this)
                .title("温馨提示")
                .content("数据错误")
                .positiveText(R.string.OK)
                .onPositive(((dialog, which) -> finish()))
                .cancelable(false)
                .show();
    }

    /**
     * TextUtils.isEmpty covers both a missing extra (null) and "", so Gson is never given empty
     * input here.
     */
    private void setData(String message) {
        if (TextUtils.isEmpty(message)) {
            showDataError();
            return;
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // TuixiurenyuanItem objects rather than generic maps.
        Type type = new TypeToken<ArrayList<TuixiurenyuanItem>>() {}.getType();
        ArrayList<TuixiurenyuanItem> data = gson.fromJson(message, type);
        // Gson returns null when the JSON text is the literal null, and "[]" gives an empty list;
        // both cases lead to the error dialog.
        if (data == null || data.isEmpty()) {
            showDataError();
            return;
        }

        // The header reads the name, ID number and personal code from the first record only, even
        // though every record carries these fields.
        name_tv.setText(data.get(0).getName());
        shenfenzheng_tv.setText(data.get(0).getShenfenzheng());
        gerendaima_tv.setText(data.get(0).getGerendaima());

        TuixiurenyuanAdapter mAdapter = new TuixiurenyuanAdapter(R.layout.tuixiurenyuan_item, data);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Time in milliseconds of the toolbar tap that opened the current double-tap window; it is 0
     * until the first tap.
     */
    private long mClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuixiurenyuan);
        ButterKnife.bind(this);
        app = (XuzhoussApplication) getApplication();
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        String title = getIntent().getStringExtra("title");
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        // 双击标题栏回到顶部
        mToolbar.setOnClickListener(v -> {
            long currentTime = System.currentTimeMillis();
            // Example: a tap at 10,000 ms stores 10,000, and a tap at 10,500 ms is 500 ms later,
            // not over 800, so the list scrolls to the top. A tap 900 ms later restarts the window
            // instead. A scroll does not update mClickTime, so more taps within 800 ms of the
            // stored time keep scrolling.
            if (currentTime - mClickTime > 800) {
                mClickTime = currentTime;
            } else {
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        // Assigned before initViews because setData reads it from there.
        message = getIntent().getStringExtra("message");
        initViews();
    }

}
