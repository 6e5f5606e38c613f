/*
 * Exercises the news fragments and screens by hosting each fragment in a bare FragmentActivity and
 * driving it with clicks, touches and pull-to-refresh against the test server, with
 * TestUtil.brokenNetwork standing for a missing network (null) or an error reply (ERROR_REPLY).
 * Lists are read by laying them out at a fixed size and collecting the text of one view id per
 * row, so only rows that fit those bounds are seen. Opened screens are checked through the next
 * started intent, and detail screens are then built from that intent to check their fields and the
 * address their WebView loaded. BaseApplication is re-initialised before each test so fragments
 * read freshly set up application state.
 */
package com.tormenix.thinktank.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.fragment.InformationFra;
import com.tormenix.thinktank.fragment.InformationFraNew;
import com.tormenix.thinktank.fragment.TankFra;
import com.tormenix.thinktank.fragment.TankNewFra;
import com.tormenix.thinktank.model.Information;
import com.tormenix.thinktank.model.XmlInfo;
import com.tormenix.thinktank.util.DateFormatUtils;
import com.tormenix.thinktank.widget.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.tormenix.thinktank.TestUtil.ERROR_REPLY;
import static com.tormenix.thinktank.TestUtil.awaitToast;
import static com.tormenix.thinktank.TestUtil.brokenNetwork;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static com.tormenix.thinktank.TestUtil.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27 资讯页签、J28 资讯详情、J29 旧资讯片段、资讯搜索、XML 资讯详情与网页，都经由界面和替代服务器 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		BaseApplication.getInstance().init();
	}

	/** 像主界面那样把片段放进一个界面 */
	private static View host(Fragment fragment) {
		FragmentActivity aty = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow runs the fragment's view creation before returning, so getView is not null
		// here.
		aty.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment.getView();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** 列表各行 id 那一格的文字 */
	private static List<String> rows(ListView list, int id) {
		// measure(0, 0) is unspecified, and the tall layout gives the ListView room to create a
		// child for every row; rows past that height would be missed.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View cell = list.getChildAt(i).findViewById(id);
			// Rows without a cell of this id, such as header or footer views, are skipped.
			if (cell != null) {
				texts.add(text(cell));
			}
		}
		return texts;
	}

	/** 页签条上各页签的名称 */
	private static List<String> tabs(HorizontalListView hlv) {
		// An exact 480 by 80 size makes the strip lay out its tab children; only tabs that fit in
		// that width are listed.
		hlv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
		hlv.layout(0, 0, 480, 80);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < hlv.getChildCount(); i++) {
			names.add(text(hlv.getChildAt(i).findViewById(R.id.tv_tank_tabs_item)));
		}
		return names;
	}

	/** 手指点一下名为 name 的页签 */
	private static void tapTab(HorizontalListView hlv, String name) {
		// Child index and name index match because both come from the laid-out children; an
		// unknown name gives index -1 and a null tab.
		View tab = hlv.getChildAt(tabs(hlv).indexOf(name));
		// The scroll offset is subtracted so the touch lands on the tab's centre in the strip's
		// own coordinates; y 20 lies inside its 80 px height.
		float x = (tab.getLeft() + tab.getRight()) / 2f - hlv.getScrollX();
		long t = SystemClock.uptimeMillis();
		hlv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		// A down and an up 50 ms apart make a single short tap.
		hlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 20, 0));
	}

	private Intent next(Class<?> type) {
		// Takes the next started intent off the queue, so each call consumes exactly one opened
		// screen.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String loaded(WebView web) {
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void newsTabShowsPlatesBannerArticlesAndFeed() {
		// 版块与横幅还没回来就离开：回复到了也不崩溃
		ActivityController<FragmentActivity> left = Robolectric.buildActivity(FragmentActivity.class).setup();
		left.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TankFra()).commitNow();
		// The first fragment's host is destroyed before its replies arrive; the one-second
		// real-time wait lets late replies be delivered to the torn-down fragment.
		left.pause().stop().destroy();
		long closed = System.currentTimeMillis();
		idleUntil(() -> System.currentTimeMillis() - closed > 1000);

		View v = host(new TankFra());
		HorizontalListView hlv = (HorizontalListView) v.findViewById(R.id.hlv_fra);
		ListView list = (ListView) v.findViewById(R.id.alv_fra);
		ViewPager banner = (ViewPager) v.findViewById(R.id.viewpager_tank);
		// The wait covers all three loads at once: three plates in the strip, two articles in the
		// list and a banner adapter.
		idleUntil(() -> hlv.getAdapter() != null && hlv.getAdapter().getCount() == 3 && list.getCount() == 2
				&& banner.getAdapter() != null);
		assertEquals(List.of("要闻", "市场", "资讯"), tabs(hlv));
		assertEquals(List.of("新三板分层方案正式实施", "做市转让企业数量再创新高"), rows(list, R.id.tv_tank_item_title));
		assertEquals(1, banner.getAdapter().getCount());
		assertEquals("头条：挂牌企业突破五千家", text(banner.findViewById(R.id.tv_tank_viewpager_item)));
		banner.findViewById(R.id.img_tank_viewpager_item).performClick();
		// The banner opens InfomationDatialsAty with the whole Information object; its id
		// identifies the article.
		assertEquals("3", ((Information) next(InfomationDatialsAty.class).getSerializableExtra("infomation")).getId());

		tapTab(hlv, "市场");
		// Tapping a plate reloads the list with that plate's articles.
		idleUntil(() -> list.getCount() == 1);
		assertEquals(List.of("本周市场成交回顾"), rows(list, R.id.tv_tank_item_title));
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("4", ((Information) next(InfomationDatialsAty.class).getSerializableExtra("infomation")).getId());

		tapTab(hlv, "资讯");
		idleUntil(() -> list.getCount() == 3);
		assertEquals("挂牌公司年报披露进入高峰", rows(list, R.id.tv_tank_item_title).get(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Rows of the feed tab open InfomationDatialsAtynew rather than the article screen used by
		// the other plates.
		Intent feed = next(InfomationDatialsAtynew.class);
		InfomationDatialsAtynew aty = Robolectric.buildActivity(InfomationDatialsAtynew.class, feed).setup().get();
		assertEquals("挂牌公司年报披露进入高峰", text(aty.findViewById(R.id.tv_info_detials_title)));
		// The feed's date is shown as month-day and hour:minute.
		assertEquals("12-28 09:30", text(aty.findViewById(R.id.tv_info_detials_date)));
		assertEquals("三板快讯", text(aty.findViewById(R.id.tv_info_detials_turn)));
		assertEquals("http://m.0033.com/list/xsb/v2/article.html?seq=1",
				loaded((WebView) aty.findViewById(R.id.web_info_detials)));
	}

	/** 在资讯页签下拉刷新：列表回到第一个版块，点一行打开的是这个版块的文章，不是 XML 资讯 */
	@Test
	public void refreshOnFeedTabOpensArticlesOfFirstPlate() throws Exception {
		View v = host(new TankFra());
		HorizontalListView hlv = (HorizontalListView) v.findViewById(R.id.hlv_fra);
		ListView list = (ListView) v.findViewById(R.id.alv_fra);
		idleUntil(() -> hlv.getAdapter() != null && hlv.getAdapter().getCount() == 3 && list.getCount() == 2);
		tapTab(hlv, "资讯");
		idleUntil(() -> list.getCount() == 3);
		// Pull-to-refresh returns the list to the first plate, so the wait is for three plates and
		// that plate's two rows again.
		pullDown(v.findViewById(R.id.prv_fra_tank));
		idleUntil(() -> hlv.getAdapter().getCount() == 3 && list.getCount() == 2);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The first row now opens the first plate's article with id "1", not a feed item.
		assertEquals("1", ((Information) next(InfomationDatialsAty.class).getSerializableExtra("infomation")).getId());

		// 没网时换到资讯页签：提示，列表里不留上个版块的行
		brokenNetwork(null, () -> {
			// 隔一会儿再点，不算双击
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			tapTab(hlv, "资讯");
			awaitToast(app.getString(R.string.repuest_no_network));
		});
		// After the failed switch the list must be empty, not still showing the previous plate's
		// rows.
		assertEquals(0, list.getCount());
		// 没网时下拉刷新：刷新头收起
		TextView hint = (TextView) v.findViewById(R.id.header_hint_text);
		brokenNetwork(null, () -> {
			pullDown(v.findViewById(R.id.prv_fra_tank));
			// The header hint going back to pull_to_refresh shows the refresh header has collapsed
			// after the failure.
			idleUntil(() -> app.getString(R.string.pull_to_refresh).equals(hint.getText().toString()));
		});
	}

	@Test
	public void articleShowsTitleDatePlateAndSharePage() throws Exception {
		Information info = new Information();
		info.setId("1");
		info.setTitle("新三板分层方案正式实施");
		// Only id and title are passed; the screen fetches the rest of the article itself.
		InfomationDatialsAty aty = Robolectric.buildActivity(InfomationDatialsAty.class,
				new Intent(app, InfomationDatialsAty.class).putExtra("infomation", info)).setup().get();
		TextView title = (TextView) aty.findViewById(R.id.tv_info_detials_title);
		// The title fills in only after the detail reply arrives.
		idleUntil(() -> title.length() > 0);
		assertEquals("新三板分层方案正式实施", title.getText().toString());
		// The expected date is formatted with the app's own formatter from the server timestamp,
		// so the check does not depend on the machine's time zone.
		assertEquals(DateFormatUtils.date_TimeFormat.format(new Date(1451500000000L)),
				text(aty.findViewById(R.id.tv_info_detials_date)));
		assertEquals("要闻", text(aty.findViewById(R.id.tv_info_detials_turn)));
		assertEquals("http://203.0.113.10:8889/Public/html/admin/pages/information-share.html?id=1",
				loaded((WebView) aty.findViewById(R.id.web_info_detials)));
		aty.findViewById(R.id.btn_info_detials_share).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

		// 详情没取到时点分享：不崩溃
		brokenNetwork(null, () -> {
			InfomationDatialsAty bare = Robolectric.buildActivity(InfomationDatialsAty.class,
					new Intent(app, InfomationDatialsAty.class).putExtra("infomation", info)).setup().get();
			// With no network the detail fetch fails; waiting for the progress dialog to close
			// ensures the share click happens after that failure.
			idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			bare.findViewById(R.id.btn_info_detials_share).performClick();
		});
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void searchFindsArticlesByWordAndEmptyFindsNone() {
		TankSearchAty aty = Robolectric.buildActivity(TankSearchAty.class).setup().get();
		EditText box = (EditText) aty.findViewById(R.id.et_tank_search);
		ListView list = (ListView) aty.findViewById(R.id.wdlv_tank_search);
		box.setText("企业");
		// Sending the search editor action starts the query.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The count is waited above 2 because the adapter count can include rows other than
		// results; rows() reads only the title cells.
		idleUntil(() -> list.getAdapter().getCount() > 2);
		assertEquals(List.of("头条：挂牌企业突破五千家", "做市转让企业数量再创新高"), rows(list, R.id.tv_info_item_title));
		box.setText(" ");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A query of only whitespace lists nothing, and this is checked right away without waiting
		// for a reply.
		assertEquals(List.of(), rows(list, R.id.tv_info_item_title));
	}

	@Test
	public void webPageOpensFromHomeBannerLink() {
		String url = "http://mp.weixin.qq.com/s?__biz=MzA4MzI0NTU3OA==&mid=402986439&idx=1&sn=d877cc46fe21adcf364987ec6b8e0bdf#rd";
		Intent in = new Intent();
		in.setClass(app, WebViewAty.class);
		in.putExtra("Url", url);
		WebViewAty aty = Robolectric.buildActivity(WebViewAty.class, in).setup().get();
		// The WebView is the first child of lin_webview, and it must have loaded the Url extra
		// unchanged.
		assertEquals(url, loaded((WebView) ((LinearLayout) aty.findViewById(R.id.lin_webview)).getChildAt(0)));
	}

	@Test
	public void unhostedNewsListsOpenTheirScreens() throws Exception {
		ListView old = (ListView) host(new InformationFra()).findViewById(R.id.wdlv_information);
		// 一打开就取列表
		idleUntil(() -> old.getAdapter().getCount() == 6);
		pullDown(old);
		idleUntil(() -> old.getAdapter().getCount() == 6);
		assertEquals("本周市场成交回顾", rows(old, R.id.tv_info_item_title).get(3));
		// Position 1 in this list opens the article with id "3".
		old.performItemClick(old.getChildAt(1), 1, 0);
		assertEquals("3", ((Information) next(InfomationDatialsAty.class).getSerializableExtra("infomation")).getId());
		// 服务器回错误时下拉刷新：刷新头收起
		TextView oldHint = (TextView) old.findViewById(R.id.waterdroplist_waterdrop);
		String pull = app.getString(R.string.pull_to_refresh);
		brokenNetwork(ERROR_REPLY, () -> {
			pullDown(old);
			idleUntil(() -> pull.equals(oldHint.getText().toString()));
		});
		// 没网时连拉两次：每次都收起，列出存下的 4 行，不重复
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pullDown(old);
		pullDown(old);
		assertEquals(pull, oldHint.getText().toString());
		// Two offline pulls leave the 4 stored rows listed once each, not duplicated.
		assertEquals(4 + 2, old.getAdapter().getCount());

		View v = host(new InformationFraNew());
		ListView list = (ListView) v.findViewById(R.id.alv_infomation_new);
		idleUntil(() -> list.getCount() == 2);
		// 没网时下拉刷新：刷新头收起
		TextView hint = (TextView) v.findViewById(R.id.header_hint_text);
		brokenNetwork(null, () -> {
			pullDown(v.findViewById(R.id.prv_infomation_new));
			idleUntil(() -> app.getString(R.string.pull_to_refresh).equals(hint.getText().toString()));
		});
		v.findViewById(R.id.img_infomation_new).performClick();
		// The image opens InfomationDatialsAtynew with an XmlInfo under the "XmlInfo" extra,
		// identified by its seq.
		assertEquals("1", ((XmlInfo) next(InfomationDatialsAtynew.class).getSerializableExtra("XmlInfo")).getSeq());

		View web = host(new TankNewFra()).findViewById(R.id.web_tank);
		// Calling the WebViewClient directly stands in for tapping a link inside the page; the
		// link must be handed to WebViewAty in its "Url" extra.
		shadowOf((WebView) web).getWebViewClient().shouldOverrideUrlLoading((WebView) web, "http://mp.weixin.qq.com/s?x=1");
		assertEquals("http://mp.weixin.qq.com/s?x=1", next(WebViewAty.class).getStringExtra("Url"));
	}
}
