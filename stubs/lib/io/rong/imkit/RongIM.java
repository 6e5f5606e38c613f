/*
 * 替代品：融云 IMKit 的 RongIM（即时通讯服务无法在此获得）。一个只在 app 内运行的简易替身：
 * connect 以保存的 token 登录（空 token 视为无效），结果在主线程回调；用户资料缓存在内存里；
 * startPrivateChat 打开 app 的会话界面；打开过的会话和发出的消息留在内存里，供会话列表与会话界面显示。
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

	private static RongIM instance;

	private final Context context;
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	/** 本次运行里打开过的单聊：对方 id -> 会话 */
	private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();

	/** 一个单聊：对方、标题与发出的消息 */
	public static class Conversation {
		public final String targetId;
		public final String title;
		public final List<String> messages = new ArrayList<String>();

		Conversation(String targetId, String title) {
			this.targetId = targetId;
			this.title = title;
		}
	}
	private String currentToken;

	private RongIM(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void init(Context context) {
		instance = new RongIM(context);
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static RongIMClient connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Any token that is not empty succeeds here, with no server check; the real SDK
				// checks the token against the Rong server.
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
				} else {
					instance.currentToken = token;
					// Hands the token itself to onSuccess, while the real SDK passes the connected
					// user's id.
					callback.onSuccess(token);
				}
			}
		});
		return RongIMClient.getInstance();
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	/**
	 * 打开与某人的单聊：像 IM 套件那样以隐式 Intent 交给 app 声明的会话界面
	 */
	public void startPrivateChat(Context context, String targetUserId, String title) {
		getConversation(targetUserId, title);
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath("private").appendQueryParameter("targetId", targetUserId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/** 与某人的会话，没有则建一个 */
	public Conversation getConversation(String targetId, String title) {
		Conversation conversation = conversations.get(targetId);
		if (conversation == null) {
			conversation = new Conversation(targetId, title);
			conversations.put(targetId, conversation);
		}
		return conversation;
	}

	public List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations.values());
	}

	/**
	 * The receivePush argument is ignored here, and no push behaviour changes; only the saved
	 * token is dropped.
	 */
	public void disconnect(boolean receivePush) {
		currentToken = null;
	}
}
