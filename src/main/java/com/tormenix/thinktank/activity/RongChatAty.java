/*
 * Hosts a conversation layout and takes its title from the "title" query parameter of the intent's
 * data URI, so it must be opened with a data URI.
 */
package com.tormenix.thinktank.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tormenix.thinktank.R;

/**
 * 单聊界面：RongIM.startPrivateChat 打开它（rong://包名/conversation/private?targetId=&title=），
 * 标题为对方名称，内容是布局里的会话片段
 */
public class RongChatAty extends BaseFraAty {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_rong_chat);
		((TextView) $(R.id.tv_rong_chat_title)).setText(getIntent().getData().getQueryParameter("title"));
	}
}
