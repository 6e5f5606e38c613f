/*
 * Lets the user photograph or pick an image of a business licence or tax registration, uploads it,
 * and hands the server's file name back to OfficialIdentifyAty. A tap on the image or the upload
 * button opens a bottom popup. The camera or gallery intent comes back through onActivityResult,
 * which sets mCardPath and calls uploadCard. uploadCard base64-encodes the file on a background
 * thread and posts it with the shared http client, and uploadCallBack stores the returned FileName
 * in uploadPath and shows the server copy. The confirm button proceeds only once uploadPath is
 * set, then sends it to the activity's static handler under a message chosen by uploadType.
 */
package com.tormenix.thinktank.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.OfficialIdentifyAty;
import com.tormenix.thinktank.application.Config;
import com.tormenix.thinktank.http.Api.UploadFile;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.util.FileUtils;
import com.tormenix.thinktank.util.TransformUtils;
import com.tormenix.thinktank.util.UriUtils;
import com.tormenix.thinktank.util.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLicenseFra extends BaseFra implements OnClickListener {

	/**
	 * uploadType is only ever compared against UPLOAD_TYPE_LICNSE, so any other value, including
	 * UPLOAD_TYPE_TAX or the default 0, takes the tax branches in initView and onClick.
	 */
	public static final int UPLOAD_TYPE_LICNSE = 1;
	public static final int UPLOAD_TYPE_TAX = 2;
	View viewContainer;
	private ImageView imgLicense;
	private Button btUploadLicense;
	private BitmapUtils bitmapUtils;
	
	/**
	 * Holds the server-side FileName from the last successful upload; it stays null until then,
	 * and that is what blocks the confirm button.
	 */
	String uploadPath;
	/**
	 * 照相请求码
	 */
	private static final int   REQUESTCODE_TAKE_LICENSE = 667;
	/**
	 * 选择图片请求吗 
	 */
	private static final int   REQUESTCODE_PICK_LICENSE = 668;
	private PopupWindow popSelectImg;
	private Button btPopSelect, btPopTake;
	/**
	 * Local file read by uploadCard; both the camera path and the gallery path set it before
	 * uploadCard runs.
	 */
	private String mCardPath;
	int uploadType = 0;

	// 界面重建时系统用无参构造器恢复片段，uploadType 从参数里取回
	public UploadLicenseFra() {
	}

	/**
	 * The type goes into both the field and the arguments bundle, and onCreateView rereads it from
	 * the bundle, so the bundle value is the one the view is built with.
	 */
	public UploadLicenseFra(int uploadType) {
		this.uploadType = uploadType;
		Bundle args = new Bundle();
		args.putInt("uploadType", uploadType);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept across onCreateView calls, so the shown image and
		// button text survive; it is detached from any earlier parent first because a view can
		// have only one parent.
		if (viewContainer == null) {
			uploadType = getArguments().getInt("uploadType");
			viewContainer = inflater.inflate(R.layout.fra_upload_licnese, null);
			bitmapUtils = new BitmapUtils(getActivity());
			initView();
		}
		ViewGroup parent = (ViewGroup) viewContainer.getParent();
		if (parent != null) {
			parent.removeView(viewContainer);
		}
		return viewContainer;
	}

	
	private void initView(){
		imgLicense = $(viewContainer, R.id.img_upload_license);
		btUploadLicense = $(viewContainer, R.id.bt_upload_license);
		imgLicense.setOnClickListener(this);
		btUploadLicense.setOnClickListener(this);
		$(viewContainer,R.id.bt_upload_license_ok).setOnClickListener(this);
		$(viewContainer, R.id.bt_upload_license_back).setOnClickListener(this);
		
		if (UPLOAD_TYPE_LICNSE == uploadType){
			btUploadLicense.setText(getString(R.string.btn_upload_business));
		}else{
			btUploadLicense.setText(getString(R.string.btn_upload_taxation));
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 视图留着再用：只在界面关闭时回收图片
		if (getActivity().isFinishing()) {
			gc(imgLicense);
		}
	}

	void gc(ImageView imageView) {
		// Assumes the drawable is a BitmapDrawable, and clears the ImageView before recycling so
		// the view never draws a recycled bitmap.
		if (imageView != null && imageView.getDrawable() != null) {
			Bitmap oldBitmap = ((BitmapDrawable) imageView.getDrawable())
					.getBitmap();
			imageView.setImageDrawable(null);
			if (oldBitmap != null) {
				oldBitmap.recycle();
			}
		}
		System.gc();
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_upload_license_back:
			OfficialIdentifyAty.mHandler.sendEmptyMessage(OfficialIdentifyAty.MSG_UPLOAD_BACK);
			break;
		case R.id.bt_upload_license_ok:
			if(TextUtils.isEmpty(uploadPath)){
				Utils.showToast(getActivity(), R.string.upload_business_license_tips);
				return;
			}
			Message message = new Message();
			// The message type tells the activity which document this path belongs to; obj carries
			// the server file name, not the local path.
			if (UPLOAD_TYPE_LICNSE==uploadType){
				message.what = OfficialIdentifyAty.MSG_UPLOAD_LICENSE_OK;
			}else{
				message.what = OfficialIdentifyAty.MSG_UPLOAD_TAX_OK;
			}
			
			message.obj = uploadPath;
			OfficialIdentifyAty.mHandler.sendMessage(message);
			break;
		case R.id.img_upload_license:
			showPopSelectImg(1);
			break;
		case R.id.bt_upload_license:
			showPopSelectImg(1);
			break;
		default:
			break;
		}
	}
	
	
	private void showPopSelectImg(int flag) {
		// The popup is built once and reused; a non-null background drawable together with
		// outside-touchable lets a touch outside it or the back key dismiss it.
		if (popSelectImg == null) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.pop_upload_select, null);
			popSelectImg = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popSelectImg.setFocusable(true);
			popSelectImg.setBackgroundDrawable(new BitmapDrawable());
			popSelectImg.setOutsideTouchable(true);
			btPopSelect = $(view, R.id.bt_pop_select_gallery);
			btPopTake = $(view, R.id.bt_pop_select_camara);
			$(view, R.id.bt_pop_select_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popSelectImg != null && popSelectImg.isShowing()) {
						popSelectImg.dismiss();
					}
				}
			});
			$(view, R.id.rel_pop_upload_img).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popSelectImg.dismiss();
				}
			});

		}
		
		// The listeners are rebound on every show, so the current takeLicenseListener and
		// pickLicenseListener fields are the ones that run.
		btPopTake.setOnClickListener(takeLicenseListener);
		btPopSelect.setOnClickListener(pickLicenseListener);

		popSelectImg.showAtLocation(viewContainer, Gravity.BOTTOM, 0, 0);
	}
	
	View.OnClickListener takeLicenseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes straight to this fixed file, so each capture overwrites the
			// previous one and mCardPath is already valid when onActivityResult sees RESULT_OK.
			mCardPath = Config.IDCARD_PATH + "listence.jpg";
			takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCardPath)));
			startActivityForResult(takeIntent, REQUESTCODE_TAKE_LICENSE);
			popSelectImg.dismiss();
		}
	};
	
	View.OnClickListener pickLicenseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpg");
			startActivityForResult(pickIntent, REQUESTCODE_PICK_LICENSE);
			popSelectImg.dismiss();
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled camera, are ignored and leave
		// mCardPath and uploadPath as they were.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTCODE_TAKE_LICENSE:
				uploadCard();
				break;
			case REQUESTCODE_PICK_LICENSE:
				BitmapUtils bitmapUtils;
				Uri uri = data.getData();
				getActivity().getContentResolver();
				// A gallery result only gives a content Uri; UriUtils.getPath turns it into a file
				// path, and the picked image is shown locally before the upload starts.
				mCardPath = UriUtils.getPath(getActivity(), uri);
				try {
					bitmapUtils = new BitmapUtils(getActivity());
					bitmapUtils.display(imgLicense, mCardPath);
					uploadCard();
				} catch (Exception e) {
				}
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	};
	
	private void uploadCard() {
		// The dialog stays up until uploadCallBack answers; both its success and failure branches
		// dismiss it.
		progressDialog.show();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				String base64File = "";
				try {
					// Reading and encoding a full photo runs off the UI thread; if it throws,
					// base64File stays an empty string and the request below is still sent.
					base64File = TransformUtils.imgToBase64(mCardPath);
					System.out.println("mCardPath"+ mCardPath);
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showToast(getActivity(), R.string.retake_photo);
				}

				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter(UploadFile.FILE_BASE64, base64File);
				// FILE_PREFIX carries the extension of mCardPath, for example jpg for
				// listence.jpg, and FILE_TYPE is the same literal whatever uploadType is.
				requestParams.addBodyParameter(UploadFile.FILE_PREFIX, FileUtils.getFileExtension(mCardPath));
				requestParams.addBodyParameter(UploadFile.FILE_TYPE, "License");
				// send only queues the request; uploadCallBack runs when the server answers, so
				// returning here does not mean the upload has finished.
				http.send(HttpRequest.HttpMethod.POST, UploadFile.URL, requestParams, uploadCallBack);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}

		}.execute();
	}
	
	RequestCallBack<String> uploadCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			Utils.showToast(getActivity(), jr.getError());
			
			// Errno 0 marks success; Data is itself a JSON string holding Path, the server copy
			// shown in imgLicense, and FileName, kept as uploadPath for the confirm step. The
			// server's message is toasted in every case.
			if (0 == jr.getErrno()){
				try {
					JSONObject jsonObject = new JSONObject(jr.getData());
					String path = jsonObject.getString("Path");
					uploadPath = jsonObject.getString("FileName");
					System.out.println(uploadPath);
					bitmapUtils.display(imgLicense, path);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			progressDialog.dismiss();
		}

		@Override
		public void onFailure(HttpException exception, String errMsg) {
			progressDialog.dismiss();
			// The network error text is appended to the generic message, and uploadPath keeps
			// whatever value it had before.
			Utils.showToast(getActivity(), getString(R.string.err_net)+":"+exception.getMessage());
		}
		
	};
	
}
