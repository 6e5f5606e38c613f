/*
 * 替代服务器的私信：我的会话（每个对方一行，最新的在前）、与某人的来往私信（按时间先后）、发私信。
 * date_time 为秒。
 */
package com.tormenix.thinktank.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class LetterModule {

	static void install(final ThinkTankServer s) {
		s.route("PrivateLetter/PrivateLetterListAll", p -> {
			String me = UserModule.user(s, p.get("UserID")).getString("UserID");
			// 新的在前，每个对方只留最新一封
			Map<String, JSONObject> latest = new LinkedHashMap<String, JSONObject>();
			List<JSONObject> all = letters(s, me, null);
			for (int i = all.size() - 1; i >= 0; i--) {
				JSONObject letter = all.get(i);
				String other = me.equals(letter.getString("from_user_id")) ? letter.getString("to_user_id") : letter.getString("from_user_id");
				if (!latest.containsKey(other)) {
					latest.put(other, row(s, letter, other));
				}
			}
			return new JSONArray(new ArrayList<Object>(latest.values()));
		});
		s.route("PrivateLetter/PrivateLetterRecord", p -> {
			String me = UserModule.user(s, p.get("UserID")).getString("UserID");
			JSONArray rows = new JSONArray();
			for (JSONObject letter : letters(s, me, p.get("ToUserID"))) {
				rows.add(row(s, letter, letter.getString("from_user_id")));
			}
			return rows;
		});
		s.route("PrivateLetter/PrivateLetterAdd", p -> {
			String from = UserModule.user(s, p.get("FromUserID")).getString("UserID");
			String to = UserModule.user(s, p.get("ToUserID")).getString("UserID");
			String content = p.getOrDefault("Content", "");
			if (content.trim().isEmpty()) {
				throw new ThinkTankServer.Refused(1, "私信内容为空");
			}
			JSONObject letter = new JSONObject(true);
			letter.put("id", s.nextId("letters", "id"));
			letter.put("from_user_id", from);
			letter.put("to_user_id", to);
			letter.put("content", content);
			letter.put("date_time", String.valueOf(System.currentTimeMillis() / 1000));
			s.table("letters").add(letter);
			return new ThinkTankServer.Done("发送成功", null);
		});
	}

	/** me 收发的私信（other 不为 null 时只要与 other 之间的），按存放即时间先后 */
	private static List<JSONObject> letters(ThinkTankServer s, String me, String other) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object row : s.table("letters")) {
			JSONObject letter = (JSONObject) row;
			String from = letter.getString("from_user_id");
			String to = letter.getString("to_user_id");
			if ((me.equals(from) || me.equals(to)) && (other == null || other.equals(from) || other.equals(to))) {
				list.add(letter);
			}
		}
		return list;
	}

	/** 一行 LetterInfo：昵称与头像取 shown 这个用户的 */
	private static JSONObject row(ThinkTankServer s, JSONObject letter, String shown) {
		JSONObject row = new JSONObject(true);
		row.putAll(letter);
		JSONObject user = s.find("users", "UserID", shown);
		row.put("nick_name", user == null ? "" : user.getString("NickName"));
		row.put("head_photo", user == null ? "" : user.getString("HeadPhoto"));
		return row;
	}
}
