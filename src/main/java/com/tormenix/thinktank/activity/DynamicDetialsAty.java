/*
 * Shows one dynamic entry of an enterprise, identified by the id passed in the intent, with its
 * reviews, and lets the user post a review, reply to a review or like the entry. initView fires
 * three POST requests: the details, the review list and a read count, each answered asynchronously
 * through its own callback. The details callback fills optionalInfo and only then wires the review
 * counter and like handlers, so liking can only happen once details have arrived. replyId is
 * shared between the list click handler, the review counter handler and the post callback, and
 * decides whether the next post is a reply.
 */
package com.tormenix.thinktank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.toolbox.NetworkImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.adapter.OptionalGridViewApadter;
import com.tormenix.thinktank.adapter.ReviewsAdapter;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.OptionalInfo;
import com.tormenix.thinktank.model.ReviewInfo;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.DateFormatUtils;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.volley.RequestManager;
import com.tormenix.thinktank.widget.AbsoluteGridView;
import com.tormenix.thinktank.widget.AbsoluteListView;
import com.tormenix.thinktank.widget.BigPictureShowDialog;
import com.tormenix.thinktank.widget.PullToRefreshView;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class DynamicDetialsAty extends BaseAty {
    /**
     * Intent extra key for the entry's id; onCreate reads it into dynamicId, which every request
     * here sends as DynamicInformationID.
     */
    public static final String DYNAMIC_ID = "dynamic_id";
    private String dynamicId = "";
    private PullToRefreshView mPullToRefreshView;
    private AbsoluteGridView gvImgs;
    private AbsoluteListView lvReviews;
    private ReviewsAdapter reviewsAdapter;
    private TextView tvCompany, tvTime, tvContent, tvReview, tvLike, tvRead;
    private NetworkImageView imgLogo;
    private EditText etContent;
    private OptionalInfo optionalInfo;
    private InputMethodManager mInputMethodManager;
    /**
     * Static reference set to the most recently created instance in onCreate.
     */
    public static DynamicDetialsAty dynamicInstance;
    /**
     * Refreshed in each onResume; null means no logged-in user, which makes review() and like()
     * open LoginActivity instead of posting.
     */
    private UserInfo userInfo;
    private String replyStr;
    /**
     * Id of the review being answered; null or empty means the next post is a top-level review and
     * review() sends no ReplyID. It is set by tapping a review and cleared by tapping the review
     * counter or after a successful post.
     */
    private String replyId;

    /**
     * Replaced wholesale, not appended, by reviewsCallBack; the list click handler indexes it, so
     * positions match what the adapter shows.
     */
    private List<ReviewInfo> reviewslist = new ArrayList<ReviewInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dynamicInstance = this;
        setContentView(R.layout.aty_dynamic_detials);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        dynamicId = getIntent().getStringExtra(DYNAMIC_ID);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading here picks up a login made in LoginActivity, which review() and like() start
        // when no user is set.
        userInfo = BaseApplication.getInstance().userinfo;
    }

    private void initView() {
        mPullToRefreshView = $(R.id.prv_dynamic_detials);
        mPullToRefreshView.setPullDownRefreshEnable(true);
        mPullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
        gvImgs = $(R.id.gridview_dynamic);
        imgLogo = $(R.id.img_dynamic_logo);
        tvCompany = $(R.id.tv_dynamic_company);
        tvTime = $(R.id.tv_dynamic_time);
        tvContent = $(R.id.tv_dynamic_content);
        tvReview = $(R.id.tv_dynamic_review);
        tvLike = $(R.id.tv_optional_like);
        tvRead = $(R.id.tv_dynamic_reads);
        lvReviews = $(R.id.lv_dynamic_review);
        imgLogo = $(R.id.img_dynamic_logo);
        etContent = $(R.id.et_dynamic_review_content);

        replyStr = getString(R.string.reply);
        $(R.id.tv_dynamic_review_sent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                review();
            }
        });
        // These requests run concurrently; the progress dialog shown by getDynaicDetials is
        // dismissed by whichever of the details or reviews callbacks returns first.
        getDynaicDetials();
        getDynaicReviews();
        readDynaic();
    }

    /**
     * Called only from detialsCallBack after a successful parse, so optionalInfo is set when this
     * runs.
     */
    private void setDynamicInfo() {
        tvCompany.setText(optionalInfo.getEnter_abbr());
        // The server time is Unix seconds in a string; multiplying by 1000L converts to
        // milliseconds in long arithmetic, e.g. "60" becomes 60000 ms. A non-numeric value throws
        // NumberFormatException.
        Date date = new Date(Long.parseLong(optionalInfo.getDate_time()) * 1000L);
        tvTime.setText(DateFormatUtils.date_TimeFormat.format(date));
        tvContent.setText(optionalInfo.getContent());
        // Appends the count to the text already in the view, so the layout's label stays as a
        // prefix, e.g. label followed by "3".
        tvReview.setText(tvReview.getText() + optionalInfo.getReviews());
        tvLike.setText(optionalInfo.getLikes());
        tvRead.setText(optionalInfo.getReads());
        imgLogo.setDefaultImageResId(R.drawable.ic_logo);
        imgLogo.setErrorImageResId(R.drawable.ic_logo);
        imgLogo.setImageUrl(optionalInfo.getLogo(), RequestManager.getImageLoader());
        // The grid is made visible only when at least one image exists; otherwise it keeps the
        // visibility set in the layout.
        if (optionalInfo.getImages() != null && optionalInfo.getImages().size() >= 1) {
            gvImgs.setVisibility(View.VISIBLE);
            gvImgs.setAdapter(new OptionalGridViewApadter(this, optionalInfo.getImages()));
            gvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 查看大图
                    BigPictureShowDialog bigPictureShowDialog = new BigPictureShowDialog(DynamicDetialsAty.this,
                            optionalInfo.getImages().get(position).Url);
                    bigPictureShowDialog.show();
                }
            });
        }

        tvReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to a top-level review: clears replyId, the text and the reply
                // hint, then focuses the field and forces the keyboard open.
                replyId = null;
                etContent.setText("");
                etContent.setHint("");
                etContent.requestFocus();
                mInputMethodManager.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
            }
        });
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                like();
            }
        });
    }

    /**
     * Pull-down reloads only the review list; reviewsCallBack ends the refresh animation on both
     * success and failure.
     */
    PullToRefreshView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            getDynaicReviews();
        }
    };

    /**
     * Needs a logged-in user and non-empty text; otherwise it only shows a toast, and opens
     * LoginActivity when no user is set, without sending anything.
     */
    private void review() {
        if (userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            Utils.showToast(getApplicationContext(), R.string.follow_need_login);
        } else {
            String content = etContent.getText().toString();
            if (TextUtils.isEmpty(content)) {
                Utils.showToast(getApplicationContext(), R.string.review_content_null);
            } else {
                // The dialog shown here is dismissed by callBack on an error or failure, or, after
                // success, by reviewsCallBack once the reloaded list returns.
                progressDialog.show();
                RequestParams params = new RequestParams();
                params.addBodyParameter("UserID", userInfo.getUserID());
                if (!TextUtils.isEmpty(replyId)) {
                    params.addBodyParameter("ReplyID", replyId);
                }
                params.addBodyParameter("Content", content);
                params.addBodyParameter("DynamicInformationID", dynamicId);
                http.send(HttpRequest.HttpMethod.POST,
                        "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/DynamicInformationReview", params,
                        callBack);
            }
        }
    }

    /**
     * 回复评论
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        // Toasts the server's message in every case. On errno 0 it reloads the reviews, leaving
        // the dialog open until that reload closes it, bumps the local review count and resets the
        // input to top-level mode.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
            Utils.showToast(DynamicDetialsAty.this.getApplicationContext(), jr.getError());
            if (jr.getErrno() == 0) {
                getDynaicReviews();
                // 详情没取到时没有评论数可加
                if (optionalInfo != null) {
                    // The count is stored as a string: "3" becomes 4, is written back as "4" and
                    // shown after the review label. This replaces the whole text, unlike
                    // setDynamicInfo, which appends.
                    int review = Integer.parseInt(optionalInfo.getReviews()) + 1;
                    optionalInfo.setReviews(review + "");
                    tvReview.setText(getString(R.string.review) + review);
                }
                replyId = null;
                etContent.setText("");
                etContent.setHint("");
            } else {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFailure(HttpException error, String s) {
            progressDialog.dismiss();
            Utils.showToast(DynamicDetialsAty.this.getApplicationContext(), R.string.repuest_no_network);
        }
    };

    RequestCallBack<String> detialsCallBack = new RequestCallBack<String>() {

        // On errno 0 the data is parsed into optionalInfo and rendered. On any other errno the
        // views keep their layout defaults, and no review counter or like handlers are installed.
        // The dialog is dismissed either way.
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
            if (jr.getErrno() == 0) {
                optionalInfo = JSON.parseObject(jr.getData(), OptionalInfo.class);
                setDynamicInfo();
            }
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            progressDialog.dismiss();
            Utils.showToast(DynamicDetialsAty.this.getApplicationContext(), R.string.repuest_no_network);
        }
    };

    /**
     * 获取动态详情
     */
    private void getDynaicDetials() {
        progressDialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("DynamicInformationID", dynamicId);
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/DynamicInformation",
                params, detialsCallBack);
    }

    RequestCallBack<String> reviewsCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Dismissing the dialog and ending the pull refresh before parsing means both close
            // even if parsing throws.
            progressDialog.dismiss();
            mPullToRefreshView.onHeaderRefreshComplete();
            JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
            if (jr.getErrno() == 0) {
                // Each load builds a new adapter over the freshly parsed list, and reviewslist is
                // reassigned so the item click handler indexes the same list the adapter shows.
                reviewslist = JSONArray.parseArray(jr.getData(), ReviewInfo.class);
                reviewsAdapter = new ReviewsAdapter(reviewslist, DynamicDetialsAty.this);
                lvReviews.setAdapter(reviewsAdapter);
                reviewsAdapter.notifyDataSetChanged();
                lvReviews.setOnItemClickListener(reviewsItemClickListener);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            progressDialog.dismiss();
            mPullToRefreshView.onHeaderRefreshComplete();
            Utils.showToast(DynamicDetialsAty.this.getApplicationContext(), R.string.repuest_no_network);
        }
    };

    AdapterView.OnItemClickListener reviewsItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            ReviewInfo ri = reviewslist.get(pos);
            replyId = ri.getId();
            etContent.setText("");
            etContent.setHint(replyStr + " " + ri.getNickName() + ":");
            etContent.requestFocus();
            mInputMethodManager.showSoftInput(etContent, InputMethodManager.SHOW_FORCED);
        }
    };

    /**
     * 获取评论
     */
    private void getDynaicReviews() {
        // Unlike getDynaicDetials, this does not show the progress dialog, though its callback
        // dismisses it anyway.
        RequestParams params = new RequestParams();
        params.addBodyParameter("DynamicInformationID", dynamicId);
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/Review/ReviewList", params,
                reviewsCallBack);
    }

    /**
     * 阅读一次，阅读数量加一
     */
    private void readDynaic() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("DynamicInformationID", dynamicId);
        // With a null callback the read-count POST is fire-and-forget, and its result is ignored.
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/Read", params, null);
    }

    /**
     * 点赞，赞加一
     */
    private void like() {
        // Reached only through the like handler installed in setDynamicInfo, so optionalInfo is
        // loaded here; the request sends optionalInfo's id rather than dynamicId.
        if (userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
            Utils.showToast(getApplicationContext(), R.string.follow_need_login);
        } else {
            RequestParams params = new RequestParams();
            params.addBodyParameter("DynamicInformationID", optionalInfo.getId());
            RequestCallBack<String> likeCallBack = new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A parse error or non-numeric count is swallowed by the catch and leaves the
                    // counter unchanged. Otherwise likes "7" becomes 8 and is both stored and
                    // shown as "8".
                    try {
                        JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
                        if (jr.getErrno() == 0) {
                            int likes = Integer.parseInt(optionalInfo.getLikes()) + 1;
                            optionalInfo.setLikes(likes + "");
                            tvLike.setText(likes + "");
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(HttpException error, String s) {
                    Utils.showToast(DynamicDetialsAty.this.getApplicationContext(), R.string.repuest_no_network);
                }
            };
            http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/LikeByDynamic",
                    params, likeCallBack);
        }
    }
}
