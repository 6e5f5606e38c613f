/*
 * Feedback screen whose submit action shows the progress dialog and, after a fixed three-second
 * delay, dismisses it and shows the commit-success toast through a Handler.
 */
package com.tormenix.thinktank.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.util.Utils;

/**
 * 意见反馈
 *
 */
public class FeedbackAty extends BaseFraAty {
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_feedback);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void initView() {
        etContent = $(R.id.et_feedback_content);
    }

    /**
     * Each call queues another delayed message, so two taps produce two dismissals and two toasts.
     */
    public void submit(View view) {
        progressDialog.show();
        // The message reaches the handler after 3000 ms on the thread whose Looper the Handler was
        // built with, here the one constructing the activity.
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            progressDialog.dismiss();
            Utils.showToast(FeedbackAty.this.getApplicationContext(), R.string.commit_succ);
        }
    };

    RequestCallBack<String> reviewsCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
            if (jr.getErrno() == 0) {

            }
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(HttpException error, String s) {
            progressDialog.dismiss();
            Utils.showToast(FeedbackAty.this.getApplicationContext(), R.string.repuest_no_network);
        }
    };



}
