/*
 * Registers an enterprise account from a phone number, an SMS verification code, a password and an
 * optional enterprise code. Tapping the code button checks the phone, starts a countdown through
 * mHandler and posts the phone to the send-code endpoint; verifyCodeCallBack then keeps the
 * returned code in verifyCode. register compares the typed code with that stored value, checks the
 * password and posts the registration; callBack stores the returned user JSON in preferences and
 * on the application, and opens AssociateEnterAty when the user already has an enterprise. A code
 * must be requested first, because verifyCode stays null until a code request succeeds.
 */
package com.tormenix.thinktank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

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

import java.util.Timer;
import java.util.TimerTask;

/**
 * 企业用户注册
 * 
 */
public class RegisterOfficialAty extends BaseFraAty implements View.OnClickListener {

	/**
	 * Used both as the intent extra key read in onCreate and as the shared-preferences key the
	 * registered user's JSON is written under.
	 */
	public static final String USERINFO_IDENTIFY = "userinfo";

	private EditText etEnterTicker; //转入企业代码
	private EditText etVerifyCode;
	private EditText etPhone;
	private EditText etPwd;
	private String verifyCode;
	private String verifyCodeByUser;
	private String userName;
	private String pwdComfirm;
	private String pwd;
	private String phone;
	private String mEnterTicker;
	private UserInfo userInfo;
	
	private Button btVerifyCode;
	
	private InputMethodManager mInputMethodManager;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_offical_register);

		try {
			// A missing extra gives null, and a failing cast is caught and also gives null; a
			// successful registration overwrites this field.
			userInfo = (UserInfo) this.getIntent().getSerializableExtra(
					USERINFO_IDENTIFY);
		} catch (Exception e) {
			userInfo = null;
		}

		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		init();

	};

	private void init() {
		etPhone = $(R.id.edt_register_phoneNum);
		etPwd = $(R.id.et_offcial_register_pwd);
		etEnterTicker = $(R.id.et_offcial_register_enterticker);
		etVerifyCode = $(R.id.edt_register_verifyCode);
		btVerifyCode = $(R.id.btn_register_verifyCode);
		btVerifyCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register_verifyCode:
			getVerifyCode();
			break;

		default:
			break;
		}

	}

	// 注册
	public void register(View v) {

		// All four fields are read fresh on every call, so edits made after requesting a code are
		// used. Checks run in the order phone, code, password, and the first failure shows a toast
		// and stops.
		pwd = etPwd.getText().toString();
		phone = etPhone.getText().toString();
		verifyCodeByUser = etVerifyCode.getText().toString();
		mEnterTicker = etEnterTicker.getText().toString();

		if (!Utils.isMobilePhone(phone)) {
			Utils.showToast(getApplicationContext(), R.string.phone_not_null);
			etPhone.requestFocus();
			mInputMethodManager.showSoftInput(etPhone, InputMethodManager.SHOW_FORCED);
		} else if (!TextUtils.isEmpty(verifyCodeByUser)
				&& verifyCodeByUser.equals(verifyCode)) {
			// The password must be non-empty and at least six characters, so "12345" is rejected
			// and focus moves to etPwd.
			if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
				progressDialog.show();
				RequestParams params = new RequestParams();
				params.addBodyParameter("PhoneNum", phone);
				// The password is passed through Utils.str2MD5 before it is sent.
				params.addBodyParameter("Password", Utils.str2MD5(pwd));
				// Role goes out as the string "1"; ReviewsAty treats authors with role "1" as
				// enterprises.
				params.addBodyParameter("Role", 1 + "");
				// A blank enterprise code leaves the EnterTicker parameter out of the request
				// entirely.
				if(!TextUtils.isEmpty(mEnterTicker)){
					params.addBodyParameter("EnterTicker", mEnterTicker);
				}
				// The progress dialog shown above is dismissed in both branches of callBack.
				http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/User/UserRegister", params,
						callBack);
			} else {
				Utils.showToast(getApplicationContext(),
						R.string.register_pwd_lenght);
				etPwd.requestFocus();
				mInputMethodManager.showSoftInput(etPwd, InputMethodManager.SHOW_FORCED);
			}

		} else {
			Utils.showToast(getApplicationContext(), R.string.vertify_incorrect);
		}
	}

	// 获取验证码
	public void getVerifyCode() {

		phone = etPhone.getText().toString();
		if (!Utils.isMobilePhone(phone)) {
			Utils.showToast(getApplicationContext(), R.string.phone_not_null);
			etPhone.requestFocus();
			mInputMethodManager.showSoftInput(etPhone, InputMethodManager.SHOW_FORCED);
		} else {
			// The countdown starts before the request is sent, so the button is disabled at once
			// even if the request later fails.
			mHandler.sendEmptyMessage(MSG_CODE_VALIDATION);
			RequestParams params = new RequestParams();
			params.addBodyParameter("Mobile", phone);
			String path = "http://203.0.113.10:8889/index.php/Mapi/Common/SendVerifyCode";
			http.send(HttpRequest.HttpMethod.POST, path, params, verifyCodeCallBack);
		}

	}

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			progressDialog.dismiss();

			JsonResult jr = JSON.parseObject(responseInfo.result,
					JsonResult.class);

			// Errno 0 marks success; the raw data string is saved in preferences and also parsed
			// into the UserInfo shared through BaseApplication.
			if (jr.getErrno() == 0) {
				SharedPreferencesUtil.putString(getApplicationContext(),
						USERINFO_IDENTIFY, jr.getData());
				userInfo = JSON.parseObject(jr.getData(), UserInfo.class);
				BaseApplication.getInstance().userinfo = userInfo;
				// An enterId of "0" means no enterprise; any other value is passed as ENTER_ID to
				// AssociateEnterAty. finish runs in both cases, so this screen leaves the back
				// stack either way.
				if(!userInfo.getEnterId().equals("0")){
					Intent in = new Intent(RegisterOfficialAty.this, AssociateEnterAty.class);
					in.putExtra("ENTER_ID", userInfo.getEnterId());
					startActivity(in);
				}
				finish();
			} else {
				Utils.showToast(getApplicationContext(), jr.getError());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			progressDialog.dismiss();
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};

	RequestCallBack<String> verifyCodeCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			JsonResult jr = JSON.parseObject(responseInfo.result,
					JsonResult.class);

			// The server's error text is shown whether the request succeeded or not.
			Utils.showToast(getApplicationContext(), jr.getError());
			if (jr.getErrno() == 0) {
				// Only a success replaces verifyCode; a failed request leaves any earlier code in
				// place.
				verifyCode = jr.getData();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void finish(View v) {
		super.finish(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Seconds left on the countdown; decremented on the timer's thread and read when mHandler
	 * handles MSG_CODE_CHANGE_TIME.
	 */
	private int verifyTime = 0;
	private Timer timer;

	public static final int MSG_CODE_VALIDATION = 0x272;
	public static final int MSG_CODE_CHANGE_TIME = 0x273;
	public static final int MSG_SELECT_TAG_OK = 0x274;

	/**
	 * dispatchMessage is overridden, so every message sent to mHandler goes through this switch.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_VALIDATION:
				try {
					// Trace: verifyTime is set to 60, the direct task.run() call makes it 59 and
					// posts the first label update, then the timer decrements once a second after
					// an initial one-second delay.
					verifyTime = 60;
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							verifyTime--;
							mHandler.sendEmptyMessage(MSG_CODE_CHANGE_TIME);
						}
					};
					// A daemon timer, so it does not keep the process alive on its own.
					timer = new Timer(true);
					timer.schedule(task, 1000, 1000);
					task.run();
					btVerifyCode.setClickable(false);
					btVerifyCode.setEnabled(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_CODE_CHANGE_TIME:
				btVerifyCode.setText(verifyTime
						+ getResources().getString(R.string.vertify_timmer));
				// The label counts 59, 58 and so on; once a handled message sees 1 or less, the
				// timer is cancelled and the button is restored, about 58 seconds after the tap.
				if (verifyTime <= 1 && timer != null) {
					timer.cancel();
					btVerifyCode.setText(getResources().getString(
							R.string.btn_verify_code));
					btVerifyCode.setClickable(true);
					btVerifyCode.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	};
}
