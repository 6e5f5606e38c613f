/*
 * Exercises MainAty's first tab: the horizontal category menu, the ranked enterprise list with
 * pull-to-refresh and follow checkboxes, the offline fallback to saved copies, and the banner
 * ViewPager. main() builds the activity, waits until both the menu and the list have loaded, and
 * drains the intents started so far. That lets next() afterwards see only the intents caused by
 * the test's own clicks. Rows are read by asking the adapter for fresh views rather than laid-out
 * children, so no layout pass is needed. After each login, a new MainAty is built so that it loads
 * that user's follow state.
 */
package com.tormenix.thinktank.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.widget.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static com.tormenix.thinktank.TestUtil.awaitToast;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static com.tormenix.thinktank.TestUtil.loginNew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J17 首页（主界面第 1 页签）：分类图标打开搜索，推荐企业分页、关注与打开，无网时的保存数据，轮播图各页 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Used for resources and for popping started intents from the application's queue.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		// Runs before every test, ahead of any activity being built.
		BaseApplication.getInstance().init();
	}

	/** 打开主界面（首页是第 1 页签），等分类与推荐企业列出；丢掉它打开的启动页 */
	private MainAty main() {
		MainAty aty = Robolectric.buildActivity(MainAty.class).setup().get();
		// Both conditions are required: the menu gets its adapter and the ranked list gets rows
		// from separate loads.
		idleUntil(() -> menu(aty).getAdapter() != null && rows(aty).getAdapter().getCount() > 0);
		// The loop has no body; each test pops one intent until the queue is empty, so later
		// next() calls never see the startup page.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		return aty;
	}

	private static HorizontalListView menu(MainAty aty) {
		return aty.findViewById(R.id.hlv_home_fra);
	}

	private static ListView rows(MainAty aty) {
		return aty.findViewById(R.id.alv_home);
	}

	private static View row(MainAty aty, int i) {
		// getView is called with a null convertView, so every call builds a new view from adapter
		// data. Reading a checkbox after clicking one therefore shows whether the change reached
		// the data, not just one view.
		return rows(aty).getAdapter().getView(i, null, rows(aty));
	}

	/** 各行的企业简称，以逗号相连 */
	private static String titles(MainAty aty) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(aty).getAdapter().getCount(); i++) {
			// A comma goes before every title except the first, so titles A and B give "A,B" with
			// no trailing comma.
			sb.append(i > 0 ? "," : "").append(((TextView) row(aty, i).findViewById(R.id.tv_home_enterprise_item_title)).getText());
		}
		return sb.toString();
	}

	/** 简称为 abbr 的行号（别的测试新建的企业未排名，排在前面） */
	private static int indexOf(MainAty aty, String abbr) {
		// Gives -1 if absent; splitting on commas assumes no title contains one.
		return Arrays.asList(titles(aty).split(",")).indexOf(abbr);
	}

	private static CheckBox follow(MainAty aty, int i) {
		return row(aty, i).findViewById(R.id.cb_home_enterprise_item);
	}

	private Intent next(Class<?> type) {
		// Pops the next started intent; if nothing was started, intent is null and getComponent
		// throws, failing the test.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void categoriesOrdersAndAllOpenSearchInTheirModes() {
		HorizontalListView menu = menu(main());
		// 5 个排行图标在前，服务器的 5 个分类之间第 7 位是“全部”
		String[] opens = { "3 0", "3 1", "3 2", "3 3", "3 4", "1 1", "1 2", "2 null", "1 3", "1 4", "1 5" };
		assertEquals(opens.length, menu.getAdapter().getCount());
		for (int i = 0; i < opens.length; i++) {
			menu.performItemClick(null, i, i);
			Intent intent = next(SearchAty.class);
			assertEquals(opens[i], intent.getIntExtra("type_id", -1) + " " + intent.getStringExtra("search_key"));
		}
		ImageView first = menu.getAdapter().getView(0, null, menu).findViewById(R.id.img_home_menu_item);
		// getCreatedFromResId checks which drawable resource each icon was built from, for the
		// first ranking icon and for the all item at 7.
		assertEquals(R.drawable.icon_underestimate, shadowOf(first.getDrawable()).getCreatedFromResId());
		ImageView all = menu.getAdapter().getView(7, null, menu).findViewById(R.id.img_home_menu_item);
		assertEquals(R.drawable.icon_all, shadowOf(all.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void rankedRowsRefreshFollowAndOpen() throws Exception {
		MainAty aty = main();
		// The titles go in as the failure message. The pattern allows any leading rows, then
		// requires the four ranked enterprises last, in this order.
		assertTrue(titles(aty), titles(aty).matches("(.+,)?星河科技,青禾农业,云帆教育,安康医疗"));
		// 下拉刷新：清空后重取第 1 页，不重复
		String before = titles(aty);
		View pull = aty.findViewById(R.id.prv_home);
		// Every event shares time t; the finger drags down from y 10 to 1000 in 50px steps, then
		// lifts.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 60; y <= 1000; y += 50) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
		// Straight after release, the adapter must already be empty.
		assertEquals(0, rows(aty).getAdapter().getCount());
		// 列表也立刻知道已清空：刷新中点不到旧行
		assertEquals(0, rows(aty).getCount());
		idleUntil(() -> rows(aty).getAdapter().getCount() > 0);
		// After the reload the titles match exactly, so page one was fetched once and not appended
		// to old rows.
		assertEquals(before, titles(aty));
		// 不足 9 行是最后一页：藏起上拉加载的尾部
		ViewGroup footer = aty.findViewById(R.id.prv_home);
		assertEquals(View.GONE, footer.getChildAt(footer.getChildCount() - 1).getVisibility());

		// The index is found once and reused for the second main(), which lists the same rows.
		int xinghe = indexOf(aty, "星河科技");
		follow(aty, xinghe).performClick();
		// Without login, the click must open a dialog that contains the login button.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_login));

		loginNew("13500090001", "0");
		follow(aty, xinghe).performClick();
		awaitToast("关注成功");
		// follow() builds a new row view, so the 取消 text shows the followed state now lives in the
		// adapter's data.
		assertEquals("取消", follow(aty, xinghe).getText().toString());
		// 登录后打开的首页带着这个用户的关注状态
		MainAty again = main();
		assertEquals("取消", follow(again, xinghe).getText().toString());
		follow(again, xinghe).performClick();
		awaitToast("已取消关注");
		assertEquals("关注", follow(again, xinghe).getText().toString());

		// The null view is passed as is; the expected extra ties this row to enterprise 1.
		rows(again).performItemClick(null, xinghe, 0);
		assertEquals("1", next(EnterPriseInfoAty.class).getStringExtra("enterPriseId"));
	}

	@Test
	public void withoutNetworkRowsAndMenuComeFromSavedCopies() {
		// Loading once online is what gives the saved copies; removing the active network then
		// makes the next MainAty see no network.
		String online = titles(main());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainAty offline = Robolectric.buildActivity(MainAty.class).setup().get();
		// One idle pass runs the queued work; no server reply is awaited offline.
		shadowOf(Looper.getMainLooper()).idle();
		// 11 is the same count as online: five ranking icons, five saved categories and the all
		// item.
		assertEquals(11, menu(offline).getAdapter().getCount());
		assertEquals(online, titles(offline));
		// 存下的菜单只有一项：固定图标照常排上，不崩溃
		SharedPreferencesUtil.putString(app, "homeMenulist", "[{\"id\":\"2\",\"content\":\"农业\"}]");
		MainAty one = Robolectric.buildActivity(MainAty.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6 + 1, menu(one).getAdapter().getCount());
	}

	/** 翻到轮播图第 page 页并点它 */
	private static void tapBanner(MainAty aty, int page) {
		ViewPager pager = aty.findViewById(R.id.pager_home);
		// No smooth scroll; idling 100ms lets the pager settle and run any work it posted.
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Child order in a ViewPager need not follow page order, so the shown page is the child
		// whose left edge equals scrollX.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
				return;
			}
		}
		// Reached only when no child lines up with the scroll position.
		fail("没有第 " + page + " 页");
	}

	@Test
	public void bannerFirstPageDependsOnLoginOthersOpenWebPages() throws Exception {
		MainAty aty = main();
		// Page 0 with no login must toast txt_tips_login_dialog and start LoginActivity.
		tapBanner(aty, 0);
		assertEquals(app.getString(R.string.txt_tips_login_dialog), ShadowToast.getTextOfLatestToast());
		next(LoginActivity.class);
		// urls[page - 1] is the host expected for pages 1 to 3, each opened in WebViewAty through
		// the Url extra.
		String[] urls = { "mp.weixin.qq.com", "mp.weixin.qq.com", "tech.ce.cn" };
		for (int page = 1; page <= 3; page++) {
			tapBanner(aty, page);
			assertTrue(next(WebViewAty.class).getStringExtra("Url").startsWith("http://" + urls[page - 1] + "/"));
		}

		// A user created with "1" is sent to TickerFillAty with enter_need_identify, and one
		// created with "0" to LatestEventsAty; a new main() is built after each login.
		loginNew("13500090002", "1");
		tapBanner(main(), 0);
		assertEquals(app.getString(R.string.enter_need_identify), ShadowToast.getTextOfLatestToast());
		next(TickerFillAty.class);
		loginNew("13500090003", "0");
		tapBanner(main(), 0);
		next(LatestEventsAty.class);
	}
}
