/*
 * Drives the main screen end to end under Robolectric against the server reached through
 * TestUtil.post: accounts are registered or changed on the server first, then MainAty is started
 * from the package's launcher intent and checked through its tab bar, sliding menu and back key.
 * launch and launchAs are the entry points; launchAs seeds the "userinfo" preference and waits for
 * MainAty's startup refresh to rewrite or clear it, so later checks see the refreshed user. opens
 * clicks a view, checks which activity was started next and builds it from the captured intent, so
 * each click it makes must start exactly one activity. The application preferences and
 * BaseApplication's user are shared by every step of a test.
 */
package com.tormenix.thinktank.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.RegisterWayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import static com.tormenix.thinktank.TestUtil.post;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 主界面的页签、搜索与分享，J5 侧边菜单，J6 回到主界面时刷新用户，返回键两次退出 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Application whose shadow records started activities, popups and toasts, and whose
	 * preferences and string resources the helpers read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * UP and PRESSED are indexed by tab position, so entry i of each must belong to the same tab;
	 * tab() compares each tab image's source resource id against them.
	 */
	private static final int[] UP = { R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_0 };
	private static final int[] PRESSED = { R.drawable.tab_1_press, R.drawable.tab_2_press, R.drawable.tab_0_press };

	/** 在服务器上注册新用户，返回其资料（登录回复的 data） */
	private static String register(String phone, String role) throws Exception {
		// The password is hashed with Utils.str2MD5 before it is sent, while the login test types
		// the plain value and expects to get in; getData() is the user JSON that launchAs stores
		// and from which tests read UserID.
		return post("User/UserRegister", "NickName=小主&PhoneNum=" + phone + "&Role=" + role + "&Password="
				+ Utils.str2MD5("123456")).getData();
	}

	/** 像桌面那样启动清单的入口（它先在自己上面打开启动页） */
	private ActivityController<MainAty> launch() {
		// Uses the package's launcher intent rather than a bare one, so MainAty starts with what
		// the home screen would pass.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainAty> c = Robolectric.buildActivity(MainAty.class, launcher).setup();
		// setup() runs MainAty through create, start and resume, and the first activity it starts
		// must be WelcomeActivity; taking that intent off the queue here keeps later
		// getNextStartedActivity calls pointing at the screens opened by clicks.
		assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		return c;
	}

	/** 以存下的这个用户启动，等启动时的刷新把用户重新存下（或清掉） */
	private ActivityController<MainAty> launchAs(String user) {
		SharedPreferencesUtil.putString(app, "userinfo", user);
		ActivityController<MainAty> c = launch();
		// Waits for a change, not a fixed delay, so the startup refresh must either write back
		// different text or clear the value to ""; a rewrite with identical text would leave this
		// waiting.
		idleUntil(() -> !user.equals(SharedPreferencesUtil.getString(app, "userinfo")));
		return c;
	}

	/** 点这个控件，应打开这个界面 */
	private Activity opens(View from, int id, Class<? extends Activity> type) {
		from.findViewById(id).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Building the target from the captured intent lets callers read its extras and views;
		// setup() takes it all the way to resumed.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static boolean shows(Activity aty, String text) {
		ArrayList<View> found = new ArrayList<View>();
		aty.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Only views actually on screen count, so matching text on a hidden page of another tab
		// cannot satisfy the check.
		return found.stream().anyMatch(View::isShown);
	}

	private static SlidingMenu menu(MainAty main) {
		// The cast assumes the SlidingMenu is the first child of the content frame; if the menu is
		// attached some other way this throws ClassCastException.
		return (SlidingMenu) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** 点第 index 个页签：只有它换成按下的图，搜索提示随之改，分享键只在资讯页签显示 */
	private void tab(MainAty main, int index, int hint, int share) {
		TabWidget tabs = main.findViewById(android.R.id.tabs);
		tabs.getChildAt(index).performClick();
		// All three tabs are checked, so a tab that stays pressed after another is chosen fails
		// too; with index 1 the expected images are tab_1, tab_2_press, tab_0.
		for (int i = 0; i < 3; i++) {
			ImageView img = tabs.getChildAt(i).findViewById(R.id.img_main_tab_item);
			assertEquals(i == index ? PRESSED[i] : UP[i], shadowOf(img.getDrawable()).getCreatedFromResId());
		}
		assertEquals(app.getString(hint), ((TextView) main.findViewById(R.id.tv_home_search_hint)).getText().toString());
		// Compared as the exact visibility constant, so a share button that is GONE instead of
		// INVISIBLE fails.
		assertEquals(share, main.findViewById(R.id.btn_tank_share).getVisibility());
	}

	@Test
	public void tabsShowTheirDataWithSearchAndShare() throws Exception {
		String user = register("13970009001", "0");
		// The user follows a company before launch so the first tab has an entry to list once it
		// loads.
		post("SelfSelectStock/FollowCompany", "UserID=" + JSON.parseObject(user).getString("UserID") + "&EnterID=3&Status=1");
		MainAty main = launchAs(user).get();
		// 页签栏为白色（曾把颜色资源的 id 当颜色值，成了半透明深蓝）
		assertEquals(0xFFFFFFFF, ((ColorDrawable) main.findViewById(android.R.id.tabs).getBackground()).getColor());
		tab(main, 0, R.string.search_edit, View.INVISIBLE);
		// Tab data arrives asynchronously, so the test polls until the row is on screen.
		idleUntil(() -> shows(main, "星河科技"));
		Activity search = opens(main.getWindow().getDecorView(), R.id.tv_home_search, SearchAty.class);
		// The first tab opens SearchAty with type_id 0; -1 here would mean the extra was never
		// set.
		assertEquals(0, search.getIntent().getIntExtra("type_id", -1));

		tab(main, 1, R.string.tank_search_edit, View.VISIBLE);
		idleUntil(() -> shows(main, "新三板分层方案正式实施"));
		opens(main.getWindow().getDecorView(), R.id.tv_home_search, TankSearchAty.class);
		main.findViewById(R.id.btn_tank_share).performClick();
		// Only the news tab shows the share button, and clicking it opens a popup window rather
		// than starting an activity.
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

		tab(main, 2, R.string.search_edit, View.INVISIBLE);
		idleUntil(() -> shows(main, "云帆教育"));
		opens(main.getWindow().getDecorView(), R.id.tv_home_search, SearchAty.class);
	}

	@Test
	public void loggedOutMenuLogsInThenEveryEntryOpensItsScreen() throws Exception {
		String id = JSON.parseObject(register("13970009002", "0")).getString("UserID");
		// Uploads a base64-encoded image as a head photo and keeps the file name the server
		// returns, so the user gets an avatar held on the server.
		String photo = JSON.parseObject(post("Common/UploadFile", "FileType=HeadPhoto&FilePrefix=png&FileBase64="
				+ "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC").getData()).getString("FileName");
		post("User/UserModifyMyInfo", "ID=" + id + "&HeadPhoto=" + photo);
		// No user is stored, so the menu starts in its logged-out form.
		ActivityController<MainAty> c = launch();
		MainAty main = c.get();
		main.findViewById(R.id.bt_home_menu).performClick();
		assertTrue(menu(main).isMenuShowing());
		View panel = menu(main).getMenu();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.menu_login).getVisibility());
		assertEquals(View.GONE, panel.findViewById(R.id.menu_logout).getVisibility());
		// The register link shows a RegisterWayDialog instead of starting a screen, so nothing is
		// added to the started-activity queue.
		panel.findViewById(R.id.tv_personal_register).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof RegisterWayDialog && ShadowDialog.getLatestDialog().isShowing());

		Activity login = opens(panel, R.id.btn_to_login, LoginActivity.class);
		((TextView) login.findViewById(R.id.et_login_phone)).setText("13970009002");
		((TextView) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		// LoginActivity finishes itself on a successful login, which is the signal that the user
		// is stored.
		idleUntil(login::isFinishing);
		// Pausing and resuming the same MainAty, rather than launching a new one, checks that the
		// menu refreshes on resume.
		c.pause().resume();
		assertEquals(View.GONE, panel.findViewById(R.id.menu_login).getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.menu_logout).getVisibility());
		assertEquals("小主", ((TextView) panel.findViewById(R.id.tv_main_menu_name)).getText().toString());
		// A newly registered personal account shows the not_identify status.
		assertEquals(app.getString(R.string.not_identify),
				((TextView) panel.findViewById(R.id.bt_main_menu_identify_status)).getText().toString());
		ImageView avatar = panel.findViewById(R.id.img_main_menu_avatar);
		// 头像按网址载入，代替默认头像（排版要一帧，图片加载器把回复攒 100 ms 再交出：每次等待让时钟走 100 ms）
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// A drawable built from a resource reports that resource id; -1 means the default
			// avatar was replaced by a loaded image.
			return shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1;
		});

		opens(panel, R.id.lin_menu_main_user, UserInfoAty.class);
		opens(panel, R.id.bt_main_menu_optional, OptionalManagerAty.class);
		opens(panel, R.id.bt_main_menu_review, ReviewsAty.class);
		opens(panel, R.id.bt_main_menu_msg, RongChatListAty.class);
		opens(panel, R.id.bt_main_menu_setting, SettingActivity.class);
		opens(panel, R.id.bt_main_menu_identify, IdentifyAty.class);
		// For a personal account both the identify entry and its status text lead to IdentifyAty.
		opens(panel, R.id.bt_main_menu_identify_status, IdentifyAty.class);
		main.findViewById(R.id.bt_home_menu).performClick();
		assertFalse(menu(main).isMenuShowing());
	}

	/** 企业用户：未认证去填代码，审核中与已认证只提示 */
	@Test
	public void enterpriseVerificationEntryFollowsTheStatus() throws Exception {
		// An enterprise account (role "1") that has not been verified is sent to TickerFillAty to
		// enter its code.
		opens(menu(launchAs(register("13970009003", "1")).get()).getMenu(), R.id.bt_main_menu_identify, TickerFillAty.class);

		String user = register("13970009004", "1");
		// Linking the account to an enterprise with a license puts it under review, so the same
		// entry only shows the identifying_tips toast.
		post("User/AssociateAccount", "Uid=" + JSON.parseObject(user).getString("UserID") + "&Eid=1&License=x");
		menu(launchAs(user).get()).getMenu().findViewById(R.id.bt_main_menu_identify).performClick();
		assertEquals(app.getString(R.string.identifying_tips), ShadowToast.getTextOfLatestToast());

		// User 2 on the server is expected to be already verified, so its status entry shows
		// identifysucc_tips.
		menu(launchAs(post("User/UserBasicMessage", "ID=2").getData()).get()).getMenu()
				.findViewById(R.id.bt_main_menu_identify_status).performClick();
		assertEquals(app.getString(R.string.identifysucc_tips), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resumeRefreshesTheUserAndAnUnknownUserIsLoggedOut() throws Exception {
		String user = register("13970009005", "0");
		ActivityController<MainAty> c = launchAs(user);
		String id = JSON.parseObject(user).getString("UserID");
		// The nickname is changed on the server behind the app's back; only the refresh on resume
		// can bring it in.
		post("User/UserModifyMyInfo", "ID=" + id + "&NickName=新名字");
		c.pause().resume();
		TextView name = menu(c.get()).getMenu().findViewById(R.id.tv_main_menu_name);
		idleUntil(() -> "新名字".equals(name.getText().toString()));
		// init reloads the user from the stored state, proving the refreshed name was saved and
		// not only displayed.
		BaseApplication.getInstance().init();
		assertEquals("新名字", BaseApplication.getInstance().userinfo.getNickName());

		// An id the server does not know makes the startup refresh log the user out: the menu
		// returns to its logged-out form, the application user becomes null and the preference is
		// cleared to "".
		View panel = menu(launchAs("{\"UserID\":\"99999\",\"NickName\":\"旧\",\"Role\":\"0\"}").get()).getMenu();
		assertEquals(View.VISIBLE, panel.findViewById(R.id.menu_login).getVisibility());
		assertEquals(View.GONE, panel.findViewById(R.id.menu_logout).getVisibility());
		assertNull(BaseApplication.getInstance().userinfo);
		assertEquals("", SharedPreferencesUtil.getString(app, "userinfo"));
	}

	@Test
	public void backClosesTheMenuThenTwiceLeavesTheApp() {
		MainAty main = launch().get();
		// 退出时另一个仍开着的界面也一并关闭
		Activity other = Robolectric.buildActivity(SettingActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.findViewById(R.id.bt_home_menu).performClick();
		// With the menu open, the first back press only closes it, so no exit toast appears.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(menu(main).isMenuShowing());
		assertNull(ShadowToast.getTextOfLatestToast());

		// The second press shows the exit_double toast without finishing.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(app.getString(R.string.exit_double), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// No time passes between presses, so this one counts as the second of a double press and
		// finishes MainAty and the other screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing() && other.isFinishing());
	}
}
