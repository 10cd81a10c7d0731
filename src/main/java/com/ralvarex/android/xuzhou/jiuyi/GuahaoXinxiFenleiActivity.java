/*
 * Shows the department-by-department registration information screen by inflating its layout on
 * creation, with no other view setup.
 */
package com.ralvarex.android.xuzhou.jiuyi;

import android.os.Bundle;

import com.ralvarex.android.xuzhou.R;
import com.ralvarex.android.xuzhou.activities.BaseActivity;

/**
 * 就医指南-挂号信息分科汇总页面
 */

public class GuahaoXinxiFenleiActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guahao_xinxi_fenlei);
	}
}
