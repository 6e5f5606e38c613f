/*
 * Gives fragments a shared blocking loading dialog tied to the hosting BaseApplication. onCreate
 * caches the application as app, and showHoldLoading reads app, so a dialog can only be shown
 * after onCreate has run. showHoldLoading builds a non-cancelable dialog from the loading_dialog
 * layout. setHoloadLoadingCancelListener can later make it cancelable, and hideHoldLoading
 * dismisses it; onDestroy calls hideHoldLoading so the dialog does not outlive the fragment.
 */
package com.tormenix.thinktank.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;

public class BaseFragment extends Fragment {

	private Dialog dialog;
	public String err;

	public BaseApplication app;

	public BaseFragment() {

	}

	protected void showHoldLoading() {
		// 已在显示时不再新建，免得前一个对话框再也关不掉
		if (!app.dialogIsShowed && (dialog == null || !dialog.isShowing())) {
			dialog = new Dialog(getActivity(), R.style.dialog_loaing);
			View viewToLoad = LayoutInflater.from(app).inflate(
					R.layout.loading_dialog, null);
			dialog.setContentView(viewToLoad);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Expects showHoldLoading to have created the dialog first; it turns back-button cancel on and
	 * routes the cancel to the given listener.
	 */
	protected void setHoloadLoadingCancelListener(
			DialogInterface.OnCancelListener cancelLinstener) {
		dialog.setCancelable(true);
		dialog.setOnCancelListener(cancelLinstener);
	}

	protected void hideHoldLoading() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideHoldLoading();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplication) getActivity().getApplication();

	}

}
