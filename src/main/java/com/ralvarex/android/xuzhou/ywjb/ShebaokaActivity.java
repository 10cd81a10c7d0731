/*
 * Builds the social security card business screen. onCreate inflates the layout, gives the toolbar
 * a back icon that closes the activity, and colours the status bar. On KitKat and later it also
 * makes the navigation bar translucent and pads the layout to clear the virtual keys. Tapping one
 * row opens ZhikacxActivity.
 */
package com.ralvarex.android.xuzhou.ywjb;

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
import com.ralvarex.android.xuzhou.base.XuzhoussApplication;

public class ShebaokaActivity extends BaseActivity
{
	private XuzhoussApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shebaoka);
		// The cast needs XuzhoussApplication to be the app's registered application class, or it
		// throws ClassCastException.
		app = (XuzhoussApplication) getApplication();
		Toolbar mToolbar = findViewById(R.id.toolbar_ywjb_sbk);
		mToolbar.setNavigationIcon(R.drawable.ic_back);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mToolbar.setTitle("社保卡业务");
		mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.toolbar_title_color));
		// With a translucent navigation bar, content can draw behind the virtual keys, so the
		// bottom padding below is needed inside this branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			//获取虚拟按键高度
			int heigh = app.getVirtualBarHeigh();
			// The bottom padding equals the height from getVirtualBarHeigh, so a result of 0
			// leaves none; this call also sets start, top and end padding to 0.
			LinearLayout layout = findViewById(R.id.sbk_linear);
			layout.setPaddingRelative(0, 0, 0,heigh);
		}
		// The last argument is the status bar alpha passed to StatusBarUtil, here 0 over the
		// primary colour.
		StatusBarUtil.setColorForSwipeBack(this, ContextCompat.getColor(this, R.color.colorPrimary), 0);
		LinearLayout sbk_zkjd = findViewById(R.id.sbk_zkjd);
		sbk_zkjd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShebaokaActivity.this, ZhikacxActivity.class);
				startActivity(intent);
			}
		});
	}
}
