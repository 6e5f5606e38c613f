/*
 * Screen that opens the pay-result layout and immediately shows a dialog built from the title and
 * message extras of the intent that launched it.
 */
package com.tormenix.thinktank;

import android.os.Bundle;

import com.tormenix.thinktank.activity.BaseAty;
import com.tormenix.thinktank.widget.Dialog;

/**
 * 微信结果回显界面
 */
public class ShowFromWXActivity extends BaseAty {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_pay_result);
		
		initView();
	}
	
	private void initView() {
		String title = getIntent().getStringExtra("showmsg_title");
		String message = getIntent().getStringExtra("showmsg_message");
		getIntent().getByteArrayExtra("showmsg_thumb_data");

		// Either extra is null if the sender did not put it, and it is passed to the dialog as is.
		Dialog dialog = new Dialog(this, title, message);
		
		dialog.show();		
	}
}
