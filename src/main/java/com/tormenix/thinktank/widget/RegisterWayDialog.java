/*
 * Dialog with three buttons. The personal and business buttons each open their own registration
 * activity, and every click, including back, dismisses the dialog.
 */
package com.tormenix.thinktank.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.RegisterActivity;
import com.tormenix.thinktank.activity.RegisterOfficialAty;

/**
 * 选择注册方式：个人或企业
 */
public class RegisterWayDialog extends android.app.Dialog implements View.OnClickListener {

	public RegisterWayDialog(Context context) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		setContentView(R.layout.dialog_register_way);
		findViewById(R.id.bt_register_way_persional).setOnClickListener(this);
		findViewById(R.id.bt_register_way_business).setOnClickListener(this);
		findViewById(R.id.bt_register_way_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any id that matches no case, such as the back button, only dismisses the dialog.
		switch (v.getId()) {
		case R.id.bt_register_way_persional:
			getContext().startActivity(new Intent(getContext(), RegisterActivity.class));
			break;
		case R.id.bt_register_way_business:
			getContext().startActivity(new Intent(getContext(), RegisterOfficialAty.class));
			break;
		}
		dismiss();
	}
}
