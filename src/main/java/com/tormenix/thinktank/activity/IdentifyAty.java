/*
 * Collects a user's workplace, position, enterprise type and at least one uploaded photo path,
 * then posts them for verification. The photo-upload and type-selection screens replace the form
 * in fra_forget_pwd on the back stack and report back through the static mHandlerIdentify, which
 * stores the type index or photo paths and pops the sub-screen. identify checks the fields in a
 * fixed order and sends the request. On errno 0 the user's status becomes IDENTIFYING and is saved
 * both in the application and in preferences, and a wait dialog finishes the activity when it is
 * dismissed.
 */
package com.tormenix.thinktank.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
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
import com.tormenix.thinktank.fragment.IdentifyUploadIdCardFra;
import com.tormenix.thinktank.fragment.SelectEnterTpyeFra;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.Dialog;

public class IdentifyAty extends BaseFraAty implements View.OnClickListener {

	FragmentManager mFragmentManager;

	private UserInfo userInfo;
	/**
	 * Display labels indexed by mEnterType; index 0 corresponds to type 1 on the server.
	 */
	private String[] typeArray;

	private IdentifyUploadIdCardFra uploadCardFra;
	private SelectEnterTpyeFra selectTpyeFra;

	private EditText etIdCard;
	private EditText etCompany;
	private EditText etPosition;
	private TextView tvUpload;
	private TextView tvSelectEnter;

	private String idCard;
	private String company;
	private String position;
	private String mIDCardPath;
	private String mCardPath;

	/**
	 * -1 means no type has been chosen yet, and identify refuses to send until a selection sets
	 * it.
	 */
	private int mEnterType = -1;

	/**
	 * Static so the sub-screen fragments can reach it; init replaces it each time an IdentifyAty
	 * is created, so it must run before those screens send anything.
	 */
	public static Handler mHandlerIdentify;

	public static final int MSG_SELECT_TYPE_OK = 762;
	public static final int MSG_UPLOAD_IDCARD_OK = 763;
	public static final int MSG_UPLOAD_CARD_OK = 764;
	public static final int MSG_UPLOAD_OK = 765;
	public static final int MSG_UPLOAD_BACK = 768;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_identify);
		this.userInfo = BaseApplication.getInstance().userinfo;
		typeArray = getResources().getStringArray(R.array.user_type);
		mFragmentManager = getSupportFragmentManager();
		initView();
		init();
	}

	private void initView() {
		tvUpload = $(R.id.tv_identify_to_upload);
		tvSelectEnter = $(R.id.tv_identify_selecet_enterprise);
		etIdCard = $(R.id.et_identify_idcard);
		etCompany = $(R.id.et_identify_workplace);
		etPosition = $(R.id.et_identify_position);

		tvUpload.setOnClickListener(this);
		tvSelectEnter.setOnClickListener(this);
	}

	private void init() {
		mHandlerIdentify = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case MSG_SELECT_TYPE_OK:
					// msg.obj carries the selected index as text; for example, "2" sets mEnterType
					// to 2, shows typeArray[2] and later sends UserType 3.
					mEnterType = Integer.parseInt(msg.obj.toString());
					if (mFragmentManager.popBackStackImmediate()) {
						mFragmentManager.popBackStack();
					}
					tvSelectEnter.setText(typeArray[mEnterType]);
					break;
				case MSG_UPLOAD_IDCARD_OK:
					// Photo messages only record a path; the upload screen stays open until
					// MSG_UPLOAD_OK or MSG_UPLOAD_BACK pops it.
					mIDCardPath = msg.obj.toString();
					break;
				case MSG_UPLOAD_CARD_OK:
					mCardPath = msg.obj.toString();
					break;
				case MSG_UPLOAD_OK:
					if (mFragmentManager.popBackStackImmediate()) {
						mFragmentManager.popBackStack();
					}
					// Only the label changes here; the paths were recorded by the earlier photo
					// messages.
					tvUpload.setText(getString(R.string.finished));
					break;
				case MSG_UPLOAD_BACK:
					if (mFragmentManager.popBackStackImmediate()) {
						mFragmentManager.popBackStack();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_identify_to_upload: // 上传照片
			toUpload();
			break;
		case R.id.tv_identify_selecet_enterprise: // 选择类型
			toSelectType();
			break;
		default:
			break;
		}
	}

	public void identify(View v) {
		idCard = etIdCard.getText().toString();
		company = etCompany.getText().toString();
		position = etPosition.getText().toString();
		// The checks run in this order and stop at the first failure, each with its own toast:
		// workplace, position, photo, then type.
		if (TextUtils.isEmpty(company)) {
			Utils.showToast(getApplicationContext(),
					R.string.check_person_workplace_hint);
		} else if (TextUtils.isEmpty(position)) {
			Utils.showToast(getApplicationContext(),
					R.string.check_person_position_hint);
		} else if (TextUtils.isEmpty(mIDCardPath)
				&& TextUtils.isEmpty(mCardPath)) {
			Utils.showToast(getApplicationContext(),
					R.string.upload_first_please);
		} else if (-1 == mEnterType) {
			Utils.showToast(getApplicationContext(),
					R.string.check_person_type);
		} else {
			progressDialog.show();
			RequestParams params = new RequestParams();
			params.addBodyParameter("UserID", userInfo.getUserID());
			// Each photo field is sent only when its path has been reported.
			if (!TextUtils.isEmpty(mCardPath)) {
				params.addBodyParameter("NameCard", mCardPath);
			}
			if (!TextUtils.isEmpty(mIDCardPath)) {
				params.addBodyParameter("IDCardPhoto", mIDCardPath);
			}

			params.addBodyParameter("WorkPlace", company);
			params.addBodyParameter("Position", position);
			// Server types are 1-based, so list index 0 is sent as "1".
			params.addBodyParameter("UserType", "" + (mEnterType + 1));
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/User/UserCheckPersonalEnterprise", params, uploadCallBack);
		}
	}

	RequestCallBack<String> uploadCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The progress dialog is dismissed on both success and failure.
			progressDialog.dismiss();
			JsonResult jr = JSON.parseObject(responseInfo.result,
					JsonResult.class);
			Utils.showToast(getApplicationContext(), jr.getError());
			if (jr.getErrno() == 0) {
				// 认证验证中
				userInfo.setExamineStatus(UserInfo.IDENTIFYING);
				saveUserInfo();
				
				Dialog dialog = new Dialog(IdentifyAty.this, null, IdentifyAty.this.getString(R.string.enter_identify_wait_tips));
				dialog.show();
				// Only the confirm button is left, and dismissing the dialog in any way finishes
				// the activity.
				dialog.setButtonCancelVisibility(View.GONE);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						IdentifyAty.this.finish();
					}
				});
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			progressDialog.dismiss();
			Utils.showToast(getApplicationContext(),
					R.string.repuest_no_network);
		}
	};

	private void toUpload() {
		// Each sub-screen fragment is created once and reused on later visits.
		if (uploadCardFra == null) {
			uploadCardFra = new IdentifyUploadIdCardFra();
		}
		// 添加动画效果
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.replace(R.id.fra_forget_pwd, uploadCardFra);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void toSelectType() {
		if (selectTpyeFra == null) {
			selectTpyeFra = new SelectEnterTpyeFra(SelectEnterTpyeFra.IDENTIFY_ATY);
		}
		// 添加动画效果
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.replace(R.id.fra_forget_pwd, selectTpyeFra);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	private void saveUserInfo(){
		BaseApplication.getInstance().userinfo = userInfo;
		// Stored as JSON under the key "userinfo", alongside the application's in-memory copy.
		SharedPreferencesUtil.putString(getApplicationContext(), "userinfo",JSON.toJSONString(userInfo));
	}
}
