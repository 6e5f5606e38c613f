/*
 * Reads SenderID from the push's extra JSON first, and that one ID goes into both the notification
 * intent and the event. A counter on BaseApplication supplies a notification ID that serves three
 * roles: the notification's own ID, the PendingIntent request code and the first field of
 * LetterMsgInfo. Each broadcast takes a new value from that counter.
 */
package com.tormenix.thinktank;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tormenix.thinktank.activity.PrivateLetterAty;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.LetterMsgInfo;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

/**
 * 极光推送的接收器：新私信的推送（附加字段 SenderID 为发信人）显示一条通知，点开进入与发信人的私信；
 * 私信界面在前台时再发 LetterMsgInfo，让它刷新
 */
public class JPushReceiver extends BroadcastReceiver {

	/**
	 * Channel ID used by the builder; on Android O and later the channel is created again before
	 * every notify.
	 */
	private static final String CHANNEL = "letter";

	@Override
	public void onReceive(Context context, Intent intent) {
		String senderId;
		// A missing extra, malformed JSON or an absent SenderID key ends the broadcast here, with
		// no notification and no event.
		try {
			senderId = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA)).getString("SenderID");
		} catch (Exception e) {
			return;
		}
		// A distinct request code keeps each PendingIntent apart; with one shared code,
		// FLAG_UPDATE_CURRENT would rewrite the sender in every earlier notification.
		int notificationId = BaseApplication.getInstance().notificationId++;
		Intent open = new Intent(context, PrivateLetterAty.class);
		open.putExtra(PrivateLetterAty.RECEIVER_ID, senderId);
		// The activity is started from a receiver context rather than an activity, which requires
		// a new task.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(context, notificationId, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26; older versions ignore the builder's
		// channel ID.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		nm.notify(notificationId, new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(R.drawable.ic_logo)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE))
				.setContentIntent(pending)
				.setAutoCancel(true)
				.build());
		// The event carries the same notification ID as the notification just posted, so a
		// subscriber can match the two.
		if (PrivateLetterAty.isForeground) {
			EventBus.getDefault().post(new LetterMsgInfo(notificationId, senderId));
		}
	}
}
