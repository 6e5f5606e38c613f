/*
 * 替代品：融云 IMKit 的 RongIM（即时通讯服务无法在此获得）。一个只在 app 内运行的简易替身：
 * connect 以保存的 token 登录（空 token 视为无效），结果在主线程回调；用户资料缓存在内存里；
 * startPrivateChat 打开 app 的会话界面。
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

import java.util.HashMap;
import java.util.Map;

public class RongIM {

	private static RongIM instance;

	private final Context context;
	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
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
				if (TextUtils.isEmpty(token)) {
					callback.onTokenIncorrect();
				} else {
					instance.currentToken = token;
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
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
				.appendPath("private").appendQueryParameter("targetId", targetUserId)
				.appendQueryParameter("title", title).build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void disconnect(boolean receivePush) {
		currentToken = null;
	}
}
