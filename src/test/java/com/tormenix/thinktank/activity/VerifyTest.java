/*
 * Tests personal and enterprise verification forms through their views and the server. Each form
 * is submitted repeatedly: every refusal checks the latest toast against the tip for the first
 * missing field, then that field is filled, so the tests pin down the order of the checks. Uploads
 * go through the form's popup and a faked camera or gallery result carrying a temporary image
 * file. Choices go through the shared list panel. A successful submit shows a confirmation dialog,
 * after which the form closes and both the local user and the server report ExamineStatus 0. The
 * enterprise form's drafts, recreation and round trip through TickerFillAty are also checked.
 */
package com.tormenix.thinktank.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.util.SharedPreferencesUtil;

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
import java.nio.file.Files;
import java.util.Base64;

import static com.tormenix.thinktank.TestUtil.text;
import static com.tormenix.thinktank.TestUtil.type;
import static com.tormenix.thinktank.TestUtil.post;
import static com.tormenix.thinktank.TestUtil.awaitToast;
import static com.tormenix.thinktank.TestUtil.clickButton;
import static com.tormenix.thinktank.TestUtil.idleUntil;
import static com.tormenix.thinktank.TestUtil.loginNew;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13/J13a 个人认证、J14/J14a 企业认证与其第一步 TickerFillAty，都经由界面和替代服务器 */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

	/**
	 * Robolectric's application, used for strings and the queue of started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		BaseApplication.getInstance().init();
	}

	/**
	 * Pops the next started intent, checks its target class and builds that activity from it, so
	 * extras reach the new activity unchanged.
	 */
	private <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** 点“提交”，应以这条提示拒绝 */
	private void refused(Activity form, int tip) {
		// Reads the toast right after the click, so the refusal must be shown synchronously.
		clickButton(form, R.string.submit);
		assertEquals(app.getString(tip), ShadowToast.getTextOfLatestToast());
	}

	/** 点开片段里的上传按钮，在弹窗里选相机或相册，相机/相册返回 image（null：没拍成） */
	private void upload(Activity form, int button, int choice, File image) {
		// The upload button lives in a panel added after the link is clicked, so it is awaited
		// before use.
		idleUntil(() -> form.findViewById(button) != null);
		form.findViewById(button).performClick();
		// The camera or gallery choice sits in the latest popup window opened by the upload
		// button.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
		// The choice starts an activity for a result; its intent is taken from the form's queue so
		// the result can be matched to it.
		Intent sent = shadowOf(form).getNextStartedActivityForResult().intent;
		// The result is always RESULT_OK; a null image sends no data at all, which the form must
		// treat as a failed capture.
		shadowOf(form).receiveResult(sent, Activity.RESULT_OK, image == null ? null : new Intent().setData(Uri.fromFile(image)));
	}

	private static File image() throws Exception {
		// A fresh temporary file with a .png suffix, filled with fixed bytes, so each upload has a
		// real file to read.
		File image = File.createTempFile("card", ".png");
		Files.write(image.toPath(), Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"));
		return image;
	}

	/** 选择列表（类型或标签）里点这些行，再点确定 */
	private static void choose(Activity form, int... rows) {
		// Clicks each row with its position used as its id; with no rows it just confirms, then
		// waits until the list panel is gone.
		idleUntil(() -> form.findViewById(R.id.lv_enter_type) != null);
		ListView list = form.findViewById(R.id.lv_enter_type);
		for (int row : rows) {
			list.performItemClick(null, row, row);
		}
		form.findViewById(R.id.bt_enter_tpye_ok).performClick();
		idleUntil(() -> form.findViewById(R.id.lv_enter_type) == null);
	}

	private static boolean shown(Activity form, int image) {
		// True once the ImageView has any drawable set.
		return ((ImageView) form.findViewById(image)).getDrawable() != null;
	}

	/** 提交后出现“等待审核”对话框，确定后界面关闭，本地与服务器上的状态都是审核中 */
	private void pending(Activity form, String userId) throws Exception {
		clickButton(form, R.string.submit);
		// Waits for the dialog that carries the accept button, not just any showing dialog.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_alert_dialog_accept) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_alert_dialog_accept).performClick();
		// The form finishes only after the dialog is accepted.
		idleUntil(form::isFinishing);
		assertEquals(0, BaseApplication.getInstance().userinfo.getExamineStatus());
		// The server state is read back through User/UserBasicMessage for the same user id.
		assertEquals(0, JSON.parseObject(post("User/UserBasicMessage", "ID=" + userId).getData()).getIntValue("ExamineStatus"));
	}

	@Test
	public void personVerificationIsCheckedThenPending() throws Exception {
		String id = loginNew("13900000031", "0");
		IdentifyAty form = Robolectric.buildActivity(IdentifyAty.class).setup().get();
		// The checks run in order: workplace, position, upload, person type.
		refused(form, R.string.check_person_workplace_hint);
		type(form, R.id.et_identify_workplace, "某证券公司");
		refused(form, R.string.check_person_position_hint);
		type(form, R.id.et_identify_position, "分析师");
		refused(form, R.string.upload_first_please);

		form.findViewById(R.id.tv_identify_to_upload).performClick();
		// 相机没拍成：后台线程里的提示也显示出来
		upload(form, R.id.bt_identify_upload_idcard, R.id.bt_pop_select_camara, null);
		// A capture with no data yields both the retake tip and the "文件为空" message, the second
		// shown from a background thread.
		idleUntil(() -> ShadowToast.showedToast(app.getString(R.string.retake_photo)) && ShadowToast.showedToast("文件为空"));
		upload(form, R.id.bt_identify_upload_idcard, R.id.bt_pop_select_gallery, image());
		awaitToast("上传成功");
		idleUntil(() -> shown(form, R.id.img_identify_idcard));
		form.findViewById(R.id.bt_upload_card_ok).performClick();
		// Confirming the upload turns the upload link's text into the finished label.
		idleUntil(() -> app.getString(R.string.finished).equals(text(form, R.id.tv_identify_to_upload)));
		// 再打开上传页，传过的照片还在
		form.findViewById(R.id.tv_identify_to_upload).performClick();
		idleUntil(() -> form.findViewById(R.id.img_identify_idcard) != null);
		assertTrue(shown(form, R.id.img_identify_idcard));
		form.findViewById(R.id.bt_upload_card_back).performClick();
		idleUntil(() -> form.findViewById(R.id.img_identify_idcard) == null);

		// With the upload done, the remaining refusal is the missing person type.
		refused(form, R.string.check_person_type);
		form.findViewById(R.id.tv_identify_selecet_enterprise).performClick();
		// Row 2 of the type list is the one whose label the next line expects.
		choose(form, 2);
		assertEquals("投资机构", text(form, R.id.tv_identify_selecet_enterprise));
		pending(form, id);
	}

	@Test
	public void knownTickerLeadsToClaim() throws Exception {
		loginNew("13900000032", "1");
		TickerFillAty fill = Robolectric.buildActivity(TickerFillAty.class).setup().get();
		fill.findViewById(R.id.bt_ticker_fill_next).performClick();
		// An empty code is refused with the ticker tip before any request is sent.
		assertEquals(app.getString(R.string.fill_enterticker_tips), ShadowToast.getTextOfLatestToast());
		type(fill, R.id.et_ticker_fill, "830002");
		fill.findViewById(R.id.bt_ticker_fill_next).performClick();
		idleUntil(fill::isFinishing);
		// A code the server knows closes TickerFillAty and opens the claim screen with ENTER_ID
		// "2".
		assertEquals("2", next(AssociateEnterAty.class).getIntent().getStringExtra(AssociateEnterAty.ENTER_ID));
	}

	@Test
	public void unknownTickerLeadsToEnterpriseFormThenPending() throws Exception {
		String id = loginNew("13900000033", "1");
		// The tag list reads the main menu stored under homeMenulist, so it is stored first.
		SharedPreferencesUtil.putString(app, "homeMenulist", post("Common/SynchronizationMainTab", "").getData());
		TickerFillAty fill = Robolectric.buildActivity(TickerFillAty.class).setup().get();
		type(fill, R.id.et_ticker_fill, "839999");
		fill.findViewById(R.id.bt_ticker_fill_next).performClick();
		idleUntil(fill::isFinishing);
		Intent opened = shadowOf(app).getNextStartedActivity();
		// An unknown code opens the enterprise form with the code already filled in.
		OfficialIdentifyAty form = Robolectric.buildActivity(OfficialIdentifyAty.class, opened).setup().get();
		assertEquals("839999", text(form, R.id.et_offcial_identify_ticker));

		// Refusals follow this order: full name, short name, feature tag, phone, business licence,
		// main tags, type, ticker.
		refused(form, R.string.entername_not_null);
		type(form, R.id.et_offcial_identify_entername, "远山医药股份有限公司");
		refused(form, R.string.enterabbr_not_null);
		type(form, R.id.et_offcial_identify_abbr, "远山医药");
		refused(form, R.string.feature_tag_tips);
		type(form, R.id.et_offcial_identify_feature_tag, "创新药");
		refused(form, R.string.enterphone_not_null);
		type(form, R.id.et_offcial_identify_phone, "13900000033");
		refused(form, R.string.upload_business_license_tips);
		form.findViewById(R.id.tv_offcial_identify_upload_bl).performClick();
		upload(form, R.id.bt_upload_license, R.id.bt_pop_select_gallery, image());
		awaitToast("上传成功");
		form.findViewById(R.id.bt_upload_license_ok).performClick();
		// Confirming closes the licence upload panel.
		idleUntil(() -> form.findViewById(R.id.bt_upload_license_ok) == null);

		// 返回时存下草稿，再打开时恢复
		form.onBackPressed();
		// Built from the same intent after back was pressed, so the fields come from the saved
		// draft.
		OfficialIdentifyAty again = Robolectric.buildActivity(OfficialIdentifyAty.class, opened).setup().get();
		assertEquals("远山医药", text(again, R.id.et_offcial_identify_abbr));
		assertEquals(app.getString(R.string.finished), text(again, R.id.tv_offcial_identify_upload_bl));

		refused(again, R.string.select_enter_main_tab_tips);
		again.findViewById(R.id.tv_offcial_identify_enter_tag).performClick();
		// Rows 0 and 2 are both picked, so the tag list accepts several rows at once.
		choose(again, 0, 2);
		refused(again, R.string.select_entertype_tips);
		again.findViewById(R.id.tv_offcial_identify_enter_type).performClick();
		// Confirming without clicking a row still passes the type check, since the next refusal
		// concerns the ticker.
		choose(again);
		type(again, R.id.et_offcial_identify_ticker, "");
		refused(again, R.string.fill_enterticker_tips);
		type(again, R.id.et_offcial_identify_ticker, "839999");
		pending(again, id);

		// After submitting, a server search by the new ticker returns the enterprise with the
		// entered short name.
		JSONObject found = (JSONObject) JSON.parseObject(post("EnterPrise/SearchEnterprise", "KeyWords=839999").getData())
				.getJSONArray("DataSet").get(0);
		assertEquals("远山医药", found.getString("enter_abbr"));
	}

	@Test
	public void enterpriseFormKeepsItsStateOnRecreateAndNext() throws Exception {
		loginNew("13900000034", "1");
		// The user is passed in the USERINFO_IDENTIFY extra, as the form expects when opened from
		// elsewhere.
		ActivityController<OfficialIdentifyAty> controller = Robolectric.buildActivity(OfficialIdentifyAty.class, new Intent(app,
				OfficialIdentifyAty.class).putExtra(OfficialIdentifyAty.USERINFO_IDENTIFY, BaseApplication.getInstance().userinfo)).setup();
		OfficialIdentifyAty form = controller.get();
		// 主菜单还没存下：标签列表为空，不崩溃
		form.findViewById(R.id.tv_offcial_identify_enter_tag).performClick();
		idleUntil(() -> form.findViewById(R.id.lv_enter_type) != null);
		// With no main menu stored, the tag list opens with zero rows and the form does not crash.
		assertEquals(0, ((ListView) form.findViewById(R.id.lv_enter_type)).getCount());
		form.findViewById(R.id.bt_enter_tpye_back).performClick();
		idleUntil(() -> form.findViewById(R.id.lv_enter_type) == null);

		// 传过的营业执照再打开还在
		form.findViewById(R.id.tv_offcial_identify_upload_bl).performClick();
		upload(form, R.id.bt_upload_license, R.id.bt_pop_select_gallery, image());
		awaitToast("上传成功");
		// 等到服务器上的图也显示出来
		long uploaded = System.currentTimeMillis();
		// A drawable alone is not enough: the wait also lasts at least 500 ms of wall time after
		// the upload toast.
		idleUntil(() -> shown(form, R.id.img_upload_license) && System.currentTimeMillis() - uploaded > 500);
		form.findViewById(R.id.bt_upload_license_ok).performClick();
		idleUntil(() -> form.findViewById(R.id.img_upload_license) == null);
		form.findViewById(R.id.tv_offcial_identify_upload_bl).performClick();
		idleUntil(() -> form.findViewById(R.id.img_upload_license) != null);
		assertTrue(shown(form, R.id.img_upload_license));

		// 界面重建（如旋转屏幕）：上传页与类型列表照原样恢复
		controller.recreate();
		// After recreation the open upload panel is rebuilt with its button text.
		idleUntil(() -> controller.get().findViewById(R.id.bt_upload_license) != null);
		assertEquals(app.getString(R.string.btn_upload_business), text(controller.get(), R.id.bt_upload_license));
		controller.get().findViewById(R.id.bt_upload_license_back).performClick();
		idleUntil(() -> controller.get().findViewById(R.id.bt_upload_license) == null);
		controller.get().findViewById(R.id.tv_offcial_identify_enter_type).performClick();
		idleUntil(() -> controller.get().findViewById(R.id.lv_enter_type) != null);
		// Recreated again while the type list is open, so the choice is made on the rebuilt
		// activity.
		controller.recreate();
		OfficialIdentifyAty rebuilt = controller.get();
		choose(rebuilt, 1);
		// Row 1 sets the type label to the second entry of user_type.
		assertEquals(app.getResources().getStringArray(R.array.user_type)[1], text(rebuilt, R.id.tv_offcial_identify_enter_type));

		// “下一步”去填股票代码，回来时填过的内容还在
		type(rebuilt, R.id.et_offcial_identify_entername, "远川电子股份有限公司");
		// Next opens TickerFillAty; its submission returns to a new enterprise form that must
		// still hold the typed name.
		rebuilt.findViewById(R.id.bt_offcial_register_next).performClick();
		TickerFillAty fill = next(TickerFillAty.class);
		type(fill, R.id.et_ticker_fill, "839998");
		fill.findViewById(R.id.bt_ticker_fill_next).performClick();
		idleUntil(fill::isFinishing);
		assertEquals("远川电子股份有限公司", text(next(OfficialIdentifyAty.class), R.id.et_offcial_identify_entername));
	}
}
