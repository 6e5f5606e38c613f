/*
 * Checks the profile screen one field at a time: each test logs in the seed user through
 * LoginActivity, changes one field through UserInfoAty's popups or overlay fragments, waits for
 * the success toast, then confirms the value on the server through onServer and again after
 * restart(). restart clears BaseApplication's user and calls init, so the reopened screen shows
 * what init restores rather than the user held in memory. The @After step writes the seed user's
 * original fields back on the server because other tests log in with the same account. edit clicks
 * a row and idles the main looper so the overlay fragment is attached before its views are looked
 * up.
 */
package com.tormenix.thinktank.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import static com.tormenix.thinktank.TestUtil.post;
import static com.tormenix.thinktank.TestUtil.text;
import static com.tormenix.thinktank.TestUtil.type;
import static com.tormenix.thinktank.TestUtil.awaitToast;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static com.tormenix.thinktank.TestUtil.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16：我的资料——头像、性别、昵称、简介、兴趣、手机号，改后重启仍在；认证入口 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void login() {
		// The application state is set up before logging in, so each test starts from the same
		// stored state.
		BaseApplication.getInstance().init();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phone, "13800000001");
		type(login, R.id.et_login_pwd, "123456");
		login.findViewById(R.id.bt_login).performClick();
		// LoginActivity finishes itself once login succeeds, so the user is in place when a test
		// begins.
		idleUntil(login::isFinishing);
	}

	/** 把种子用户改回原样，别的测试还用它 */
	@After
	public void restoreSeedUser() throws Exception {
		// HobbyTab is sent empty to clear any hobbies a test picked; the other fields go back to
		// their seed values.
		post("User/UserModifyMyInfo", "ID=1&NickName=王小明&Gender=0&PersonIntro=关注新三板&HobbyTab=&PhoneNum=13800000001");
	}

	private static String onServer(String field) throws Exception {
		// ID 1 is the seed user logged in by login(); the server copy is read fresh each call.
		return JSON.parseObject(post("User/UserBasicMessage", "ID=1").getData()).getString(field);
	}

	/** 像侧边菜单那样打开（不带参数） */
	private static UserInfoAty open() {
		return Robolectric.buildActivity(UserInfoAty.class).setup().get();
	}

	/** 重启应用后再打开 */
	private static UserInfoAty restart() {
		BaseApplication.getInstance().userinfo = null;
		BaseApplication.getInstance().init();
		return open();
	}

	/** 点一行，打开盖在上面的编辑片段 */
	private static UserInfoAty edit(int row) {
		UserInfoAty aty = open();
		aty.findViewById(row).performClick();
		// The click posts the fragment change; idling the main looper applies it so the overlay's
		// views can be found.
		shadowOf(Looper.getMainLooper()).idle();
		return aty;
	}

	@Test
	public void avatarFromGalleryIsCroppedUploadedAndKept() throws Exception {
		UserInfoAty aty = open();
		aty.findViewById(R.id.img_user_info_avatar).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bt_pop_select_gallery).performClick();
		// Choosing the gallery starts a pick for result; its intent is needed to deliver the
		// result back.
		Intent pick = shadowOf(aty).getNextStartedActivityForResult().intent;
		Uri picked = Uri.fromFile(File.createTempFile("photo", ".png"));
		// A temporary file's Uri stands for the picked image.
		shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(aty).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		assertEquals(300, crop.getIntExtra("outputX", 0));
		// The crop asks for a 300 px wide output and for the bitmap to come back in the result
		// under "data".
		assertTrue(crop.getBooleanExtra("return-data", false));
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(aty).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		awaitToast("修改成功");

		String url = onServer("HeadPhoto");
		assertEquals(url, BaseApplication.getInstance().userinfo.getHeadPhoto());
		// Opening the stored address proves the upload produced a non-empty file the server
		// serves.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		restart();
		assertEquals(url, BaseApplication.getInstance().userinfo.getHeadPhoto());
	}

	@Test
	public void sexIsChangedAndKept() throws Exception {
		UserInfoAty aty = open();
		aty.findViewById(R.id.lin_userinfo_sex).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bt_pop_sex_female).performClick();
		awaitToast("修改成功");
		// Female is stored on the server as Gender "1".
		assertEquals("1", onServer("Gender"));
		assertEquals(app.getString(R.string.female), text(restart(), R.id.tv_user_info_sex));
	}

	@Test
	public void nicknameUnchangedOrEmptyIsRefusedThenChangedAndKept() throws Exception {
		UserInfoAty aty = edit(R.id.lin_userinfo_name);
		// Saving the unchanged name is refused with no_change, and so is an empty name, with the
		// same toast.
		aty.findViewById(R.id.bt_fra_userinfo_name_save).performClick();
		assertEquals(app.getString(R.string.no_change), ShadowToast.getTextOfLatestToast());
		type(aty, R.id.et_fra_userinfo_name, "");
		aty.findViewById(R.id.bt_fra_userinfo_name_save).performClick();
		assertEquals(app.getString(R.string.no_change), ShadowToast.getTextOfLatestToast());
		// Neither refusal reached the server.
		assertEquals("王小明", onServer("NickName"));

		type(aty, R.id.et_fra_userinfo_name, "小明");
		aty.findViewById(R.id.bt_fra_userinfo_name_save).performClick();
		awaitToast("修改成功");
		assertEquals("小明", onServer("NickName"));
		assertEquals("小明", text(restart(), R.id.tv_user_info_name));
	}

	@Test
	public void introductionIsChangedAndKept() throws Exception {
		UserInfoAty aty = edit(R.id.lin_userinfo_des);
		type(aty, R.id.et_fra_userinfo_des, "看好高端制造");
		aty.findViewById(R.id.bt_fra_userinfo_des_save).performClick();
		awaitToast("修改成功");
		assertEquals("看好高端制造", onServer("PersonIntro"));
		assertEquals("看好高端制造", text(restart(), R.id.tv_user_info_des));
	}

	@Test
	public void hobbiesArePickedFromMainTabsAndKept() throws Exception {
		// 如首页那样把主菜单的 data 原文存进 homeMenulist
		String menu = post("Common/SynchronizationMainTab", "").getData();
		SharedPreferencesUtil.putString(app, "homeMenulist", menu);
		UserInfoAty aty = edit(R.id.lin_userinfo_hobby);
		GridView grid = aty.findViewById(R.id.gridview_fra_userinfo_hobby);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Picking grid positions 0 and 2 chooses the first and third main tabs.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		aty.findViewById(R.id.bt_fra_userinfo_hobby_save).performClick();
		awaitToast("修改成功");
		// Hobbies are stored as tab names, each followed by one space, in grid order.
		assertEquals("信息技术 医疗健康 ", onServer("HobbyTab"));
		// Saving hobbies must not rewrite the stored main tab list.
		assertEquals(menu, SharedPreferencesUtil.getString(app, "homeMenulist"));

		assertEquals("信息技术 医疗健康 ", text(restart(), R.id.tv_user_info_hobby));
		grid = edit(R.id.lin_userinfo_hobby).findViewById(R.id.gridview_fra_userinfo_hobby);
		// Reopened after restart, the grid's check boxes reflect the saved hobbies.
		assertTrue(((CheckBox) grid.getChildAt(0)).isChecked() && ((CheckBox) grid.getChildAt(2)).isChecked());
		assertFalse(((CheckBox) grid.getChildAt(1)).isChecked());
	}

	/** 打开手机号页，填号码取验证码，返回发来的验证码 */
	private static String codeSent(UserInfoAty aty, String phone) throws Exception {
		type(aty, R.id.edt_register_phoneNum, phone);
		aty.findViewById(R.id.btn_register_verifyCode).performClick();
		awaitToast("验证码已发送");
		// smsCode reads back the code the server sent to this number.
		return smsCode(phone);
	}

	@Test
	public void phoneNeedsTheRightCodeAndIsKept() throws Exception {
		UserInfoAty aty = edit(R.id.lin_userinfo_phone);
		String phone = "13900000051";
		String code = codeSent(aty, phone);
		// Whatever code was sent, a different six-digit value is typed so the check is sure to
		// fail.
		type(aty, R.id.edt_register_verifyCode, code.equals("000000") ? "111111" : "000000");
		aty.findViewById(R.id.bt_fra_userinfo_phone_save).performClick();
		assertEquals(app.getString(R.string.vertify_incorrect), ShadowToast.getTextOfLatestToast());
		assertEquals("13800000001", onServer("PhoneNum"));
		// 取了验证码就返回：倒计时还在走，不能让 app 崩溃
		aty.findViewById(R.id.bt_fra_userinfo_phone_back).performClick();
		long left = System.currentTimeMillis();
		// Real time is allowed to pass so the countdown keeps ticking after its screen has closed.
		idleUntil(() -> System.currentTimeMillis() - left > 1500);

		// A fresh screen and a fresh code are used, so the first attempt's state does not carry
		// over.
		aty = edit(R.id.lin_userinfo_phone);
		type(aty, R.id.edt_register_verifyCode, codeSent(aty, phone));
		aty.findViewById(R.id.bt_fra_userinfo_phone_save).performClick();
		awaitToast("修改成功");
		assertEquals(phone, onServer("PhoneNum"));
		assertEquals(phone, text(restart(), R.id.tv_user_info_phone));
	}

	@Test
	public void identifyLinkOfAnUnverifiedPersonOpensIdentify() {
		UserInfoAty aty = open();
		// The seed user is an unverified personal account, so the identify link opens IdentifyAty.
		aty.findViewById(R.id.tv_user_info_identify).performClick();
		assertEquals(IdentifyAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
	}
}
