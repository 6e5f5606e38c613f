/*
 * Drives the followed-enterprise screen, both as OptionalManagerAty and as the OptionalManagerFra
 * tab, and the latest-events list through real views under Robolectric. Results are checked
 * against the server that TestUtil.post talks to. Each test logs in a fresh user under its own
 * phone number, so follows made by other tests never appear in its lists. The helpers lay a
 * ListView out at a fixed size so that its rows exist as child views. They then send synthetic
 * touches: sideways drags to reveal a row's unfollow button, and upward drags to trigger the
 * pull-up footer. follows then reads the server's own follow list, so the UI outcome is confirmed
 * independently.
 */
package com.tormenix.thinktank.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.TestUtil;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.fragment.OptionalManagerFra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.tormenix.thinktank.TestUtil.post;
import static com.tormenix.thinktank.TestUtil.ERROR_REPLY;
import static com.tormenix.thinktank.TestUtil.awaitToast;
import static com.tormenix.thinktank.TestUtil.brokenNetwork;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J21 我关注的企业（菜单的界面与主界面第 2 页签）、J22 最新动态，都经由界面和替代服务器 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	/**
	 * The application supplies string resources, and shadowOf(app).getNextStartedActivity pops the
	 * intents it started, one per call, in order.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		// Runs before every test and before any activity is built, because the screens below read
		// BaseApplication state such as the logged-in user.
		BaseApplication.getInstance().init();
	}

	/** 新用户经登录界面登录，并关注这些企业，返回其 UserID */
	private String loginNew(String phone, String... follows) throws Exception {
		// The second argument is forwarded unchanged; the returned UserID is what the follow
		// requests below must carry.
		String id = TestUtil.loginNew(phone, "0");
		for (String enterprise : follows) {
			// Follows are created straight on the server with Status=1, not through the UI, so the
			// screens under test load them as existing data.
			post("SelfSelectStock/FollowCompany", "UserID=" + id + "&EnterID=" + enterprise + "&Status=1");
		}
		return id;
	}

	/** 把列表排成 height 高，返回各行里 id 这个控件的文字 */
	private static List<String> rows(ListView list, int id, int height) {
		// A ListView only creates children after measure and layout, and the EXACTLY specs fix it
		// at 480 by height. The height therefore decides how many rows exist: 800 holds all three
		// followed rows, while 40 holds only the first visible one.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, height);
		List<String> texts = new ArrayList<String>();
		// Only attached children are visited, so list indices are relative to
		// getFirstVisiblePosition, not adapter positions.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = (TextView) list.getChildAt(i).findViewById(id);
			// Children without this view are skipped, so a returned index equals a child index
			// only while every child has the view; tapUnfollow relies on that.
			if (view != null) {
				// A hidden view still adds an empty string, keeping this list aligned row for row
				// with the children rather than shrinking it.
				texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "");
			}
		}
		return texts;
	}

	private static void touch(View view, int action, float x, float y) {
		// downTime and eventTime are both 0; the receivers here only need the action and the
		// coordinates.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		// Dispatch is synchronous, so recycling the event straight after is done only once every
		// receiver has finished with it.
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** 把写着 name 的那一行向左滑开，点它的“取消关注”，等服务器说已取消 */
	private void unfollow(ListView list, String name) {
		// Waiting on the toast means unfollow suits only requests the server accepts; the
		// broken-reply case calls tapUnfollow directly instead.
		tapUnfollow(list, name);
		awaitToast("已取消关注");
	}

	private void tapUnfollow(ListView list, String name) {
		// indexOf gives -1 when no row has that name, and getChildAt(-1) returns null, so the next
		// line then throws NullPointerException.
		View row = list.getChildAt(rows(list, R.id.tv1_deep_grey, 800).indexOf(name));
		float y = row.getTop() + row.getHeight() / 2f;
		// Drags left from x 400 to 200 at the row's vertical centre in two 100px MOVE steps, the
		// horizontal swipe that slides the row open.
		touch(list, MotionEvent.ACTION_DOWN, 400, y);
		touch(list, MotionEvent.ACTION_MOVE, 300, y);
		touch(list, MotionEvent.ACTION_MOVE, 200, y);
		touch(list, MotionEvent.ACTION_UP, 200, y);
		ArrayList<View> found = new ArrayList<View>();
		// The search is limited to this row, so another row's button can never be clicked; get(0)
		// throws IndexOutOfBoundsException if the row has no such text.
		row.findViewsWithText(found, app.getString(R.string.unfollow), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static boolean follows(String user, String enterprise) throws Exception {
		// Matches the whole "id":"<enterprise>" pair including quotes, so asking for 3 does not
		// also match an id such as 13.
		return post("SelfSelectStock/AttentionEnterprise", "UserID=" + user).getData().contains("\"id\":\"" + enterprise + "\"");
	}

	@Test
	public void followedEnterprisesByLetterJumpOpenAndUnfollow() throws Exception {
		// 没登录时打开：提示登录，不崩溃
		Robolectric.buildActivity(OptionalManagerAty.class).setup();
		// With no user logged in, the screen must only show follow_need_login as its latest toast.
		assertEquals(app.getString(R.string.follow_need_login), ShadowToast.getTextOfLatestToast());
		// Two follows come from the server and enterprise 3 is added through EnterPriseInfoAty,
		// giving three followed rows and covering the UI follow path too.
		String user = loginNew("13960000001", "1", "4");
		EnterPriseInfoAty info = Robolectric.buildActivity(EnterPriseInfoAty.class,
				new Intent(app, EnterPriseInfoAty.class).putExtra("enterPriseId", "3")).setup().get();
		// Waits for both the button and a non-empty title, meaning the detail has loaded, before
		// clicking follow.
		idleUntil(() -> info.findViewById(R.id.bt_enterprise_info_follow) != null
				&& ((TextView) info.findViewById(R.id.tv_enterprise_title)).length() > 0);
		info.findViewById(R.id.bt_enterprise_info_follow).performClick();
		awaitToast("关注成功");

		OptionalManagerAty aty = Robolectric.buildActivity(OptionalManagerAty.class).setup().get();
		ListView list = aty.findViewById(R.id.smlv_optional_manager);
		idleUntil(() -> list.getCount() == 3);
		// Rows are grouped by the letter in the catalog column; with one enterprise per letter,
		// each row shows its letter.
		assertEquals(Arrays.asList("安康医疗", "星河科技", "云帆教育"), rows(list, R.id.tv1_deep_grey, 800));
		assertEquals(Arrays.asList("A", "X", "Y"), rows(list, R.id.catalog, 800));

		// 字母条上按 Y：列表跳到 Y 的第一行
		View bar = aty.findViewById(R.id.sidrbar_optional_manager);
		// 24.5/27 of the bar's height is the centre of the 25th of 27 equal bands, the spot the
		// test expects to select Y.
		touch(bar, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 24.5f / 27);
		// Re-laying the list at 40px keeps only the top row as a child, so getFirstVisiblePosition
		// shows the jump: 2 is the third row, the only Y.
		rows(list, R.id.tv1_deep_grey, 40);
		assertEquals(2, list.getFirstVisiblePosition());

		// After the jump, child 0 is adapter position 2, so view and position agree; the click
		// must open enterprise 3.
		list.performItemClick(list.getChildAt(0), 2, 2);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(EnterPriseInfoAty.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("enterPriseId"));

		// 回复不是 JSON（如服务器出错页）：不崩溃，行还在
		brokenNetwork("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n<html>error</html>", () -> {
			tapUnfollow(list, "云帆教育");
			idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		});
		// A failed unfollow must leave the row in the list.
		assertEquals(3, list.getCount());
		// With the network back, the same unfollow succeeds: the row goes and the server no longer
		// lists enterprise 3.
		unfollow(list, "云帆教育");
		idleUntil(() -> list.getCount() == 2);
		assertFalse(follows(user, "3"));
	}

	@Test
	public void tabUnfollowingTheLastShowsTheHintThatOpensSearch() throws Exception {
		String user = loginNew("13960000002", "2");
		// The tab fragment is hosted in a plain FragmentActivity; commitNow attaches it
		// synchronously, so findViewById works right away.
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = c.get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OptionalManagerFra()).commitNow();
		ListView list = host.findViewById(R.id.smlv_optional_manager);
		idleUntil(() -> list.getCount() == 1);
		// The empty-list hint stays hidden while at least one row exists.
		assertEquals(View.GONE, host.findViewById(R.id.tv_optional_null).getVisibility());

		unfollow(list, "青禾农业");
		idleUntil(() -> list.getCount() == 0);
		// Removing the last followed row shows the hint, and clicking it must start SearchAty.
		assertEquals(View.VISIBLE, host.findViewById(R.id.tv_optional_null).getVisibility());
		host.findViewById(R.id.tv_optional_null).performClick();
		assertEquals(SearchAty.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// 在搜索里关注后回来，列表重新载入
		post("SelfSelectStock/FollowCompany", "UserID=" + user + "&EnterID=3&Status=1");
		c.pause().resume();
		idleUntil(() -> list.getCount() == 1);
		assertEquals(View.GONE, host.findViewById(R.id.tv_optional_null).getVisibility());
	}

	/** 最新动态：已登录用户从首页横幅打开，列出所关注企业的动态 */
	private ListView latest(String phone) throws Exception {
		// Only enterprises 1 and 4 are followed, so only their dynamics should be listed.
		loginNew(phone, "1", "4");
		LatestEventsAty aty = Robolectric.buildActivity(LatestEventsAty.class).setup().get();
		ListView list = aty.findViewById(R.id.wdlv_optional);
		// Three dynamics plus the list's header and footer, which the adapter also counts.
		idleUntil(() -> list.getAdapter().getCount() == 3 + 2);
		return list;
	}

	@Test
	public void latestEventsListFollowedDynamicsNewestFirstAndOpenOne() throws Exception {
		ListView list = latest("13960000003");
		// The list is laid out 2000px tall so every row is a child; the header and footer lack
		// tv_optional_content and are skipped.
		assertEquals(Arrays.asList("安康医疗新品通过注册检验。", "星河科技发布新一代数据平台。", "星河科技完成新一轮融资。"),
				rows(list, R.id.tv_optional_content, 2000));
		// Position 2 counts the header at 0, so this is the second dynamic, whose dynamic_id is
		// expected to be 1.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(DynamicDetialsAty.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("dynamic_id"));
	}

	@Test
	public void pullingUpReloadsWithoutRepeatingDynamics() throws Exception {
		ListView list = latest("13960000004");
		TextView hint = pullUp(list);
		// Straight after release the footer shows loadding; it returns to pullup_to_load once the
		// reload finishes.
		assertEquals(app.getString(R.string.loadding), hint.getText().toString());
		idleUntil(() -> app.getString(R.string.pullup_to_load).equals(hint.getText().toString()));
		// The count is still 3 + 2, so reloading did not append the same dynamics again.
		assertEquals(3 + 2, list.getAdapter().getCount());
		// 服务器回错误：加载中的尾部也收起
		brokenNetwork(ERROR_REPLY, () -> {
			pullUp(list);
			idleUntil(() -> app.getString(R.string.pullup_to_load).equals(hint.getText().toString()));
		});
	}

	/** 在列表底部往上拉，返回尾部的提示文字 */
	private static TextView pullUp(ListView list) {
		// Laying out at 2000px puts the footer among the children; the drag starts at y 1990 near
		// the bottom and moves up 190px in two steps.
		rows(list, R.id.tv_optional_content, 2000);
		touch(list, MotionEvent.ACTION_DOWN, 240, 1990);
		touch(list, MotionEvent.ACTION_MOVE, 240, 1900);
		touch(list, MotionEvent.ACTION_MOVE, 240, 1800);
		touch(list, MotionEvent.ACTION_UP, 240, 1800);
		return list.findViewById(R.id.waterdroplistview_footer_hint_textview);
	}
}
