/*
 * Full-screen popup that shares a title, description and URL. The two WeChat buttons send a
 * web-page message through the WeChat SDK to a chat or to moments, while QQ and Weibo go through
 * the system share chooser as plain text. Every click, including the dim background and cancel,
 * dismisses the window after the chosen action. The strings are fixed at construction for the life
 * of the window.
 */
package com.tormenix.thinktank.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tormenix.thinktank.R;

/**
 * 分享面板：微信好友、朋友圈、QQ、微博，点取消或暗色背景关闭
 */
public class ShareWindow extends PopupWindow implements View.OnClickListener {

	private Context context;
	private String content, url, title;

	public ShareWindow(Context context, String content, String url, String title) {
		super(LayoutInflater.from(context).inflate(R.layout.share_window, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		this.context = context;
		this.content = content;
		this.url = url;
		this.title = title;
		// 有背景才能用返回键和点外部关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
		View view = getContentView();
		// The root layout also listens, so a tap on the background outside the buttons only
		// dismisses the window.
		view.findViewById(R.id.rel_sharewindow_main).setOnClickListener(this);
		view.findViewById(R.id.btn_share_wechat_friend).setOnClickListener(this);
		view.findViewById(R.id.btn_share_wechat_circles).setOnClickListener(this);
		view.findViewById(R.id.btn_share_qq).setOnClickListener(this);
		view.findViewById(R.id.btn_share_weibo).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_wechat_friend:
			shareToWeChat(SendMessageToWX.Req.WXSceneSession);
			break;
		case R.id.btn_share_wechat_circles:
			shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.btn_share_qq:
		case R.id.btn_share_weibo:
			shareText();
			break;
		}
		dismiss();
	}

	// 通过微信 SDK 分享网页
	private void shareToWeChat(int scene) {
		// A new API instance is created for each share, with a null app id argument.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		WXWebpageObject page = new WXWebpageObject();
		page.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(page);
		msg.title = title;
		msg.description = content;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// scene selects the destination: a single chat for the session scene, moments for the
		// timeline scene.
		req.scene = scene;
		api.sendReq(req);
	}

	// QQ、微博没有 SDK：用系统分享发文字
	private void shareText() {
		StringBuilder text = new StringBuilder();
		// Joins the non-empty parts in this order, one per line; e.g. a null title with content
		// and url gives two lines.
		for (String s : new String[] { title, content, url }) {
			if (s != null && s.length() > 0) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(s);
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_to));
		// A context that is not an Activity has no task to start into, so the chooser is launched
		// with NEW_TASK.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
