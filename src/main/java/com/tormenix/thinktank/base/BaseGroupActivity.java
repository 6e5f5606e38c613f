/*
 * Gives an ActivityGroup the same loading dialog as BaseFragment. onCreate runs
 * BaseUtil.setFullNoTitleScreen and BaseUtil.caugthExption, then caches the BaseApplication as
 * app. showHoldLoading and hideHoldLoading share the single dialog field, and showing reads app,
 * so onCreate must have run first.
 */
package com.tormenix.thinktank.base;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.util.BaseUtil;

public class BaseGroupActivity extends ActivityGroup {

	private Dialog dialog;
	public String err;
	public Context context = this;

	public BaseApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseUtil.setFullNoTitleScreen(this);
		BaseUtil.caugthExption();
		app = (BaseApplication) getApplication();
	}

	protected void showHoldLoading() {
		// 已在显示时不再新建，免得前一个对话框再也关不掉
		if (!app.dialogIsShowed && (dialog == null || !dialog.isShowing())) {
			// The dialog is built on the activity itself through context, while its content view
			// is inflated with the application.
			dialog = new Dialog(context, R.style.dialog_loaing);
			View viewToLoad = LayoutInflater.from(app).inflate(
					R.layout.loading_dialog, null);
			dialog.setContentView(viewToLoad);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	protected void hideHoldLoading() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
