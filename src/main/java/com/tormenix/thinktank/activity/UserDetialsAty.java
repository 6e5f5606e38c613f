/*
 * Read-only profile of another user: the ID comes from the "userinfoId" extra, a single POST
 * fetches the user's basic data, and setUserInfo fills the views once the reply parses. initView
 * runs before getUserInfo so the callback can use the cached view fields. Without an ID nothing is
 * requested and the layout's own content stays.
 */
package com.tormenix.thinktank.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.NetworkImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.volley.RequestManager;

/**
 * 其他用户的个人资料页面（只读）
 */
public class UserDetialsAty extends BaseFraAty {

	/**
	 * Cached once in initView and written only by setUserInfo.
	 */
	private TextView tvName, tvSex, tvIdentify, tvHobby, tvDes;
	private NetworkImageView imgAvatar;
	private String userinfoId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_user_info);
		// The extra key is the literal "userinfoId", which callers must match exactly.
		userinfoId = getIntent().getStringExtra("userinfoId");
		initView();
		getUserInfo();
	}

	private void initView() {
		tvName = $(R.id.tv_user_info_name);
		tvSex = $(R.id.tv_user_info_sex);
		tvIdentify = $(R.id.tv_user_info_identify);
		tvHobby = $(R.id.tv_user_info_hobby);
		tvDes = $(R.id.tv_user_info_des);
		imgAvatar = $(R.id.img_user_info_avatar);
	}

	RequestCallBack<String> userCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			progressDialog.dismiss();
			// Any exception while parsing or filling is only logged; the views stay as laid out
			// and no message is shown.
			try {
				JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
				if (jr.getErrno() == 0) {
					setUserInfo(JSON.parseObject(jr.getData(), UserInfo.class));
				} else {
					Utils.showToast(getApplicationContext(), jr.getError());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			progressDialog.dismiss();
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};

	/**
	 * 根据 id 获取用户资料
	 */
	private void getUserInfo() {
		if (TextUtils.isEmpty(userinfoId)) {
			return;
		}
		progressDialog.show();
		RequestParams params = new RequestParams();
		// The server receives the user's ID under the body parameter "ID".
		params.addBodyParameter("ID", userinfoId);
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8889/index.php/Mapi/User/UserBasicMessage", params,
				userCallBack);
	}

	private void setUserInfo(UserInfo info) {
		// A null parse result leaves every view untouched.
		if (info == null) {
			return;
		}
		// 机构账号：不显示性别、兴趣、个人简介（同 UserInfoAty）
		if ("1".equals(info.getRole())) {
			$(R.id.lin_userinfo_sex).setVisibility(View.GONE);
			$(R.id.lin_userinfo_hobby).setVisibility(View.GONE);
			$(R.id.lin_userinfo_des).setVisibility(View.GONE);
		}
		tvName.setText(info.getNickName());
		// Gender and examine status arrive as codes and are turned into display text by UserInfo's
		// static helpers.
		tvSex.setText(UserInfo.getSex(getApplicationContext(), info.getGender()));
		tvHobby.setText(info.getHobbyTab());
		tvDes.setText(info.getPersonIntro());
		tvIdentify.setText(UserInfo.getExamineStatus(this, info.getExamineStatus()));
		imgAvatar.setImageUrl(info.getHeadPhoto(), RequestManager.getImageLoader());
	}
}
