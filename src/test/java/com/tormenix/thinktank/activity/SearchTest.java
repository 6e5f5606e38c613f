/*
 * Drives the enterprise search screen through its own views: each test builds SearchAty from an
 * Intent with or without the type_id and search_key extras, types into or presses Enter in the
 * search box, and waits until the result list holds the expected names and no dialog is still
 * showing. The helpers read the result adapter directly, skipping its first and last positions and
 * cutting the ticker code off each title. The search history and the main menu stored under
 * homeMenulist persist across activities in the same test. Tests that need category or order
 * panels store the server's main-tab data first.
 */
package com.tormenix.thinktank.activity;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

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


import static com.tormenix.thinktank.TestUtil.post;
import static com.tormenix.thinktank.TestUtil.awaitToast;
import static com.tormenix.thinktank.TestUtil.brokenNetwork;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static com.tormenix.thinktank.TestUtil.loginNew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 企业搜索：关键词、搜索历史、排行与分类面板、关注、打开企业，都经由界面和替代服务器 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Robolectric's application, used to build intents, look up strings and read the queue of
	 * started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		// Runs before every test, so each test begins from a freshly initialised BaseApplication.
		BaseApplication.getInstance().init();
	}

	/** 像 MainAty、HomeFra 那样打开搜索（type 为 null：不带参数） */
	private SearchAty open(Integer type, String key) {
		// With a null type no extras are added at all, which is how a plain open without arguments
		// is modelled.
		Intent intent = new Intent(app, SearchAty.class);
		if (type != null) {
			intent.putExtra("type_id", type.intValue()).putExtra("search_key", key);
		}
		// setup() takes the activity through create, start and resume, so its views exist when
		// this returns.
		return Robolectric.buildActivity(SearchAty.class, intent).setup().get();
	}

	private static ListView list(SearchAty aty) {
		return aty.findViewById(R.id.wdlv_search);
	}

	/** 结果各行的标题（股票代码、制表符、简称），去掉代码后以逗号相连 */
	private static String rows(SearchAty aty) {
		// Positions 0 and count-1 are left out, so an adapter with 4 positions yields titles from
		// positions 1 and 2 only, and one with 2 or fewer yields an empty string.
		ListAdapter adapter = list(aty).getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			// Builds a fresh row view with no convertView instead of reading laid-out children, so
			// it works even when the list has not been laid out.
			View row = adapter.getView(i, null, list(aty));
			// The greedy ".*\t" removes everything up to the last tab, so a title of the form
			// code, tab, name becomes just the name.
			sb.append(i > 1 ? "," : "").append(((TextView) row.findViewById(R.id.tv_home_enterprise_item_title)).getText().toString().replaceAll(".*\t", ""));
		}
		return sb.toString();
	}

	/** 等到结果是这些行（正则） */
	private static void await(SearchAty aty, String regex) {
		// String.matches needs the whole joined string to match, so "X,.*" requires at least two
		// rows; a dialog that is still showing keeps the wait going even if the rows already
		// match.
		idleUntil(() -> rows(aty).matches(regex) && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
	}

	/** 在搜索框里输入（每次改动都搜索） */
	private static void type(SearchAty aty, String text) {
		((EditText) aty.findViewById(R.id.autotext_search)).setText(text);
	}

	/** 在搜索框里按回车 */
	private static void enter(SearchAty aty) {
		// Only an ACTION_DOWN event is sent; the search box reacts to that alone.
		aty.findViewById(R.id.autotext_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** 从首页搜索栏打开，等热门企业列出 */
	private SearchAty home() {
		// Type 0 with no key is the home search bar; the activity lists hot enterprises before
		// anything is typed.
		SearchAty aty = open(0, null);
		await(aty, "星河科技,.*");
		return aty;
	}

	private static ListView history(SearchAty aty) {
		// Clicking the box shows the history panel, which appears only after posted work runs,
		// hence the wait.
		aty.findViewById(R.id.autotext_search).performClick();
		idleUntil(() -> aty.findViewById(R.id.abslv_search_history) != null);
		return aty.findViewById(R.id.abslv_search_history);
	}

	@Test
	public void keywordSearchKeepsAndClearsHistory() throws Exception {
		SearchAty aty = open(null, null);
		await(aty, "星河科技,.*");
		type(aty, "星河");
		await(aty, "星河科技");
		// The unstripped title keeps the ticker code, a tab and the short name; rows() drops the
		// first two.
		assertEquals("830001.OC\t星河科技", ((TextView) list(aty).getAdapter().getView(1, null, list(aty))
				.findViewById(R.id.tv_home_enterprise_item_title)).getText().toString());
		enter(aty);
		// Enter repeats the current keyword and shows a progress dialog at once.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await(aty, "星河科技");
		type(aty, "");
		enter(aty);
		// An empty keyword with Enter shows no dialog and leaves the previous results in place.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("星河科技", rows(aty));

		ListView history = history(aty);
		// The same keyword searched twice (on typing and on Enter) and an empty Enter still leave
		// a single history entry.
		assertEquals(1, history.getCount());
		assertEquals("星河", history.getAdapter().getItem(0));
		aty.findViewById(R.id.bt_search_clear_history).performClick();
		// Clearing empties the open history list at once, without reopening it.
		assertEquals(0, history.getCount());
		type(aty, "青禾");
		await(aty, "青禾农业");
		SearchAty again = home();
		ListView kept = history(again);
		// A keyword that was only typed, never entered, is recorded, and history survives into a
		// new activity.
		assertEquals(1, kept.getCount());
		kept.performItemClick(null, 0, 0);
		await(again, "青禾农业");
		// 没网时搜索失败：有网后按回车照样能搜
		brokenNetwork(null, () -> {
			type(again, "云帆");
			awaitToast(app.getString(R.string.repuest_no_network));
		});
		// Enter resends the text still in the box, so the search that failed offline succeeds once
		// the network is back.
		enter(again);
		await(again, "云帆教育");
	}

	@Test
	public void homeIconsOpenCategoryAndOrder() {
		// Type 1 with key "4" and type 3 with key "1" are what the home icons pass; each opens a
		// pre-filtered result list.
		await(open(1, "4"), "云帆教育");
		await(open(3, "1"), "云帆教育,青禾农业");
	}

	@Test
	public void sortPanelSearchesByOrderAndCategory() throws Exception {
		// 主菜单还没存下（如首次启动时没网）：分类栏为空，不崩溃
		SearchAty bare = open(2, null);
		// The category grid appears only after posted work runs.
		idleUntil(() -> bare.findViewById(R.id.gridview_search_sort) != null);
		assertEquals(0, ((GridView) bare.findViewById(R.id.gridview_search_sort)).getCount());
		// The main-tab response fetched from the server is stored under homeMenulist, the key the
		// category panel reads.
		SharedPreferencesUtil.putString(app, "homeMenulist", post("Common/SynchronizationMainTab", "").getData());
		SearchAty aty = open(2, null);
		idleUntil(() -> aty.findViewById(R.id.gridview_search_reorder) != null);
		GridView orders = aty.findViewById(R.id.gridview_search_reorder);
		// Position 3 picks the fourth order option, and the search hint must then show the fourth
		// entry of enterprise_reorder.
		orders.performItemClick(null, 3, 3);
		await(aty, "星河科技,安康医疗,.*");
		assertEquals(app.getResources().getStringArray(R.array.enterprise_reorder)[3],
				((EditText) aty.findViewById(R.id.autotext_search)).getHint().toString());
		// Switches from the order panel to the category panel.
		aty.findViewById(R.id.bt_search_to_sort).performClick();
		idleUntil(() -> aty.findViewById(R.id.gridview_search_sort) != null);
		GridView sorts = aty.findViewById(R.id.gridview_search_sort);
		// Position 1 of the category grid is the category whose filter the next wait expects.
		assertEquals("农业", sorts.getAdapter().getItem(1));
		sorts.performItemClick(null, 1, 1);
		await(aty, "青禾农业");
	}

	@Test
	public void followFromResultsAndOpenRow() throws Exception {
		SearchAty aty = home();
		type(aty, "星河");
		await(aty, "星河科技");
		ListView list = list(aty);
		// Following while logged out opens a dialog with a login button instead of following.
		list.getAdapter().getView(1, null, list).findViewById(R.id.cb_home_enterprise_item).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_login));
		// 登录对话框属于搜索界面（用应用的 Context 在真机上显示不出来）
		assertEquals(aty, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());

		// From here on the follow checkbox talks to the server for this new user.
		loginNew("13700006601", "0");

		// Two passes over fresh activities: the first expects unchecked then checked with the
		// follow toast, the second checked then unchecked, so the state persists on the server
		// between activities.
		for (String toast : new String[] { "关注成功", "已取消关注" }) {
			SearchAty again = home();
			type(again, "星河");
			await(again, "星河科技");
			ListView rows = list(again);
			CheckBox follow = rows.getAdapter().getView(1, null, rows).findViewById(R.id.cb_home_enterprise_item);
			assertEquals(toast.equals("已取消关注"), follow.isChecked());
			follow.performClick();
			awaitToast(toast);
			// The row view is rebuilt from the adapter, so the checked state shown comes from the
			// adapter's updated data.
			follow = rows.getAdapter().getView(1, null, rows).findViewById(R.id.cb_home_enterprise_item);
			assertEquals(toast.equals("关注成功"), follow.isChecked());
		}

		// Uses the list of the first activity; position 1 is its first result, and the started
		// intent must carry enterPriseId "1".
		list.performItemClick(null, 1, 0);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(EnterPriseInfoAty.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("enterPriseId"));
	}

	@Test
	public void loadMoreKeepsRowsAndNewSearchStartsAtPageOne() throws Exception {
		// The main menu is stored before opening type 2, whose panels read it.
		SharedPreferencesUtil.putString(app, "homeMenulist", post("Common/SynchronizationMainTab", "").getData());
		SearchAty aty = open(2, null);
		type(aty, "科技");
		await(aty, "星河科技,云帆教育");
		// Tapping the footer loads the next page and shows a dialog; the rows stay as they were.
		aty.findViewById(R.id.waterdroplistview_footer_content).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await(aty, "星河科技,云帆教育");
		type(aty, "安康");
		// A new keyword replaces the rows with that search's first page, not appended to the
		// previous pages.
		await(aty, "安康医疗");
	}
}
