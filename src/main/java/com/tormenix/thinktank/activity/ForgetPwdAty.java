/*
 * Resets a forgotten password in two steps inside one activity. The phone number is checked
 * locally and posted to request an SMS code; on errno 0 the code returned by the server is stored,
 * and a handler message starts a countdown that keeps the code button disabled. The entered code
 * is compared with that stored code, and on a match NextFra replaces the form in fra_forget_pwd on
 * the back stack. NextFra posts the phone and the hashed new password, and the activity's
 * resetCallBack finishes everything when the server reports errno 0.
 */
package com.tormenix.thinktank.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tormenix.thinktank.fragment.BaseFra;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.ProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdAty extends BaseFraAty {

	FragmentManager mFragmentManager;

	Button btVerifyCode;
	EditText etPhone;
	EditText etVerifyCode;

	private UserInfo userInfo;
	private String strContent = "";
	private Timer timer;
	/**
	 * Seconds left before another code can be requested; set to 60 when a send succeeds and
	 * lowered once a second by the timer task.
	 */
	private int verifyTime = 0;
	/**
	 * Code from the send-code response; it stays null until a send succeeds, so toNext rejects
	 * every entry before then.
	 */
	private String verifyCode;
	private String verifyCodeByUser;

	/**
	 * Captured when the code is requested and not reread later, so NextFra posts the number the
	 * code was sent to even if the field is edited afterwards.
	 */
	private String phone;
	
	private NextFra nextFra;
	
	public static final int MSG_CODE_VALIDATION = 765;
	public static final int MSG_CODE_CHANGE_TIME = 766;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_forget_pwd);
		progressDialog = new ProgressDialog(this, "");
		mFragmentManager = getSupportFragmentManager();
		userInfo = BaseApplication.getInstance().userinfo;
		initView();
	}

	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_VALIDATION:
				try {
					// Countdown trace: the immediate task.run() takes 60 to 59 and posts an
					// update, then the timer ticks every second after a one-second delay, so the
					// button shows 59, 58 and so on and is re-enabled when an update sees 1, about
					// 58 seconds later.
					verifyTime = 60;
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							verifyTime--;
							handler.sendEmptyMessage(MSG_CODE_CHANGE_TIME);
						}
					};
					// A daemon timer, so it never keeps the process alive; a new one is created
					// for each successful send.
					timer = new Timer(true);
					timer.schedule(task, 1 * 1000, 1 * 1000);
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
				// At 1 the timer is cancelled and the button restored, so the label never shows 0.
				if (verifyTime <= 1) {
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

	private void initView() {
		etPhone = $(R.id.edt_register_phoneNum);
		etVerifyCode = $(R.id.edt_register_verifyCode);
		btVerifyCode = $(R.id.btn_register_verifyCode);
		btVerifyCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});
		$(R.id.bt_forget_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toNext();
			}
		});
	}

	public void getVerifyCode() {
		phone = etPhone.getText().toString();
		// An invalid number stops here with a toast and focus moved back to the field; no request
		// is sent.
		if (!Utils.isMobilePhone(phone)) {
			Utils.showToast(getApplicationContext(), R.string.phone_not_null);
			etPhone.requestFocus();
			return;
		}
		RequestParams params = new RequestParams();
		String verifyCodeUrl = "http://203.0.113.10:8889/index.php/Mapi/Common/SendVerifyCode";
		params.addBodyParameter("Mobile", phone);
		// Sent asynchronously; the outcome arrives in verifyCodeCallBack.
		http.send(HttpRequest.HttpMethod.POST, verifyCodeUrl, params, verifyCodeCallBack);
	}

	RequestCallBack<String> verifyCodeCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			JsonResult jr = JSON.parseObject(responseInfo.result,
					JsonResult.class);
			// The server's message is toasted for every response; only errno 0 stores the code and
			// starts the countdown.
			Utils.showToast(getApplicationContext(), jr.getError());
			if (jr.getErrno() == 0) {
				verifyCode = jr.getData();
				handler.sendEmptyMessage(MSG_CODE_VALIDATION);
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Utils.showToast(getApplicationContext(),
					R.string.repuest_no_network);
		}
	};

	private void toNext() {
		verifyCodeByUser = etVerifyCode.getText().toString();
		// Empty input is rejected first, and a null verifyCode makes equals false, so moving on
		// requires a successful send.
		if (!TextUtils.isEmpty(verifyCodeByUser)
				&& verifyCodeByUser.equals(verifyCode)) {
			// The same NextFra is reused on every visit, and it keeps its view between visits.
			if(nextFra==null){
				nextFra = new NextFra();
			}
			// 添加动画效果
			FragmentTransaction transaction = mFragmentManager
					.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			transaction.replace(R.id.fra_forget_pwd, nextFra);
			// The back stack entry lets Back return to the phone and code form.
			transaction.addToBackStack(null);
			transaction.commit();
		} else {
			Utils.showToast(getApplicationContext(), R.string.vertify_incorrect);
		}
	}

	// 须为 public static：FragmentManager 只接受可重建的 Fragment
	public static class NextFra extends BaseFra {

		View viewContainer;

		EditText etNewPwd;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The view is inflated and wired only once and then kept; on reuse it is detached from
			// its old parent first, because a view that still has a parent cannot be added again.
			if (viewContainer == null) {
				viewContainer = inflater.inflate(
						R.layout.fra_forget_pwd_next, null);
				init();
			}

			ViewGroup parent = (ViewGroup) viewContainer.getParent();
			if (parent != null) {
				parent.removeView(viewContainer);
			}
			return viewContainer;
		}

		void init() {
			etNewPwd = $(viewContainer,
					R.id.et_reset_pwd);
			$(viewContainer, R.id.bt_fra_reser_pwd_back)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (getFragmentManager().popBackStackImmediate()) {
								getFragmentManager().popBackStack();
							}
						}
					});
			$(viewContainer, R.id.bt_reset_pwd_finish)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							RequestParams params = new RequestParams();
							String newPwd = etNewPwd.getText()
									.toString();
							// Passwords under six characters are rejected locally; for example, a
							// five-character entry shows the length toast and sends nothing.
							if (TextUtils.isEmpty(newPwd)
									|| newPwd.length() < 6) {
								Utils.showToast(
										getActivity().getApplicationContext(),
										R.string.register_pwd_lenght);
								return;
							}
							// The phone and the response callback are read from the hosting
							// ForgetPwdAty, so this fragment works only inside that activity.
							params.addBodyParameter("PhoneNum",
									((ForgetPwdAty) getActivity()).phone);
							// The password goes through Utils.str2MD5 before it is sent.
							params.addBodyParameter("Password",
									Utils.str2MD5(newPwd));
							String url = "http://203.0.113.10:8889/index.php/Mapi/User/UserForgetPwd";
							http.send(HttpRequest.HttpMethod.POST, url, params,
									((ForgetPwdAty) getActivity()).resetCallBack);
						}
					});
		}
	}

	RequestCallBack<String> resetCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			JsonResult jr = JSON.parseObject(responseInfo.result,
					JsonResult.class);
			Utils.showToast(getApplicationContext(), jr.getError());
			// On success the whole activity finishes, taking NextFra with it; on an error code the
			// user stays on NextFra and can retry.
			if (jr.getErrno() == 0) {
				finish();
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Utils.showToast(getApplicationContext(),
					R.string.repuest_no_network);
		}
	};
}
