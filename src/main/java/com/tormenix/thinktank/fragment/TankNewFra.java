/*
 * Shows a single web page inside a video-capable WebView that is built once per fragment instance.
 * The page loads with JavaScript and DOM storage on, in a single-column layout without zoom
 * buttons or scroll bars. JavaScript alerts become native dialogs, and any link navigation the
 * page starts is handed to WebViewAty instead of loading in place.
 */
package com.tormenix.thinktank.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.WebViewAty;
import com.tormenix.thinktank.widget.webview.VideoEnabledWebView;

@SuppressLint("NewApi")
public class TankNewFra extends BaseFra {
    View                      viewContainer;

    private VideoEnabledWebView webContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and its WebView settings are set up only once. Later view creations reuse the
        // cached view with the page already loaded.
        if (viewContainer == null) {
            viewContainer = inflater.inflate(R.layout.fra_tank_new, null);
            initView();
        }
        // The cached view is detached from any earlier parent because Android throws
        // IllegalStateException when adding a view that already has one.
        ViewGroup parent = (ViewGroup) viewContainer.getParent();
        if (parent != null) {
            parent.removeView(viewContainer);
        }
        return viewContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        webContent = $(viewContainer, R.id.web_tank);
        webContent.getSettings().setJavaScriptEnabled(true);

        // Pinch zoom stays available while the on-screen zoom buttons are off.
        webContent.getSettings().setSupportZoom(true);
        webContent.getSettings().setBuiltInZoomControls(false);

        webContent.getSettings().setUseWideViewPort(false);

        webContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webContent.getSettings().setLoadWithOverviewMode(false);
        webContent.getSettings().setDefaultTextEncodingName("UTF-8");

        webContent.setVerticalScrollBarEnabled(false);
        webContent.setVerticalScrollbarOverlay(false);
        webContent.setHorizontalScrollBarEnabled(false);
        webContent.setHorizontalScrollbarOverlay(false);

        webContent.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webContent.getSettings().setDomStorageEnabled(true);

        webContent.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be cancelled, so the page's alert stays pending until OK calls
                // result.confirm(). Returning true tells the WebView that the alert is handled
                // here.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.tips).setMessage(message)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });

        webContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // links open in a separate web view screen
                Intent intent = new Intent(getActivity(), WebViewAty.class);
                intent.putExtra("Url", url);
                getActivity().startActivity(intent);
                // Returning true stops the WebView from loading the URL itself, so this fragment
                // keeps showing the starting page.
                return true;
            }
        });
        // Only this page loads in place; every link it opens goes through shouldOverrideUrlLoading
        // above.
        webContent.loadUrl("http://mp.weixin.qq.com/mp/homepage?__biz=YOUR_BIZ_ID&hid=1&sn=YOUR_SN#wechat_redirect");
    }
}
