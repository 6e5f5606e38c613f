package com.tormenix.thinktank.service;

import com.tormenix.thinktank.model.EnterpriseShow;
import com.tormenix.thinktank.model.HomeMenuInfo;
import com.tormenix.thinktank.model.Image;
import com.tormenix.thinktank.model.LatestEnterpriseShow;
import com.tormenix.thinktank.model.SearchMainTab;
import com.tormenix.thinktank.model.enterprise.BaseImformation;
import com.tormenix.thinktank.model.enterprise.DynamicInformation;
import com.tormenix.thinktank.model.enterprise.DynamicInformationList;
import com.tormenix.thinktank.model.enterprise.EnterPriseList;
import com.tormenix.thinktank.model.enterprise.HomeEnterprise;
import com.tormenix.thinktank.model.enterprise.Review;
import com.tormenix.thinktank.model.enterprise.ReviewList;
import com.tormenix.thinktank.model.enterprise.RoadShowVideo;
import com.tormenix.thinktank.model.privateLetters.CheckLetters;
import com.tormenix.thinktank.model.privateLetters.PrivateLettersList;
import com.tormenix.thinktank.model.user.ForgetPassword;
import com.tormenix.thinktank.model.user.ForgetPassword_resendSMS;
import com.tormenix.thinktank.model.user.SMSVerification;
import com.tormenix.thinktank.model.user.UserLogon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** JsonService：每类成功回复解析成模型，errno 非 0 的回复得到错误结果（按接口族分组） */
@RunWith(RobolectricTestRunner.class)
public class JsonServiceTest {

	private static final String ERR = "{\"errno\":3,\"error\":\"失败\"}";

	// 单引号写的 JSON 换成双引号，data 为给定内容
	private static String ok(String data) {
		return ("{'errno':0,'error':'','data':" + data + "}").replace('\'', '"');
	}

	@Test
	public void userParsers() throws Exception {
		assertEquals("Success", JsonService.GetJson(ok("null")));
		assertEquals("12", JsonService.GetUseID(ok("{'UserID':12}")));
		assertEquals("13", JsonService.GetUseReg(ok("{'UserID':'13'}")));
		assertEquals("4711", JsonService.GetSend(ok("'4711'")));
		Image img = JsonService.UploadPictures(ok("{'Path':'http://h/a.jpg','FileName':'a.jpg'}")).get(0);
		assertEquals("http://h/a.jpg", img.Path);
		assertEquals("a.jpg", img.FileName);
		UserLogon u = JsonService.getUserLogon(ok("{'id':'7','nickName':'张三','schoolId':'s','role':'1','phoneNum':13800000000,"
				+ "'headPhoto':'h','personIntro':'p','userType':'2','gender':1}")).get(0);
		assertEquals("7", u.id);
		assertEquals("张三", u.nickName);
		assertEquals("13800000000", u.phoneNum);
		assertEquals(1, u.gender);
		SMSVerification sms = JsonService.getSMSVerification(ok("[{'phoneNum':'138','verifyCode':'4711'}]")).get(0);
		assertEquals("4711", sms.verifyCode);
		ForgetPassword fp = JsonService.getForgetPassword(ok("[{'id':'7','phoneNum':'138','password':'md5'}]")).get(0);
		assertEquals("md5", fp.password);
		ForgetPassword_resendSMS rs = JsonService.getResendPassword(ok("[{'memberId':'9','mobileNumber':'138','pcode':'1234'}]")).get(0);
		assertEquals(9, rs.memberId);
		assertEquals("1234", rs.pcode);

		assertEquals("失败", JsonService.GetJson(ERR));
		assertEquals("error:失败", JsonService.GetUseID(ERR));
		assertNull(JsonService.UploadPictures(ERR));
	}

	@Test
	public void enterpriseParsers() throws Exception {
		HomeEnterprise home = JsonService.getHomeEnterprise(ok("{'DataSet':[{'id':'1','enterprise_id':'21','enterprise_name':'甲公司',"
				+ "'enterprise_info':'简介','FollowStatus':'1'}]}")).get(0);
		assertEquals("21", home.enterprise_id);
		assertEquals(1, home.followStatus);
		HomeMenuInfo menu = JsonService.getSynchronizationMainTab(ok("[{'id':'3','content':'医药','image':'http://h/3.png'}]")).get(0);
		assertEquals("3", menu.getId());
		assertEquals("医药", menu.getContent());
		assertEquals("http://h/3.png", menu.getImage());
		SearchMainTab tab = JsonService.getSearchMainTab(ok("[{'id':'5','enter_name':'乙','enter_intro':'i'}]")).get(0);
		assertEquals("乙", tab.enter_name);
		assertNull(JsonService.getSearchMainTab(ok("[]")));
		assertEquals("5", JsonService.getSearchEnterprise(ok("{'DataSet':[{'id':'5','enter_name':'乙','enter_intro':'i'}]}")).get(0).id);
		// 修正前 list.dataSet 未初始化，加行即 NPE
		EnterPriseList page = JsonService.getEnterPriseList(ok("{'MaxPage':2,'CurrentPage':1,'Total':11,"
				+ "'DataSet':[{'id':8,'enter_name':'丙'}]}")).get(0);
		assertEquals(2, page.MaxPage);
		assertEquals(8, page.getDataSet().get(0).id);
		assertEquals("丙", page.getDataSet().get(0).enter_name);
		String[] keys = {"id", "license", "enter_name", "enter_abbr", "enter_alpha", "enter_type", "enter_phone_num", "trade",
				"main_tab_id", "feature_tag", "enter_intro", "enter_ann_time", "executive_team", "business_model",
				"road_show_video", "like_video", "examine_status"};
		StringBuilder base = new StringBuilder("{");
		for (String k : keys) {
			base.append('\'').append(k).append("':'").append(k).append("-v',");
		}
		base.append("'Finance':{'enterprise_id':'21','per_share_earnings':'0.5','business_income':'b','growth':'g',"
				+ "'profits':'p','growth_rate':'r','buckle_profits':'k','annual':'2014'}}");
		BaseImformation bi = JsonService.getBaseImformation(ok(base.toString())).get(0);
		assertEquals("enter_abbr-v", bi.enter_abbr);
		assertEquals("0.5", bi.per_share_earnings);
		assertEquals("2014", bi.annual);
		// 修正前 word 中的文档没有加入 video.word
		RoadShowVideo video = JsonService.getRoadShowVideo(ok("{'roadshowVideo':'v','ppt':'http://h/p.ppt','likeVideo':'6',"
				+ "'word':[{'name':'年报','url':'http://h/1.pdf'},{'name':'季报','url':'http://h/2.pdf'}]}")).get(0);
		assertEquals("6", video.likeVideo);
		assertEquals(2, video.getWord().size());
		assertEquals("季报", video.getWord().get(1).getName());
		assertEquals("http://h/2.pdf", video.getWord().get(1).getUrl());
		LatestEnterpriseShow latest = JsonService.getLatestEnterpriseShow(ok("[{'id':1,'enterName':'丁','enterAnn':'a',"
				+ "'enterAnnTime':100,'dyID':'9','title':'t','dateTime':200}]")).get(0);
		assertEquals("9", latest.dyID);
		assertEquals(200, latest.dateTime);
		EnterpriseShow show = JsonService.getEnterpriseShow(ok("[{'enter_name':'戊','enter_intro':'i'}]")).get(0);
		assertEquals("戊", show.enter_name);

		assertNull(JsonService.getHomeEnterprise(ERR));
	}

	// 动态一行，images 为 Images 数组内容
	private static String dynamic(String id, String images) {
		return "{'id':'" + id + "','enterprise_id':'21','date_time':'1500000000','content':'内容" + id + "','likes':'3',"
				+ "'reads':'4','Images':[" + images + "],'enter_name':'甲','logo':'http://h/l.png','reviews':'2'}";
	}

	@Test
	public void dynamicAndReviewParsers() throws Exception {
		String rows = dynamic("1", "{'Url':'http://h/b.jpg','ThumbUrl':'http://h/s.jpg'}") + "," + dynamic("2", "");
		// 修正前两个解析器对每行复用同一个对象：两行都成了最后一行
		List<DynamicInformationList> feed = JsonService.getDynamicInformationList(ok("{'DataSet':[" + rows + "]}"));
		List<DynamicInformationList> followed = JsonService.getAttentionEnterpriseDynaimc(ok("[" + rows + "]"));
		for (List<DynamicInformationList> list : List.of(feed, followed)) {
			assertEquals(2, list.size());
			assertEquals("1", list.get(0).id);
			assertEquals("内容1", list.get(0).content);
			assertEquals(1, list.get(0).getImage().size());
			assertEquals("http://h/s.jpg", list.get(0).getImage().get(0).get(0).ThumbUrl);
			assertEquals("2", list.get(1).id);
			assertEquals("nothing", list.get(1).getImage().get(0).get(0).ThumbUrl);
		}
		DynamicInformationList detail = JsonService.getDynamicDetail(ok(dynamic("5", ""))).get(0);
		assertEquals("5", detail.id);
		assertEquals("2", detail.reviews);
		// 修正前 dynamic.review 未初始化，加评论即 NPE
		DynamicInformation info = JsonService.getDynamicInformation(ok("{'id':5,'title':'标题','dateTime':100,'content':'c',"
				+ "'source':'s','likes':3,'reads':4,'review':{'id':8,'userID':7,'repliedID':6,'replyID':5,'content':'好',"
				+ "'dateTime':101}}")).get(0);
		assertEquals("标题", info.title);
		assertEquals(1, info.getReview().size());
		assertEquals("好", info.getReview().get(0).content);
		assertEquals(6, info.getReview().get(0).repliedID);
		ReviewList review = JsonService.getReviewList(ok("[{'id':8,'nickName':'张三','content':'好','dateTime':'101'}]")).get(0);
		assertEquals("张三", review.nickName);
		assertEquals(101, review.dateTime);
		Review reply = JsonService.getCheckReview(ok("{'userID':7,'repliedID':6,'type':1,'replyID':5,'content':'回','dateTime':102}")).get(0);
		assertEquals(1, reply.type);
		assertEquals("回", reply.content);

		assertNull(JsonService.getDynamicInformationList(ERR));
	}

	@Test
	public void letterParsers() throws Exception {
		PrivateLettersList row = JsonService.getPrivateLettersList(ok("[{'id_letter':'4','nickName':'李四','content':'你好'}]")).get(0);
		assertEquals(4, row.id_letter);
		assertEquals("李四", row.nickName);
		CheckLetters check = JsonService.getCheckLetters(("{'errno':0,'error':'','data':{'enterID':21,'content':'信','dateTime':300},"
				+ "'user':{'id':7,'nickName':'张三','phoneNum':13800000000}}").replace('\'', '"')).get(0);
		assertEquals(21, check.enterID);
		assertEquals("信", check.content);
		assertEquals("张三", check.user.get(0).nickName);
		assertEquals("13800000000", check.user.get(0).phoneNum);

		assertNull(JsonService.getPrivateLettersList(ERR));
	}
}
