/*
 * Registers a new account with a nickname, phone number, SMS verification code and password.
 * Tapping the code button calls getVerifyCode, which checks the phone, asks the server to send a
 * code, stores the code the server returns and starts a 60-second countdown that disables the
 * button. register checks every field in a fixed order, compares the typed code with the stored
 * one and posts the account with an MD5-hashed password. On success the returned user JSON is
 * saved to shared preferences and to the application, and the screen closes. A Timer thread drives
 * the countdown by posting messages to a Handler that updates the button.
 */
package com.tormenix.thinktank.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.ProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户注册页面
 * 
 * 
 */
public class RegisterActivity extends BaseAty {


	private InputMethodManager mInputMethodManager;
	private ProgressDialog progressBar;
	/**
	 * verifyCode holds the code returned by the server; verifyCodeByUser holds what was typed.
	 */
	private String userName, pwd, phone, pwdComfirm, verifyCode, verifyCodeByUser;
	EditText etName, etPwd, etPwdComfirm, etPhone, etVerifyCode;
	Button btVerifyCode;
	TextView title;
	/**
	 * Seconds left in the countdown; set to 60 when a code arrives and decremented once per tick.
	 */
	private int verifyTime = 0;
	/**
	 * Created anew each time a code is received and cancelled when the countdown ends.
	 */
	private Timer timer;
	/**
	 * What values tell the handler: start the countdown, or refresh the button label for one tick.
	 */
	public static final int MSG_CODE_VALIDATION = 0x2FD;
	public static final int MSG_CODE_CHANGE_TIME = 0x2FE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		progressBar = new ProgressDialog(this,"");
		init();
	}
	private void init(){
		 
		etName = $(R.id.edt_register_nickName);
		etPhone = $(R.id.edt_register_phoneNum);
		etPwd = $(R.id.edt_register_password);	
		etPwdComfirm = $(R.id.edt_register_password_comfirm);
		etVerifyCode = $(R.id.edt_register_verifyCode);
		btVerifyCode = $(R.id.btn_register_verifyCode);
	 
		btVerifyCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});
	}

	/**
	 * 注册用户
	 * 
	 * @param v
	 */
	public void register(View v) {
		
		// All fields are read fresh on each tap.
		userName = etName.getText().toString();
		pwd = etPwd.getText().toString();
		pwdComfirm = etPwdComfirm.getText().toString();
		phone = etPhone.getText().toString();
		verifyCodeByUser = etVerifyCode.getText().toString();

		// Checks run in this order: name, phone, code, password, confirmation, match, length; the
		// first failure shows a toast and stops, so for example a 5-character password that
		// matches its confirmation fails only at the last check.
		if (TextUtils.isEmpty(userName)) {
			Utils.showToast(getApplicationContext(), R.string.register_input_username);
			etName.requestFocus();
			mInputMethodManager.showSoftInput(etName, InputMethodManager.SHOW_FORCED);
		} else if (!Utils.isMobilePhone(phone)) {
			Utils.showToast(getApplicationContext(), R.string.phone_not_null);
			etPhone.requestFocus();
			mInputMethodManager.showSoftInput(etPhone, InputMethodManager.SHOW_FORCED);
		}else if(TextUtils.isEmpty(verifyCodeByUser) || !verifyCodeByUser.equals(verifyCode)){
			Utils.showToast(getApplicationContext(), R.string.vertify_incorrect);
		} else if (TextUtils.isEmpty(pwd)) {
			Utils.showToast(getApplicationContext(), R.string.register_input_pwd);
			etPwd.requestFocus();
			mInputMethodManager.showSoftInput(etPwd, InputMethodManager.SHOW_FORCED);
		} else if (TextUtils.isEmpty(pwdComfirm)) {
			Utils.showToast(getApplicationContext(), R.string.register_input_pwd);
			etPwdComfirm.requestFocus();
			mInputMethodManager.showSoftInput(etPwdComfirm, InputMethodManager.SHOW_FORCED);
		} else if (!pwd.equals(pwdComfirm)) {
			Utils.showToast(getApplicationContext(), R.string.register_pwd_different);
		} else if (pwd.length() < 6) {
			Utils.showToast(getApplicationContext(), R.string.register_pwd_lenght);
		} else {
			progressBar.show();
			RequestParams params = new RequestParams();
			params.addBodyParameter("NickName", userName);
			params.addBodyParameter("PhoneNum", phone);
			// The password goes out as the Utils.str2MD5 result, not as typed.
			params.addBodyParameter("Password", Utils.str2MD5(pwd));
			params.addBodyParameter("Role", "0");
	 
			http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10:8889/index.php/Mapi/User/UserRegister", params,
					callBack);
		}
	}
	
	
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			progressBar.dismiss();
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			// The server's error text is shown whether or not registration succeeded.
			Utils.showToast(getApplicationContext(), jr.getError());
			if (jr.getErrno() == 0) {
				// The raw data JSON is stored under "userinfo" and a parsed copy is set on the
				// application, so both hold the new user before the screen finishes.
				SharedPreferencesUtil.putString(
						getApplicationContext(),
						"userinfo",  jr.getData());
				UserInfo userInfo = JSON.parseObject(jr.getData(), UserInfo.class);
				BaseApplication.getInstance().userinfo = userInfo;
				finish();
			}
			
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			progressBar.dismiss();
			Utils.showToast(getApplicationContext(),R.string.repuest_no_network);
		}
	};
	
	/**
	 * 发送验证码
	 */
	public void getVerifyCode() {
		phone = etPhone.getText().toString();

		if (!Utils.isMobilePhone(phone)) {
			Utils.showToast(getApplicationContext(), R.string.phone_not_null);
			etPhone.requestFocus();
			mInputMethodManager.showSoftInput(etPhone, InputMethodManager.SHOW_FORCED);
		} else {
			RequestParams params = new RequestParams();
			params.addBodyParameter("Mobile", phone);
			String path = "http://203.0.113.10:8889/index.php/Mapi/Common/SendVerifyCode";
			http.send(HttpRequest.HttpMethod.POST, path, params, verifyCodeCallBack);
		}

	}
	RequestCallBack<String> verifyCodeCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			Utils.showToast(getApplicationContext(), jr.getError());
			if (jr.getErrno() == 0) {
				// Kept for the comparison in register; a later successful request overwrites it.
				verifyCode = jr.getData();
				// The countdown starts on the handler rather than here.
				handler.sendEmptyMessage(RegisterActivity.MSG_CODE_VALIDATION);
			
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Utils.showToast(getApplicationContext(),R.string.repuest_no_network);
		}
	};
	
	/**
	 * Overrides dispatchMessage, so every message to this handler lands in the switch; it is built
	 * with the activity on the main thread, so the timer thread's messages are handled there.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			case MSG_CODE_VALIDATION:
				// 开启timmer
				try {
					verifyTime = 60;
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							// Runs on the timer thread for each scheduled tick.
							verifyTime--;
							handler.sendEmptyMessage(MSG_CODE_CHANGE_TIME);
						}
					};
					timer = new Timer(true);
					// First scheduled tick after 1 second, then one every second.
					timer.schedule(task, 1000, 1000);
					// Runs one tick right away on this thread: verifyTime drops from 60 to 59 and
					// the label appears at once, without waiting the first second.
					task.run();
					btVerifyCode.setClickable(false);
					// Disabled so no second code can be requested during the countdown.
					btVerifyCode.setEnabled(false);
					
				} catch (Exception e) {
					e.printStackTrace();
			 
				}
				break;

			case MSG_CODE_CHANGE_TIME:
				// The label is the remaining seconds followed by the vertify_timmer string.
				btVerifyCode.setText(verifyTime + getResources().getString(R.string.vertify_timmer));
				// Stops at 1 rather than 0: starting from 59 shown immediately, the tick at second
				// 58 brings verifyTime to 1, which cancels the timer and restores the button.
				if (verifyTime <= 1) {
					timer.cancel();
					btVerifyCode.setText(getResources().getString(R.string.btn_verify_code));
					btVerifyCode.setClickable(true);
					btVerifyCode.setEnabled(true);
					
					}
				break;
			}
		}

	};
	@Override
	protected void onResume() {
		// Only calls through to the parent.
		super.onResume();	
	}
	
}
