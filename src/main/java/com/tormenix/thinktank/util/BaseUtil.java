/*
 * Groups static setup helpers: loading AsyncTask on the calling thread, making an activity full
 * screen without a title bar, and installing the crash handler for the application.
 */
package com.tormenix.thinktank.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.exception.CrashHandler;

public class BaseUtil {

	/**
	 * 在主线程加载 AsyncTask 类，使其 Handler 绑定主线程
	 */
	public static void fixAsyncTaskBug() {
		try {
			// Class.forName initializes the class on the calling thread, so this must be called
			// from the main thread for the note above to hold.
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全屏且无标题栏，须在 setContentView 之前调用
	 */
	public static void setFullNoTitleScreen(Activity activity) {
		// requestWindowFeature throws once content has been added, hence the rule to call this
		// before setContentView.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * 安装未捕获异常处理
	 */
	public static void caugthExption() {
		CrashHandler.getInstance().init(BaseApplication.getInstance());
	}
}
