/*
 * Settings screen where one click handler serves four views: feedback opens FeedbackAty, update
 * runs a version check, about adds AboutFra inside fra_setting, and the logout button clears the
 * user. The version check compares the remote version with the versionCode read in onCreate, so
 * packageInfo is set before any click can run it. Accepting the update dialog only posts the
 * install URL on the default EventBus, and any download is left to whoever subscribes to that
 * String.
 */
package com.tormenix.thinktank.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.AppDataKey;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.version.VersionInfo;
import com.tormenix.thinktank.widget.Dialog;

import de.greenrobot.event.EventBus;

/**
 * 设置：意见反馈、检查更新、关于、版本号与退出登录
 */
public class SettingActivity extends BaseFraAty implements View.OnClickListener {

	/**
	 * Installed package info, read once in onCreate and used both for the version label and for
	 * the update comparison.
	 */
	private PackageInfo packageInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		try {
			// The app's own package is looked up with no flags, which is enough for versionName
			// and versionCode.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) $(R.id.tv_setting_version)).setText("版本 " + packageInfo.versionName);
		$(R.id.lin_setting_feedback).setOnClickListener(this);
		$(R.id.lin_setting_update).setOnClickListener(this);
		$(R.id.tv_setting_about).setOnClickListener(this);
		$(R.id.setting_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_setting_feedback:
			startActivity(new Intent(this, FeedbackAty.class));
			break;
		case R.id.lin_setting_update:
			checkVersion();
			break;
		case R.id.tv_setting_about:
			// add, not replace, leaves the settings views underneath; addToBackStack lets the back
			// key or AboutFra's back button pop it.
			getSupportFragmentManager().beginTransaction().add(R.id.fra_setting, new AboutFra()).addToBackStack(null).commit();
			break;
		case R.id.setting_btn:
			// 退出登录：清掉保存的用户
			BaseApplication.getInstance().userinfo = null;
			SharedPreferencesUtil.putString(getApplicationContext(), AppDataKey.USERINFO, "");
			finish();
			break;
		}
	}

	// 与主界面同样检查最新版本；有更新时由主界面下载
	private void checkVersion() {
		// Both callbacks dismiss the dialog, so every request that is sent also closes it.
		progressDialog.show();
		http.send(HttpMethod.GET, "https://api.fir.im/apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						final VersionInfo versionInfo = JSON.parseObject(responseInfo.result, VersionInfo.class);
						// Example: a remote version of 12 against an installed versionCode of 11
						// shows the update dialog; a remote 11 or lower shows the not-updated
						// toast.
						if (versionInfo.getVersion() > packageInfo.versionCode) {
							Dialog dialog = new Dialog(SettingActivity.this, R.string.main_update, R.string.main_update_tips);
							dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// This screen does no download itself; it only posts the URL
									// as a String event.
									EventBus.getDefault().post(versionInfo.getInstall_url());
								}
							});
							dialog.show();
						} else {
							Utils.showToast(getApplicationContext(), R.string.not_updated_yet);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
					}
				});
	}

	/**
	 * 关于
	 */
	public static class AboutFra extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fra_about, container, false);
			view.findViewById(R.id.bt_fra_about_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pops the transaction added by the about click, showing the settings views
					// again.
					getFragmentManager().popBackStack();
				}
			});
			return view;
		}
	}
}
