/*
 * A WebView subclass that adds only the two-argument constructor used when it is inflated from
 * layout XML.
 */
package com.tormenix.thinktank.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示资讯网页的 WebView
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
