/*
 * Wraps one private preferences file shared by the whole app, reading strings with a default and
 * writing them one key at a time.
 */
package com.tormenix.thinktank.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * app 的 SharedPreferences，全部存在一个文件里
 */
public class SharedPreferencesUtil {

	private static final String NAME = "thinktank";

	public static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有保存过时返回 ""
	 */
	public static String getString(Context context, String key) {
		return getString(context, key, "");
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// apply returns at once and writes to disk in the background; a read right after still
		// sees the new value in memory.
		getSp(context).edit().putString(key, value).apply();
	}
}
