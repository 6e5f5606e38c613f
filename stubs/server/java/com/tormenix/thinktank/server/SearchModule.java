/*
 * 替代服务器的企业搜索：关键字匹配企业名、简称或股票代码，分页，带当前用户的关注状态。
 */
package com.tormenix.thinktank.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class SearchModule {

	static void install(final ThinkTankServer s) {
		s.route("EnterPrise/SearchEnterprise", p -> {
			String key = p.getOrDefault("KeyWords", "");
			JSONArray found = new JSONArray();
			for (Object row : s.table("enterprises")) {
				JSONObject e = (JSONObject) row;
				if (contains(e, "enter_name", key) || contains(e, "enter_abbr", key) || contains(e, "enter_ticker", key)) {
					found.add(searchRow(s, e, p.get("UserID")));
				}
			}
			return page(found, p.get("Page"), p.get("PageNum"));
		});
	}

	private static boolean contains(JSONObject row, String field, String key) {
		String value = row.getString(field);
		return !key.isEmpty() && value != null && value.contains(key);
	}

	/** 搜索结果的一行：SearchEnterPriseInfo 的字段 */
	static JSONObject searchRow(ThinkTankServer s, JSONObject e, String userId) {
		JSONObject row = new JSONObject(true);
		for (String field : new String[] { "id", "enter_name", "enter_intro", "enter_abbr", "feature_tag", "enter_ticker", "logo" }) {
			row.put(field, e.getString(field) == null ? "" : e.getString(field));
		}
		row.put("FollowStatus", followed(s, userId, e.getString("id")) ? 1 : 0);
		return row;
	}

	static boolean followed(ThinkTankServer s, String userId, String enterpriseId) {
		for (Object row : s.table("follows")) {
			JSONObject f = (JSONObject) row;
			if (f.getString("user_id").equals(userId) && f.getString("enterprise_id").equals(enterpriseId)) {
				return true;
			}
		}
		return false;
	}

	/** 分页：{MaxPage, Total, CurrentPage, DataSet} */
	static JSONObject page(JSONArray rows, String pageText, String sizeText) {
		int page = pageText == null ? 1 : Math.max(1, Integer.parseInt(pageText));
		int size = sizeText == null ? 10 : Math.max(1, Integer.parseInt(sizeText));
		JSONObject data = new JSONObject(true);
		data.put("MaxPage", (rows.size() + size - 1) / size);
		data.put("Total", String.valueOf(rows.size()));
		data.put("CurrentPage", String.valueOf(page));
		data.put("DataSet", new JSONArray(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))));
		return data;
	}
}
