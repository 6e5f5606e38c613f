package com.tormenix.thinktank.application;

import android.content.Intent;
import android.os.Looper;

import com.tormenix.thinktank.activity.ForgetPwdAty;
import com.tormenix.thinktank.activity.LoginActivity;
import com.tormenix.thinktank.exception.CrashHandler;
import com.tormenix.thinktank.exception.ExceptionCollector;
import com.tormenix.thinktank.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1：应用启动，恢复保存的用户；退出时关闭所有界面；崩溃时写日志、广播，再交给原处理器 */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

	@Test
	public void initRestoresSavedUserOrNone() {
		BaseApplication app = BaseApplication.getInstance();
		app.init();
		assertNull(app.userinfo);
		assertNotNull(app.dbUtils);

		SharedPreferencesUtil.putString(app, AppDataKey.USERINFO,
				"{\"UserID\":\"7\",\"NickName\":\"张三\",\"Role\":\"1\",\"HeadPhoto\":\"http://img/7.png\"}");
		SharedPreferencesUtil.putString(app, AppDataKey.RONG_TOKEN, "token-7");
		app.init();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7", app.userinfo.getUserID());
		assertEquals("张三", app.userinfo.getNickName());
		assertEquals("1", app.userinfo.getRole());
	}

	@Test
	public void exitFinishesEveryOpenScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ForgetPwdAty reset = Robolectric.buildActivity(ForgetPwdAty.class).setup().get();
		BaseApplication.getInstance().exitActivity();
		assertTrue(login.isFinishing());
		assertTrue(reset.isFinishing());
	}

	@Test
	public void crashIsLoggedBroadcastAndHandedOn() throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		try {
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
			CrashHandler.getInstance().init(app);
			RuntimeException crash = new IllegalStateException("坏了");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			assertSame(crash, handedOn[0]);
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			Intent intent = sent.get(sent.size() - 1);
			assertEquals(ExceptionCollector.ActionSendException, intent.getAction());
			assertEquals(app.getPackageName(), intent.getStringExtra(ExceptionCollector.ParameterSendExceptionPackageName));
			File log = new File(intent.getStringExtra(ExceptionCollector.ParameterSendExceptionFileName));
			assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("坏了"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
