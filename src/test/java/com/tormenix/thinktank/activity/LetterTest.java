/*
 * Tests private letters between two users, notices for new letters, and the enterprise chat with
 * its conversation list. Users are registered straight on the server. Logging in is just an
 * assignment to BaseApplication.userinfo, so a test can switch sides between two users with a
 * field write. Conversations open with RECEIVER_ID the way the letter list and the notice do.
 * rows() waits until the list holds the expected letters plus its header and footer, and bubble()
 * reads one letter's text and side. An incoming letter is simulated by posting PrivateLetterAdd to
 * the server and then broadcasting the JPush message intent for the app to handle.
 */
package com.tormenix.thinktank.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static com.tormenix.thinktank.TestUtil.idleUntil;
import static com.tormenix.thinktank.TestUtil.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 我的私信、J25 私信界面与新私信推送、J26 即时通讯的会话与会话列表，都经由界面和替代服务器 */
@RunWith(RobolectricTestRunner.class)
public class LetterTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		BaseApplication.getInstance().init();
	}

	/** 在服务器上注册一个新用户 */
	private static UserInfo register(String phone, String name) throws Exception {
		// The password is sent as Utils.str2MD5 of a fixed value, and the reply's data is parsed
		// into UserInfo with fastjson. Each test uses phone numbers of its own.
		return JSON.parseObject(post("User/UserRegister", "NickName=" + name + "&PhoneNum=" + phone + "&Role=0&Password="
				+ Utils.str2MD5("123456")).getData(), UserInfo.class);
	}

	private static void login(UserInfo user) {
		// Skips the login screen; any activity built afterwards sees this user.
		BaseApplication.getInstance().userinfo = user;
	}

	/** 像我的私信与推送通知那样打开与某人的私信 */
	private ActivityController<PrivateLetterAty> conversation(String receiverId) {
		Intent intent = new Intent(app, PrivateLetterAty.class).putExtra(PrivateLetterAty.RECEIVER_ID, receiverId);
		// setup runs create, start and resume; returning the controller lets a test pause and
		// resume the conversation later.
		return Robolectric.buildActivity(PrivateLetterAty.class, intent).setup();
	}

	private PrivateLetterAty letters(String receiverId) {
		return conversation(receiverId).get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 列表（除去头尾）有 rows 行 */
	private static ListView rows(Activity aty, int rows) {
		ListView list = aty.findViewById(R.id.wdlv_private_letters);
		// The adapter also counts the header and footer, so one letter means a count of 3.
		idleUntil(() -> list.getAdapter().getCount() == rows + 2);
		return list;
	}

	/** 第 row 行的气泡：内容，以及是不是自己发的（右边） */
	private static String bubble(ListView list, int row) {
		// row + 1 skips the header at adapter position 0.
		View view = list.getAdapter().getView(row + 1, null, list);
		// A hidden sender name marks the user's own letter as →, and a visible one marks a
		// received letter as ←.
		return text(view, R.id.tv_chat_content) + (view.findViewById(R.id.tv_chat_name).getVisibility() == View.GONE ? "→" : "←");
	}

	private static void send(Activity aty, String content) {
		((EditText) aty.findViewById(R.id.et_chat_content)).setText(content);
		aty.findViewById(R.id.tv_chat_sent).performClick();
	}

	@Test
	public void lettersGoBothWaysAndShowInTheList() throws Exception {
		UserInfo a = register("13900000081", "甲"), b = register("13900000082", "乙");
		login(a);
		PrivateLetterAty toB = letters(b.getUserID());
		idleUntil(() -> text(toB.getWindow().getDecorView(), R.id.tv_private_letter_title).equals("乙"));
		// The empty send must add nothing, because rows(toB, 1) below waits for exactly one
		// letter.
		send(toB, "");
		send(toB, "你好");
		ListView sent = rows(toB, 1);
		assertEquals("你好→", bubble(sent, 0));
		// date_time 为秒：显示今年的日期
		assertTrue(text(sent.getAdapter().getView(1, null, sent), R.id.tv_chat_time)
				.startsWith(Calendar.getInstance().get(Calendar.YEAR) + "-"));

		login(b);
		MyLettersAty mine = Robolectric.buildActivity(MyLettersAty.class).setup().get();
		ListView list = rows(mine, 1);
		// Position 1 is the first conversation after the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("甲", text(row, R.id.tv_letter_user));
		assertEquals("你好", text(row, R.id.tv_letter_content));
		list.performItemClick(row, 1, 0);
		// The conversation is built from the exact intent the list started, so its extras are
		// tested as sent.
		Intent open = shadowOf(app).getNextStartedActivity();
		PrivateLetterAty toA = Robolectric.buildActivity(PrivateLetterAty.class, open).setup().get();
		idleUntil(() -> text(toA.getWindow().getDecorView(), R.id.tv_private_letter_title).equals("甲"));
		assertEquals("你好←", bubble(rows(toA, 1), 0));
		send(toA, "收到");
		// Waits until the letter just sent is listed as a second row.
		rows(toA, 2);

		login(a);
		// Switched back, the first user sees both letters in order, its own on the right.
		ListView both = rows(letters(b.getUserID()), 2);
		assertEquals("你好→", bubble(both, 0));
		assertEquals("收到←", bubble(both, 1));
	}

	/** 极光推送会发的广播：sender 发来一封新私信 */
	private void push(UserInfo sender, String message) {
		// The category is the app's package, and EXTRA_EXTRA carries SenderID as JSON, which the
		// tests rely on to match the open conversation.
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, message)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"SenderID\":\"" + sender.getUserID() + "\"}");
		app.sendBroadcast(intent);
		// The condition is already true; the call is there so the broadcast is handled before the
		// assertions run.
		idleUntil(() -> true);
	}

	@Test
	public void pushNoticeOpensTheConversationAndReloadsAnOpenOne() throws Exception {
		UserInfo c = register("13900000083", "丙"), d = register("13900000084", "丁");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		login(d);
		// The letter is stored on the server before the push, so the conversation it opens has
		// something to load.
		post("PrivateLetter/PrivateLetterAdd", "FromUserID=" + c.getUserID() + "&ToUserID=" + d.getUserID() + "&Content=在吗");
		push(c, "丙：在吗");
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("丙：在吗", shadowOf(shown.get(0)).getContentText().toString());
		// getSavedIntent returns the intent the notice would start when tapped, so the test opens
		// exactly that.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		PrivateLetterAty toC = Robolectric.buildActivity(PrivateLetterAty.class, open).setup().get();
		assertEquals("在吗←", bubble(rows(toC, 1), 0));
		// Opening that conversation must clear the notice.
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// 打开着与丙的私信：再来一封就重新加载，通知随即撤下
		post("PrivateLetter/PrivateLetterAdd", "FromUserID=" + c.getUserID() + "&ToUserID=" + d.getUserID() + "&Content=回个话");
		// While the conversation is open, a second push must reload it to two letters and leave no
		// notice.
		push(c, "丙：回个话");
		assertEquals("回个话←", bubble(rows(toC, 2), 1));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void conversationBackInFrontStillReloadsOnPush() throws Exception {
		UserInfo e = register("13900000086", "己"), f = register("13900000087", "庚");
		login(f);
		ActivityController<PrivateLetterAty> back = conversation(e.getUserID());
		rows(back.get(), 0);
		// 通知在上面打开另一段私信，看完返回
		back.pause();
		ActivityController<PrivateLetterAty> top = conversation("1");
		top.pause();
		back.resume();
		top.stop().destroy();

		post("PrivateLetter/PrivateLetterAdd", "FromUserID=" + e.getUserID() + "&ToUserID=" + f.getUserID() + "&Content=好的");
		push(e, "己：好的");
		// The conversation brought back to the front must still reload on push, even though top's
		// stop and destroy came after back's resume.
		assertEquals("好的←", bubble(rows(back.get(), 1), 0));
	}

	@Test
	public void enterpriseChatOpensAConversationListedInMessages() throws Exception {
		login(register("13900000085", "戊"));
		Intent intent = new Intent(app, EnterPriseInfoAty.class).putExtra("enterPriseId", "1");
		EnterPriseInfoAty info = Robolectric.buildActivity(EnterPriseInfoAty.class, intent).setup().get();
		// Waits for the enterprise title so the detail has loaded before chat is clicked.
		idleUntil(() -> text(info.getWindow().getDecorView(), R.id.tv_enterprise_title).length() > 0);
		info.findViewById(R.id.bt_enterprise_info_chat).performClick();
		Intent chat = shadowOf(app).getNextStartedActivity();
		// resolveActivity maps the started intent to its target class, which must be RongChatAty.
		assertEquals(RongChatAty.class.getName(),
				app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		RongChatAty aty = Robolectric.buildActivity(RongChatAty.class, chat).setup().get();
		assertEquals("星河科技", text(aty.getWindow().getDecorView(), R.id.tv_rong_chat_title));
		ViewGroup conversation = (ViewGroup) aty.findViewById(R.id.conversation);
		// The input bar is the conversation container's last child, with its text field at index 0
		// and its send button at 1.
		ViewGroup bar = (ViewGroup) conversation.getChildAt(conversation.getChildCount() - 1);
		((EditText) bar.getChildAt(0)).setText("想了解贵公司");
		((Button) bar.getChildAt(1)).performClick();

		// 主菜单的消息按钮：不带参数打开会话列表
		RongChatListAty list = Robolectric.buildActivity(RongChatListAty.class).setup().get();
		// findList searches the conversation list view depth first for the ListView.
		ListView conversations = findList(list.findViewById(R.id.conversationlist));
		assertEquals(1, conversations.getAdapter().getCount());
		conversations.performItemClick(conversations.getAdapter().getView(0, null, conversations), 0, 0);
		// The started intent's data URI must carry targetId 2 for the conversation that was
		// clicked.
		assertEquals("2", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("targetId"));
		// The list item is the enterprise name and the last message, joined by a newline.
		assertEquals("星河科技\n想了解贵公司", conversations.getAdapter().getItem(0));
	}

	private static ListView findList(View view) {
		// The search is depth-first pre-order and returns the first ListView found, or null if
		// there is none.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			ListView found = findList(group.getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
