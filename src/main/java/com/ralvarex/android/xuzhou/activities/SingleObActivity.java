/*
 * Shows the details of one record as a list of label and value rows. The record comes in as a JSON
 * object string in the "data" extra, and the "title" extra is shown in the toolbar. Each pair
 * whose key and value are both non-empty becomes a horizontal row appended to mylayout. A "支付状态"
 * code from "1" to "6" is replaced by a label, recolors the value text, toolbar and status bar,
 * and is stored in flag. Later in the loop, flag decides whether a "支付失败原因" row is hidden.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleObActivity extends BaseActivity {

    @BindView(R.id.mylayout)
    LinearLayout mylayout;

    @BindView(R.id.bcpz_btn)
    MaterialButton button;

    @BindView(R.id.first_layout)
    LinearLayout first;

    @BindView(R.id.toolbar2)
    Toolbar mToolbar;

    private String title;
    private String data;
    /**
     * Holds the last "支付状态" code matched (1 to 6). It keeps its default 0 when that key is absent,
     * has an unmatched code, or has not been read yet in the loop.
     */
    private int flag;

    public XuzhoussApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, because binding looks up the ids
        // in the window's views and throws if one is missing.
        setContentView(R.layout.activity_jiaofeixiangqing);
        ButterKnife.bind(this);

        // A missing "data" extra leaves data null; initViews then sets up only the toolbar and
        // adds no rows.
        Bundle extras = getIntent().getExtras();
        title = extras.getString("title");
        data = extras.getString("data");
        app = (XuzhoussApplication) getApplication();

        // The button is hidden here and never shown again in this class.
        button.setVisibility(View.GONE);

        // Sets the default status bar color before initViews, so a status color chosen there
        // overrides it rather than being overwritten.
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        initViews();

    }

    private void initViews() {
        // Full-width, wrap-height params shared by every row added to mylayout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.setTitle(title);
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // A JSONException, from malformed text or an unreadable value, is only printed, and rows
        // already added stay on screen.
        try {
            if (data == null) {
                return;
            }
            String key;
            String value;
            JSONObject jsonobject = new JSONObject(data);
            Iterator iterator = jsonobject.keys();
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                value = jsonobject.getString(key);

                // Both views are created before the filter so the status switch can color tv2; for
                // a skipped pair they are simply discarded.
                TextView tv1 = new TextView(this);
                TextView tv2 = new TextView(this);
                if (!"".equals(key) && !"".equals(value)) {
                    //flag=1，为未交费状态
                    if (key.equals("支付状态")) {
                        // For example, value "5" is shown as "支付成功", and the text, toolbar and
                        // status bar all turn green, with flag = 5. An unlisted code such as "7"
                        // is shown as-is in the default color, and flag keeps its earlier value.
                        switch (value) {
                            case "1":
                                value = "未支付";
                                // Code "1" uses rred for the text but tabcolor for the bars; the
                                // other codes use one color for all three.
                                tv2.setTextColor(ContextCompat.getColor(this, R.color.rred));
                                mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.tabcolor));
                                StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.tabcolor), 0);
                                flag = 1;
                                break;
                            case "2":
                                value = "金融交易失败医保待支付";
                                tv2.setTextColor(ContextCompat.getColor(this, R.color.red3));
                                mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.red3));
                                StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.red3), 0);
                                flag = 2;
                                break;
                            case "3":
                                value = "金融交易成功医保待支付";
                                tv2.setTextColor(ContextCompat.getColor(this, R.color.red3));
                                mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.red3));
                                StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.red3), 0);
                                flag = 3;
                                break;
                            case "4":
                                value = "金融交易成功医保支付失败";
                                tv2.setTextColor(ContextCompat.getColor(this, R.color.red3));
                                mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.red3));
                                StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.red3), 0);
                                flag = 4;
                                break;
                            case "5":
                                value = "支付成功";
                                tv2.setTextColor(ContextCompat.getColor(this, R.color.green));
                                mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.green));
                                StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.green), 0);
                                flag = 5;
                                break;
                            case "6":
                                value = "支付取消";
                                tv2.setTextColor(ContextCompat.getColor(this, R.color.software_textColor_selected));
                                mToolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.software_textColor_selected));
                                StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.software_textColor_selected), 0);
                                flag = 6;
                                break;
                            default:
                                break;
                        }
                    }

                    //如果flag=5为支付成功状态，如果有支付失败原因字段就不显示
                    if (flag == 5 && key.equals("支付失败原因")) {
                        continue;
                    }

                    if (flag == 1 && key.equals("支付失败原因")) {
                        continue;
                    }

                    if (flag == 3 && key.equals("支付失败原因")) {
                        continue;
                    }

                    //创建布局容器
                    LinearLayout layout = new LinearLayout(this);
                    // Both cells wrap their content, so the value column starts wherever the label
                    // ends.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    tv1.setTextSize(16);
                    tv1.setTextColor(ContextCompat.getColor(this, R.color.black));
                    tv1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    tv1.setText(key);
                    tv1.setPadding((int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.indicator_corner_radius), 0, (int) getResources().getDimension(R.dimen.indicator_corner_radius));
                    // Caps the label width so a long key wraps instead of pushing the value off
                    // the row.
                    tv1.setMaxWidth((int) getResources().getDimension(R.dimen.nav_header_height));


                    tv2.setGravity(Gravity.CENTER_VERTICAL);
                    // The value gets horizontal padding on both sides, while the label has none on
                    // its right.
                    tv2.setPadding((int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.indicator_corner_radius), (int) getResources().getDimension(R.dimen.margin), (int) getResources().getDimension(R.dimen.indicator_corner_radius));
                    tv2.setTextSize(16);
                    tv2.setText(value);

                    layout.addView(tv1, layoutParams);
                    layout.addView(tv2, layoutParams);
                    // Rows are appended in key iteration order after any children mylayout already
                    // has.
                    mylayout.addView(layout, lp);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
