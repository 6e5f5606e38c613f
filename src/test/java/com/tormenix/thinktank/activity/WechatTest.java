/*
 * Tests WeChat login, binding a phone number after login, and messages delivered from WeChat. The
 * login button finishes the login screen and WXEntryActivity is then started, so the helper polls
 * the started-activity queue for it and builds it. A user without a phone gets BindingPhoneFra in
 * the entry screen, and the rest of the test works through its fields and the SMS code read with
 * smsCode. Later tests feed WXEntryActivity intents directly for a refused authorisation and for a
 * message.
 */
package com.tormenix.thinktank.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.ShowFromWXActivity;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.fragment.BindingPhoneFra;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.tormenix.thinktank.TestUtil.awaitToast;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static com.tormenix.thinktank.TestUtil.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8、J15：微信登录、登录后绑定手机号、微信发来的消息 */
@RunWith(RobolectricTestRunner.class)
public class WechatTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		// Runs before every test, so no user is logged in at its start.
		BaseApplication.getInstance().init();
	}

	/** 点登录界面的微信按钮，等微信（替代品）打开回调入口 */
	private ActivityController<WXEntryActivity> wechatLogin() {
		// The login screen must finish itself on the WeChat click; the entry activity arrives
		// later.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_login_wechat).performClick();
		assertTrue(login.isFinishing());
		Intent[] entry = new Intent[1];
		// A one-element array carries the intent out of the lambda, which cannot assign a local
		// variable.
		idleUntil(() -> (entry[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(WXEntryActivity.class.getName(), entry[0].getComponent().getClassName());
		return Robolectric.buildActivity(WXEntryActivity.class, entry[0]).setup();
	}

	private static BindingPhoneFra binding(WXEntryActivity entry) {
		// Looks up the binding fragment in its container; null means no phone binding was needed.
		return (BindingPhoneFra) entry.getSupportFragmentManager().findFragmentById(R.id.fra_wechat_login);
	}

	@Test
	public void wechatLoginBindsPhoneOnceAndFindsSameUserAgain() throws Exception {
		// 别的账号已用的手机号：服务器拒绝，本地也不记下；返回即登出
		ActivityController<WXEntryActivity> first = wechatLogin();
		WXEntryActivity refused = first.get();
		// The fragment is added after posted work, and its fields exist only once its view is
		// created.
		idleUntil(() -> binding(refused) != null && binding(refused).getView() != null);
		String taken = "13800000001";
		((EditText) refused.findViewById(R.id.edt_register_phoneNum)).setText(taken);
		refused.findViewById(R.id.btn_register_verifyCode).performClick();
		awaitToast("验证码已发送");
		((EditText) refused.findViewById(R.id.edt_register_verifyCode)).setText(smsCode(taken));
		refused.findViewById(R.id.bt_fra_userinfo_phone_save).performClick();
		awaitToast("该手机号已被使用");
		// A phone already used elsewhere is refused and kept out of both the in-memory user and
		// the stored "userinfo" string.
		assertNotEquals(taken, BaseApplication.getInstance().userinfo.getPhoneNum());
		assertFalse(SharedPreferencesUtil.getString(app, "userinfo").contains(taken));
		refused.findViewById(R.id.bt_fra_userinfo_phone_back).performClick();
		// Destroys the refused entry screen before the second login.
		first.pause().stop().destroy();

		ActivityController<WXEntryActivity> controller = wechatLogin();
		WXEntryActivity entry = controller.get();
		idleUntil(() -> binding(entry) != null && binding(entry).getView() != null);
		UserInfo user = BaseApplication.getInstance().userinfo;
		// The nickname comes from the WeChat profile the server returns.
		assertEquals("微信用户小林", user.getNickName());
		String phone = "13900000091";
		((EditText) entry.findViewById(R.id.edt_register_phoneNum)).setText(phone);
		entry.findViewById(R.id.btn_register_verifyCode).performClick();
		awaitToast("验证码已发送");
		String code = smsCode(phone);
		((EditText) entry.findViewById(R.id.edt_register_verifyCode)).setText(code.equals("000000") ? "111111" : "000000");
		entry.findViewById(R.id.bt_fra_userinfo_phone_save).performClick();
		// The mismatch toast is read immediately after the click, without waiting.
		assertEquals(app.getString(R.string.vertify_incorrect), ShadowToast.getTextOfLatestToast());
		((EditText) entry.findViewById(R.id.edt_register_verifyCode)).setText(code);
		entry.findViewById(R.id.bt_fra_userinfo_phone_save).performClick();
		awaitToast("修改成功");
		// 绑定成功：关闭绑定界面，仍是登录状态
		assertTrue(entry.isFinishing());
		assertEquals(phone, BaseApplication.getInstance().userinfo.getPhoneNum());
		assertTrue(SharedPreferencesUtil.getString(app, "userinfo").contains(phone));
		// 关闭后验证码的倒计时停下，不再改按钮
		TextView countdown = entry.findViewById(R.id.btn_register_verifyCode);
		controller.pause().stop().destroy();
		// The button's text is sampled 100 ms after destruction and again after 1600 ms; the two
		// must be equal, so the countdown no longer updates it.
		long closed = System.currentTimeMillis();
		idleUntil(() -> System.currentTimeMillis() - closed > 100);
		String shown = countdown.getText().toString();
		idleUntil(() -> System.currentTimeMillis() - closed > 1600);
		assertEquals(shown, countdown.getText().toString());

		// 再次微信登录：同一个用户，已有手机号，不再绑定
		WXEntryActivity again = wechatLogin().get();
		// The same WeChat user already has a phone, so the entry screen finishes on its own
		// without the binding fragment.
		idleUntil(again::isFinishing);
		assertNull(binding(again));
		assertEquals(user.getUserID(), BaseApplication.getInstance().userinfo.getUserID());
		assertEquals(phone, BaseApplication.getInstance().userinfo.getPhoneNum());
	}

	@Test
	public void refusedLoginJustCloses() {
		// An auth result with error code -4 just closes the entry screen and logs no user in.
		Intent refused = new Intent(app, WXEntryActivity.class).putExtra("wx_type", "auth").putExtra("wx_errcode", -4);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, refused).setup().get();
		assertTrue(entry.isFinishing());
		assertNull(BaseApplication.getInstance().userinfo);
	}

	@Test
	public void wechatMessageIsShown() {
		// A "show" message passes its title and description on to ShowFromWXActivity, which shows
		// them in a dialog.
		Intent show = new Intent(app, WXEntryActivity.class).putExtra("wx_type", "show")
				.putExtra("wx_title", "路演通知").putExtra("wx_description", "周五下午三点开始");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, show).setup().get();
		assertTrue(entry.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowFromWXActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(ShowFromWXActivity.class, next).setup();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("路演通知", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("周五下午三点开始", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
	}
}
