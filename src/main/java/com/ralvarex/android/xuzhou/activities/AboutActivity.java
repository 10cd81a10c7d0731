/*
 * Builds the about screen: a toolbar whose back arrow finishes the activity, a status bar coloured
 * to match, and a version line filled in from the application's versionName.
 */
package com.ralvarex.android.xuzhou.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;

/**
 * "About" screen opened from the "me" tab: the app name and its version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);

        Toolbar mToolbar = findViewById(R.id.toolbar_about);
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.setTitle("关于");
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));

        // versionName is read from the package by the application at start-up.
        String versionName = XuzhoussApplication.getInstance().versionName;
        TextView version = findViewById(R.id.about_version);
        // When the application could not read versionName at start-up it stays null, and this
        // shows an empty string in the about_version format instead of the text "null".
        version.setText(getString(R.string.about_version, versionName == null ? "" : versionName));
    }
}
