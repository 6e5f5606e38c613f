/*
 * Loads the "Url" extra in a WebView added to lin_webview at runtime, shows the page title in the
 * header as it arrives, and offers a share window. The share window keeps whatever title is
 * showing at the first tap, because it is built only once.
 */
package com.tormenix.thinktank.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.widget.ShareWindow;

/**
 * 网页：在 WebView 里打开 extra "Url"，标题取网页的标题，可分享
 */
public class WebViewAty extends BaseFraAty {

	public static final String URL = "Url";

	private String url;
	private TextView tvTitle;
	private ShareWindow shareWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_webview);
		url = getIntent().getStringExtra(URL);
		tvTitle = $(R.id.tv_webview_title);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Can fire more than once per load and on later navigations; each call overwrites
				// the header.
				tvTitle.setText(title);
			}
		});
		((LinearLayout) $(R.id.lin_webview)).addView(webView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		webView.loadUrl(url);
		$(R.id.btn_webaty_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built with the title at the moment of the first tap; a title that arrives later
				// does not change it.
				if (shareWindow == null) {
					shareWindow = new ShareWindow(WebViewAty.this, tvTitle.getText().toString(), url,
							tvTitle.getText().toString());
				}
				shareWindow.showAtLocation((View) $(R.id.lin_webview), Gravity.BOTTOM, 0, 0);
			}
		});
	}
}
