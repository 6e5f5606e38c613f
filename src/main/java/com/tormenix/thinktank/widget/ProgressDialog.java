/*
 * A dialog with the app's loading style and progress layout, whose title is set once at
 * construction.
 */
package com.tormenix.thinktank.widget;

import android.content.Context;

import com.tormenix.thinktank.R;

/**
 * 加载中对话框
 */
public class ProgressDialog extends android.app.Dialog {

	public ProgressDialog(Context context, String title) {
		super(context, R.style.dialog_loaing);
		setContentView(R.layout.progress_dialog);
		setTitle(title);
	}
}
