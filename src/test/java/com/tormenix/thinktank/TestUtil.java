package com.tormenix.thinktank;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 测试的公用步骤：等主线程处理完网络回复，读替代服务器发出的验证码 */
public class TestUtil {

	public static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("等待超时");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 点界面上写着这段文字的按钮（布局里以 android:onClick 接上的按钮没有 id） */
	public static void clickButton(Activity activity, int textRes) {
		ArrayList<View> found = new ArrayList<View>();
		String text = activity.getString(textRes);
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
				view.performClick();
				return;
			}
		}
		fail("没有按钮：" + text);
	}

	/** 等到出现这条提示 */
	public static void awaitToast(String text) {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 发到这个手机号的最新验证码（像用户看短信一样） */
	public static String smsCode(String phone) throws Exception {
		URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/sms/" + phone);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
