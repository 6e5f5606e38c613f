/*
 * Displays a PDF named by the launching intent, either from a given local file path or, if none is
 * given, by downloading the URL into a cache folder first. initPdfView chooses the source, getPDF
 * reuses a cached file or downloads it, and display hands the file to PDFView, which reports page
 * changes back to update the page counter. The share button opens a ShareWindow whose link is
 * built from the web viewer prefix, the PDF URL and the name. initWebPlayer is a separate mode
 * that hides PDFView and loads that viewer link in the WebView.
 */
package com.tormenix.thinktank.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.Config;
import com.tormenix.thinktank.util.FileUtils;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.ShareWindow;

import java.io.File;

public class PDFViewActivity extends BaseFraAty implements OnPageChangeListener {

    /**
     * Intent extra keys; FILE_PATH skips the download, and PDF_URL and PDF_NAME feed both the
     * download and the share link.
     */
    public static final String FILE_PATH = "FILE_PATH";
    private WebView webView;
    private ShareWindow shareWindow;
    private String realUrl;
    private TextView tvName;
    public static final String PDF_URL = "PDF_URL", PDF_NAME = "PDF_NAME", ISNOTICE = "ISNOTICE";
    String pdfUrl, pdfName, pdfPath;
    boolean isNotice = false;
    PDFView pdfView;
    /**
     * Current page, used as the starting page whenever a file is loaded and updated by
     * onPageChanged.
     */
    Integer pageNumber = 1;
    private TextView tvPage;
    /**
     * Handle for the running download, kept so the request can be referred to after it has
     * started.
     */
    HttpHandler handler;
    private String pdfViewUrl = "http://203.0.113.10:8889/Public/html/admin/pdf-share/web/viewer.html?file=";
    private String fn = "&fn=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfviewer);
        swipeBackLayout.setEnabled(false);
        Intent intent = getIntent();
        pdfPath = intent.getStringExtra(FILE_PATH);
        pdfName = intent.getStringExtra(PDF_NAME);
        pdfUrl = intent.getStringExtra(PDF_URL);
        isNotice = intent.getBooleanExtra(ISNOTICE, false);
        initView();
        // Must follow initView, because initPdfView uses the views it looks up.
        initPdfView();
    }

    void initView() {
        webView = $(R.id.web_pdf);
        pdfView = $(R.id.pdfView);
        tvName = $(R.id.tv_pdfview_name);
        tvPage = $(R.id.tv_pdfvier_page);
        tvName.setText(pdfName);
    }

    void initWebPlayer() {
        webView.setVisibility(View.VISIBLE);
        pdfView.setVisibility(View.GONE);
        tvPage.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        // Joined as prefix + pdfUrl + "&fn=" + pdfName, with both values appended as given.
        realUrl = pdfViewUrl + pdfUrl + fn + pdfName;
        webView.loadUrl(realUrl);
        $(R.id.bt_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The window is created once, so later clicks reuse the link from the first click.
                if (shareWindow == null) {
                    shareWindow = new ShareWindow(PDFViewActivity.this, pdfName,
                            realUrl, pdfName);
                }
                shareWindow.showAtLocation((View) $(R.id.frame_pdfview),
                        Gravity.BOTTOM, 0, 0);
            }
        });

    }

    void initPdfView() {
        pdfView.setVisibility(View.VISIBLE);
        tvPage.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        $(R.id.bt_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built at click time because the PDF path never sets realUrl.
                realUrl = pdfViewUrl + pdfUrl + fn + pdfName;
                if (shareWindow == null) {
                    shareWindow = new ShareWindow(PDFViewActivity.this, pdfName,
                            realUrl, pdfName);
                }
                shareWindow.showAtLocation((View) $(R.id.frame_pdfview),
                        Gravity.BOTTOM, 0, 0);
            }
        });
        // Only an empty or missing FILE_PATH leads to a cache check and a possible download.
        if (TextUtils.isEmpty(pdfPath)) {
            getPDF();
        } else {
            afterViews();
        }
    }

    void afterViews() {
        display(pdfPath, false);
    }

    void getPDF() {
        // The cache path is the cache folder plus the file name taken from the URL, so two URLs
        // that end in the same name share one file.
        pdfPath = Config.PDF_PATH + FileUtils.getFileName(pdfUrl);
        // An existing file is shown without being checked or downloaded again.
        if (FileUtils.isFileExist(pdfPath)) {
            afterViews();
        } else {
            handler = http.download(pdfUrl, pdfPath, true, true,
                    new RequestCallBack<File>() {

                        @Override
                        public void onStart() {
                            progressDialog.show();
                        }

                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            progressDialog.dismiss();
                            afterViews();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // On failure nothing is displayed and the activity stays open. The
                            // partial file is deleted, so the next open downloads it again.
                            new File(pdfPath).delete();
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Loads the file at pdfPath rather than the argument; the only caller passes false, so the
     * page stays at pageNumber.
     */
    private void display(String assetFileName, boolean jumpToFirstPage) {
        if (jumpToFirstPage)
            pageNumber = 1;
        try {
            File file = new File(pdfPath);
            pdfView.fromFile(file).defaultPage(pageNumber)
                    .onPageChange(this).load();
        } catch (Exception e) {
            Utils.showToast(getApplication(), R.string.file_can_no_open);
            finish();
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // Shows, for example, " 3 / 10" for page 3 of 10.
        tvPage.setText(String.format(" %s / %s", page, pageCount));
    }

}
