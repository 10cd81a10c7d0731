/*
 * Shows the activity_show_code image full-screen under a transparent status bar and closes when
 * the image is tapped.
 */
package com.ralvarex.android.xuzhou.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;

public class ShowCodeActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_code);

        ImageView img = findViewById(R.id.show_code_img);
        img.setOnClickListener(v -> finish());

        StatusBarUtil.setTranslucentForImageView(this, 0, null);

//状态栏使用深色图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only on API 23 and up, where the light-status-bar flag exists. This call replaces
            // any other system UI visibility flags on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
