/*
 * Collects an enterprise's details for verification, keeps the draft in shared preferences between
 * visits, and submits it as a POST request. onCreate reads the user from the intent, loads the
 * type names, builds mHandler and then restores the draft in init. Clicks swap an upload, type or
 * tag fragment into one container on the back stack; results come back as messages on mHandler,
 * which pops the fragment and records the URL, type index or tag. identify validates the fields in
 * order, stopping at the first failure, and on a zero errno marks the user as under review, saves
 * it and wipes the draft.
 */
package com.tormenix.thinktank.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.tormenix.thinktank.fragment.SelectEnterTagFra;
import com.tormenix.thinktank.fragment.SelectEnterTpyeFra;
import com.tormenix.thinktank.fragment.UploadLicenseFra;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.Dialog;
import com.tormenix.thinktank.widget.ProgressDialog;

/**
 * 企业加V认证
 */
public class OfficialIdentifyAty extends BaseFraAty implements View.OnClickListener {

	/**
	 * Static, so it can be reached by class name; each onCreate replaces it with a handler whose
	 * cases write this instance's fields and views.
	 */
	public static Handler  mHandler;

	/**
	 * Message codes compared against msg.what in mHandler's dispatchMessage.
	 */
	public static final int MSG_UPLOAD_LICENSE_OK = 622;

	public static final int MSG_UPLOAD_TAX_OK = 623;
	
	public static final int MSG_SELECT_TYPE_OK = 624;
	
	public static final int MSG_UPLOAD_BACK = 625;
	
	public static final int MSG_CODE_VALIDATION = 626;
	
	public static final int MSG_CODE_CHANGE_TIME = 627;
	
	public static final int MSG_SELECT_TAG_OK = 628;
	

	
	/**
	 * Intent extra key for the serialized UserInfo; the same string is also used as the
	 * preferences key for the user JSON.
	 */
	public static final String USERINFO_IDENTIFY = "userinfo";
	private Button btNext;
	private FragmentManager mFragmentManager;

	private EditText etEnterAbbr;
	private EditText etEnterName;
	private EditText etEnterPhone;
	private EditText etFeatureTag;
	private EditText etEnterTicker;

	private TextView tvUploadBl;
	private TextView tvUploadTr;
	private TextView tvEnterTag;
	private TextView tvEnterType;
	private String urlBl;
	private String urlTr = "";

	private UserInfo  userInfo;

	private String[] typeArray;

	/**
	 * Index into typeArray set by MSG_SELECT_TYPE_OK; -1 means nothing is chosen yet, which makes
	 * identify stop, and 0 reveals the ticker field.
	 */
	private int mEnterType = -1;
	/**
	 * Tag ID from MSG_SELECT_TAG_OK; it stays null until a tag is picked, and identify checks for
	 * that.
	 */
	private String enterTag;
	private String featureTag;
	private String enterName;
	private String enterAbbr;
	private String enterPhone;
	private String  enterTicket;
	private UploadLicenseFra licenseFra;
	private UploadLicenseFra taxFra;
	private InputMethodManager mInputMethodManager;
	private SelectEnterTpyeFra selectTpyeFra;
	private SelectEnterTagFra  selectTagFra;
	private ProgressDialog  progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getSupportFragmentManager();
		setContentView(R.layout.aty_offical_identify);
		try {
			// If the extra is absent or the cast fails, userInfo is left null.
			userInfo = (UserInfo) getIntent().getSerializableExtra(USERINFO_IDENTIFY);
		}catch (Exception e){
			userInfo = null;

		}
		typeArray = getResources().getStringArray(R.array.user_type);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		progressBar = new ProgressDialog(this, "");
		// The handler is built before init finds the views; its cases only touch them when
		// messages are dispatched later, after init has assigned them.
		inithandler();
		init();
	}

	private void inithandler() {
		mHandler = new Handler(){

			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case  MSG_UPLOAD_LICENSE_OK:
						// msg.obj carries the uploaded license URL; identify requires it and
						// saveData persists it.
						urlBl = msg.obj.toString();
						// popBackStackImmediate removes the top fragment at once and returns true
						// if one existed; in that case a further popBackStack is queued.
						if (mFragmentManager.popBackStackImmediate()){
							mFragmentManager.popBackStack();
						}
						tvUploadBl.setText(getString(R.string.finished));
				break;

				case MSG_SELECT_TYPE_OK:

					// A non-numeric msg.obj throws NumberFormatException here, and an index
					// outside typeArray throws on the setText below.
					mEnterType = Integer.parseInt(msg.obj.toString());
					if (mFragmentManager.popBackStackImmediate()){
						mFragmentManager.popBackStack();
					}
					 tvEnterType.setText(typeArray[mEnterType]);
					// Only type index 0 shows the ticker field, and identify then requires it to
					// be filled.
					if (mEnterType == 0 ){
						etEnterTicker.setVisibility(View.VISIBLE);
					}else
						etEnterTicker.setVisibility(View.GONE);
					break;

				case MSG_SELECT_TAG_OK:
					String enterInfos = (String) msg.obj;
					if (mFragmentManager.popBackStackImmediate()){
						mFragmentManager.popBackStack();
					}
					try {
						// 格式: 标签ID,:标签名称
						String[] arr = enterInfos.split(",:");
						// For "12,:Energy", enterTag becomes "12" and "Energy" is shown; a string
						// without the separator changes nothing, and a null obj throws inside the
						// try and is swallowed.
						if (arr != null && 1 < arr.length) {
							enterTag = arr[0];
							tvEnterTag.setText(arr[1]);
						}
					} catch (Exception e) {
					}
				break;


				// Leaving a fragment without a result only pops the back stack; no field changes.
				case MSG_UPLOAD_BACK:
					if(mFragmentManager.popBackStackImmediate()){
							mFragmentManager.popBackStack();
					}
					break;
				case MSG_UPLOAD_TAX_OK:
					// The tax certificate URL is optional; identify sends it only when non-empty.
					urlTr = msg.obj.toString();
					if (mFragmentManager.popBackStackImmediate()){
						mFragmentManager.popBackStack();
					}
					tvUploadTr.setText(getString(R.string.finished));
				break;
				}
			}
		};
	}

	private void init() {
		etEnterName = $(R.id.et_offcial_identify_entername);
		etEnterAbbr = $(R.id.et_offcial_identify_abbr);
		etFeatureTag = $(R.id.et_offcial_identify_feature_tag);
		etEnterPhone = $(R.id.et_offcial_identify_phone);
		etEnterTicker = $(R.id.et_offcial_identify_ticker);

		tvUploadBl = $(R.id.tv_offcial_identify_upload_bl);
		tvUploadTr = $(R.id.tv_offcial_identify_upload_tr);
		tvEnterTag = $(R.id.tv_offcial_identify_enter_tag);
		tvEnterType = $(R.id.tv_offcial_identify_enter_type);
		tvUploadBl.setOnClickListener(this);
		tvUploadTr.setOnClickListener(this);
		tvEnterType.setOnClickListener(this);
		tvEnterTag.setOnClickListener(this);
		$(R.id.bt_offcial_register_next).setOnClickListener(this);
		// 恢复上次保存的填写内容
		etEnterName.setText(SharedPreferencesUtil.getString(this, "OfficialIdentifyAty_enterName"));
		etEnterAbbr.setText(SharedPreferencesUtil.getString(this, "OfficialIdentifyAty_enterAbbr"));
		etEnterPhone.setText(SharedPreferencesUtil.getString(this, "OfficialIdentifyAty_enterPhone"));
		etEnterTicker.setText(SharedPreferencesUtil.getString(this, "OfficialIdentifyAty_enterTicker"));
		etFeatureTag.setText(SharedPreferencesUtil.getString(this, "OfficialIdentifyAty_enterDes"));
		// A restored non-empty URL counts as uploaded, so the label shows finished; enterTag and
		// mEnterType are not restored, so those picks must be made again.
		urlBl = SharedPreferencesUtil.getString(this, "OfficialIdentifyAty_enterListense");
		if (!TextUtils.isEmpty(urlBl)) {
			tvUploadBl.setText(getString(R.string.finished));
		}
		urlTr = SharedPreferencesUtil.getString(this, "OfficialIdentifyAty_enterTax");
		if (!TextUtils.isEmpty(urlTr)) {
			tvUploadTr.setText(getString(R.string.finished));
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_offcial_identify_upload_bl:
			toUploadLicense();
			break;
		case R.id.tv_offcial_identify_upload_tr:
			toUploadTax();
			break;

		case R.id.tv_offcial_identify_enter_tag:
			toSelectTag();
			break;

		case R.id.tv_offcial_identify_enter_type:
			toSelectType();
			break;
			// Next saves the draft, opens TickerFillAty and closes this screen without calling
			// identify.
			case R.id.bt_offcial_register_next:
				saveData();
				Intent intent = new Intent(this, TickerFillAty.class);
				startActivity(intent);
				finish();
				break;
			default:
			break;
		}

	}

	private void toUploadLicense() {
		if (licenseFra == null) {
			// Each fragment is created on first use and reused on later clicks, as in the other
			// three methods.
			licenseFra = new UploadLicenseFra(UploadLicenseFra.UPLOAD_TYPE_LICNSE);
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		// Replacing the container and adding the transaction to the back stack lets back, or the
		// handler's pops, return to the form.
		transaction.replace(R.id.fra_offcial_register, licenseFra);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void toUploadTax() {
		if (taxFra == null) {
			taxFra = new UploadLicenseFra(UploadLicenseFra.UPLOAD_TYPE_TAX);
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.replace(R.id.fra_offcial_register, taxFra);
		transaction.addToBackStack(null);
		transaction.commit();
	}



	private void toSelectType() {
		if (selectTpyeFra == null) {
			selectTpyeFra = new SelectEnterTpyeFra(SelectEnterTpyeFra.OFFICALATY_ATY);
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.replace(R.id.fra_offcial_register, selectTpyeFra);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void toSelectTag() {
		if (selectTagFra == null) {
			selectTagFra = new SelectEnterTagFra();
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.replace(R.id.fra_offcial_register, selectTagFra);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/*
	 * 确定认证
	 * 
	 */
	public void identify(View v) {
		// The checks run in this order and return at the first failure; text checks also focus the
		// field and force the soft keyboard open.
		enterName = etEnterName.getText().toString();
		enterAbbr = etEnterAbbr.getText().toString();
		enterPhone = etEnterPhone.getText().toString();
		featureTag = etFeatureTag.getText().toString();
		enterTicket = etEnterTicker.getText().toString();
		if (TextUtils.isEmpty(enterName)) {  //名钱不为空
			Utils.showToast(getApplicationContext(),R.string.entername_not_null);
			etEnterName.requestFocus();
			mInputMethodManager.showSoftInput(etEnterName, InputMethodManager.SHOW_FORCED);
			return ;
		}
		if (TextUtils.isEmpty(enterAbbr)) {
			Utils.showToast(getApplicationContext(),R.string.enterabbr_not_null);
			etEnterAbbr.requestFocus();
			mInputMethodManager.showSoftInput(etEnterAbbr, InputMethodManager.SHOW_FORCED);
			return ;
		}

		// The feature tag must be 1 to 30 characters: an empty string or one of 31 characters is
		// rejected.
		if (TextUtils.isEmpty(featureTag) || 30 < featureTag.length()) {
			Utils.showToast(getApplicationContext(),R.string.feature_tag_tips);
			etFeatureTag.requestFocus();
			mInputMethodManager.showSoftInput(etFeatureTag, InputMethodManager.SHOW_FORCED);
			return ;
		}

		// The phone passes if either Utils.isPhone or Utils.isMobilePhone accepts it.
		if (!Utils.isPhone(enterPhone) && !Utils.isMobilePhone(enterPhone)  ) {
			Utils.showToast(getApplicationContext(),R.string.enterphone_not_null);
			etEnterPhone.requestFocus();
			mInputMethodManager.showSoftInput(etEnterPhone, InputMethodManager.SHOW_FORCED);
			return ;
		}
		// These checks cover values set by fragment messages, so they show a toast but focus no
		// field.
		if (TextUtils.isEmpty(urlBl)) {
			Utils.showToast(getApplicationContext(),R.string.upload_business_license_tips);
			return ;
		}
		if (enterTag == null) {
			Utils.showToast(getApplicationContext(),R.string.select_enter_main_tab_tips);
			return ;
		}
		if (-1 == mEnterType) {
			Utils.showToast(getApplicationContext(),R.string.select_entertype_tips);
			return ;
		}

		if (mEnterType == 0 && TextUtils.isEmpty(enterTicket)) {
			Utils.showToast(getApplicationContext(),R.string.fill_enterticker_tips);
			return ;
		}

		// The progress dialog is shown before sending; both outcomes of identifyCallBack dismiss
		// it.
		progressBar.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("MainTabID", enterTag);
		params.addBodyParameter("UserID", userInfo.getUserID());
		params.addBodyParameter("EnterName", enterName);
		params.addBodyParameter("EnterAbbr", enterAbbr);
		params.addBodyParameter("EnterPhoneNum", enterPhone);
		params.addBodyParameter("License", urlBl);
		// When no tax URL is held, a fixed file name is sent so EnterCertify is never empty.
		if (!TextUtils.isEmpty(urlTr)) {
			params.addBodyParameter("EnterCertify", urlTr);
		} else {
			params.addBodyParameter("EnterCertify", "123456789.jpg");
		}
		// The server type is one-based: mEnterType + 1 is added as ints before concatenation, so
		// index 0 is sent as "1" and index 2 as "3".
		params.addBodyParameter("EnterType", mEnterType + 1 + "");
		params.addBodyParameter("FeatureTab", featureTag);
		params.addBodyParameter("EnterPhoneNum", enterPhone);
		params.addBodyParameter("EnterTicker", enterTicket);
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/User/UserCheckEnterprise", params, identifyCallBack);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
	@Override
	public void finish(View v) {
		// The draft is saved before either kind of close, so init can restore it next time.
		saveData();
		super.finish(v);
	}
	@Override
	public void onBackPressed() {
		saveData();
		super.onBackPressed();
	}
	
	/**
	 * Empty text fields are skipped, so an earlier stored value survives a cleared field; the URLs
	 * are written whenever non-null, so an empty urlTr overwrites a stored one.
	 */
	private void saveData(){
		String abbr = etEnterAbbr.getText().toString();
		if (!TextUtils.isEmpty(abbr)) {
			SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterAbbr", abbr);
		}
		String name = etEnterName.getText().toString();
		if (!TextUtils.isEmpty(name)) {
			SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterName", name);
		}
		String ticker = etEnterTicker.getText().toString();
		if (!TextUtils.isEmpty(ticker)) {
			SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterTicker", ticker);
		}
		String phone = etEnterPhone.getText().toString();
		if (!TextUtils.isEmpty(phone)) {
			SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterPhone", phone);
		}
		String tag = etFeatureTag.getText().toString();
		if (!TextUtils.isEmpty(tag)) {
			SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterDes", tag);
		}
		if (urlBl != null) {
			SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterListense", urlBl);
		}
		if (urlTr != null) {
			SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterTax", urlTr);
		}
	}
	
	/**
	 * Writes empty strings instead of removing keys; init treats an empty URL as not uploaded, so
	 * the labels reset.
	 */
	private void claearData(){
		SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterAbbr", "");
		SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterName", "");
		SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterTicker", "");
		SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterPhone", "");
		SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterDes", "");
		SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterListense", "");
		SharedPreferencesUtil.putString(this, "OfficialIdentifyAty_enterTax", "");

	}

	/*
	 * 用户信息回调
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			progressBar.dismiss();
			// On errno 0 the data JSON is stored under USERINFO_IDENTIFY and also becomes the
			// app-wide user; any other errno shows the server's error text.
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			if (jr.getErrno() == 0) {
				SharedPreferencesUtil.putString(getApplicationContext(), USERINFO_IDENTIFY, jr.getData());
				userInfo  = JSON.parseObject(jr.getData(),UserInfo.class);
				BaseApplication.getInstance().userinfo = userInfo;
			}else {

				Utils.showToast(getApplicationContext(), jr.getError());
			}
		}
		
		@Override
		public void onFailure(HttpException exception, String message) {
			progressBar.dismiss();
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};

	/*
	 * 认证申请回调
	 */
	RequestCallBack<String> identifyCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			progressBar.dismiss();
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			// Success marks the user as under review, persists it, clears the draft and shows a
			// dialog without a cancel button; dismissing it finishes the activity. A nonzero errno
			// keeps the draft and the screen.
			if (jr.getErrno() == 0) {
				userInfo.setExamineStatus(UserInfo.IDENTIFYING);
				saveUserInfo();
				claearData();
				Dialog dialog = new Dialog(OfficialIdentifyAty.this, null, getString(R.string.enter_identify_wait_tips));
				dialog.show();
				dialog.setButtonCancelVisibility(View.GONE);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
			}else {
				Utils.showToast(getApplicationContext(), jr.getError());
			}
		}

		@Override
		public void onFailure(HttpException exception, String message) {
			progressBar.dismiss();
			// The network failure toast appends the exception message to the fixed text.
			Utils.showToast(getApplicationContext(), getString(R.string.repuest_no_network)+exception.getMessage());

		}
	};

	/**
	 * Keeps the in-memory user and the stored JSON in step; "userinfo" is the same key as
	 * USERINFO_IDENTIFY.
	 */
	private void saveUserInfo() {
		BaseApplication.getInstance().userinfo = userInfo;
		SharedPreferencesUtil.putString(getApplicationContext(),"userinfo", JSON.toJSONString(userInfo));
	}
}
