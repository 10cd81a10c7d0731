/*
 * Shows a screen titled 敬请期待 that only sets its layout, the status bar color and a toolbar whose
 * close icon finishes the activity.
 */
package com.ralvarex.android.xuzhou.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;

public class BuildingActivity extends BaseActivity {

    public XuzhoussApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building);

        app = (XuzhoussApplication) getApplication();

        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);//侧滑引起状态栏颜色改变

        Toolbar mToolbar = findViewById(R.id.toolbar_building);
        mToolbar.setNavigationIcon(R.drawable.ic_close);
        // The close icon finishes at once, with no confirmation.
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.setTitle("敬请期待");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
    }
}
