/*
 * Collects app-wide helpers: toasts from any thread, MD5 text, phone number checks, network state,
 * list shuffling, and a login prompt that leads to login or registration.
 */
package com.tormenix.thinktank.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.LoginActivity;
import com.tormenix.thinktank.widget.RegisterWayDialog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public final class Utils {

	// 大陆手机号：1 开头的 11 位数字
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	// 固定电话：区号 3 到 4 位，号码 7 到 8 位
	private static final Pattern PHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");

	private Utils() {
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	/**
	 * 不在主线程时转到主线程显示
	 */
	public static void showToast(final Context context, final String text) {
		// On the main thread the toast shows at once; from another thread it is posted to a
		// Handler on the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 32 位小写 MD5
	 */
	public static String str2MD5(String str) {
		try {
			// UTF-8 bytes are hashed, so the same text gives the same digest on every device.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255 so %02x gives two hex digits, e.g. -1
				// gives ff; 16 bytes give 32 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are required on every Java platform, so this wraps checked exceptions
			// that do not arise in practice.
			throw new IllegalStateException(e);
		}
	}

	public static boolean isMobilePhone(String phone) {
		// null gives false instead of an exception.
		return phone != null && MOBILE.matcher(phone).matches();
	}

	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network counts as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 打乱顺序的副本
	 */
	public static <T> List<T> randomList(List<T> list) {
		List<T> copy = new ArrayList<T>(list);
		// The caller's list keeps its order; only the copy is shuffled.
		Collections.shuffle(copy);
		return copy;
	}

	/**
	 * 提示登录：登录或注册
	 */
	public static void showLoginDialog(final Context context) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
		dialog.setContentView(R.layout.tips_login_dialog);
		dialog.findViewById(R.id.btn_tips_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button closes the prompt before opening the login screen or the register
				// dialog.
				dialog.dismiss();
				context.startActivity(new Intent(context, LoginActivity.class));
			}
		});
		dialog.findViewById(R.id.tv_tips_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new RegisterWayDialog(context).show();
			}
		});
		dialog.show();
	}
}
