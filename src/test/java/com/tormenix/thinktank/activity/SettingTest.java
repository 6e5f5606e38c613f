/*
 * Tests the settings screen opened from MainAty's side menu: version label, feedback, about,
 * logout, and the update check with its download. Robolectric only records started activities and
 * services, so each test pops the next intent from the queue and builds the activity or service by
 * hand. The server's published version is raised through an admin request on the proxy port and
 * set back to 1 in a finally block, so later tests see no update. Downloads either have binding to
 * DownloadService blocked, or bind a real service through a system property that is cleared
 * afterwards.
 */
package com.tormenix.thinktank.activity;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.version.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.tormenix.thinktank.TestUtil.awaitToast;
import static com.tormenix.thinktank.TestUtil.clickButton;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static com.tormenix.thinktank.TestUtil.loginNew;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 设置（侧滑菜单打开）：版本号、意见反馈（J32）、关于、检查更新、退出登录；J3 启动时检查更新并下载安装包 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		BaseApplication.getInstance().init();
	}

	/** 在替代服务器上发布版本 version（测试后改回 1，别的测试不会看到更新） */
	private static void publish(int version) throws Exception {
		// The port comes from the http.proxyPort system property; the request is sent only for its
		// side effect and the body is closed unread.
		URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/admin/version?version=" + version);
		((HttpURLConnection) url.openConnection()).getInputStream().close();
	}

	/**
	 * Reads the whole installer file from the server so the test can compare it byte for byte with
	 * what the download wrote.
	 */
	private static byte[] apk() throws Exception {
		// try-with-resources closes the stream even when reading fails.
		try (InputStream in = new URL("http://203.0.113.10:8889/files/thinktank.apk").openStream()) {
			return in.readAllBytes();
		}
	}

	private Intent next(Class<?> type) {
		// getNextStartedActivity removes the intent from the queue; if nothing was started it
		// returns null and the next line throws.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 从主界面的侧滑菜单打开设置 */
	private SettingActivity settings(MainAty main) {
		// Drains intents left by earlier steps so next() sees the one started by the menu click.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		main.findViewById(R.id.bt_main_menu_setting).performClick();
		// Builds the settings screen from the exact intent the menu click started.
		return Robolectric.buildActivity(SettingActivity.class, next(SettingActivity.class)).setup().get();
	}

	@Test
	public void settingsShowVersionOpenFeedbackAndAboutAndLogOut() throws Exception {
		loginNew("13500090011", "0");

		ActivityController<MainAty> main = Robolectric.buildActivity(MainAty.class).setup();
		SettingActivity aty = settings(main.get());
		// The label shows the app's version, "版本 1.0" here.
		assertEquals("版本 1.0", ((TextView) aty.findViewById(R.id.tv_setting_version)).getText().toString());

		aty.findViewById(R.id.lin_setting_feedback).performClick();
		FeedbackAty feedback = Robolectric.buildActivity(FeedbackAty.class, next(FeedbackAty.class)).setup().get();
		((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("希望多些企业");
		clickButton(feedback, R.string.submit);
		// Submitting shows a progress dialog before the result arrives.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Advancing the main looper clock by three seconds lets delayed work run before the toast
		// is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		awaitToast(app.getString(R.string.commit_succ));

		aty.findViewById(R.id.tv_setting_about).performClick();
		// About is shown inside the same activity; idling runs the pending change so its views can
		// be found.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.app_goal), ((TextView) aty.findViewById(R.id.tv_fra_about_des)).getText().toString());
		aty.findViewById(R.id.bt_fra_about_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Back removes the about views from the settings activity.
		assertNull(aty.findViewById(R.id.tv_fra_about_des));

		aty.findViewById(R.id.lin_setting_update).performClick();
		// With version 1 published, checking reports that no update is available.
		awaitToast(app.getString(R.string.not_updated_yet));

		aty.findViewById(R.id.setting_btn).performClick();
		// Logging out finishes settings and clears both the in-memory user and the stored
		// "userinfo" string, which then reads as empty.
		assertTrue(aty.isFinishing());
		assertNull(BaseApplication.getInstance().userinfo);
		assertEquals("", SharedPreferencesUtil.getString(app, "userinfo"));
		// Pausing and resuming MainAty makes it refresh; visibility 0 is View.VISIBLE, so the
		// login menu is shown again.
		main.pause().resume();
		assertEquals(0, main.get().findViewById(R.id.menu_login).getVisibility());
	}

	@Test
	public void newerVersionFromSettingsIsDownloadedByMain() throws Exception {
		// MainAty is created and idled while version 1 is still published, so its own start-up
		// check offers nothing and only the settings check sees version 2.
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		publish(2);
		try {
			SettingActivity aty = settings(main);
			aty.findViewById(R.id.lin_setting_update).performClick();
			// Waits for the update dialog carrying the accept button.
			idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.bt_alert_dialog_accept) != null);
			// 主界面接到安装包网址就启动并绑定下载服务（这里不让它绑定）
			shadowOf(app).declareComponentUnbindable(new android.content.ComponentName(app, DownloadService.class));
			ShadowDialog.getLatestDialog().findViewById(R.id.bt_alert_dialog_accept).performClick();
			// Accepting starts DownloadService with the installer address in its apkUrl extra.
			Intent service = shadowOf(app).getNextStartedService();
			assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
			assertTrue(service.getStringExtra("apkUrl").endsWith("/files/thinktank.apk"));
		} finally {
			// Always runs, so a failed assertion still sets the version back to 1.
			publish(1);
		}
	}

	@Test
	public void startOffersNewerVersionAndDownloadCompletes() throws Exception {
		// Version 2 is published before MainAty starts, so its start-up check offers the update.
		publish(2);
		try {
			Robolectric.buildActivity(MainAty.class).setup();
			// The offer dialog appears only after the check's response arrives, hence the wait.
			idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			assertEquals(app.getString(R.string.main_update_tips),
					((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
			// 绑定时由 Robolectric 创建真的下载服务，以主界面的 Intent 调它的 onBind
			System.setProperty("robolectric.bindRealServices", "true");
			ShadowDialog.getLatestDialog().findViewById(R.id.bt_alert_dialog_accept).performClick();
			// Accepting starts the download service with the installer address.
			assertTrue(shadowOf(app).getNextStartedService().getStringExtra("apkUrl").endsWith("/files/thinktank.apk"));
			// A list holds the result because the lambda below can only capture an effectively
			// final variable.
			List<Intent> installer = new ArrayList<Intent>();
			idleUntil(() -> {
				Intent intent = shadowOf(app).getNextStartedActivity();
				// Other started activities are popped and dropped until the installer's
				// ACTION_VIEW intent appears.
				if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
					installer.add(intent);
				}
				return !installer.isEmpty();
			});
			// The installer intent carries the Android package archive MIME type.
			assertEquals("application/vnd.android.package-archive", installer.get(0).getType());
			// The file named by the intent's data path must match the server's installer exactly.
			assertArrayEquals(apk(), Files.readAllBytes(new File(installer.get(0).getData().getPath()).toPath()));
			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// No notification is left once the download has completed.
			assertEquals(0, shadowOf(nm).size());
		} finally {
			// Cleared so later tests do not bind real services.
			System.clearProperty("robolectric.bindRealServices");
			publish(1);
		}
	}

	@Test
	public void tappingTheNotificationCancelsTheDownload() throws Exception {
		// Builds the service directly with the apkUrl extra, without MainAty.
		Intent intent = new Intent(app, DownloadService.class).putExtra("apkUrl", "http://203.0.113.10:8889/files/thinktank.apk");
		// create() then startCommand with start id 1, before binding, as when the service is
		// started and bound.
		DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
		DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service.onBind(intent);
		List<Object> results = new ArrayList<Object>();
		// Every callback value is collected, so the test can count them.
		binder.addCallback(results::add);
		binder.start();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The saved intent behind the first notification's content intent is what tapping it would
		// deliver.
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// Delivering that intent as a second start command (start id 2) cancels the running
		// download.
		service.onStartCommand(tap, 0, 2);
		assertTrue(binder.isCanceled());
		// The sleep gives the download thread time to stop; idling then runs whatever it posted to
		// the main thread.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one callback value arrives and it is null, the notification is gone, and no
		// installer activity is started.
		assertEquals(1, results.size());
		assertNull(results.get(0));
		assertEquals(0, shadowOf(nm).size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
