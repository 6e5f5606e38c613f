/*
 * Lets the current user link their account to an enterprise by uploading a business licence image
 * and then submitting it. A bottom popup offers the gallery or the camera. onActivityResult
 * previews the image and calls uploadCard, which posts it as Base64; uploadCallBack stores the
 * returned server path in mLisenceurl. identify refuses to submit until that path is set, then
 * posts the user ID, enterprise ID and path. associateCallBack marks the user as under review,
 * saves the user info and closes the screen once the notice dialog is dismissed. Each request
 * shows progressDialog, and its callbacks dismiss it.
 */
package com.tormenix.thinktank.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.application.Config;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.FileUtils;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.TransformUtils;
import com.tormenix.thinktank.util.UriUtils;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.Dialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户关联企业
 */
public class AssociateEnterAty extends BaseFraAty implements View.OnClickListener {
	/**
	 * Intent extra key under which callers pass the ID of the enterprise this screen links to.
	 */
	public static final String ENTER_ID = "ENTER_ID";
	
	/**
	 * Rebuilt each time the popup opens; kept as a field so the button listeners can dismiss it.
	 */
	private PopupWindow popSelectImg;
	
	/**
	 * 拍摄身份证
	 */
	private static final int REQUESTCODE_TAKE_IDCARD = 859;
	/**
	 * 选择身份证
	 */
	private static final int REQUESTCODE_PICK_IDCARD = 888;
	
	/**
	 * Loads gallery picks from a file path into the licence preview.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Sent as Eid on submit and forwarded to the enterprise info screen.
	 */
	private String enterId;
	private ImageView imgLisence;
	private TextView btToEnter;
	/**
	 * Shared application-level user object; its review status is changed and saved after a
	 * successful submit.
	 */
	private UserInfo userInfo;
	/**
	 * Local file path of the chosen or captured image. For the camera it is set before launch, so
	 * the result handler knows where the photo was written; uploadCard reads it.
	 */
	private String mCardPath;
	/**
	 * Server path of the uploaded licence, set only by a successful upload; while it is empty,
	 * identify will not submit.
	 */
	private String mLisenceurl;
	
	/**
	 * 营业执照上传回调
	 */
	RequestCallBack<String> uploadCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			// The server's error text is toasted on every response, including successful ones.
			Utils.showToast(getApplicationContext(), jr.getError());
			// Only errno 0 counts as accepted. Any other code, or a JSON parse failure, leaves
			// mLisenceurl as it was, so an earlier successful upload still counts.
			if(jr.getErrno() == 0){
				try {
					JSONObject jsonObject = new JSONObject(jr.getData());
					jsonObject.getString("FileName");
					mLisenceurl = jsonObject.getString("Path");
					System.out.println(mLisenceurl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			progressDialog.dismiss();
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			progressDialog.dismiss();
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};
	
	/**
	 * 上传营业执照、企业ID、用户ID，入口<br>
	 */
	RequestCallBack<String> associateCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Dismissed before parsing, so the spinner closes whatever the server answered.
			progressDialog.dismiss();
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			if(jr.getErrno() == 0){
				// saveUserInfo writes the status to both the in-memory application copy and
				// SharedPreferences, so it survives a restart.
				userInfo.setExamineStatus(UserInfo.IDENTIFYING);
				saveUserInfo();
				Dialog dialog = new Dialog(AssociateEnterAty.this, null, getString(R.string.enter_identify_wait_tips));
				dialog.show();
				// The screen finishes only when the user closes the notice, so the wait message is
				// always seen.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
			}else{
				Utils.showToast(getApplicationContext(), jr.getError());
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			progressDialog.dismiss();
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_associate_enter);
		bitmapUtils = new BitmapUtils(this);
		try {
			enterId = getIntent().getStringExtra(ENTER_ID);
			userInfo = BaseApplication.getInstance().userinfo;
		} catch (Exception e) {
		}
		initView();
	}
	
	private void initView() {
		imgLisence = $(R.id.img_associate_lisense);
		btToEnter = $(R.id.bt_associate_to_enterprise);
		// Underlines the enterprise button text so it looks like a link.
		btToEnter.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		$(R.id.lin_upload_lisence).setOnClickListener(this);
		$(R.id.bt_associate).setOnClickListener(this);
		btToEnter.setOnClickListener(this);
	}
	
	/**
	 * 提交
	 */
	public void identify(){
		// Blocks submitting until an upload has returned a path.
		if(TextUtils.isEmpty(mLisenceurl)){
			Utils.showToast(getApplicationContext(), R.string.upload_business_license_tips);;
		}else{
			// Dismissed in either branch of associateCallBack.
			progressDialog.show();
			RequestParams params = new RequestParams();
			params.addBodyParameter("Uid", userInfo.getUserID());
			params.addBodyParameter("Eid", enterId);
			params.addBodyParameter("License", mLisenceurl);  
			http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/User/AssociateAccount", params, associateCallBack);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_upload_lisence:
			showPopSelectImg();
			break;
		case R.id.bt_associate_to_enterprise:
			// Opens the enterprise detail for the same ID, under the key that screen reads.
			Intent intent = new Intent(this, EnterPriseInfoAty.class);
			intent.putExtra("enterPriseId", enterId);
			startActivity(intent);
			break;
		case R.id.bt_associate:
			identify();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks and shots are ignored, so the previous preview and path stay.
		if (RESULT_OK == resultCode) {
			Uri uri;
			Bitmap bitmap;
			switch (requestCode) {
			case REQUESTCODE_PICK_IDCARD:
				// Gallery result: the content Uri is resolved to a file path, then previewed and
				// uploaded. Any exception is swallowed, leaving no preview and no upload.
				uri = data.getData();
				mCardPath = UriUtils.getPath(AssociateEnterAty.this, uri);
				try {
					bitmapUtils.display(imgLisence, mCardPath);
					uploadCard();
				} catch (Exception e) {
				}
				break;
			case REQUESTCODE_TAKE_IDCARD:
				// Camera result: the photo is decoded from the path set before launch. A null
				// bitmap means no usable photo, so the user is asked to retake and nothing is
				// uploaded.
				bitmap = TransformUtils.getLoacalBitmap(mCardPath);
				imgLisence.setImageBitmap(bitmap);
				if (bitmap != null) {
					uploadCard();
				} else {
					Utils.showToast(getApplicationContext(), R.string.retake_photo);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void showPopSelectImg() {
		View view = getLayoutInflater().inflate(R.layout.pop_upload_select, null);
		popSelectImg = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popSelectImg.setFocusable(true);
		// A background drawable is set together with outside touch so that taps outside the popup
		// close it.
		popSelectImg.setBackgroundDrawable(new BitmapDrawable());
		popSelectImg.setOutsideTouchable(true);
		
		$(view, R.id.bt_pop_select_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popSelectImg != null && popSelectImg.isShowing()) {
					popSelectImg.dismiss();
				}
			}
		});
		
		$(view, R.id.bt_pop_select_gallery).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Limits the pick to images in external media storage.
				Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
				/*如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型*/
				pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(pickIntent, REQUESTCODE_PICK_IDCARD);
				popSelectImg.dismiss();
			}
		});
		
		$(view, R.id.bt_pop_select_camara).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Fixed file name, so each new photo overwrites the previous one.
				mCardPath = Config.IDCARD_PATH + "lisence.jpg";
				takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCardPath)));
				startActivityForResult(takeIntent, REQUESTCODE_TAKE_IDCARD);
				popSelectImg.dismiss();
			}
		});
		
		// Tapping the popup's root area, outside its buttons, closes it.
		$(view, R.id.rel_pop_upload_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popSelectImg.dismiss();

			}
		});
		
		// Anchored to the bottom of the screen's root layout.
		popSelectImg.showAtLocation((View) $(R.id.lin_associate), Gravity.BOTTOM, 0, 0);
		
	}
	
	/**
	 * 上传图片框架
	 */
	private void uploadCard() {
		// Keeps the spinner from being dismissed by a stray touch while the image is encoded and
		// sent.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// Base64 encoding of the image file runs off the UI thread, and the upload request is
		// started from there; the result arrives through uploadCallBack.
		new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... param) {
				// Stays empty if encoding fails, in which case an empty FileBase64 is sent.
				String base64File = "";
				try {
					base64File = TransformUtils.imgToBase64(mCardPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				RequestParams params = new RequestParams();
				params.addBodyParameter("FileBase64", base64File);
				// The file extension is taken from the local path, e.g. "jpg" for the camera file.
				params.addBodyParameter("FilePrefix", FileUtils.getFileExtension(mCardPath));
				params.addBodyParameter("FileType", "License");
				http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/Common/UploadFile", params, uploadCallBack);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
			}
		}.execute();
	}
	
	private void saveUserInfo(){
		// Replaces the application copy, then stores the user as JSON under "userinfo" so it can
		// be restored later.
		BaseApplication.getInstance().userinfo = userInfo;
		SharedPreferencesUtil.putString(getApplicationContext(), "userinfo", JSON.toJSONString(userInfo));
	}

}
