/*
 * Shows the image at the "url" extra full screen in a zoomable PhotoView. Glide fits it to the
 * center without animation. A loading picture is shown first, and a fallback image is used if
 * loading fails. Tapping the image closes the screen.
 */
package com.ralvarex.android.xuzhou.ywjb.ydjyba;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.jaeger.library.StatusBarUtil;
import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;
import com.ralvarex.android.xuzhou.base.GlideApp;

public class ShowImageActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_image);
		String url = getIntent().getStringExtra("url");
		final PhotoView iv = findViewById(R.id.show_code_img);
		iv.setOnClickListener(v -> finish());
		GlideApp.with(this).load(url)
				.fitCenter()
				.dontAnimate()
				.placeholder(R.mipmap.loading)
				.error(R.mipmap.zanwutupian)
				.into(iv);
		// Lets the image extend under a transparent status bar with no alpha.
		StatusBarUtil.setTranslucentForImageView(this, 0, null);
		// The light status bar flag only exists from API 23, so older devices skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}

	}

}
