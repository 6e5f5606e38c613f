/*
 * Handler for the process's uncaught exceptions. init stores the context and installs this object,
 * keeping the previous default handler. On a crash the stack trace goes to a new file in the app's
 * files directory, the file path and package name are broadcast under ExceptionCollector's action,
 * and the previous handler then runs.
 */
package com.tormenix.thinktank.exception;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：把异常堆栈写入文件，广播 ExceptionCollector 的 action，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Context mContext;

	// 系统默认的处理器
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// Without this check a second init would store this handler as the previous one and call
		// itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Named crash- plus the current millis plus .log, so each crash gets its own file.
		File file = new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
		try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
			ex.printStackTrace(writer);
		} catch (Exception e) {
			Log.e("CrashHandler", "写入崩溃日志失败", e);
		}
		Intent intent = new Intent(ExceptionCollector.ActionSendException);
		intent.putExtra(ExceptionCollector.ParameterSendExceptionPackageName, mContext.getPackageName());
		intent.putExtra(ExceptionCollector.ParameterSendExceptionFileName, file.getAbsolutePath());
		mContext.sendBroadcast(intent);
		// Passing the crash on lets the earlier handler do its usual work; if none was set,
		// nothing more happens here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
