/*
 * 替代服务器的资讯：版块、按版块的资讯列表、资讯详情、资讯搜索、资讯分享网页，
 * 以及外部的 XML 资讯源（list/xsb/v2/N.xml，每页 5 条）和它的文章网页。
 */
package com.tormenix.thinktank.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class NewsModule {

	private static final int FEED_PAGE = 5;

	static void install(final ThinkTankServer s) {
		s.route("NewThirdBoard/GetPlate", p -> s.table("plates"));
		s.route("NewThirdBoard/InformationList", p -> {
			String plate = p.get("Plate");
			List<JSONObject> rows = articles(s, a -> plate == null || plate.equals(a.getString("plate")));
			// 带 Page 时分页，否则整版
			return EnterpriseModule.page(rows, EnterpriseModule.number(p.get("Page"), 1),
					p.containsKey("Page") ? EnterpriseModule.number(p.get("PageNum"), 10) : Math.max(1, rows.size()));
		});
		s.route("NewThirdBoard/GetDetails", p -> {
			JSONObject article = article(s, p.get("NewsID"));
			JSONObject plate = s.find("plates", "id", article.getString("plate"));
			JSONObject data = new JSONObject(true);
			data.put("title", article.getString("title"));
			data.put("date_time", article.getString("date_time"));
			data.put("plate", plate == null ? "" : plate.getString("name"));
			return data;
		});
		s.route("NewThirdBoard/Search", p -> {
			String key = p.getOrDefault("KeyWords", "").trim();
			List<JSONObject> rows = articles(s, a -> !key.isEmpty()
					&& (a.getString("title").contains(key) || a.getString("compendium").contains(key)));
			return EnterpriseModule.page(rows, 1, Math.max(1, rows.size()));
		});
		s.route("/Public/html/admin/pages/information-share.html", p -> {
			JSONObject a = article(s, p.get("id"));
			return page(a.getString("title"), a.getString("compendium"), a.getString("content"));
		});
		for (int n = 1; n <= 10; n++) {
			final int pageNo = n;
			s.route("/list/xsb/v2/" + n + ".xml", p -> feed(s, pageNo));
		}
		s.route("/list/xsb/v2/article.html", p -> {
			JSONObject item = s.find("feed", "seq", p.get("seq"));
			if (item == null) {
				throw new ThinkTankServer.Refused(1, "资讯不存在");
			}
			return page(item.getString("title"), item.getString("source"), item.getString("content"));
		});
	}

	/** 符合条件的资讯，新的在前；每行是 Information 的字段 */
	private static List<JSONObject> articles(ThinkTankServer s, Predicate<JSONObject> filter) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object row : s.table("articles")) {
			JSONObject a = (JSONObject) row;
			if (filter.test(a)) {
				JSONObject item = new JSONObject(true);
				for (String field : new String[] { "id", "title", "image", "compendium", "date_time" }) {
					item.put(field, a.getString(field));
				}
				rows.add(item);
			}
		}
		rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("date_time")).reversed());
		return rows;
	}

	private static JSONObject article(ThinkTankServer s, String id) throws ThinkTankServer.Refused {
		return s.require("articles", "id", id, 1, "资讯不存在");
	}

	/** XML 资讯源的第 n 页 */
	private static String feed(ThinkTankServer s, int n) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<list>\n");
		List<Object> items = s.table("feed");
		for (int i = (n - 1) * FEED_PAGE; i < Math.min(items.size(), n * FEED_PAGE); i++) {
			JSONObject item = (JSONObject) items.get(i);
			xml.append("<item>");
			for (String field : new String[] { "seq", "title", "imgurl", "source", "ctime" }) {
				xml.append('<').append(field).append('>').append(escape(item.getString(field))).append("</").append(field).append('>');
			}
			xml.append("<url>{host}/list/xsb/v2/article.html?seq=").append(item.getString("seq")).append("</url></item>\n");
		}
		return xml.append("</list>\n").toString();
	}

	private static String page(String title, String lead, String content) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
				+ escape(title) + "</h1><p>" + escape(lead) + "</p><div>" + escape(content) + "</div></body></html>";
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
