/*
 * 替代品：极光推送 SDK 的 JPushInterface（推送服务无法在此获得）。它自己不发送任何推送。
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}
}
