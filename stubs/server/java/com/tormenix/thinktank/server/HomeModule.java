/*
 * 替代服务器的首页与版本：首页推荐企业（按排名，分页，带当前用户的关注状态）；
 * 外部的版本检查（https://api.fir.im/apps/latest/...）答最新版本号与安装包网址；
 * /admin/version 供测试在服务器上发布新版本（version 与可选的 install_url）。
 */
package com.tormenix.thinktank.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeModule {

	static void install(final ThinkTankServer s) {
		s.route("EnterPrise/HomeEnterprise", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object row : s.table("enterprises")) {
				JSONObject e = (JSONObject) row;
				JSONObject item = new JSONObject(true);
				item.put("id", e.getString("id"));
				item.put("enterprise_id", e.getString("id"));
				item.put("sort", e.getString("sort"));
				item.put("is_delete", "0");
				item.put("FollowStatus", EnterpriseModule.following(s, p.get("UserID"), e.getString("id")) != null ? 1 : 0);
				item.put("enterprise_name", e.getString("enter_name"));
				item.put("enterprise_info", e.getString("enter_intro"));
				item.put("enterprise_abbr", e.getString("enter_abbr"));
				item.put("feature_tag", e.getString("feature_tag"));
				item.put("logo", e.getString("logo"));
				rows.add(item);
			}
			rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("sort")));
			return EnterpriseModule.page(rows, EnterpriseModule.number(p.get("Page"), 1), EnterpriseModule.number(p.get("PageNum"), 10));
		});
		// Any app id after /apps/latest/ gets the first app_version row here; the real
		// version-check service answers for the app named in the path.
		s.route("/apps/latest/*", p -> s.table("app_version").getJSONObject(0));
		s.route("/admin/version", p -> {
			JSONObject latest = s.table("app_version").getJSONObject(0);
			latest.put("version", Integer.parseInt(p.get("version")));
			if (p.containsKey("install_url")) {
				latest.put("install_url", p.get("install_url"));
			}
			return latest;
		});
	}
}
