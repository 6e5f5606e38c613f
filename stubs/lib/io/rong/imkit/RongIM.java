/*
 * 替代品：融云 IMKit 的 RongIM（即时通讯服务无法在此获得）。一个只在 app 内运行的简易替身：
 * connect 以保存的 token 登录（空 token 视为无效），结果在主线程回调；用户资料缓存在内存里。
 */
package io.rong.imkit;

import android.content.Context;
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

	public void disconnect(boolean receivePush) {
		currentToken = null;
	}
}
