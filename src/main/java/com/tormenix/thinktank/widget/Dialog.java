/*
 * Builds an alert dialog from the alert_dialog layout with title, message, accept and cancel
 * buttons; both buttons dismiss it, and accept then runs the listener given to
 * setOnAcceptButtonClickListener, if any.
 */
package com.tormenix.thinktank.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tormenix.thinktank.R;

/**
 * 提示对话框：标题（为 null 时隐藏）、内容、确定与取消按钮
 */
public class Dialog extends android.app.Dialog {

	/**
	 * Read on each accept click, so it may be set or changed after construction.
	 */
	private View.OnClickListener onAcceptButtonClickListener;
	private final Button btCancel;

	public Dialog(Context context, String title, String message) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		setContentView(R.layout.alert_dialog);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		if (title == null) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(title);
		}
		((TextView) findViewById(R.id.message)).setText(message);
		findViewById(R.id.bt_alert_dialog_accept).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before the listener runs, so the listener sees a closed dialog and may
				// open another.
				dismiss();
				if (onAcceptButtonClickListener != null) {
					onAcceptButtonClickListener.onClick(v);
				}
			}
		});
		btCancel = (Button) findViewById(R.id.button_cancel);
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public Dialog(Context context, int titleRes, int messageRes) {
		// getString never returns null, so this form always shows the title row.
		this(context, context.getString(titleRes), context.getString(messageRes));
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
		onAcceptButtonClickListener = listener;
	}

	public void setButtonCancelVisibility(int visibility) {
		// Takes a View visibility such as View.GONE; accept is not affected.
		btCancel.setVisibility(visibility);
	}
}
