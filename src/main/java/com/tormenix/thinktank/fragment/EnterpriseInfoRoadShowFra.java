/*
 * Shows an enterprise's roadshow screen. Each time the fragment resumes it posts the id from
 * EnterPriseInfoAty's static enterpriseDetialsInfo, parses the reply's data into roadshowInfo, and
 * initData fills the PPT name, like count and word list from it. The PPT button first downloads
 * the file to Config.PPT_PATH plus the URL's last segment. Once that file exists, either already
 * on disk or after pptCallback succeeds, it is rendered inline in the PDFView and the button
 * switches to pptClickListener, which opens it full screen. display and onPageChanged share
 * pageNumber, so reloads reopen the last page viewed. The play button opens the video, and tapping
 * the like count posts a like for a logged-in user.
 */
package com.tormenix.thinktank.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.EnterPriseInfoAty;
import com.tormenix.thinktank.activity.FullScreenPlayAty;
import com.tormenix.thinktank.activity.LoginActivity;
import com.tormenix.thinktank.activity.PDFViewActivity;
import com.tormenix.thinktank.adapter.WordApadter;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.application.Config;
import com.tormenix.thinktank.model.EnterpriseDetialsInfo;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.RoadshowInfo;
import com.tormenix.thinktank.model.WordInfo;
import com.tormenix.thinktank.util.FileUtils;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.AbsoluteListView;

import java.io.File;
import java.util.List;

/**
 * 路演界面
 */
public class EnterpriseInfoRoadShowFra extends BaseFra implements OnPageChangeListener {

    /**
     * Inflated once and kept for the fragment's lifetime; onCreateView reuses it rather than
     * inflating a new tree when the view is recreated.
     */
    View viewContainer;
    private PDFView pdfViewPPT;
    private TextView tvFavNum;
    private AbsoluteListView wdlvWords;
    private Button btPlay;
    /**
     * Null until the first roadshow request succeeds. The button listeners check it before use,
     * and pptClickListener is only installed after it has been set.
     */
    private RoadshowInfo roadshowInfo;
    private TextView tvPPT;
    private TextView tvPPTName;
    private TextView tvPage;

    private WordApadter wordApadter;
    private List<WordInfo> words;
    private String pptUrl;
    /**
     * Local copy of the PPT: Config.PPT_PATH plus the text after the last '/' of the URL, so a URL
     * ending in "/files/a.pdf" gives Config.PPT_PATH + "a.pdf". It is written by initData and the
     * download click, and read by pptCallback and pptClickListener.
     */
    private String pptPath;
    /**
     * Page the PDFView opens on. It starts at 1, onPageChanged keeps it current, and display
     * reuses it so a reload keeps the reader's place.
     */
    private Integer pageNumber = 1;

    /**
     * Shared by every download started from the PPT button; its result file is the one at pptPath.
     */
    RequestCallBack<File> pptCallback = new RequestCallBack<File>() {
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            double progress = ((double) (current / total)) * 100;
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            // 用控件取文字：离开界面后片段已脱离，getString 会抛异常
            tvPPT.setText(R.string.open);
            tvPPT.setOnClickListener(pptClickListener);
            // responseInfo.result is the saved file, so it is shown inline straight away; passing
            // false keeps the current pageNumber.
            display(responseInfo.result.getPath(), false);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // 删掉下了一半的文件，按钮回到“下载”
            new File(pptPath).delete();
            tvPPT.setText(R.string.download_ppt);
            Utils.showToast(tvPPT.getContext(), e.getMessage());
        }
    };

    /**
     * Opens the local file in full. PDFs go to the in-app PDFViewActivity with the path, name and
     * remote URL. Any other extension is handed to an outside app through ACTION_VIEW.
     */
    View.OnClickListener pptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File file = new File(pptPath);
            // 判断文件是pdf还是ppt,用其他的应用打开
            String extension = FileUtils.getFileExtension(pptPath);
            if ("pdf".equals(extension)) {
                Intent intent = new Intent(getActivity(), PDFViewActivity.class);
                intent.putExtra("FILE_PATH", pptPath);
                intent.putExtra("PDF_NAME", roadshowInfo.getPpt_name());
                intent.putExtra("PDF_URL", roadshowInfo.getPpt());
                startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 7.0 起不能把 file:// 交给别的应用，经 FileProvider 给出 content:// 并授权读取
                Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Non-PDF files are always offered as PowerPoint, whatever their extension is.
                String type = "application/vnd.ms-powerpoint";
                intent.setDataAndType(uri, type);
                try {
                    // When no installed app handles the type, startActivity throws
                    // ActivityNotFoundException, and the user gets a toast instead of a crash.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Utils.showToast(getActivity(), R.string.file_can_no_open);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and binds views; later calls return the same tree with its
        // state intact.
        if (viewContainer == null) {
            viewContainer = inflater.inflate(R.layout.fra_enterprise_info_road, null);
            initView();
        }
        // A reused view may still be attached to its previous parent, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) viewContainer.getParent();
        if (parent != null) {
            parent.removeView(viewContainer);
        }
        return viewContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on every resume, so the screen is refilled after returning from another
        // activity; nothing is sent while the static enterprise info is null.
        getRoadshowInfo(EnterPriseInfoAty.enterpriseDetialsInfo);
    }

    private void initView() {
        pdfViewPPT = $(viewContainer, R.id.pdfview_roadshow);
        tvFavNum = $(viewContainer, R.id.tv_enterprise_info_fav);
        wdlvWords = $(viewContainer, R.id.wdlv_enterprise_info_word);
        // This first listener on tvPPT starts a download. Once a file is available it is replaced
        // by pptClickListener.
        tvPPT = $(viewContainer, R.id.bt_enterprise_info_loadppt);
        tvPPTName = $(viewContainer, R.id.tv_enterprise_info_pptname);
        tvPage = $(viewContainer, R.id.tv_pdfvier_page);
        btPlay = $(viewContainer, R.id.bt_enterprise_info_play);
        btPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 全屏播放路演视频
                if (roadshowInfo == null || TextUtils.isEmpty(roadshowInfo.getRoadshowVideo())) {
                    Utils.showToast(getActivity(), R.string.no_video);
                    return;
                }
                Intent intent = new Intent(getActivity(), FullScreenPlayAty.class);
                intent.putExtra(FullScreenPlayAty.VIDEO_URL, roadshowInfo.getRoadshowVideo());
                startActivity(intent);
            }
        });
        tvPPT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roadshowInfo == null) {
                    Utils.showToast(getActivity(), R.string.no_upload_ppt);
                    return;
                }
                String url = roadshowInfo.getPpt();
                // A URL counts as uploaded only if it contains "http"; otherwise only a toast is
                // shown.
                if (TextUtils.isEmpty(url) || !url.contains("http")) {
                    Utils.showToast(getActivity(), R.string.no_upload_ppt);
                } else {
                    String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                    pptPath = Config.PPT_PATH + fileName;
                    // The label stays on the downloading text until pptCallback sets it to open or
                    // back to download.
                    tvPPT.setText(getString(R.string.downloadding));
                    http.download(roadshowInfo.getPpt(), pptPath, pptCallback);
                }
            }
        });
    }

    /**
     * Fills the views from fetched roadshow data; a null argument leaves every view unchanged.
     */
    void initData(RoadshowInfo roadshowInfo) {
        if (roadshowInfo == null) {
            return;
        }
        pptUrl = roadshowInfo.getPpt();
        if (TextUtils.isEmpty(pptUrl)) {
        }
        tvPPTName.setText(roadshowInfo.getPpt_name());
        tvFavNum.setText(roadshowInfo.getLikeVideo());
        // Any failure while resolving or showing the local file is swallowed, so the word list and
        // like handler below are still set up.
        try {
            String url = roadshowInfo.getPpt();
            // A missing or non-http URL hides the PPT button.
            if (TextUtils.isEmpty(url) || !url.contains("http")) {
                tvPPT.setVisibility(View.GONE);
            }
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            pptPath = Config.PPT_PATH + fileName;
            // A file left by an earlier download is shown at once, and the button goes straight to
            // opening it.
            if (FileUtils.isFileExist(pptPath)) {
                display(pptPath, false);
                tvPPT.setText(getString(R.string.open));
                tvPPT.setOnClickListener(pptClickListener);
            }
        } catch (Exception e) {
        }

        try {
            // The word field holds a JSON array of WordInfo. If parsing throws, words keeps
            // whatever it held before.
            words = JSONArray.parseArray(roadshowInfo.getWord(), WordInfo.class);
        } catch (Exception e) {
        }
        if (words != null) {
            wordApadter = new WordApadter(getActivity(), words);
            wdlvWords.setAdapter(wordApadter);
        }
        // Tapping the like count sends a like request.
        tvFavNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });
    }

    /**
     * Makes the PDFView visible and loads the file at pageNumber, registering this fragment for
     * page changes; fromAssets true resets to page 1 first. A load exception shows the can't-open
     * toast.
     */
    private void display(String pdfPath, boolean fromAssets) {
        pdfViewPPT.setVisibility(View.VISIBLE);
        if (fromAssets)
            pageNumber = 1;
        try {
            File file = new File(pdfPath);
            pdfViewPPT.fromFile(file)
                    .defaultPage(pageNumber)
                    .onPageChange(this)
                    .load();
        } catch (Exception e) {
            Utils.showToast(getActivity(), R.string.file_can_no_open);
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Stores the page for the next display call and shows it with the total, so page 3 of 12
        // reads " 3 / 12".
        pageNumber = page;
        tvPage.setText(String.format(" %s / %s", page, pageCount));
    }

    /**
     * Sends logged-out users to LoginActivity with a toast. Otherwise it posts the enterprise id
     * and user id.
     */
    private void like() {
        if (BaseApplication.getInstance().userinfo == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            Utils.showToast(getActivity(), R.string.follow_need_login);
        } else {
            RequestParams rp = new RequestParams();
            rp.addBodyParameter("EnterID", EnterPriseInfoAty.enterpriseDetialsInfo.getId());
            rp.addBodyParameter("UserID", BaseApplication.getInstance().userinfo.getUserID());
            RequestCallBack<String> likeCallBack = new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
                        // On errno 0 the like count stored on the static enterprise info is
                        // incremented and shown, so "7" becomes 8. A null reply or non-numeric
                        // count throws, the exception is swallowed, and the label is left
                        // unchanged.
                        if (jr.getErrno() == 0) {
                            int likes = Integer.parseInt(EnterPriseInfoAty.enterpriseDetialsInfo.getLike_video()) + 1;
                            EnterPriseInfoAty.enterpriseDetialsInfo.setLike_video(likes + "");
                            tvFavNum.setText(likes + "");
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Utils.showToast(getActivity(), R.string.repuest_no_network);
                }
            };

            http.send(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/LikeByEnterprise", rp, likeCallBack);
        }
    }


    /**
     * Posts the enterprise id. On errno 0 the reply's data string becomes roadshowInfo and is
     * passed to initData. A null reply or nonzero errno changes nothing, and a network failure
     * shows a toast.
     */
    private void getRoadshowInfo(EnterpriseDetialsInfo enterprise) {
        if (enterprise == null) {
            return;
        }
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("EnterpriseID", enterprise.getId());
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/RoadShowVideo", rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.showToast(getActivity(), R.string.repuest_no_network);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> resp) {
                        JsonResult jr = JSON.parseObject(resp.result, JsonResult.class);
                        if (jr != null && jr.getErrno() == 0) {
                            roadshowInfo = JSON.parseObject(jr.getData(), RoadshowInfo.class);
                            initData(roadshowInfo);
                        }
                    }
                });
    }
}
