/*
 * Shows one news item's details: onCreate reads the Information passed in the intent, sets up the
 * views, then getInfo posts its id to the details endpoint under a progress dialog.
 * detialsCallBack parses the JsonResult and, only when errno is 0, stores the InformationDetials
 * and calls setInfo to fill the header and load the page. The share button builds its ShareWindow
 * on first tap from whatever data is present then.
 */
package com.tormenix.thinktank.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.model.Information;
import com.tormenix.thinktank.model.InformationDetials;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.util.DateFormatUtils;
import com.tormenix.thinktank.widget.ShareWindow;
import com.tormenix.thinktank.widget.webview.VideoEnabledWebView;

import java.util.Date;

/**
 * Description:资讯详情页面
 */
public class InfomationDatialsAty extends BaseFraAty {

    /**
     * Intent extra key; the caller must put a Serializable Information under it, since getInfo and
     * the share button use info without a null check.
     */
    public static final String INFOMATION = "infomation";

    private Information info;
    private TextView tvTitle;
    private TextView tvTime;
    private TextView tvTurn;
    private ShareWindow shareDialog;
    /**
     * The item id is appended to this prefix, both for the shared link and for the page shown in
     * webContent.
     */
    private String shareUrl = "http://203.0.113.10:8889/Public/html/admin/pages/information-share.html?id=";
    private VideoEnabledWebView webContent;
    /**
     * Null until a details request succeeds with errno 0; the share button falls back to list data
     * while it is null.
     */
    InformationDetials infoDetials;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_info_detials);
        getSwipeBackLayout().setEnabled(false);
        info = (Information) getIntent().getSerializableExtra(INFOMATION);
        initView();
        // initView runs first so the views exist by the time the callback calls setInfo.
        getInfo();
    }

    // 初始化view及监听器
    private void initView() {
        tvTitle = $(R.id.tv_info_detials_title);
        tvTime = $(R.id.tv_info_detials_date);
        tvTurn = $(R.id.tv_info_detials_turn);
        webContent = $(R.id.web_info_detials);
        webContent.getSettings().setJavaScriptEnabled(true);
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
        $(R.id.btn_info_detials_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once and reused, so content and title are fixed at the first tap; details
                // that arrive later do not change it.
                if (shareDialog == null) {
                    // The share text prefers the summary; an empty compendium falls back to the
                    // title.
                    String content = info.getCompendium();
                    if (TextUtils.isEmpty(content))
                        content = info.getTitle();
                    // 详情还没取到（或没取到）时用列表里的标题
                    String title = infoDetials == null ? info.getTitle() : infoDetials.getTitle();
                    shareDialog = new ShareWindow(InfomationDatialsAty.this, content, shareUrl + info.getId(), title);
                }
                shareDialog.showAtLocation((View) $(R.id.fra_forget_pwd), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    // 设置文章数据
    private void setInfo() {
        // Reached only from the success callback, so infoDetials is non-null here.
        tvTitle.setText(infoDetials.getTitle());
        try {
            // date_time is in seconds, so "1500000000" becomes 1500000000000 ms. A null or
            // non-numeric value throws, and the time text is left as it was.
            Date date = new Date(Long.parseLong(infoDetials.getDate_time()) * 1000);// 秒
            tvTime.setText(DateFormatUtils.date_TimeFormat.format(date));
        } catch (Exception e) {
        }
        // The plate label is shown only when non-empty; otherwise it keeps its layout visibility.
        if (!TextUtils.isEmpty(infoDetials.getPlate())) {
            tvTurn.setText(infoDetials.getPlate());
            tvTurn.setVisibility(View.VISIBLE);
        }
        // The body comes from the share page for this id, not from infoDetials fields.
        webContent.loadUrl(shareUrl + info.getId());
    }

    // 获取文章数据
    private void getInfo() {
        progressDialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("NewsID", info.getId());
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/NewThirdBoard/GetDetails", params, detialsCallBack);
    }

    // 获取详情的回调函数
    RequestCallBack<String> detialsCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
            // A non-zero errno leaves infoDetials null and the page unfilled, but the dialog is
            // still dismissed below.
            if (jr.getErrno() == 0) {
                infoDetials = JSON.parseObject(jr.getData(), InformationDetials.class);
                setInfo();
            }
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(HttpException exception, String msg) {
            progressDialog.dismiss();
        }
    };

}
