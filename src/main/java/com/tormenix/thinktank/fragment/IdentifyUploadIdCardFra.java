/*
 * Lets the user photograph or pick from the gallery an ID card or a second card image, uploads it
 * as Base64, then shows the server's copy and reports it to IdentifyAty through its handler. A tap
 * on an image or upload button opens one shared popup and rebinds its camera and gallery buttons
 * for the chosen card. Those listeners set isUpladteIdCard, and for the camera also mCardPath,
 * before launching. onActivityResult settles the path and calls uploadCard, and uploadCallBack
 * reads isUpladteIdCard to pick the target view and message. The next-step button only proceeds
 * once isUpload has been set by a successful upload.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.IdentifyAty;
import com.tormenix.thinktank.application.Config;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.util.FileUtils;
import com.tormenix.thinktank.util.TransformUtils;
import com.tormenix.thinktank.util.UriUtils;
import com.tormenix.thinktank.util.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyUploadIdCardFra extends BaseFra implements OnClickListener {
	private BitmapUtils bitmapUtils;
	/**
	 * Each request code is only compared in onActivityResult: both camera codes go straight to
	 * upload, while the gallery codes first resolve the picked file's path.
	 */
	private static final int REQUESTCODE_TAKE_IDCARD = 0x00002F4; // 相机身份证
	private static final int REQUESTCODE_TAKE_CARD = 0x00002F5; // 相机卡
	private static final int REQUESTCODE_PICK_IDCARD = 0X0000314; // 相册身份证
	private static final int REQUESTCODE_PICK_CARD = 0X00002F7; // 相册卡
	private static final int REQUESTCODE_UPDATE = 0X00002ED;

	/**
	 * Local file to upload, read by the background task; camera listeners set it before launch,
	 * gallery results set it on return.
	 */
	private String mCardPath;
	/**
	 * FileName from the last successful upload, sent to the activity as the message object.
	 */
	private String mCardUrl;

	View viewContainer;
	private ImageView imgIdCard;
	private ImageView imgCard;
	private Button btUploadIdCard;
	private Button btUploadCard;

	private PopupWindow popSelectImg; // 图片选择弹窗

	private Button btPopSelect; // 相册
	private Button btPopTake; // 拍照

	/**
	 * Written by the popup listeners when a capture or pick starts and read when the response
	 * arrives, so it reflects the most recent choice.
	 */
	private boolean isUpladteIdCard = true; // true为 上传身份证
	/**
	 * Becomes true after any one successful upload, of either card, and is never reset here.
	 */
	private boolean isUpload = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and cached, so images already loaded survive the fragment
		// being shown again.
		if (viewContainer == null) {
			viewContainer = inflater.inflate(R.layout.fra_identify_upload, null);
			bitmapUtils = new BitmapUtils(getActivity());
			initView();
		}
		// 非法移除
		ViewGroup parent = (ViewGroup) viewContainer.getParent();
		// A view can have only one parent, and Android throws when adding a child that still has
		// one, so it is detached before being returned.
		if (parent != null) {
			parent.removeView(viewContainer);
		}
		return viewContainer;
	}

	private void initView() {
		imgIdCard = $(viewContainer, R.id.img_identify_idcard);
		imgCard = $(viewContainer, R.id.img_identify_card);
		btUploadIdCard = $(viewContainer, R.id.bt_identify_upload_idcard);
		btUploadCard = $(viewContainer, R.id.bt_identify_upload_card);
		imgIdCard.setOnClickListener(this);
		imgCard.setOnClickListener(this);
		btUploadIdCard.setOnClickListener(this);
		btUploadCard.setOnClickListener(this);
		$(viewContainer, R.id.bt_upload_card_ok).setOnClickListener(this);
		$(viewContainer, R.id.bt_upload_card_back).setOnClickListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// 视图留着再用：只在界面关闭时回收图片
			if (getActivity().isFinishing()) {
				gc(imgCard);
				gc(imgIdCard);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Clears the view before recycling so it never draws a recycled bitmap. A drawable that is not
	 * a BitmapDrawable throws ClassCastException, which onDestroy's catch absorbs.
	 */
	void gc(ImageView imageView) {
		if (!(imageView == null || imageView.getDrawable() == null)) {
			Bitmap oldBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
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
		// 下一步
		case R.id.bt_upload_card_ok:
			// One successful upload of either card is enough to pass this check.
			if (isUpload) {
				Message message = new Message();
				message.what = IdentifyAty.MSG_UPLOAD_OK;
				IdentifyAty.mHandlerIdentify.sendMessage(message);
			} else {
				Utils.showToast(getActivity(), R.string.upload_first_please);
			}
			break;

		// 返回
		case R.id.bt_upload_card_back:
			IdentifyAty.mHandlerIdentify.sendEmptyMessage(IdentifyAty.MSG_UPLOAD_BACK);
			break;

		// 选择身份证照片
		case R.id.img_identify_idcard:
			// Flag 1 selects the ID card listeners in showPopSelectImg; any other value selects
			// the second card's.
			showPopSelectImg(1);
			break;
		case R.id.bt_identify_upload_idcard:
			showPopSelectImg(1);
			break;

		// 选择会计证照片
		case R.id.img_identify_card:
			showPopSelectImg(2);
			break;
		case R.id.bt_identify_upload_card:
			showPopSelectImg(2);
			break;
		}

	}

	/**
	 * The camera writes the full image to the EXTRA_OUTPUT file, so onActivityResult uploads from
	 * mCardPath and never reads the returned intent.
	 */
	OnClickListener takeIdCardListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isUpladteIdCard = true; // 上传身份证
			Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			mCardPath = Config.IDCARD_PATH + "idCard.jpg";
			takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCardPath)));
			startActivityForResult(takeIntent, REQUESTCODE_TAKE_IDCARD);
			popSelectImg.dismiss();
		}
	};

	OnClickListener takeCardListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isUpladteIdCard = false; // 选择会计证
			Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Both camera listeners use the same file name, so each capture overwrites the
			// previous one.
			mCardPath = Config.IDCARD_PATH + "idCard.jpg";
			takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCardPath)));
			startActivityForResult(takeIntent, REQUESTCODE_TAKE_CARD);
			popSelectImg.dismiss();
		}
	};

	/**
	 * Only the target flag is set here; the file path is unknown until the gallery returns a
	 * content URI.
	 */
	OnClickListener pickIdCardListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isUpladteIdCard = true; // 上传身份证
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickIntent, REQUESTCODE_PICK_IDCARD);
			popSelectImg.dismiss();
		}
	};

	OnClickListener pickCardListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isUpladteIdCard = false; // 上传会计证
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickIntent, REQUESTCODE_PICK_CARD);
			popSelectImg.dismiss();
		}
	};

	// 显示弹窗
	private void showPopSelectImg(int flag) {
		// 照片选择弹窗
		if (popSelectImg == null) {
			// Built on the first call only; later calls reuse this window and its buttons and just
			// rebind the two listeners below.
			View view = getActivity().getLayoutInflater().inflate(R.layout.pop_upload_select, null);
			popSelectImg = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popSelectImg.setFocusable(true);
			// With a background set, outside-touchable lets a touch outside the window dismiss it.
			popSelectImg.setBackgroundDrawable(new BitmapDrawable());
			popSelectImg.setOutsideTouchable(true);
			btPopSelect = $(view, R.id.bt_pop_select_gallery);
			btPopTake = $(view, R.id.bt_pop_select_camara);

			// 取消
			$(view, R.id.bt_pop_select_cancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popSelectImg != null && popSelectImg.isShowing()) {
						popSelectImg.dismiss();
					}
				}
			});

			// A tap on the popup's root area dismisses it, as cancel does.
			$(view, R.id.rel_pop_upload_img).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popSelectImg.dismiss();
				}
			});
		}

		// The same two buttons serve both cards, so their listeners are rebound on every show to
		// match the card chosen.
		if (1 == flag) {
			btPopTake.setOnClickListener(takeIdCardListener);
			btPopSelect.setOnClickListener(pickIdCardListener);
		} else {
			btPopTake.setOnClickListener(takeCardListener);
			btPopSelect.setOnClickListener(pickCardListener);
		}
		popSelectImg.showAtLocation(viewContainer, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results start no upload; the target flag set by the listener stays as
		// it was.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTCODE_TAKE_IDCARD:
			case REQUESTCODE_TAKE_CARD:
				uploadCard();
				break;

			case REQUESTCODE_PICK_IDCARD:
				// Turns the picked content URI into a file path for the encoder; any exception
				// thrown while starting the upload is swallowed.
				mCardPath = UriUtils.getPath(getActivity(), data.getData());
				try {
					uploadCard();
				} catch (Exception e) {

				}
				break;

			case REQUESTCODE_PICK_CARD:
				mCardPath = UriUtils.getPath(getActivity(), data.getData());
				try {
					uploadCard();
				} catch (Exception e) {

				}
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Shows a dialog the user cannot dismiss by tapping outside; only uploadCallBack closes it, on
	 * success or failure. The task only encodes and sends, and the response is handled by the
	 * callback.
	 */
	private void uploadCard() {
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Stays empty if encoding throws; the request below is sent either way.
				String base64File = "";
				try {
					base64File = TransformUtils.imgToBase64(mCardPath);
				} catch (Exception e) {
					e.printStackTrace();
					Utils.showToast(getActivity(), R.string.retake_photo);
				}
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("FileBase64", base64File);
				// The path's extension goes out as FilePrefix, while FileType is the same for both
				// cards.
				requestParams.addBodyParameter("FilePrefix", FileUtils.getFileExtension(mCardPath));
				requestParams.addBodyParameter("FileType", "IDCardPhoto");
				// The send returns at once; the response arrives later in uploadCallBack.
				http.send(HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/Common/UploadFile", requestParams,
						uploadCallBack);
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
			// The server's message is toasted on every response. Errno 0 means success, and then
			// data is a JSON string holding FileName and Path.
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			Utils.showToast(getActivity(), jr.getError());
			if (jr.getErrno() == 0) {
				try {
					JSONObject jsonObject = new JSONObject(jr.getData());
					// For example data {"FileName":"a.jpg","Path":"p/a.jpg"} gives mCardUrl
					// "a.jpg", which is sent to the activity, while "p/a.jpg" is loaded into the
					// image view.
					mCardUrl = jsonObject.getString("FileName");
					String filePath = jsonObject.getString("Path");
					if (isUpladteIdCard) {
						bitmapUtils.display(imgIdCard, filePath);
						Message message = new Message();
						message.what = IdentifyAty.MSG_UPLOAD_IDCARD_OK;
						message.obj = mCardUrl;
						IdentifyAty.mHandlerIdentify.sendMessage(message);
					} else {
						bitmapUtils.display(imgCard, filePath);
						Message message = new Message();
						message.what = IdentifyAty.MSG_UPLOAD_CARD_OK;
						message.obj = mCardUrl;
						IdentifyAty.mHandlerIdentify.sendMessage(message);
					}
					// Only reached when both keys parse; a JSONException leaves isUpload
					// unchanged.
					isUpload = true;
					System.out.println(mCardUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			// Dismissed on every server response, including a non-zero errno.
			progressDialog.dismiss();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A network failure changes no state, so isUpload keeps any earlier success.
			progressDialog.dismiss();
			Utils.showToast(getActivity(), R.string.repuest_no_network);
		}

	};

}
