/*
 * Binds a new phone number to the logged-in user in two server round trips. getVerifyCode checks
 * the number and posts it to SendVerifyCode. When errno is 0 it keeps the code returned in data
 * and starts a 60-step countdown through the handler, which locks the request button. The save
 * button compares the typed code with that kept code locally, and only then posts the user ID and
 * phone to UserModifyMyInfo; on success the cached and persisted user are updated. The back button
 * instead clears the stored user and closes the activity.
 */
package com.tormenix.thinktank.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.adapter.HobbyApadter;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.HomeMenuInfo;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BindingPhoneFra extends BaseFra {
	public static final int MSG_CODE_VALIDATION = 765;
	public static final int MSG_CODE_CHANGE_TIME = 766;
	GridView gvTag;
	List<HomeMenuInfo> menulist;
	HobbyApadter hobbyAdapter;
	View viewContainer;

	Button btVerifyCode;
	EditText etPhone, etVerifyCode;
	/**
	 * Seconds left in the resend countdown; the timer thread writes it and the handler reads it.
	 */
	private int verifyTime = 0;
	private Timer timer;

	/**
	 * Code returned by the server on the last successful send. It stays null until then, so saving
	 * before any send always fails the comparison.
	 */
	private String verifyCode;
	private String verifyCodeByUser;
	/**
	 * Number captured when the code was requested. Saving uses this value, not the field's current
	 * text, so editing the field afterwards does not change what is saved.
	 */
	private String phone;

	private UserInfo userInfo;

	/**
	 * Bound to the looper of the thread that constructs the fragment, so ticks posted from the
	 * Timer thread are handled there, where the button is touched.
	 */
	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_VALIDATION:
				try {
					// Trace: the direct task.run() below drops 60 to 59 and shows 59 at once. Each
					// later tick, one second apart, lowers it by one, and the tick that shows 1
					// also resets the button, about 58 seconds after the start.
					verifyTime = 60;
					final TimerTask task = new TimerTask() {
						public void run() {
							verifyTime--;
							handler.sendEmptyMessage(MSG_CODE_CHANGE_TIME);

						}
					};
					// Daemon timer; it is cancelled when the count ends or in onDestroy.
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
						+ btVerifyCode.getResources().getString(R.string.vertify_timmer));
				// The reset happens at 1 rather than 0, so the label never shows 0.
				if (verifyTime <= 1) {
					if (timer != null) {
						timer.cancel();
						btVerifyCode.setText(btVerifyCode.getResources().getString(
								R.string.btn_verify_code));
						btVerifyCode.setClickable(true);
						btVerifyCode.setEnabled(true);
					}

				}
				break;

			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated once and reused when the view is recreated, so fields and listeners
		// are set up only the first time.
		if (viewContainer == null) {
			viewContainer = inflater.inflate(R.layout.fra_bindding_phone, null);
			userInfo = BaseApplication.getInstance().userinfo;
			initView();
		}
		// A cached view may still be attached to its previous container, and Android rejects
		// adding a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) viewContainer.getParent();
		if (parent != null) {
			parent.removeView(viewContainer);
		}
		return viewContainer;
	}

	private void initView() {

		etPhone = $(viewContainer, R.id.edt_register_phoneNum);
		etVerifyCode = $(viewContainer, R.id.edt_register_verifyCode);

		btVerifyCode = $(viewContainer, R.id.btn_register_verifyCode);
		btVerifyCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getVerifyCode();
			}
		});

		$(viewContainer, R.id.bt_fra_userinfo_phone_save).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						verifyCodeByUser = etVerifyCode.getText().toString();
						// The check is purely local, against the code the server sent back; an
						// empty entry or a mismatch only shows a toast.
						if (TextUtils.isEmpty(verifyCodeByUser)
								|| !verifyCodeByUser.equals(verifyCode)) {
							Utils.showToast(getActivity(),
									R.string.vertify_incorrect);

						} else {

							RequestParams params = new RequestParams();
							params.addBodyParameter("ID", userInfo.getUserID());
							params.addBodyParameter("PhoneNum", phone);

							modifyUserInfo(params);

						}
					}
				});

		// 返回
		$(viewContainer, R.id.bt_fra_userinfo_phone_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears both the persisted userinfo entry and the in-memory user before
						// leaving.
						SharedPreferencesUtil.putString(getActivity(),
								"userinfo", "");

						BaseApplication.getInstance().userinfo = null;
						getActivity().getSupportFragmentManager()
								.popBackStack();
						getActivity().finish();
					}
				});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 界面关闭后倒计时停下
		if (timer != null) {
			timer.cancel();
		}
	}

	private void modifyUserInfo(RequestParams params) {
		// The dialog is dismissed in both callbacks of modifyCallBack.
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8889/index.php/Mapi/User/UserModifyMyInfo",
				params, modifyCallBack);
	}

	RequestCallBack<String> modifyCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				// Any parse or update error is dropped here, so the progress dialog below is still
				// dismissed. The server's error text is shown whatever errno is.
				JsonResult jr = JSON.parseObject(responseInfo.result,
						JsonResult.class);
				Utils.showToast(getActivity(), jr.getError());
				if (jr.getErrno() == 0) {
					// 服务器接受后才记下新手机号
					userInfo.setPhoneNum(phone);
					saveUserInfo();
					// event tag that refreshes the left menu
					EventBus.getDefault().post(22);
				}
			} catch (Exception e) {

			}
			progressDialog.dismiss();

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			progressDialog.dismiss();
			Utils.showToast(getActivity(), R.string.repuest_no_network);
		}

	};

	/**
	 * Keeps memory and storage in step: the same object becomes the application's user and is
	 * stored as JSON under userinfo, the key the back button clears.
	 */
	private void saveUserInfo() {
		BaseApplication.getInstance().userinfo = userInfo;
		SharedPreferencesUtil.putString(getActivity(), "userinfo",
				JSON.toJSONString(userInfo));

	}

	public void getVerifyCode() {
		phone = etPhone.getText().toString();
		// Invalid numbers never reach the server; focus moves back to the phone field.
		if (!Utils.isMobilePhone(phone)) {
			Utils.showToast(getActivity(), R.string.phone_not_null);

			etPhone.requestFocus();
		} else {

			RequestParams params = new RequestParams();
			params.addBodyParameter("Mobile", phone);
			String path = "http://203.0.113.10:8889/index.php/Mapi/Common/SendVerifyCode";
			http.send(HttpRequest.HttpMethod.POST, path, params,
					verifyCodeCallBack);
		}
	}

	RequestCallBack<String> verifyCodeCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			// No progress dialog is shown for this request. Errno 0 is the only case that keeps
			// the code and arms the countdown.
			JsonResult jr = JSON.parseObject(responseInfo.result,
					JsonResult.class);
			Utils.showToast(getActivity(), jr.getError());
			if (jr.getErrno() == 0) {
				verifyCode = jr.getData();
				handler.sendEmptyMessage(MSG_CODE_VALIDATION);
			}

		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A network failure leaves the button enabled, so the user can retry.
			Utils.showToast(getActivity(), R.string.repuest_no_network);
		}
	};
}
