/*
 * 替代服务器的 Dynamic 模块：企业动态的详情、点赞、阅读、评论，以及 Review 模块（动态的评论列表、我的评论）。
 * 动态行：id、enterprise_id、content、date_time（Unix 秒）、likes、reads、Images；
 * 评论行：id、dynamic_id、user_id、content、reply_id（"0" 表示不是回复）、date_time（Unix 秒）。
 */
package com.tormenix.thinktank.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class DynamicModule {

	static void install(final ThinkTankServer s) {
		s.route("EnterPrise/DynamicInformation", p -> withEnterprise(s, dynamic(s, p.get("DynamicInformationID"))));
		s.route("EnterPrise/LikeByDynamic", p -> add(dynamic(s, p.get("DynamicInformationID")), "likes"));
		s.route("EnterPrise/Read", p -> add(dynamic(s, p.get("DynamicInformationID")), "reads"));
		s.route("EnterPrise/DynamicInformationReview", p -> {
			UserModule.user(s, p.get("UserID"));
			JSONObject dynamic = dynamic(s, p.get("DynamicInformationID"));
			String content = p.getOrDefault("Content", "").trim();
			if (content.isEmpty()) {
				throw new ThinkTankServer.Refused(1, "评论内容不能为空");
			}
			String replyId = p.getOrDefault("ReplyID", "0");
			JSONObject replied = s.find("reviews", "id", replyId);
			if (!"0".equals(replyId) && (replied == null || !dynamic.getString("id").equals(replied.getString("dynamic_id")))) {
				throw new ThinkTankServer.Refused(1, "回复的评论不存在");
			}
			JSONObject review = new JSONObject(true);
			review.put("id", s.nextId("reviews", "id"));
			review.put("dynamic_id", dynamic.getString("id"));
			review.put("user_id", p.get("UserID"));
			review.put("content", content);
			review.put("reply_id", replyId);
			review.put("date_time", String.valueOf(System.currentTimeMillis() / 1000));
			s.table("reviews").add(review);
			return new ThinkTankServer.Done("评论成功", null);
		});
		s.route("Review/ReviewList", p -> {
			String id = dynamic(s, p.get("DynamicInformationID")).getString("id");
			JSONArray list = new JSONArray();
			for (JSONObject review : reviews(s, "dynamic_id", id)) {
				JSONObject user = s.find("users", "UserID", review.getString("user_id"));
				JSONObject row = new JSONObject(true);
				row.put("id", review.getString("id"));
				row.put("user_id", review.getString("user_id"));
				row.put("nickName", user == null ? "" : user.getString("NickName"));
				row.put("content", review.getString("content"));
				row.put("date_time", review.getString("date_time"));
				row.put("dateTime", review.getLongValue("date_time"));
				row.put("reply_id", review.getString("reply_id"));
				list.add(row);
			}
			return list;
		});
		s.route("Review/GetMyReviews", p -> {
			JSONObject user = UserModule.user(s, p.get("UserID"));
			List<JSONObject> mine = reviews(s, "user_id", user.getString("UserID"));
			JSONArray list = new JSONArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				JSONObject review = mine.get(i);
				JSONObject row = new JSONObject(true);
				row.put("Id", review.getString("id"));
				row.put("DynamicId", review.getString("dynamic_id"));
				row.put("UserID", user.getString("UserID"));
				row.put("NickName", user.getString("NickName"));
				row.put("HeadPhoto", user.getString("HeadPhoto"));
				row.put("Content", review.getString("content"));
				row.put("DateTime", review.getString("date_time"));
				row.put("Role", user.getString("Role"));
				row.put("EnterID", user.getString("EnterId"));
				list.add(row);
			}
			return list;
		});
	}

	/** 按 id 找动态；没有时拒绝 */
	static JSONObject dynamic(ThinkTankServer s, String id) throws ThinkTankServer.Refused {
		return s.require("dynamics", "id", id, 1, "动态不存在");
	}

	/** 动态连同所属企业的简称、全称、标志与评论数 */
	static JSONObject withEnterprise(ThinkTankServer s, JSONObject dynamic) {
		JSONObject row = new JSONObject(true);
		row.putAll(dynamic);
		JSONObject enterprise = s.find("enterprises", "id", dynamic.getString("enterprise_id"));
		row.put("enter_abbr", enterprise == null ? "" : enterprise.getString("enter_abbr"));
		row.put("enter_name", enterprise == null ? "" : enterprise.getString("enter_name"));
		row.put("logo", enterprise == null ? "" : enterprise.getString("logo"));
		row.put("reviews", String.valueOf(reviews(s, "dynamic_id", dynamic.getString("id")).size()));
		return row;
	}

	/** field 等于 value 的评论，按时间从早到晚 */
	static List<JSONObject> reviews(ThinkTankServer s, String field, String value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object row : s.table("reviews")) {
			if (value.equals(((JSONObject) row).getString(field))) {
				list.add((JSONObject) row);
			}
		}
		list.sort((a, b) -> Long.compare(a.getLongValue("date_time"), b.getLongValue("date_time")));
		return list;
	}

	/** 动态的某个计数加一 */
	private static ThinkTankServer.Done add(JSONObject dynamic, String field) {
		dynamic.put(field, String.valueOf(dynamic.getIntValue(field) + 1));
		return new ThinkTankServer.Done("成功", null);
	}
}
