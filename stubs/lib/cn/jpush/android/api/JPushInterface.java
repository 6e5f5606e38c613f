/*
 * 替代品：极光推送 SDK 的 JPushInterface（推送服务无法在此获得）。它自己不发送任何推送：
 * 一条推送就是 JPush 会发的那个广播（ACTION_MESSAGE_RECEIVED，带 EXTRA_MESSAGE 与 EXTRA_EXTRA）。
 * clearNotificationById 撤下那条通知。
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void resumePush(Context context) {
	}

	public static void clearNotificationById(Context context, int notificationId) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
	}
}
