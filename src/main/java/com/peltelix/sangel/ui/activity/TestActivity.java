/*
 * Shows the activity_test layout and nothing more; initView and initData are empty and the three
 * private strings are never read.
 */
package com.peltelix.sangel.ui.activity;

import com.peltelix.sangel.R;

public class TestActivity extends BaseActivity{
	private String testValue = "test";
	private String extraText = "";
	private String hint = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_test;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		
	}

}
