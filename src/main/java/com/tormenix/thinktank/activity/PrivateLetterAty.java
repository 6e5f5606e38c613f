/*
 * Shows a one-to-one message thread between the logged-in user and the user whose id arrives in
 * the RECEIVER_ID intent extra. On create it registers for EventBus events, loads the conversation
 * and the receiver's profile through two separate POST requests, and cancels all notifications.
 * Every reload goes through getLetters, whose callback replaces the whole list and scrolls to the
 * bottom. A reload runs after a successful send, on pull-up load-more, and when an
 * incoming-message event names the current receiver. The static fields expose the latest instance
 * and whether it is currently resumed.
 */
package com.tormenix.thinktank.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.adapter.ChatAdapter;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.LetterInfo;
import com.tormenix.thinktank.model.LetterMsgInfo;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.refreshloadlistview.WaterDropListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信页面
 * 
 */
public class PrivateLetterAty extends BaseFraAty implements
		WaterDropListView.IWaterDropListViewListener {

	/**
	 * Key of the string extra holding the other user's id; getLetters, sent and getUserInfo all
	 * send that id to the server.
	 */
	public static final String RECEIVER_ID = "RECEIVER_ID";
	/**
	 * Set in onCreate to the most recently created instance; nothing in this class resets it.
	 */
	public static PrivateLetterAty LetterInstance = null;
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isForeground = false;
	WaterDropListView wdlvLetters;
	private String receiverId;
	private EditText etContent;
	private TextView tvSent, tvTitle;
	private String content;
	/**
	 * Backing list shared with chatAdapter; letterCallBack refills this same object instead of
	 * replacing it, so the adapter keeps seeing current data.
	 */
	private List<LetterInfo> lettersList = new ArrayList<LetterInfo>();
	private ChatAdapter chatAdapter;
	/**
	 * userInfo is the logged-in user taken from the application; receiverInfo is filled later by
	 * userInfoCallBack.
	 */
	private UserInfo userInfo, receiverInfo;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must happen before any event can arrive for onEvent; onDestroy undoes it.
		EventBus.getDefault().register(this);
		LetterInstance = this;
		setContentView(R.layout.aty_private_letter);
		// Must be non-null, because getLetters calls getUserID on it immediately.
		userInfo = BaseApplication.getInstance().userinfo;
		receiverId = getIntent().getStringExtra(RECEIVER_ID);
		initView();
	    getLetters();
	    getUserInfo();
	    NotificationManager nm = ( NotificationManager ) getSystemService( Context.NOTIFICATION_SERVICE ) ; 
        // Cancels every notification the app has posted, not only this conversation's.
        nm.cancelAll() ;  //全部取消 
	}

	private void initView(){
		wdlvLetters = $(R.id.wdlv_private_letters);
		etContent = $(R.id.et_chat_content);
		tvSent = $(R.id.tv_chat_sent);
		tvTitle = $(R.id.tv_private_letter_title);
		
		chatAdapter = new ChatAdapter(lettersList, this, userInfo);
		// Only pull-up loading is enabled; onRefresh is empty, so pull-down would do nothing
		// anyway.
		wdlvLetters.setPullLoadEnable(true);
		wdlvLetters.setPullRefreshEnable(false);
		wdlvLetters.setAdapter(chatAdapter);
		wdlvLetters.setWaterDropListViewListener(this);
		
		tvSent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sent();
			}
		});
	}

	private void getLetters() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userInfo.getUserID());
		params.addBodyParameter("ToUserID", receiverId);
		// Fetches the full record between the two users; the callback replaces the list, so
		// repeated calls never append duplicates.
		http.send(HttpRequest.HttpMethod.POST,  "http://203.0.113.10:8889/index.php/Mapi/PrivateLetter/PrivateLetterRecord", params , letterCallBack);
		
	}
	
	RequestCallBack<String> letterCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
				// Only errno 0 updates the list; any other errno or a parse exception keeps the
				// old messages but still stops the loading indicators below.
				if(jr.getErrno() == 0){
					List<LetterInfo> list = JSONArray.parseArray(jr.getData(), LetterInfo.class);
					lettersList.clear();
					lettersList.addAll(list);
					chatAdapter.notifyDataSetChanged();
					// getCount is one past the last index, so this scrolls to the newest message
					// at the bottom.
					wdlvLetters.smoothScrollToPosition(chatAdapter.getCount());
				}
			} catch (Exception E) {
				E.printStackTrace();
			}
			wdlvLetters.stopLoadMore();
			wdlvLetters.stopRefresh();
			// Dismissed on both the success and the failure path.
			progressDialog.dismiss();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			wdlvLetters.stopLoadMore();
			wdlvLetters.stopRefresh();
			progressDialog.dismiss();
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};

	private void sent() {
		content = etContent.getText().toString();
		// Empty input sends nothing and leaves the field as is.
		if (!TextUtils.isEmpty(content)) {
			// Cleared before the request, so the text is not restored if sending fails.
			etContent.setText("");
			RequestParams params = new RequestParams();
			params.addBodyParameter("FromUserID", userInfo.getUserID());
			params.addBodyParameter("ToUserID", receiverId);
			params.addBodyParameter("Content", content);
			http.send(HttpRequest.HttpMethod.POST,  "http://203.0.113.10:8889/index.php/Mapi/PrivateLetter/PrivateLetterAdd", params , sentCallBack);
		}
	}
	
	RequestCallBack<String> sentCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
				if(jr.getErrno() == 0){
					// The sent message appears only through this full reload, not by adding it
					// locally.
					getLetters();
				}
			} catch (Exception E) {
				E.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};
	
	private void getUserInfo(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("ID", receiverId);
		http.send(HttpRequest.HttpMethod.POST,  "http://203.0.113.10:8889/index.php/Mapi/User/UserBasicMessage", params , userInfoCallBack);
	}
	
	RequestCallBack<String> userInfoCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
				if(jr.getErrno() == 0){
					receiverInfo = JSON.parseObject(jr.getData(), UserInfo.class);
					// On any error the title keeps whatever text the layout gave it.
					tvTitle.setText(receiverInfo.getNickName());
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {}
	};
	

	public void onEvent(LetterMsgInfo msgInfo) {
		// Events from other senders are ignored here; for the current receiver the matching push
		// notification is removed and the thread reloaded.
		if (receiverId.equals(msgInfo.getSentterId())) {
			JPushInterface.clearNotificationById(this,
					msgInfo.getNotificationId());
			getLetters();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Load-more reloads the whole thread rather than fetching an older page.
		getLetters();
	}

	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
