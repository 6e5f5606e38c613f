/*
 * Shows an XmlInfo passed in the intent: title, time and optional source go into text views, the
 * article URL into a JavaScript-enabled web view, and a share window is built on the first tap.
 */
package com.tormenix.thinktank.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.model.XmlInfo;
import com.tormenix.thinktank.widget.ShareWindow;
import com.tormenix.thinktank.widget.webview.VideoEnabledWebView;

/**
 * XML 资讯的详情：标题、时间、来源与文章网页
 */
public class InfomationDatialsAtynew extends BaseFraAty {

	/**
	 * Extra key for the Serializable XmlInfo; onCreate reads it without a null check, so callers
	 * must always put it.
	 */
	public static final String XML_INFO = "XmlInfo";

	private XmlInfo info;
	private ShareWindow shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_info_detials_new);
		// Swipe-back is turned off for this screen alone.
		getSwipeBackLayout().setEnabled(false);
		info = (XmlInfo) getIntent().getSerializableExtra(XML_INFO);
		((TextView) $(R.id.tv_info_detials_title)).setText(info.getTitle());
		((TextView) $(R.id.tv_info_detials_date)).setText(info.getCtime());
		TextView tvSource = $(R.id.tv_info_detials_turn);
		// The source view is only ever made visible here; with an empty source it keeps the
		// visibility the layout gives it.
		if (!TextUtils.isEmpty(info.getSource())) {
			tvSource.setText(info.getSource());
			tvSource.setVisibility(View.VISIBLE);
		}
		VideoEnabledWebView webContent = $(R.id.web_info_detials);
		webContent.getSettings().setJavaScriptEnabled(true);
		webContent.getSettings().setDefaultTextEncodingName("UTF-8");
		webContent.loadUrl(info.getUrl());
		$(R.id.btn_info_detials_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Created once with the title and URL and reused on later taps.
				if (shareDialog == null) {
					shareDialog = new ShareWindow(InfomationDatialsAtynew.this, info.getTitle(), info.getUrl(), info.getTitle());
				}
				shareDialog.showAtLocation((View) $(R.id.fra_forget_pwd), Gravity.BOTTOM, 0, 0);
			}
		});
	}
}
