/*
 * Shows social-security query results passed in the "data" extra as a JSON array of objects. It
 * uses "title" for the toolbar, unless "ywlx" is "app005", which forces a fixed title. The fields
 * of every object are handled in order. Six fixed keys fill text views already in the layout and
 * reveal their containers, and every other non-empty pair becomes a new key/value row in mylayout.
 * Depending on ywlx, a thin gray divider follows the row of one particular key.
 */
package com.ralvarex.android.xuzhou.activities;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;

import java.util.Map;

public class SocialSecurityOtherActivity extends BaseActivity {
    @BindView(R.id.mylayout4)
    LinearLayout mylayout;

    @BindView(R.id.toolbar4)
    Toolbar mToolbar;

    /**
     * Pixel size of appbar_padding_top, filled in by the binding class.
     */
    @BindDimen(R.dimen.appbar_padding_top)
    int dp8;

    private String title;
    /**
     * Business type code from the extras: "app004" and "app005" choose the divider key, and
     * "app005" also replaces the title.
     */
    private String ywlx;
    private String data;

    public XuzhoussApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_socailsecurityother);
        ButterKnife.bind(this);

        app = (XuzhoussApplication) getApplication();

        // The status bar is set to the primary color once; this screen never changes it
        // afterwards.
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        Bundle extras = getIntent().getExtras();
        title = extras.getString("title");
        data = extras.getString("data");
        ywlx = extras.getString("ywlx");

        // Null-safe comparison; any other ywlx value keeps the title from the extras.
        if (ywlx != null && ywlx.equals("app005")) {
            title = "门特门慢查询";
        }

        // Runs after the extras are read, because the toolbar title and the rows depend on title,
        // data and ywlx.
        initViews();
    }

    private void initViews() {
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        initData();

    }

    private void initData() {
        // Shared full-width params, used for both the rows and the dividers.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        // With no data, nothing is added and the fixed rows keep the visibility the layout gives
        // them.
        if (data == null) {
            return;
        }
        // Nothing here catches a parse failure: malformed text, or a top level that is not an
        // array, throws from inside onCreate.
        JsonArray jsonarray = JsonParser.parseString(data).getAsJsonArray();
        LinearLayout viewById;
        JsonObject obj = null;
        String key, value = null;
        for (int i = 0; i < jsonarray.size(); i++) {
            // Each array element must be a JSON object, or getAsJsonObject throws.
            obj = jsonarray.get(i).getAsJsonObject();
            for (Map.Entry kv : obj.entrySet()) {
                key = kv.getKey().toString();
                // A JSON null counts as empty. getAsString fails on a nested object, so every other
                // value must be a primitive.
                value = obj.get(key).isJsonNull() ? "" : obj.get(key).getAsString();
                // Pairs with an empty key or empty value (including JSON null, mapped to "" above)
                // produce nothing.
                if (!"".equals(key) && !"".equals(value)) {
                    // 固定字段直接填入布局中已有的控件，不再单独创建一行
                    switch (key) {
                        // continue skips both the dynamic row and the divider check. If a fixed
                        // key appears in several objects, the last value wins, because the same
                        // TextView is overwritten.
                        case "个人代码":
                            viewById = findViewById(R.id.grdm);
                            TextView grdm = findViewById(R.id.jm_grdm_tv);
                            grdm.setText(value);
                            viewById.setVisibility(View.VISIBLE);
                            continue;
                        case "身份证号码":
                            viewById = findViewById(R.id.sfzhm);
                            TextView sfzhm = findViewById(R.id.jm_sfzmh_tv);
                            sfzhm.setText(value);
                            viewById.setVisibility(View.VISIBLE);
                            continue;
                        case "姓名":
                            viewById = findViewById(R.id.xm);
                            TextView xm = findViewById(R.id.jm_xm_tv);
                            xm.setText(value);
                            viewById.setVisibility(View.VISIBLE);
                            continue;
                        case "所属区":
                            viewById = findViewById(R.id.ssq);
                            TextView ssq = findViewById(R.id.jm_ssq_tv);
                            ssq.setText(value);
                            viewById.setVisibility(View.VISIBLE);
                            continue;
                        case "所属街道":
                            viewById = findViewById(R.id.ssjd);
                            TextView ssjd = findViewById(R.id.jm_ssjd_tv);
                            ssjd.setText(value);
                            viewById.setVisibility(View.VISIBLE);
                            continue;
                        case "所属社区":
                            viewById = findViewById(R.id.sssq);
                            TextView sssq = findViewById(R.id.jm_sssq_tv);
                            sssq.setText(value);
                            viewById.setVisibility(View.VISIBLE);
                            continue;
                        // Any key not listed above falls through to build a dynamic row.
                        default:
                            break;

                    }

                    LinearLayout layout = new LinearLayout(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    TextView tv1 = new TextView(this);
                    tv1.setTextSize(16);
                    tv1.setTextColor(ContextCompat.getColor(this, R.color.black));
                    tv1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    tv1.setText(key);
                    // The label has no right padding, because the value view supplies its own left
                    // padding.
                    tv1.setPadding((int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.margin), 0, (int) getResources().getDimension(R.dimen.margin));
                    tv1.setMaxWidth((int) getResources().getDimension(R.dimen.nav_header_height));

                    TextView tv2 = new TextView(this);
                    tv2.setGravity(Gravity.CENTER_VERTICAL);
                    tv2.setPadding((int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.margin));
                    tv2.setTextSize(16);
                    tv2.setText(value);

                    layout.addView(tv1, layoutParams);
                    layout.addView(tv2, layoutParams);
                    // Rows follow the array order, then the key order inside each object.
                    mylayout.addView(layout, lp);

                    /*
                      加入分隔线
                     */
                    if ("app004".equals(ywlx)){
                        if (key.equals("医疗类别")){
                            TextView view1 = new TextView(this);
                            view1.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
                            view1.setHeight((int) getResources().getDimension(R.dimen.line1));
                            mylayout.addView(view1, lp);
                        }
                    }else if ("app005".equals(ywlx)){
                        if (key.equals("备注")){
                            TextView view1 = new TextView(this);
                            view1.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
                            view1.setHeight((int) getResources().getDimension(R.dimen.line1));
                            mylayout.addView(view1, lp);
                        }
                    }

                }

            }

        }

    }

}
