/*
 * Drives the login, personal registration, business registration with enterprise claim, and
 * password reset screens through clicks and typed text, while each screen talks to the server. A
 * screen started by another is taken from the shadow application's queue of started intents and
 * built with Robolectric. Login state is checked through BaseApplication.userinfo and the stored
 * preferences. The tests rely on accounts for 13800000001 and 13800000003 that the server already
 * accepts, and they register fresh numbers of their own.
 */
package com.tormenix.thinktank.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import static com.tormenix.thinktank.TestUtil.type;
import static com.tormenix.thinktank.TestUtil.awaitToast;
import static com.tormenix.thinktank.TestUtil.clickButton;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static com.tormenix.thinktank.TestUtil.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** J7、J9-J12：登录、个人注册、企业注册并认领企业、找回密码，都经由界面和替代服务器 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		// init runs before each test; the restart step later uses the same call to reload the
		// saved user.
		BaseApplication.getInstance().init();
	}

	private <T extends Activity> T next(Activity from, Class<T> type) {
		// Pops the oldest started intent that has not been consumed yet, and fails when it targets
		// a class other than type.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void login(String phone, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phone, phone);
		type(login, R.id.et_login_pwd, pwd);
		login.findViewById(R.id.bt_login).performClick();
		// Waits for the screen to finish, so a refused login fails by timeout after 15 s.
		idleUntil(login::isFinishing);
	}

	/** 从登录界面的“注册账号”选择注册方式 */
	private <T extends Activity> T registerWay(int button, Class<T> type) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The register link shows a dialog of registration ways, and the clicked button starts the
		// matching screen.
		login.findViewById(R.id.tv_login_regedit).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return next(login, type);
	}

	@Test
	public void loginIsCheckedAndKeptAfterRestart() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty phone number and an empty password are refused locally with an immediate toast;
		// the wrong password needs the server's reply, so that toast is awaited.
		login.findViewById(R.id.bt_login).performClick();
		assertEquals(app.getString(R.string.login_input_name), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_phone, "13800000001");
		login.findViewById(R.id.bt_login).performClick();
		assertEquals(app.getString(R.string.login_input_pwd), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_pwd, "654321");
		login.findViewById(R.id.bt_login).performClick();
		awaitToast("密码错误");
		assertFalse(login.isFinishing());

		login("13800000001", "123456");
		assertEquals("王小明", BaseApplication.getInstance().userinfo.getNickName());
		// 重启：应用重新读取保存的用户
		BaseApplication.getInstance().userinfo = null;
		BaseApplication.getInstance().init();
		// userinfo was cleared first, so this id can only come back from what init read from
		// storage.
		assertEquals("1", BaseApplication.getInstance().userinfo.getUserID());
		assertEquals("13800000001", SharedPreferencesUtil.getString(app, "userPhone"));
		// 不以明文存下密码
		assertNotEquals("123456", SharedPreferencesUtil.getString(app, "USERINFO_PASSWORD"));
	}

	@Test
	public void personalRegistrationThenLogin() throws Exception {
		RegisterActivity register = registerWay(R.id.bt_register_way_persional, RegisterActivity.class);
		String phone = "13900000011";
		type(register, R.id.edt_register_phoneNum, phone);
		register.findViewById(R.id.btn_register_verifyCode).performClick();
		awaitToast("验证码已发送");
		// The code is read only after the server confirms sending it, so smsCode finds it.
		String code = smsCode(phone);

		// With no nickname the form stops at its first check, before the code or the password is
		// looked at.
		clickButton(register, R.string.register);
		assertEquals(app.getString(R.string.register_input_username), ShadowToast.getTextOfLatestToast());
		type(register, R.id.edt_register_nickName, "新用户");
		// Picks a code that must differ from the real one: 111111 when the real code happens to be
		// 000000, and 000000 otherwise.
		type(register, R.id.edt_register_verifyCode, code.equals("000000") ? "111111" : "000000");
		clickButton(register, R.string.register);
		assertEquals(app.getString(R.string.vertify_incorrect), ShadowToast.getTextOfLatestToast());
		type(register, R.id.edt_register_verifyCode, code);
		type(register, R.id.edt_register_password, "12345");
		type(register, R.id.edt_register_password_comfirm, "12345");
		// A five-character password is refused as too short.
		clickButton(register, R.string.register);
		assertEquals(app.getString(R.string.register_pwd_lenght), ShadowToast.getTextOfLatestToast());
		type(register, R.id.edt_register_password, "abcdef");
		type(register, R.id.edt_register_password_comfirm, "abcdef");
		clickButton(register, R.string.register);
		idleUntil(register::isFinishing);

		// Clearing the user means the nickname and role checked next come from the login reply for
		// the new account, where role 0 is personal.
		BaseApplication.getInstance().userinfo = null;
		login(phone, "abcdef");
		assertEquals("新用户", BaseApplication.getInstance().userinfo.getNickName());
		assertEquals("0", BaseApplication.getInstance().userinfo.getRole());
	}

	@Test
	public void businessRegistrationWithKnownTickerClaimsEnterprise() throws Exception {
		RegisterOfficialAty register = registerWay(R.id.bt_register_way_business, RegisterOfficialAty.class);
		String phone = "13900000012";
		type(register, R.id.edt_register_phoneNum, phone);
		register.findViewById(R.id.btn_register_verifyCode).performClick();
		awaitToast("验证码已发送");
		type(register, R.id.edt_register_verifyCode, smsCode(phone));
		type(register, R.id.et_offcial_register_pwd, "abcdef");
		// With a ticker the server recognises, registration goes on to the claim screen for that
		// enterprise.
		type(register, R.id.et_offcial_register_enterticker, "830002");
		clickButton(register, R.string.register);
		idleUntil(register::isFinishing);

		AssociateEnterAty claim = next(register, AssociateEnterAty.class);
		// The claim screen receives enterprise id 2 in its ENTER_ID extra.
		assertEquals("2", claim.getIntent().getStringExtra(AssociateEnterAty.ENTER_ID));
		claim.findViewById(R.id.bt_associate).performClick();
		// Claiming before a licence image is uploaded is refused first.
		assertEquals(app.getString(R.string.upload_business_license_tips), ShadowToast.getTextOfLatestToast());

		claim.findViewById(R.id.lin_upload_lisence).performClick();
		// The popup's gallery button starts an activity for result, which the test answers with a
		// .png temp file written from the embedded bytes.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bt_pop_select_gallery).performClick();
		Intent pick = shadowOf(claim).getNextStartedActivityForResult().intent;
		File image = File.createTempFile("licence", ".png");
		Files.write(image.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
		shadowOf(claim).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
		awaitToast("上传成功");

		claim.findViewById(R.id.bt_associate).performClick();
		// Waits for a showing dialog that has the accept button, because another dialog can be the
		// latest one while the request runs.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_alert_dialog_accept) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_alert_dialog_accept).performClick();
		idleUntil(claim::isFinishing);
		// After accepting, the user's examine status reads 0.
		assertEquals(0, BaseApplication.getInstance().userinfo.getExamineStatus());
	}

	@Test
	public void passwordResetThenLoginWithNewPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_forget_pwd).performClick();
		ForgetPwdAty reset = next(login, ForgetPwdAty.class);
		String phone = "13800000003";
		type(reset, R.id.edt_register_phoneNum, phone);
		reset.findViewById(R.id.btn_register_verifyCode).performClick();
		awaitToast("验证码已发送");
		type(reset, R.id.edt_register_verifyCode, smsCode(phone));
		reset.findViewById(R.id.bt_forget_next).performClick();
		// Pressing next brings the reset form into the same screen, so the test waits for its
		// password field instead of a new activity.
		idleUntil(() -> reset.findViewById(R.id.et_reset_pwd) != null);
		type(reset, R.id.et_reset_pwd, "654321");
		reset.findViewById(R.id.bt_reset_pwd_finish).performClick();
		idleUntil(reset::isFinishing);

		// Only the new password is tried, and it must finish the login screen.
		login(phone, "654321");
		assertEquals("李华", BaseApplication.getInstance().userinfo.getNickName());
	}
}
