/*
 * Shared steps for the UI tests. They pump the Robolectric main looper until a condition holds,
 * click views by their text, read verification codes, post requests to the server, log a new user
 * in through the login screen and simulate a broken network. The server is reached through the
 * port in the http.proxyPort system property. brokenNetwork points that property at its own socket
 * while its Runnable runs, so every request made in that time meets the broken replies.
 */
package com.tormenix.thinktank;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tormenix.thinktank.activity.LoginActivity;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 测试的公用步骤：等主线程处理完网络回复，读替代服务器发出的验证码 */
public class TestUtil {

	/**
	 * Runs queued main-looper work and then checks done, sleeping 20 ms between rounds so
	 * background threads can post replies; it fails after 15 s. done is checked only after an
	 * idle, so pending work runs at least once even when the condition is already true.
	 */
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
		// findViewsWithText also returns partial and case-insensitive matches, so only a Button
		// whose whole text equals the string counts.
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
		// Only the latest toast is compared, and it must equal text exactly.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 发到这个手机号的最新验证码（像用户看短信一样） */
	public static String smsCode(String phone) throws Exception {
		// Fetches /sms/<phone> from the proxy port on the local host and returns the body as UTF-8
		// text.
		URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/sms/" + phone);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** 向替代服务器发一个请求（测试的准备与核对），返回回复 */
	public static JsonResult post(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://203.0.113.10:8889/index.php/Mapi/" + path).openConnection();
		// The form is written exactly as given, so callers pass a string that is already encoded;
		// the reply body is parsed into a JsonResult.
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		try (InputStream in = conn.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"), JsonResult.class);
		}
	}

	/** 在服务器上注册新用户（Role 0 个人，1 企业），再经登录界面登录，返回其 UserID */
	public static String loginNew(String phone, String role) throws Exception {
		// Registers with the MD5 of 123456, made by Utils.str2MD5, and then logs in through the
		// screen with the plain 123456.
		post("User/UserRegister", "NickName=n&PhoneNum=" + phone + "&Role=" + role + "&Password=" + Utils.str2MD5("123456"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_pwd, "123456");
		login.findViewById(R.id.bt_login).performClick();
		// The login screen finishing marks the login as done; the id is then read from the
		// application's userinfo.
		idleUntil(login::isFinishing);
		return BaseApplication.getInstance().userinfo.getUserID();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** 手指从顶上往下拉 */
	public static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		// Down at y 0, a small move to 100, a long drag to 1500, then up, all at x 100 and with
		// one timestamp, so the gesture reads as a pull down from the top.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 1500 }, { MotionEvent.ACTION_UP, 1500 } }) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	/** 服务器回的错误（errno 1） */
	public static final String ERROR_REPLY = "HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n{\"errno\":1,\"error\":\"x\"}";
	/** 一个 PDF 下到一半连接就断了 */
	public static final String HALF_PDF = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n9\r\n%PDF-1.4\n\r\n";

	/** run 期间网络坏了：app 的 http 请求只收到 reply（完整的 HTTP 回复，或半个；null：什么也没有）就断开 */
	public static void brokenNetwork(String reply, Runnable run) throws Exception {
		// The old port is kept so that the finally block can put it back even when run throws.
		String port = System.getProperty("http.proxyPort");
		// Port 0 lets the system pick a free port; closing the socket at the end of the try makes
		// accept throw and ends the accept loop.
		try (ServerSocket broken = new ServerSocket(0)) {
			Thread t = new Thread(() -> {
				while (!broken.isClosed()) {
					try {
						Socket s = broken.accept();
						// 每个连接各用一个线程：有的客户端读完不关连接
						Thread answer = new Thread(() -> {
							// With a null reply the connection is closed at once, with nothing
							// read or written.
							try (Socket c = s) {
								if (reply != null) {
									// 回完就不再写，读完请求再断开（请求没读完就断开，对方只会看到连接被重置）
									c.getOutputStream().write(reply.getBytes("UTF-8"));
									c.shutdownOutput();
									c.getInputStream().transferTo(OutputStream.nullOutputStream());
								}
							} catch (Exception e) {
							}
						});
						answer.setDaemon(true);
						answer.start();
					} catch (Exception e) {
					}
				}
			});
			// Daemon threads keep a client that never closes its connection from holding the JVM
			// open.
			t.setDaemon(true);
			t.start();
			// From here until finally, requests sent through the proxy port reach this socket.
			System.setProperty("http.proxyPort", String.valueOf(broken.getLocalPort()));
			try {
				run.run();
			} finally {
				System.setProperty("http.proxyPort", port);
			}
		}
	}
}
