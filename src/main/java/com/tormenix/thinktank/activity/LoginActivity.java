/*
 * Signs a user in by phone and password or hands off to WeChat authorization. login validates both
 * fields, saves the phone for prefilling, and posts the phone with an MD5 digest of the password.
 * callBack toasts the server message and, on errno 0, persists the raw user JSON, password digest
 * and rongToken, sets the application's userinfo, calls connect and closes the screen. The
 * register and forget-password links open their own dialog or activity.
 */
package com.tormenix.thinktank.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.RegisterWayDialog;

/**
 * Description:登录界面
 */
public class LoginActivity extends BaseAty {

	/**
	 * Created and registered with the app id in onCreate; loginByWechat sends its auth request
	 * through it.
	 */
	private IWXAPI api;// 微信app显示接口

	private Button btnLogin;// 登录
	private EditText etPhone;// 手机号
	private EditText etPwd;// 密码
	private TextView tvRegedit;// 注册账号

	private String userName;// 用户名
	private String pwd;// 密码
	private InputMethodManager mInputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		init();
	}

	// 初始化UI控件
	public void init() {
		btnLogin = $(R.id.bt_login);
		etPhone = $(R.id.et_login_phone);
		etPwd = $(R.id.et_login_pwd);
		tvRegedit = $(R.id.tv_login_regedit);

		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Prefills the phone that login saved last time, so a returning user only has to type the
		// password.
		String phone = SharedPreferencesUtil.getString(getApplicationContext(), "userPhone");
		etPhone.setText(phone);
		$(R.id.tv_login_regedit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RegisterWayDialog(LoginActivity.this).show();
			}
		});
		$(R.id.tv_login_forget_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ForgetPwdAty.class));
			}
		});
		$(R.id.bt_login_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginByWechat();
			}
		});
	}

	// 登录
	public void login(View v) {
		// The first empty field wins: an empty phone is reported before the password is checked,
		// and focus plus a forced keyboard go to that field.
		userName = etPhone.getText().toString();
		pwd = etPwd.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			Utils.showToast(this, R.string.login_input_name);
			etPhone.requestFocus();
			mInputMethodManager.showSoftInput(etPhone, InputMethodManager.SHOW_FORCED);
		} else if (TextUtils.isEmpty(pwd)) {
			Utils.showToast(this, R.string.login_input_pwd);
			etPwd.requestFocus();
			mInputMethodManager.showSoftInput(etPwd, InputMethodManager.SHOW_FORCED);
		} else {
			// The phone is stored before the request is sent, so it is prefilled next time even
			// when the login fails.
			progressDialog.show();
			// 存储用户名
			SharedPreferencesUtil.putString(getApplicationContext(), "userPhone", userName);
			RequestParams params = new RequestParams();
			params.addBodyParameter("PhoneNum", userName);
			// Only the digest from Utils.str2MD5 goes into the request, never the typed text.
			params.addBodyParameter("Password", Utils.str2MD5(pwd));
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/User/UserLogin", params, callBack);
		}
	}

	// 用户登录回调函数
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Dismissed before parsing so the dialog closes whatever errno says; the server's
			// error text is toasted for success and rejection alike.
			progressDialog.dismiss();
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			Utils.showToast(getApplicationContext(), jr.getError());
			if (jr.getErrno() == 0) {
				// The parsed object feeds the in-memory session, while the raw data string is what
				// gets persisted.
				UserInfo userInfo = JSON.parseObject(jr.getData(), UserInfo.class);
				// 存储用户数据
				SharedPreferencesUtil.putString(getApplicationContext(), "userinfo", jr.getData());
				// 存储用户密码（只存摘要，不存明文）
				SharedPreferencesUtil.putString(getApplicationContext(), "USERINFO_PASSWORD", Utils.str2MD5(pwd));
				// userinfo is assigned before connect runs, and finish happens only on errno 0, so
				// a rejected login keeps the screen open for another try.
				SharedPreferencesUtil.putString(getApplicationContext(), "rongToken", userInfo.getRongToken());
				BaseApplication.getInstance().userinfo = userInfo;
				BaseApplication.getInstance().connect();
				finish();
			}
		}

		@Override
		public void onFailure(HttpException exception, String msg) {
			progressDialog.dismiss();
			// Transport failures show a generic no-network message instead of a server error.
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};

	// 微信登录
	private void loginByWechat() {
		// Asks for the snsapi_userinfo scope, with a fixed state tag sent along with the request.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "thirdboard_wx_login";
		api.sendReq(req);
		// The activity closes as soon as the request is sent, without waiting for the
		// authorization result.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
