/*
 * Builds the qualification certification screen. onCreate inflates the layout, sets up a toolbar
 * whose back icon finishes the activity, makes the navigation bar translucent on KitKat and later,
 * and colours the status bar. Tapping one row opens NewsActivity with a page address, a title and
 * a flag in the intent, so the certification page shows inside the in-app viewer.
 */
package com.ralvarex.android.xuzhou.zgrz;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.activities.NewsActivity;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;

public class ZgrzTypeActivity extends BaseActivity {
    /**
     * Assigned in onCreate by casting getApplication, so it is null before onCreate runs.
     */
    public XuzhoussApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zgrz_type);
        app = (XuzhoussApplication) getApplication();
        Toolbar mToolbar = findViewById(R.id.toolbar_zgrz);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbar.setTitle("资格认证");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
        // Only the translucent flag is set here; no padding offsets the layout for the virtual key
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
        LinearLayout zgrz_gs = findViewById(R.id.zgrz_gs);
        zgrz_gs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra keys NewsUrl, title and flag must match the names NewsActivity reads,
                // or it gets no value for them.
                Intent intent = new Intent(ZgrzTypeActivity.this, NewsActivity.class);
                intent.putExtra("NewsUrl", "http://app.jsxzhrss.gov.cn/xzrs/src/web/txrz.html");
                intent.putExtra("title", "退休人员资格认证");
                intent.putExtra("flag", "app401");
                startActivity(intent);
            }
        });
    }
}
