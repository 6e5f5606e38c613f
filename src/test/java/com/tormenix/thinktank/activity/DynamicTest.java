/*
 * Exercises the dynamic detail screen, the user's list of their own comments, and a commenter's
 * profile through clicks. openDynamic builds the detail screen for an id and waits until the
 * comment list has an adapter and the like count shows; both are needed before any checks. An
 * action that needs login starts LoginActivity. The login helper builds that screen from the
 * queued intent and logs in, and the detail screen is then paused and resumed, as returning from
 * the login screen would do.
 */
package com.tormenix.thinktank.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.widget.BigPictureShowDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.tormenix.thinktank.TestUtil.text;
import static com.tormenix.thinktank.TestUtil.awaitToast;
import static com.tormenix.thinktank.TestUtil.brokenNetwork;
import static com.tormenix.thinktank.TestUtil.pullDown;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20 动态详情与评论、J23 我的评论、评论人的个人资料，都经由界面和替代服务器 */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		BaseApplication.getInstance().init();
	}

	/**
	 * Returns the queued intent without building it, so the caller can build it or only read its
	 * extras.
	 */
	private Intent next(Class<?> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private ActivityController<DynamicDetialsAty> openDynamic(String id) {
		ActivityController<DynamicDetialsAty> c = Robolectric.buildActivity(DynamicDetialsAty.class,
				new Intent(app, DynamicDetialsAty.class).putExtra("dynamic_id", id)).setup();
		idleUntil(() -> reviewRows(c.get()).getAdapter() != null && !text(c.get(), R.id.tv_optional_like).isEmpty());
		return c;
	}

	private static ListView reviewRows(DynamicDetialsAty aty) {
		return (ListView) aty.findViewById(R.id.lv_dynamic_review);
	}

	/** 列表里写着这段文字的那一行 */
	private static View row(ListView list, int id, String text) {
		// A ListView has row children only after layout, so it is measured and laid out at 480 by
		// 4000 pixels; rows that fall below that height would not be found.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = (TextView) list.getChildAt(i).findViewById(id);
			if (view != null && text.equals(view.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("没有这一行：" + text);
	}

	private void send(DynamicDetialsAty aty, String content) {
		((EditText) aty.findViewById(R.id.et_dynamic_review_content)).setText(content);
		aty.findViewById(R.id.tv_dynamic_review_sent).performClick();
	}

	private void login(String phone) {
		// Takes the next started intent, which must be the login screen, so it only works after an
		// action that asked for login.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		idleUntil(login::isFinishing);
	}

	@Test
	public void commentReplyAndLikeNeedLoginThenCount() {
		ActivityController<DynamicDetialsAty> c = openDynamic("1");
		DynamicDetialsAty aty = c.get();
		assertEquals("星河科技", text(aty, R.id.tv_dynamic_company));
		assertEquals("评论2", text(aty, R.id.tv_dynamic_review));
		AdapterView<?> grid = (AdapterView<?>) aty.findViewById(R.id.gridview_dynamic);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// A click on the first image opens the big picture dialog.
		grid.performItemClick(null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof BigPictureShowDialog);
		aty.findViewById(R.id.tv_optional_like).performClick();
		// Liking while logged out starts the login screen; that intent is discarded here, so the
		// intent queued by the comment attempt is the one login uses.
		next(LoginActivity.class);
		send(aty, "好消息");
		assertEquals(app.getString(R.string.follow_need_login), ShadowToast.getTextOfLatestToast());
		login("13800000001");
		c.pause().resume();

		// An empty comment is refused locally with a toast.
		send(aty, "");
		assertEquals(app.getString(R.string.review_content_null), ShadowToast.getTextOfLatestToast());
		send(aty, "好消息");
		awaitToast("评论成功");
		// There were two comments, so the new one makes three rows and the label goes from 评论2 to
		// 评论3.
		idleUntil(() -> reviewRows(aty).getCount() == 3);
		assertEquals("评论3", text(aty, R.id.tv_dynamic_review));
		View mine = row(reviewRows(aty), R.id.tv_review_content, "好消息");
		// Clicking the user's own comment at position 2 makes it the reply target, which shows as
		// the input's hint.
		reviewRows(aty).performItemClick(mine, 2, 0);
		assertEquals("回复 王小明:", ((EditText) aty.findViewById(R.id.et_dynamic_review_content)).getHint().toString());
		send(aty, "补充一句");
		idleUntil(() -> reviewRows(aty).getCount() == 4);
		View reply = row(reviewRows(aty), R.id.tv_review_content, "补充一句");
		// The reply row names the user it answers and shows the reply marker text.
		assertEquals("王小明", ((TextView) reply.findViewById(R.id.tv_review_reply)).getText().toString());
		assertEquals(View.VISIBLE, reply.findViewById(R.id.tv_review_reply_text).getVisibility());

		aty.findViewById(R.id.tv_optional_like).performClick();
		idleUntil(() -> "6".equals(text(aty, R.id.tv_optional_like)));
		// Reopening the same dynamic shows the like, both new comments and a read count above 40,
		// so these come from the server and not from the first screen.
		DynamicDetialsAty again = openDynamic("1").get();
		assertEquals("6", text(again, R.id.tv_optional_like));
		assertEquals("评论4", text(again, R.id.tv_dynamic_review));
		assertTrue(Integer.parseInt(text(again, R.id.tv_dynamic_reads)) > 40);
	}

	@Test
	public void myCommentsOpenTheDynamicAndTheEnterprise() {
		ActivityController<DynamicDetialsAty> c = openDynamic("3");
		// Sending while logged out on dynamic 3 queues the login intent that login then consumes.
		c.get().findViewById(R.id.tv_dynamic_review_sent).performClick();
		login("13800000002");
		c.pause().resume();
		send(c.get(), "欢迎合作");
		awaitToast("评论成功");

		ReviewsAty reviews = Robolectric.buildActivity(ReviewsAty.class).setup().get();
		ListView list = (ListView) reviews.findViewById(R.id.wdlv_reviews);
		// Header and footer views are left out, so exactly one data row, this user's comment, is
		// expected.
		idleUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		View mine = row(list, R.id.tv_review_content, "欢迎合作");
		// For this user the comment's name label shows the enterprise name.
		assertEquals("星河科技", ((TextView) mine.findViewById(R.id.tv_review_user)).getText().toString());
		// Clicking the row opens dynamic 3, and clicking its avatar opens enterprise 1.
		list.performItemClick(mine, 1, 0);
		assertEquals("3", next(DynamicDetialsAty.class).getStringExtra("dynamic_id"));
		mine.findViewById(R.id.img_review_item_avatar).performClick();
		assertEquals("1", next(EnterPriseInfoAty.class).getStringExtra("enterPriseId"));
	}

	@Test
	public void commenterProfileOpensFromTheNickname() {
		DynamicDetialsAty aty = openDynamic("1").get();
		// Picks another user's comment by its text and opens that user's profile from the
		// nickname.
		View other = row(reviewRows(aty), R.id.tv_review_content, "同感。");
		other.findViewById(R.id.tv_review_user).performClick();
		UserDetialsAty user = Robolectric.buildActivity(UserDetialsAty.class, next(UserDetialsAty.class)).setup().get();
		idleUntil(() -> !text(user, R.id.tv_user_info_name).isEmpty());
		assertEquals("李华", text(user, R.id.tv_user_info_name));
		assertEquals(app.getString(R.string.female), text(user, R.id.tv_user_info_sex));
	}

	@Test
	public void withoutNetworkRefreshEndsAndCommentingStillWorks() throws Exception {
		// 打开时没网：详情和评论都没取到；下拉刷新评论也失败，刷新头要收起
		ActivityController<DynamicDetialsAty> c = Robolectric.buildActivity(DynamicDetialsAty.class,
				new Intent(app, DynamicDetialsAty.class).putExtra("dynamic_id", "2"));
		// With a null reply every connection closes with nothing sent back, so both requests made
		// at setup fail.
		brokenNetwork(null, () -> {
			c.setup();
			awaitToast(app.getString(R.string.repuest_no_network));
			pullDown(c.get().findViewById(R.id.prv_dynamic_detials));
			// Right after the pull the header reads refreshing, and it must go back to the pull
			// hint once the failed request ends.
			assertEquals(app.getString(R.string.refreshing), text(c.get(), R.id.header_hint_text));
			idleUntil(() -> app.getString(R.string.pull_to_refresh).equals(text(c.get(), R.id.header_hint_text)));
		});
		// 有网后登录再评论：评论成功，界面不崩溃
		send(c.get(), "好消息");
		login("13800000001");
		c.pause().resume();
		send(c.get(), "好消息");
		awaitToast("评论成功");
		idleUntil(() -> reviewRows(c.get()).getAdapter() != null);
	}
}
