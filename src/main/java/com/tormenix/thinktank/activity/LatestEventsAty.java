/*
 * Screen made up entirely of its layout; it only sets aty_lastest_events and inherits swipe-back
 * and the base helpers.
 */
package com.tormenix.thinktank.activity;

import android.os.Bundle;

import com.tormenix.thinktank.R;

/**
 * 最新动态：所关注企业的动态（布局里的 OptionalFra）
 */
public class LatestEventsAty extends BaseFraAty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_lastest_events);
	}
}
