/*
 * Base activity that gives each screen an HttpUtils, a ProgressDialog and a generic view lookup,
 * and keeps the screen registered with BaseApplication from onCreate until onDestroy.
 */
package com.tormenix.thinktank.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.widget.ProgressDialog;

/**
 * 界面基类：控件查找、网络请求、加载框，并登记到 BaseApplication 以便退出时统一关闭
 */
public class BaseAty extends FragmentActivity {

	protected HttpUtils http;

	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		http = new HttpUtils();
		progressDialog = new ProgressDialog(this, "");
		BaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * The cast happens at the caller because of erasure, so a wrong target type throws
	 * ClassCastException there; an unknown id returns null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T $(int id) {
		return (T) findViewById(id);
	}
}
