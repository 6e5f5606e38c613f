/*
 * Covers the enterprise detail screen: its brief with follow and chat, the road show, announcement
 * and dynamics tabs, and the PDF and full-screen video screens they open. Each test builds the
 * screen for an enterprise id, waits for the title, switches tabs through the TabHost, and then
 * waits on the texts that server replies fill in. Login is done by placing a UserInfo directly
 * into BaseApplication, so no login screen is needed except where a test checks that one is
 * started. Downloaded files are deleted before each test so every download step starts without a
 * cached file.
 */
package com.tormenix.thinktank.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.application.Config;
import com.tormenix.thinktank.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.tormenix.thinktank.TestUtil.text;
import static com.tormenix.thinktank.TestUtil.HALF_PDF;
import static com.tormenix.thinktank.TestUtil.awaitToast;
import static com.tormenix.thinktank.TestUtil.brokenNetwork;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19（四个页签）、J30、J31：企业详情、路演、公告、动态、PDF 与视频，都经由界面和替代服务器 */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		BaseApplication.getInstance().init();
		// 像新用户那样没有下载过的文件（在 Robolectric 里缓存目录不随测试清空）
		for (String cached : new String[] { Config.PPT_PATH + "roadshow.pdf", Config.DOC_PATH + "report.pdf",
				Config.PDF_PATH + "830001_report.pdf", Config.PDF_PATH + "logo1.png" }) {
			// delete returns false when the file is absent, and that result is ignored.
			new File(cached).delete();
		}
	}

	/** 像首页、搜索等调用方那样打开企业详情，等标题出来 */
	private EnterPriseInfoAty open(String id) {
		return start(id).get();
	}

	/** 同 open，但交回界面的控制器（用来关掉界面） */
	private ActivityController<EnterPriseInfoAty> start(String id) {
		Intent intent = new Intent(app, EnterPriseInfoAty.class).putExtra("enterPriseId", id);
		ActivityController<EnterPriseInfoAty> c = Robolectric.buildActivity(EnterPriseInfoAty.class, intent).setup();
		// The title being filled marks the detail reply as handled.
		idleUntil(() -> text(c.get(), R.id.tv_enterprise_title).length() > 0);
		return c;
	}

	/** 点第 index 个页签 */
	private static void tab(Activity aty, int index) {
		((TabHost) aty.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		// With a condition that is already true, idleUntil runs the pending main-looper work
		// exactly once, which lets the tab's content start loading.
		idleUntil(() -> true);
	}

	private static void login() {
		// Only the id and the nickname are set.
		UserInfo user = new UserInfo();
		user.setUserID("1");
		user.setNickName("王小明");
		BaseApplication.getInstance().userinfo = user;
	}

	/** 下一个打开的界面，断言是 type 并把它建起来 */
	private <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** PDF 界面显示了页码（下载时等它下完） */
	private static void awaitPages(Activity pdf) {
		// Pages read like " 1 / 12": a leading space, page 1, and a count of at least 1, so a
		// count of 0 does not match.
		idleUntil(() -> text(pdf, R.id.tv_pdfvier_page).matches(" 1 / [1-9]\\d*"));
	}

	@Test
	public void briefShowsEnterpriseAndFollowsWithLogin() {
		EnterPriseInfoAty aty = open("1");
		assertEquals("星河科技", text(aty, R.id.tv_enterprise_title));
		assertEquals("星河科技股份有限公司", text(aty, R.id.tv_enterprise_name));
		assertEquals("2015", text(aty, R.id.tv_enterprise_finance_year));
		assertEquals("0.52元", text(aty, R.id.tv_enterprise_eps));
		assertEquals("关注", text(aty, R.id.bt_enterprise_info_follow));

		aty.findViewById(R.id.bt_enterprise_info_follow).performClick();
		// Following while logged out shows a dialog with a login button.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_tips_login));

		login();
		aty.findViewById(R.id.bt_enterprise_info_follow).performClick();
		awaitToast("关注成功");
		assertEquals("已关注", text(aty, R.id.bt_enterprise_info_follow));
		// A fresh screen for the same enterprise shows the followed state, so that state comes
		// from the server.
		EnterPriseInfoAty again = open("1");
		assertEquals("已关注", text(again, R.id.bt_enterprise_info_follow));
		again.findViewById(R.id.bt_enterprise_info_follow).performClick();
		awaitToast("已取消关注");
		assertEquals("关注", text(again, R.id.bt_enterprise_info_follow));

		// 私信：交给 IM 的会话界面
		again.findViewById(R.id.bt_enterprise_info_chat).performClick();
		Intent chat = shadowOf(app).getNextStartedActivity();
		// The chat intent's Uri uses the rong scheme and targets id 2 for enterprise 1.
		assertEquals("rong", chat.getData().getScheme());
		assertEquals("2", chat.getData().getQueryParameter("targetId"));
	}

	@Test
	public void unknownEnterpriseShowsNothingOfThePreviousOne() {
		ActivityController<EnterPriseInfoAty> first = start("1");
		TextView name = first.get().findViewById(R.id.tv_enterprise_name);
		first.pause().stop().destroy();
		// 关掉的界面不再收到后来打开的企业的详情
		open("2");
		assertEquals("星河科技股份有限公司", name.getText().toString());
		// An id the server does not know gives request_failed and leaves the title empty.
		Intent intent = new Intent(app, EnterPriseInfoAty.class).putExtra("enterPriseId", "99");
		EnterPriseInfoAty aty = Robolectric.buildActivity(EnterPriseInfoAty.class, intent).setup().get();
		awaitToast(app.getString(R.string.request_failed));
		assertEquals("", text(aty, R.id.tv_enterprise_title));
	}

	@Test
	public void roadShowLikesAndOpensPptAndDocument() throws Exception {
		// PPT 还在下载时离开界面：下完后不崩溃
		ActivityController<EnterPriseInfoAty> left = start("1");
		tab(left.get(), 1);
		idleUntil(() -> text(left.get(), R.id.tv_enterprise_info_pptname).equals("星河科技路演"));
		left.get().findViewById(R.id.bt_enterprise_info_loadppt).performClick();
		// The screen is destroyed right after the download starts.
		left.pause().stop().destroy();
		File leftPpt = new File(Config.PPT_PATH + "roadshow.pdf");
		long clicked = System.currentTimeMillis();
		// Waits for the file and at least one second more, so the download's completion work runs
		// after the screen is gone; the file is then deleted so the later download starts again.
		idleUntil(() -> leftPpt.isFile() && System.currentTimeMillis() - clicked > 1000);
		leftPpt.delete();

		EnterPriseInfoAty aty = open("1");
		tab(aty, 1);
		idleUntil(() -> text(aty, R.id.tv_enterprise_info_pptname).equals("星河科技路演"));
		int likes = Integer.parseInt(text(aty, R.id.tv_enterprise_info_fav));

		aty.findViewById(R.id.tv_enterprise_info_fav).performClick();
		assertEquals(app.getString(R.string.follow_need_login), ShadowToast.getTextOfLatestToast());
		// The like needs login, so there is a toast and a started login screen, whose intent is
		// consumed here.
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		login();
		aty.findViewById(R.id.tv_enterprise_info_fav).performClick();
		// One like raises the count by exactly one, for example from 7 to 8.
		idleUntil(() -> text(aty, R.id.tv_enterprise_info_fav).equals(String.valueOf(likes + 1)));

		// PPT：下载后在页签里预览，再在 PDF 界面打开
		TextView ppt = aty.findViewById(R.id.bt_enterprise_info_loadppt);
		ppt.performClick();
		idleUntil(() -> ppt.getText().toString().equals("打开"));
		// Once the file is downloaded the tab previews it; \d+ here also allows a count of 0,
		// unlike awaitPages.
		assertTrue(text(aty, R.id.tv_pdfvier_page).matches(" 1 / \\d+"));
		ppt.performClick();
		PDFViewActivity pdf = next(PDFViewActivity.class);
		assertEquals("星河科技路演", text(pdf, R.id.tv_pdfview_name));
		awaitPages(pdf);

		// 相关文档：下载，再打开
		ListView words = aty.findViewById(R.id.wdlv_enterprise_info_word);
		// getView builds row 0 directly, without any layout.
		View row = words.getAdapter().getView(0, null, words);
		assertEquals("2015 年年度报告", ((TextView) row.findViewById(R.id.tv_word_name)).getText().toString());
		TextView download = row.findViewById(R.id.bt_word_download);
		// 下到一半断网：提示，按钮回到“下载”
		brokenNetwork(HALF_PDF, () -> {
			download.performClick();
			awaitToast(app.getString(R.string.repuest_no_network));
		});
		// After the failure the button shows the download label again, and a retry with the
		// network back must complete.
		assertEquals(app.getString(R.string.download), download.getText().toString());
		download.performClick();
		idleUntil(() -> download.getText().toString().equals("打开"));
		download.performClick();
		awaitPages(next(PDFViewActivity.class));
	}

	@Test
	public void announcementOpensAsPdfAndSharesItsViewerLink() throws Exception {
		EnterPriseInfoAty aty = open("1");
		tab(aty, 2);
		ListView list = aty.findViewById(R.id.wdlv_optional);
		// Waits until the adapter has four items, then builds item 1.
		idleUntil(() -> list.getAdapter().getCount() == 4);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("星河科技：2015 年年度报告", ((TextView) row.findViewById(R.id.tv_optional_content_neeq)).getText().toString());
		// 公告下到一半断网：下次打开时重新下载，而不是打开半个文件
		list.performItemClick(row, 1, 0);
		Intent notice = shadowOf(app).getNextStartedActivity();
		// The first PDF screen is built while the download breaks; the latest dialog being
		// dismissed marks the end of that attempt.
		brokenNetwork(HALF_PDF, () -> {
			Robolectric.buildActivity(PDFViewActivity.class, notice).setup();
			idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		});
		// A second screen from the same intent must download the file again and show a page count.
		PDFViewActivity pdf = Robolectric.buildActivity(PDFViewActivity.class, notice).setup().get();
		awaitPages(pdf);
		assertEquals("星河科技：2015 年年度报告", text(pdf, R.id.tv_pdfview_name));
		// 分享的链接：公告在网页阅读器里的地址
		pdf.findViewById(R.id.bt_share).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_share_qq).performClick();
		// The share popup's button starts a chooser, and the text is read from the intent it
		// wraps.
		Intent sent = shadowOf(pdf).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The text must hold viewer.html?file= with an http link, then fn= with the announcement
		// title; (?s) lets .* span line breaks.
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).matches("(?s).*viewer\\.html\\?file=http\\S+&fn=星河科技：2015 年年度报告"));
	}

	@Test
	public void dynamicsTabListsTheEnterprisesNewestFirst() {
		EnterPriseInfoAty aty = open("1");
		tab(aty, 3);
		ListView list = aty.findViewById(R.id.wdlv_optional);
		idleUntil(() -> list.getAdapter().getCount() == 4);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("星河科技发布新一代数据平台。", ((TextView) first.findViewById(R.id.tv_optional_content)).getText().toString());
		assertEquals("星河科技", ((TextView) first.findViewById(R.id.tv_optional_company)).getText().toString());
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("星河科技完成新一轮融资。", ((TextView) second.findViewById(R.id.tv_optional_content)).getText().toString());
	}

	@Test
	public void pdfScreenClosesOnANonPdf() {
		// With an empty local path and a URL that points at a PNG, the screen must toast and
		// finish.
		Intent intent = new Intent(app, PDFViewActivity.class).putExtra("FILE_PATH", "")
				.putExtra("PDF_NAME", "标志").putExtra("PDF_URL", "http://203.0.113.10:8889/files/logo1.png");
		PDFViewActivity pdf = Robolectric.buildActivity(PDFViewActivity.class, intent).setup().get();
		idleUntil(pdf::isFinishing);
		assertEquals(app.getString(R.string.file_can_no_open), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roadShowVideoPlaysFullScreen() {
		EnterPriseInfoAty aty = open("1");
		tab(aty, 1);
		idleUntil(() -> text(aty, R.id.tv_enterprise_info_pptname).length() > 0);
		aty.findViewById(R.id.bt_enterprise_info_play).performClick();
		ActivityController<FullScreenPlayAty> play = Robolectric.buildActivity(FullScreenPlayAty.class,
				next(FullScreenPlayAty.class).getIntent()).setup();
		FullScreenPlayAty player = play.get();
		VideoView video = player.findViewById(R.id.surfaceView);
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/files/roadshow.mp4"));
		// 播到 5 秒时切走再回来：接着播
		video.seekTo(5000);
		play.pause().resume();
		// The 5000 ms position survives pause and resume.
		assertEquals(5000, video.getCurrentPosition());
		// 播完后重播：从头开始
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, player.findViewById(R.id.replayButton).getVisibility());
		player.findViewById(R.id.replayButton).performClick();
		assertEquals(0, video.getCurrentPosition());
		// 没有视频地址：提示，切走也不崩溃
		Robolectric.buildActivity(FullScreenPlayAty.class).setup().pause();
		assertEquals("video url is null!!!", ShadowToast.getTextOfLatestToast());

		EnterPriseInfoAty none = open("2");
		tab(none, 1);
		// The like count changing from 0 marks the road show reply as handled.
		idleUntil(() -> !text(none, R.id.tv_enterprise_info_fav).equals("0"));
		// 没有 PPT：藏起的是 PPT 按钮，赞数照常显示
		assertEquals(View.VISIBLE, none.findViewById(R.id.tv_enterprise_info_fav).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.bt_enterprise_info_loadppt).getVisibility());
		none.findViewById(R.id.bt_enterprise_info_play).performClick();
		assertEquals(app.getString(R.string.no_video), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nonPdfPptOpensInAnotherAppThroughAContentUri() {
		// The file is deleted first so that the first click has to download it.
		new File(Config.PPT_PATH + "roadshow.ppt").delete();
		EnterPriseInfoAty aty = open("3");
		tab(aty, 1);
		idleUntil(() -> text(aty, R.id.tv_enterprise_info_pptname).equals("云帆教育路演"));
		TextView ppt = aty.findViewById(R.id.bt_enterprise_info_loadppt);
		ppt.performClick();
		idleUntil(() -> ppt.getText().toString().equals("打开"));
		// 没有能打开的应用：提示，不崩溃
		shadowOf(app).checkActivities(true);
		ppt.performClick();
		assertEquals(app.getString(R.string.file_can_no_open), ShadowToast.getTextOfLatestToast());
		// 交给别的应用的是可授权读取的 content:// 地址
		shadowOf(app).checkActivities(false);
		ppt.performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals("content", view.getData().getScheme());
		// The grant flag lets the receiving app read the content Uri.
		assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}
}
