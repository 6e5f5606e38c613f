/*
 * Screen made up wholly of the aty_rong_chat_list layout, with swipe-back and helpers from the
 * base class.
 */
package com.tormenix.thinktank.activity;

import android.os.Bundle;

import com.tormenix.thinktank.R;

/**
 * 消息：即时通讯的会话列表（布局里的会话列表片段）
 */
public class RongChatListAty extends BaseFraAty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_rong_chat_list);
	}
}
