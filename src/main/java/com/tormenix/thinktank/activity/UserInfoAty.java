/*
 * Shows the signed-in user's profile from the application-wide UserInfo and lets the user edit
 * each field in place. Avatar and gender are edited through bottom popups. Name, intro, hobbies
 * and phone are edited in nested fragments that replace the fra_userinfo container and go on the
 * back stack. Most edits send a partial update keyed by the user ID, change the shared UserInfo,
 * save it as JSON and redraw through saveUserInfo. An avatar change runs through three activity
 * results (capture or pick, crop, then upload), and the profile is only updated once the upload
 * reply names the stored file.
 */
package com.tormenix.thinktank.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.NetworkImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.adapter.HobbyApadter;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.application.Config;
import com.tormenix.thinktank.fragment.BaseFra;
import com.tormenix.thinktank.model.HomeMenuInfo;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.FileUtils;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.TransformUtils;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.volley.RequestManager;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 個人信息页面 
 */
public class UserInfoAty extends BaseFraAty implements OnClickListener {
	/**
	 * Request codes that onActivityResult uses to route results; the three values must stay
	 * distinct or the branches would be confused.
	 */
	private static final int REQUESTCODE_TAKE = 22;// 拍照
	private static final int REQUESTCODE_PICK = 21;// 相册
	private static final int REQUESTCODE_CUTTING = 20;// 图片裁切
	/**
	 * Filled by setUserInfo, which runs again after every save, so these always reflect the
	 * in-memory userInfo.
	 */
	private TextView tvName,tvSex,tvIdentify, tvPhone, tvHobby, tvDes;
	private TextView tvPhoneTips;
	private TextView tvNameTips ;

	/**
	 * Loads the head photo URL through the shared Volley image loader and falls back to the
	 * default avatar resource.
	 */
	private NetworkImageView imgAvator;
	/**
	 * Both popups are built the first time they are shown, then reused, so their listeners are
	 * attached only once.
	 */
	private PopupWindow popAvatar;
	private PopupWindow popSex;
	/**
	 * Used both to push the edit fragments and to pop them after a save or a back tap, including
	 * from inside the nested fragments.
	 */
	FragmentManager mFragmentManager;
	/**
	 * Fragment instances are cached, and each keeps its inflated view, so returning to an editor
	 * shows the state it was left in.
	 */
	EditNameFra editNameFra;
	EditDesFra editDesFra;
	HobbyFra hobbyFra;
	PhoneFra phoneFra;
	/**
	 * The same object as BaseApplication.getInstance().userinfo; edits change it in place, and the
	 * nested fragments read it through the activity.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_user_info_old);
		mFragmentManager = getSupportFragmentManager();
		// Must be assigned before setUserInfo, which reads every field from it.
		userInfo = BaseApplication.getInstance().userinfo;
		initView();
		setUserInfo();
	}

	private void initView() {
		tvName = $(R.id.tv_user_info_name);
		tvNameTips = $(R.id.tv_user_info_name_tips);
		tvSex = $(R.id.tv_user_info_sex);
		tvPhone = $(R.id.tv_user_info_phone);
		tvPhoneTips = $(R.id.tv_user_info_phone_tips);
		tvDes = $(R.id.tv_user_info_des);
		tvHobby = $(R.id.tv_user_info_hobby);
		imgAvator = $(R.id.img_user_info_avatar);
		tvIdentify = $(R.id.tv_user_info_identify);

		// The name and sex text views get listeners as well as their rows; onClick routes both ids
		// of each pair to the same editor.
		imgAvator.setOnClickListener(this);
		$(R.id.tv_user_info_name).setOnClickListener(this);
		$(R.id.tv_user_info_sex).setOnClickListener(this);
		$(R.id.lin_userinfo_des).setOnClickListener(this);
		$(R.id.lin_userinfo_name).setOnClickListener(this);
		$(R.id.lin_userinfo_sex).setOnClickListener(this);
		$(R.id.lin_userinfo_hobby).setOnClickListener(this);
		$(R.id.lin_userinfo_phone).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runs on create and after every save, so everything here has to be repeatable. Role "1" hides
	 * the sex, hobby and intro rows and swaps the name and phone hints. Nothing here shows those
	 * rows again, so they only come back when the activity is recreated.
	 */
	private void setUserInfo() {
		//机构账号
		if ("1".equals(userInfo.getRole())) {
			$(R.id.lin_userinfo_sex).setVisibility(View.GONE);
			$(R.id.lin_userinfo_hobby).setVisibility(View.GONE);
			$(R.id.lin_userinfo_des).setVisibility(View.GONE);
			tvNameTips.setText(getString(R.string.edit_person_name_enter));
			tvPhoneTips.setText(getString(R.string.edit_person_phonenum_enter));
			
		}
		
		// The gender code is turned into display text by UserInfo.getSex; the other fields are
		// shown as stored.
		tvName.setText(userInfo.getNickName());
		tvSex.setText(UserInfo.getSex(getApplicationContext(), userInfo.getGender()));
		tvPhone.setText(userInfo.getPhoneNum());
		tvDes.setText(userInfo.getPersonIntro());
		tvHobby.setText(userInfo.getHobbyTab());
		imgAvator.setDefaultImageResId(R.drawable.defult_avator);
		imgAvator.setErrorImageResId(R.drawable.defult_avator);
		imgAvator.setImageUrl(userInfo.getHeadPhoto(), RequestManager.getImageLoader());
		// Only the not-verified and rejected statuses make the status label tappable. The listener
		// is never removed, and onClick checks the current status again before acting.
		if (userInfo.getExamineStatus() == UserInfo.IDENTIFY_NOT||userInfo.getExamineStatus() == UserInfo.IDENTIFY_FAIL) {
			tvIdentify.setOnClickListener(this);
		}
		tvIdentify.setText(UserInfo.getExamineStatus(this, userInfo.getExamineStatus()));
	}

	/**
	 * 显示选择头像PopupWindow
	 */
	private void showPopAvatar() {
		// Built once; later calls skip straight to showing the existing popup.
		if (popAvatar == null) {
			View view = getLayoutInflater().inflate(R.layout.pop_upload_select, null);
			popAvatar = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popAvatar.setFocusable(true);
			// An empty background drawable is set so that outside taps and the back key can
			// dismiss the focusable popup.
			popAvatar.setBackgroundDrawable(new BitmapDrawable());
			// 拍照
			$(view, R.id.bt_pop_select_camara).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to a fixed file in Config.AVATAR_PATH. The
					// REQUESTCODE_TAKE branch builds that path by string concatenation, so the two
					// only match when AVATAR_PATH ends with a separator.
					takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Config.AVATAR_PATH, "avatarFill.jpg")));
					startActivityForResult(takeIntent, REQUESTCODE_TAKE);
					popAvatar.dismiss();
				}
			});
			// 图库
			$(view, R.id.bt_pop_select_gallery).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					/**
					 * 获取图库图片方法：
					 */
					Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
					// Limits the gallery picker to the image/png MIME type; the chosen Uri comes
					// back in data.getData().
					pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png");
					startActivityForResult(pickIntent, REQUESTCODE_PICK);
					popAvatar.dismiss();
				}
			});
			// 取消
			OnClickListener cancelListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popAvatar != null && popAvatar.isShowing()) {
						popAvatar.dismiss();
					}
				}
			};
			$(view, R.id.bt_pop_select_cancel).setOnClickListener(cancelListener);
			// A tap on the popup's outer layout dismisses it just like the cancel button.
			$(view, R.id.rel_pop_upload_img).setOnClickListener(cancelListener);
		}

		// Anchored to the bottom of the root layout, full width and wrap-content height.
		popAvatar.showAtLocation((View) $(R.id.lin_main_userinfo), Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * 显示选择性别PopupWindow
	 */
	private void showSexSelect() {
		if (popSex == null) {
			View view = getLayoutInflater().inflate(R.layout.pop_sex_select, null);
			popSex = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popSex.setFocusable(true);
			popSex.setBackgroundDrawable(new BitmapDrawable());
			// Male sends Gender "0" and female sends "1". The same code is stored locally, so
			// UserInfo.getSex can render it without waiting for the server.
			$(view, R.id.bt_pop_sex_male).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					RequestParams params = new RequestParams();
					params.addBodyParameter("ID", userInfo.getUserID());
					params.addBodyParameter("Gender", "0");
					modifyUserInfo(params);
					// The local model is changed right after the request is queued, without
					// waiting for its reply; modifyCallBack only shows the server message.
					userInfo.setGender("0");
					saveUserInfo();
					
					popSex.dismiss();
				}
			});
			$(view, R.id.bt_pop_sex_female).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					RequestParams params = new RequestParams();
					params.addBodyParameter("ID", userInfo.getUserID());
					params.addBodyParameter("Gender", "1");
					modifyUserInfo(params);
					userInfo.setGender("1");
					saveUserInfo();
					
					popSex.dismiss();
				}
			});
			$(view, R.id.bt_pop_sex_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popSex != null && popSex.isShowing()) {
						popSex.dismiss();
					}
				}
			});
		}

		popSex.showAtLocation((View) $(R.id.lin_main_userinfo), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 进入编辑名字fra
	 */
	private void toEditName() {
		// The four toX methods share one pattern: reuse or create the fragment, replace the
		// container and add the change to the back stack, so Back returns to the profile list.
		if (editNameFra == null)
			editNameFra = new EditNameFra();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.replace(R.id.fra_userinfo, editNameFra);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * 进入编辑个人介绍fra
	 */
	private void toEditDes() {
		if (editDesFra == null)
			editDesFra = new EditDesFra();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.replace(R.id.fra_userinfo, editDesFra);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * 进入编辑兴趣fra
	 */
	private void toEditHobby() {
		if (hobbyFra == null)
			hobbyFra = new HobbyFra();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.replace(R.id.fra_userinfo, hobbyFra);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * 进入手机验证fra
	 */
	private void toEditPhone() {
		if (phoneFra == null)
			phoneFra = new PhoneFra();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		transaction.replace(R.id.fra_userinfo, phoneFra);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. Each branch decides only from the returned data and the files
		// it expects to exist.
		switch (requestCode) {
		// 如果是直接从相册获取
		case REQUESTCODE_PICK:
			try {
				// A cancelled pick returns null data. getData() then throws, and the catch means
				// no crop is started.
				startPhotoZoom(data.getData());
			} catch (NullPointerException e) {
				e.printStackTrace(); // 用户点击取消操作
			}
			break;
		// 如果是调用相机拍照时
		case REQUESTCODE_TAKE:
			// Reads back the file the camera was told to write and sends it to the cropper.
			File temp = new File(Config.AVATAR_PATH + "avatarFill.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
		// 取得裁剪后的图片
		case REQUESTCODE_CUTTING:
			// Crop output arrives as an extra in data, so a null intent leaves the avatar
			// unchanged.
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system cropper for a square crop scaled to 300x300. With return-data set, the
		// bitmap comes back inline in the "data" extra that setPicToView reads. For example, a
		// 4000x3000 photo is cut to a square and returned at 300x300.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 裁剪框比例
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 图片大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setPicToView(Intent picdata) {
		// Shows the cropped bitmap at once, then writes it to avatar.jpg. Only when that write
		// succeeds is the file read back, Base64-encoded and posted with its extension and the
		// HeadPhoto type. If the write fails, the new picture is shown but nothing is uploaded.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(null, photo);
			InputStream in = TransformUtils.Bitmap2InputStream(photo, 60);
			String path = Config.AVATAR_PATH + "avatar.jpg";
			boolean write = FileUtils.writeFile(path, in);
			imgAvator.setImageDrawable(drawable);
			if (write) {
				String base64File = "";
				try {
					// If encoding throws, base64File keeps its initial value and the upload is
					// still posted.
					base64File = TransformUtils.encodeBase64File(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				RequestParams params = new RequestParams();
				params.addBodyParameter("FileBase64", base64File);
				params.addBodyParameter("FilePrefix", FileUtils.getFileExtension(path));
				params.addBodyParameter("FileType", "HeadPhoto");
				// http is inherited from the base activity. The reply goes to uploadCallBack,
				// which makes the second request that links the file to the profile.
				http.send(HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/Common/UploadFile", params,
						uploadCallBack);
			}
		}
	}

	// 上传图片回调
	RequestCallBack<String> uploadCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The server message is shown whatever the outcome; errno 0 marks success. getData()
			// is itself a JSON string that needs a second parse.
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			Utils.showToast(getApplicationContext(), jr.getError());
			if (jr.getErrno() == 0) {
				try {
					JSONObject jsonObject = new JSONObject(jr.getData());
					String fileName = jsonObject.getString("FileName");
					String path = jsonObject.getString("Path");

					RequestParams params = new RequestParams();
					params.addBodyParameter("ID", userInfo.getUserID());
					// The server is given the stored FileName, while the local model keeps Path,
					// which is the value later passed to NetworkImageView as the photo URL.
					params.addBodyParameter("HeadPhoto", fileName);
					modifyUserInfo(params);
					userInfo.setHeadPhoto(path);
					saveUserInfo();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};

	// 修改用户信息请求回调
	RequestCallBack<String> modifyCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				// Parse errors are swallowed; the local model was already changed before this
				// reply arrived.
				JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
				Utils.showToast(getApplicationContext(), jr.getError());
			} catch (Exception e) {
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};

	/**
	 * 修改个人信息
	 */
	private void modifyUserInfo(RequestParams params) {
		// Pops an open edit fragment before posting, so a save returns to the profile list.
		// popBackStackImmediate returns false when the stack is empty, as it is for the popups,
		// and then nothing is popped. When it does pop, another asynchronous pop is also queued.
		if (mFragmentManager.popBackStackImmediate())
			mFragmentManager.popBackStack();
		http.send(HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/User/UserModifyMyInfo", params,
				modifyCallBack);
	}

	/** 保存个人信息 */
	private void saveUserInfo() {
		// Order matters: publish to the application singleton, persist the JSON under "userinfo",
		// then redraw from the updated model.
		BaseApplication.getInstance().userinfo = userInfo;
		SharedPreferencesUtil.putString(getApplicationContext(), "userinfo", JSON.toJSONString(userInfo));
		setUserInfo();
	}

	@Override
	public void onClick(View v) {
		// A single dispatcher for the activity's own views and for the back buttons of the name,
		// intro and hobby fragments, which register the activity as their listener. PhoneFra's
		// back button has its own listener.
		switch (v.getId()) {
		case R.id.img_user_info_avatar:
			showPopAvatar();
			break;
		case R.id.tv_user_info_name:
		case R.id.lin_userinfo_name:
			toEditName();
			break;
		case R.id.tv_user_info_sex:
		case R.id.lin_userinfo_sex:
			showSexSelect();
			break;
		case R.id.lin_userinfo_hobby:
			toEditHobby();
			break;
		case R.id.lin_userinfo_des:
			toEditDes();
			break;
		case R.id.lin_userinfo_phone:
		case R.id.tv_user_info_phone:
			toEditPhone();
			break;

		case R.id.bt_fra_userinfo_des_back:
		case R.id.bt_fra_userinfo_hobby_back:
		case R.id.bt_fra_userinfo_name_back:
			if (mFragmentManager.popBackStackImmediate())
				mFragmentManager.popBackStack();
			break;

		case R.id.tv_user_info_identify:
				// Reads from the application singleton, which saveUserInfo keeps pointing at the
				// same object as userInfo. An in-progress review only shows a toast; any other
				// status opens the matching verification screen.
				if ("1".equals(BaseApplication.getInstance().userinfo.getRole())) {
					if(BaseApplication.getInstance().userinfo.getExamineStatus()==UserInfo.IDENTIFYING)
					{
						Utils.showToast(getApplicationContext(), R.string.identifying_tips);
					}else {
						// 机构账号，进入机构认证页面
						Intent intent = new Intent(this, RegisterOfficialAty.class);
						// Passing UserInfo as an extra requires it to be Serializable or
						// Parcelable.
						intent.putExtra("userinfo", BaseApplication.getInstance().userinfo);
						startActivity(intent);
					}

				} else {
					// 进入大神认证页面
					if(BaseApplication.getInstance().userinfo.getExamineStatus()==UserInfo.IDENTIFYING)
					{
						Utils.showToast(getApplicationContext(), R.string.identifying_tips);
					}else {
						Intent intent = new Intent(this, IdentifyAty.class);
						startActivity(intent);
					}
				}

			break;

		default:
			break;
		}
	}
	
	
	// 须为 public static：FragmentManager 只接受可重建的 Fragment
	public static class HobbyFra extends BaseFra {
		/**
		 * Inflated once and kept, so selections survive being replaced and brought back from the
		 * back stack.
		 */
		View viewContainer;
		GridView gvTag;
		HobbyApadter hobbyAdapter;
		List<HomeMenuInfo> menulist;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (viewContainer == null) {
				viewContainer = inflater.inflate(R.layout.fra_user_edit_hobby, null);
				init();
			}
			// A reused view may still be attached to its old container. It has to be detached
			// first, because adding a view that already has a parent throws.
			ViewGroup parent = (ViewGroup) viewContainer.getParent();
			if (parent != null) {
				parent.removeView(viewContainer);
			}
			return viewContainer;
		}
		
		void init() {
			gvTag = $(viewContainer, R.id.gridview_fra_userinfo_hobby);
			$(viewContainer, R.id.bt_fra_userinfo_hobby_back).setOnClickListener((UserInfoAty) getActivity());
			try {
				// The hobby choices are the cached home menu list stored under "homeMenulist". Any
				// failure here is swallowed and leaves the grid without an adapter.
				String menuJson = SharedPreferencesUtil.getString(getActivity(), "homeMenulist");
				menulist = JSON.parseArray(menuJson, HomeMenuInfo.class);
				// 选中的兴趣存在用户的 HobbyTab 里，不写回主菜单列表
				for (HomeMenuInfo hmi : menulist) {
					// HobbyTab is a list of names, each followed by one space, so each name is
					// matched together with its trailing space. For example, "Music Art " marks
					// Music and Art as selected.
					hmi.setSelect(((UserInfoAty) getActivity()).userInfo.getHobbyTab().contains(hmi.getContent() + " "));
				}
				hobbyAdapter = new HobbyApadter(getActivity(), menulist);
				gvTag.setAdapter(hobbyAdapter);
			} catch (Exception e) {
			}
			$(viewContainer, R.id.bt_fra_userinfo_hobby_save).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoAty aty = (UserInfoAty) getActivity();
					// Rebuilt from the selection flags in list order. Selecting Music then Art
					// gives "Music Art ", and selecting nothing gives "", which is still sent.
					String hobbyTab = "";
					for (int i = 0; i < menulist.size(); i++) {
						HomeMenuInfo hmi = menulist.get(i);
						if (hmi.isSelect()) {
							hobbyTab += hmi.getContent() + " ";
						}
					}
					RequestParams params = new RequestParams();
					params.addBodyParameter("ID", aty.userInfo.getUserID());
					params.addBodyParameter("HobbyTab", hobbyTab);
					aty.modifyUserInfo(params);
					aty.userInfo.setHobbyTab(hobbyTab);
					aty.saveUserInfo();
				}
			});
			
			gvTag.setOnItemClickListener(new OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	int pos, long arg3) {
					// Flips the selection flag of the tapped item in place; notifyDataSetChanged
					// redraws the grid from the same list.
					HomeMenuInfo hmi = menulist.get(pos);
	                if (hmi.isSelect()) {
	                        hmi.setSelect(false);
	                } else {
	                        hmi.setSelect(true);
	                }
	                menulist.set(pos, hmi);
					hobbyAdapter.notifyDataSetChanged();
				}
			});
			
		}
		
	}
	

	/** 编辑名字Fragment */
	public static class EditNameFra extends BaseFra {
		/**
		 * Uses the same cached-view pattern as HobbyFra, so initView and the prefill run only on
		 * first inflate.
		 */
		View viewContainer;
		EditText etName;
		TextView tvTitle;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (viewContainer == null) {
				viewContainer = inflater.inflate(R.layout.fra_user_edit_name, null);
				initView();
			}
			ViewGroup parent = (ViewGroup) viewContainer.getParent();
			if (parent != null) {
				parent.removeView(viewContainer);
			}
			return viewContainer;
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Runs on every resume, including a return from the back stack. Role "1" gets the
			// abbreviation title, and everyone else gets the nickname title.
			if ("1".equals(((UserInfoAty) getActivity()).userInfo.getRole())) {
				tvTitle.setText(getString(R.string.concerned_enter_abbr));
			} else {
				tvTitle.setText(getString(R.string.edt_register_nickName));
			}		
		}

		private void initView() {
			etName = $(viewContainer, R.id.et_fra_userinfo_name);
			// Prefilled only on first inflate; later visits keep whatever text was last left in
			// the field.
			etName.setText(((UserInfoAty) getActivity()).userInfo.getNickName());
			tvTitle = $(viewContainer, R.id.tv_fra_userinfo_name_title);
			$(viewContainer, R.id.bt_fra_userinfo_name_back).setOnClickListener((UserInfoAty) getActivity());
			$(viewContainer, R.id.bt_fra_userinfo_name_save).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoAty aty = (UserInfoAty) getActivity();
					String nickName = etName.getText().toString();
					// Sends only a non-empty value that differs from the current one. Empty or
					// unchanged input, such as retyping "Tom" when the name is already "Tom",
					// shows the no_change toast.
					if (!aty.userInfo.getNickName().equals(nickName) && !TextUtils.isEmpty(nickName)) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("ID", aty.userInfo.getUserID());
						params.addBodyParameter("NickName", nickName);
						aty.modifyUserInfo(params);
						aty.userInfo.setNickName(nickName);
						aty.saveUserInfo();
					} else {
						Utils.showToast(aty.getApplicationContext(), R.string.no_change);
					}
				}
			});
		}

		
	}

	/** 编辑介绍Fragment */
	public static class EditDesFra extends BaseFra {
		/**
		 * Uses the same cached-view and prefill-once pattern as EditNameFra.
		 */
		View viewContainer;
		EditText etDes;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (viewContainer == null) {
				viewContainer = inflater.inflate(R.layout.fra_user_edit_des, null);
				initView();
			}
			ViewGroup parent = (ViewGroup) viewContainer.getParent();
			if (parent != null) {
				parent.removeView(viewContainer);
			}
			return viewContainer;
		}

		private void initView() {
			etDes = $(viewContainer, R.id.et_fra_userinfo_des);
			etDes.setText(((UserInfoAty) getActivity()).userInfo.getPersonIntro());
			$(viewContainer, R.id.bt_fra_userinfo_des_back).setOnClickListener((UserInfoAty) getActivity());
			$(viewContainer, R.id.bt_fra_userinfo_des_save).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoAty aty = (UserInfoAty) getActivity();
					String personIntro = etDes.getText().toString();
					// Same rule as the name editor: empty or unchanged text shows no_change
					// instead of sending.
					if (!aty.userInfo.getPersonIntro().equals(personIntro) && !TextUtils.isEmpty(personIntro)) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("ID", aty.userInfo.getUserID());
						params.addBodyParameter("PersonIntro", personIntro);
						aty.modifyUserInfo(params);
						aty.userInfo.setPersonIntro(personIntro);
						aty.saveUserInfo();
					} else {
						Utils.showToast(aty.getApplicationContext(), R.string.no_change);
					}
				}
			});
		}

	}

	/** 编辑手机号Fragment */
	public static class PhoneFra extends BaseFra {

		View viewContainer;
		EditText etPhone;
		EditText etVerifyCode;
		Button btVerifyCode;// 验证码发送
		GridView gvTag;
		HobbyApadter hobbyAdapter;
		List<HomeMenuInfo> menulist;
		// 验证码获取成功标识
		public static final int MSG_CODE_VALIDATION = 765;
		// 验证码倒计时
		public static final int MSG_CODE_CHANGE_TIME = 766;
		/**
		 * Created again for each successful code request. It only decrements verifyTime and posts
		 * to handler, because its task runs off the main thread.
		 */
		private Timer timer;
		/**
		 * Seconds left before the code button is enabled again; set to 60 when a code arrives.
		 */
		private int verifyTime = 0;
		private String phone;
		/**
		 * Code returned by the server; the save button compares the typed code with this value
		 * locally.
		 */
		private String verifyCode;
		private String verifyCodeByUser;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			if (viewContainer == null) {
				viewContainer = inflater.inflate(R.layout.fra_user_edit_phone, null);
				initView();
			}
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
			// 获取验证码
			btVerifyCode.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getVerifyCode();
				}
			});
			$(viewContainer, R.id.bt_fra_userinfo_phone_save).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					verifyCodeByUser = etVerifyCode.getText().toString();
					// Saving requires a non-empty code equal to the one received. The number sent
					// is phone as captured when the code was requested, not the current text of
					// etPhone.
					if (!TextUtils.isEmpty(verifyCodeByUser) && verifyCodeByUser.equals(verifyCode)) {
						RequestParams params = new RequestParams();
						params.addBodyParameter("ID", ((UserInfoAty) getActivity()).userInfo.getUserID());
						params.addBodyParameter("PhoneNum", phone);
						((UserInfoAty) getActivity()).http.send(HttpMethod.POST,
								"http://203.0.113.10:8889/index.php/Mapi/User/UserModifyMyInfo", params, phoneCallBack);
					} else {
						Utils.showToast(getActivity().getApplicationContext(), R.string.vertify_incorrect);
					}
				}

			});
			$(viewContainer, R.id.bt_fra_userinfo_phone_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This back button pops through getFragmentManager() instead of routing
					// through the activity's onClick.
					if (getFragmentManager().popBackStackImmediate()) {
						getFragmentManager().popBackStack();
					}
				}
			});
		}

		// 修改用戶手機號請求回調
		RequestCallBack<String> phoneCallBack = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// On errno 0 the number is stored locally, the screen is redrawn, the fragment
					// is popped and the countdown is stopped. Any exception in this callback is
					// swallowed.
					UserInfoAty aty = (UserInfoAty) getActivity();
					JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
					Utils.showToast(aty.getApplicationContext(), jr.getError());
					if (jr.getErrno() == 0) {
						aty.userInfo.setPhoneNum(phone);
						aty.saveUserInfo();
						if (aty.mFragmentManager.popBackStackImmediate()) {
							aty.mFragmentManager.popBackStack();
						}
						timer.cancel();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Utils.showToast(getActivity().getApplicationContext(), R.string.repuest_no_network);
			}
		};

		// 用于接收拿到验证码消息
		Handler handler = new Handler() {
			// Created when the fragment is instantiated on the main thread, so the timer's posts
			// are handled here and may touch the button safely.
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {

				case MSG_CODE_VALIDATION:
					try {
						// Starts a 60-second countdown. The direct task.run() makes the first
						// decrement happen at once, so the label shows 59 immediately. After that
						// the timer takes one second off per tick, reaching 1 after about 58
						// seconds, when MSG_CODE_CHANGE_TIME resets the button.
						verifyTime = 60;
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								verifyTime--;
								handler.sendEmptyMessage(MSG_CODE_CHANGE_TIME);
							}
						};
						// A daemon timer, so it never keeps the process alive.
						timer = new Timer(true);
						timer.schedule(task, 1000, 1000);
						task.run();
						// The button stays disabled until the countdown branch enables it again.
						btVerifyCode.setClickable(false);
						btVerifyCode.setEnabled(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				case MSG_CODE_CHANGE_TIME:
					// The label is the remaining seconds followed by the vertify_timmer string.
					btVerifyCode.setText(verifyTime + btVerifyCode.getResources().getString(R.string.vertify_timmer));
					// At 1 or below, the timer is stopped and the button gets back its original
					// text and clickability.
					if (verifyTime <= 1) {
						if (timer != null) {
							timer.cancel();
							btVerifyCode.setText(btVerifyCode.getResources().getString(R.string.btn_verify_code));
							btVerifyCode.setClickable(true);
							btVerifyCode.setEnabled(true);
						}
					}
					break;

				default:
					break;
				}

			}

		};

		/**
		 * 获取手机验证码
		 */
		public void getVerifyCode() {
			// The number is kept in phone so that the save step sends the same number the code was
			// requested for.
			phone = etPhone.getText().toString();
			// Invalid numbers show a toast, move focus back to the field and send nothing.
			if (!Utils.isMobilePhone(phone)) {
				Utils.showToast(getActivity().getApplicationContext(), R.string.phone_not_null);
				etPhone.requestFocus();
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("Mobile", phone);
				String path = "http://203.0.113.10:8889/index.php/Mapi/Common/SendVerifyCode";
				((UserInfoAty) getActivity()).http.send(HttpMethod.POST, path, params, verifyCodeCallBack);
			}
		}

		// 验证码回调
		RequestCallBack<String> verifyCodeCallBack = new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The server message is shown whatever the outcome. Only errno 0 stores the code
				// from getData() and starts the countdown.
				JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
				Utils.showToast(getActivity().getApplicationContext(), jr.getError());
				if (jr.getErrno() == 0) {
					verifyCode = jr.getData();
					handler.sendEmptyMessage(MSG_CODE_VALIDATION);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Utils.showToast(getActivity().getApplicationContext(), R.string.repuest_no_network);
			}
		};

	}

}
