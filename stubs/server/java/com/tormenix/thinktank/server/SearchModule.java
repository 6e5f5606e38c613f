/*
 * 替代服务器的企业搜索与关注列表：按关键字、主菜单、五种排行找企业，分页，带当前用户的关注状态；
 * 我关注的企业与它们的动态。
 */
package com.tormenix.thinktank.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class SearchModule {

	static void install(final ThinkTankServer s) {
		s.route("EnterPrise/SearchEnterprise", p -> {
			String key = p.getOrDefault("KeyWords", "");
			List<JSONObject> found = rows(s, p, e -> contains(e, "enter_name", key) || contains(e, "enter_abbr", key)
					|| contains(e, "enter_ticker", key), null);
			return EnterpriseModule.page(found, EnterpriseModule.number(p.get("Page"), 1), EnterpriseModule.number(p.get("PageNum"), 10));
		});
		s.route("EnterPrise/SearchEnterpriseByMainTab", p -> pageArray(rows(s, p,
				e -> Arrays.asList(e.getString("main_tab_id").split(",")).contains(p.get("MainTabID")), null), p));
		// 五种排行，各按自己的规则排序
		s.route("EnterPrise/DiguEnterprise", p -> pageArray(rows(s, p, e -> "1".equals(e.getString("undervalued")),
				Comparator.comparingDouble((JSONObject e) -> finance(s, e).getDoubleValue("per_share_earnings")).reversed()), p));
		s.route("EnterPrise/DingzengEnterprise", p -> pageArray(rows(s, p, e -> "1".equals(e.getString("placement")),
				Comparator.comparingInt((JSONObject e) -> e.getIntValue("id")).reversed()), p));
		s.route("EnterPrise/HotEnterpriseShow", p -> pageArray(rows(s, p, e -> true,
				Comparator.comparingInt((JSONObject e) -> heat(s, e)).reversed()), p));
		s.route("EnterPrise/ExcellentEnterpriseShow", p -> pageArray(rows(s, p, e -> true,
				Comparator.comparingDouble((JSONObject e) -> finance(s, e).getDoubleValue("profits")).reversed()), p));
		s.route("EnterPrise/LatestEnterpriseShow", p -> pageArray(rows(s, p, e -> true,
				Comparator.comparingInt((JSONObject e) -> e.getIntValue("id")).reversed()), p));
		s.route("SelfSelectStock/AttentionEnterprise", p -> {
			String user = UserModule.user(s, p.get("UserID")).getString("UserID");
			return new JSONArray(new ArrayList<Object>(rows(s, p,
					e -> EnterpriseModule.following(s, user, e.getString("id")) != null, null)));
		});
		s.route("SelfSelectStock/AttentionEnterpriseDynaimc", p -> {
			String user = UserModule.user(s, p.get("UserID")).getString("UserID");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object row : s.table("dynamics")) {
				if (EnterpriseModule.following(s, user, ((JSONObject) row).getString("enterprise_id")) != null) {
					list.add(DynamicModule.withEnterprise(s, (JSONObject) row));
				}
			}
			list.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("date_time")).reversed());
			return new JSONArray(new ArrayList<Object>(list));
		});
	}

	/** 符合条件的企业，按 order 排序（null 为存放顺序），每行是 SearchEnterPriseInfo 的字段 */
	private static List<JSONObject> rows(ThinkTankServer s, Map<String, String> p, Predicate<JSONObject> filter,
			Comparator<JSONObject> order) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object row : s.table("enterprises")) {
			if (filter.test((JSONObject) row)) {
				found.add((JSONObject) row);
			}
		}
		if (order != null) {
			found.sort(order);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : found) {
			JSONObject row = new JSONObject(true);
			for (String field : new String[] { "id", "enter_name", "enter_intro", "enter_abbr", "feature_tag", "enter_ticker", "logo" }) {
				row.put(field, e.getString(field) == null ? "" : e.getString(field));
			}
			row.put("FollowStatus", EnterpriseModule.following(s, p.get("UserID"), e.getString("id")) != null ? 1 : 0);
			rows.add(row);
		}
		return rows;
	}

	/** 只要一页的行（这些接口回的是数组） */
	private static JSONArray pageArray(List<JSONObject> rows, Map<String, String> p) {
		return EnterpriseModule.page(rows, EnterpriseModule.number(p.get("Page"), 1), EnterpriseModule.number(p.get("PageNum"), 10))
				.getJSONArray("DataSet");
	}

	private static boolean contains(JSONObject row, String field, String key) {
		String value = row.getString(field);
		return !key.isEmpty() && value != null && value.contains(key);
	}

	private static JSONObject finance(ThinkTankServer s, JSONObject e) {
		JSONObject finance = s.find("finance", "enterprise_id", e.getString("id"));
		return finance == null ? new JSONObject() : finance;
	}

	/** 热度：搜索次数、点赞数与关注人数之和 */
	private static int heat(ThinkTankServer s, JSONObject e) {
		int follows = 0;
		for (Object row : s.table("follows")) {
			if (e.getString("id").equals(((JSONObject) row).getString("enterprise_id"))) {
				follows++;
			}
		}
		return e.getIntValue("searches") + e.getIntValue("like_video") + follows;
	}
}
