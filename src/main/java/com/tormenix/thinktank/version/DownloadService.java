/*
 * Downloads an update package in the background. A client binds with an apkUrl extra, registers a
 * callback and calls start, which begins one download. Progress updates the notification and goes
 * to the callback as a percent; success hands the file to the installer, failure or cancel reports
 * null, and each of these removes the notification and stops the service. Tapping the notification
 * sends a cancel command back to the service.
 */
package com.tormenix.thinktank.version;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tormenix.thinktank.R;

import java.io.File;

/**
 * 下载新版本安装包：通知栏显示进度（点通知取消），经回调报告进度与结果，下载完交给安装程序
 */
public class DownloadService extends Service {

	private static final int NOTIFICATION_ID = 0x2A0;
	private static final String CHANNEL = "download";
	private static final String EXTRA_CANCEL = "cancel";

	/**
	 * Set by onBind or onStartCommand; download reads it when start is called.
	 */
	private String apkUrl;
	/**
	 * One callback only; a later addCallback replaces the earlier one.
	 */
	private ICallbackResult callback;
	/**
	 * Non-null once a download has begun and never cleared, so start refuses a second download and
	 * one service instance downloads at most once.
	 */
	private HttpHandler<File> handler;
	/**
	 * A null result with canceled true came from cancel; with false it came from a failed
	 * download.
	 */
	private boolean canceled;
	private NotificationManager nm;
	private final DownloadBinder binder = new DownloadBinder();

	public class DownloadBinder extends Binder {

		public void addCallback(ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}

		public void start() {
			if (handler == null) {
				download();
			}
		}

		public boolean isCanceled() {
			return canceled;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification channels exist from API 26; low importance keeps progress updates silent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The notification's PendingIntent arrives here with cancel true; any other start only
		// records the url.
		if (intent != null && intent.getBooleanExtra(EXTRA_CANCEL, false)) {
			cancel();
		} else if (intent != null) {
			apkUrl = intent.getStringExtra("apkUrl");
		}
		// If the process is killed, the service is not restarted.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// This url is what download uses, so bind with the apkUrl extra before calling start.
		apkUrl = intent.getStringExtra("apkUrl");
		return binder;
	}

	private void download() {
		canceled = false;
		// Fixed file name in app-specific external storage; the old copy is deleted so no earlier
		// package is left under that name.
		final File apk = new File(getExternalFilesDir(null), "thinktank.apk");
		apk.delete();
		handler = new HttpUtils().download(apkUrl, apk.getAbsolutePath(), new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// current*100 is computed in long: 3,000,000 of 12,000,000 bytes gives 25, and an
				// unknown total of 0 gives 0.
				int percent = total > 0 ? (int) (current * 100 / total) : 0;
				notifyProgress(percent);
				report(percent);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// The notification goes first so it does not stay behind the installer.
				nm.cancel(NOTIFICATION_ID);
				report(responseInfo.result);
				// 交给安装程序
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(responseInfo.result), "application/vnd.android.package-archive");
				// Needed because the activity starts from a Service, not an Activity.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				stopSelf();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				nm.cancel(NOTIFICATION_ID);
				// null tells the callback the download failed, the same value cancel sends.
				report(null);
				stopSelf();
			}
		});
		// Shows 0% at once, before the first progress callback arrives.
		notifyProgress(0);
	}

	private void cancel() {
		canceled = true;
		// handler is null when cancel comes before start; then only the notification, callback and
		// service are dealt with.
		if (handler != null) {
			handler.cancel();
		}
		nm.cancel(NOTIFICATION_ID);
		report(null);
		stopSelf();
	}

	private void report(Object result) {
		if (callback != null) {
			callback.OnBackResult(result);
		}
	}

	private void notifyProgress(int percent) {
		// A new RemoteViews on every update, showing the percent as text and on a 0..100 bar.
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
		views.setImageViewResource(R.id.image, R.drawable.ic_logo);
		views.setTextViewText(R.id.name, getString(R.string.main_update_progress) + percent + "%");
		views.setProgressBar(R.id.progressbar, 100, percent, false);
		// Tapping re-enters onStartCommand with cancel true; FLAG_UPDATE_CURRENT reuses one
		// PendingIntent and FLAG_IMMUTABLE keeps its extras fixed.
		PendingIntent cancel = PendingIntent.getService(this, 0,
				new Intent(this, DownloadService.class).putExtra(EXTRA_CANCEL, true),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new NotificationCompat.Builder(this, CHANNEL)
				.setSmallIcon(R.drawable.ic_logo)
				.setContent(views)
				.setContentIntent(cancel)
				.setOngoing(true)
				.build();
		nm.notify(NOTIFICATION_ID, notification);
	}
}
