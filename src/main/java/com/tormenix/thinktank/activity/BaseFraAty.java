/*
 * Adds swipe-to-go-back to BaseAty: the layout is built in onCreate and attached in onPostCreate,
 * after the subclass has already set its content view.
 */
package com.tormenix.thinktank.activity;

import android.os.Bundle;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 带 Fragment 与滑动返回的界面基类
 */
public class BaseFraAty extends BaseAty {

	protected SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeBackLayout = new SwipeBackLayout(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackLayout.attachToActivity(this);
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

	/**
	 * Same typed lookup as $(int), but searches inside the given parent rather than the activity's
	 * content.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T $(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	/**
	 * 布局里返回按钮的 android:onClick
	 */
	public void finish(View v) {
		finish();
	}
}
