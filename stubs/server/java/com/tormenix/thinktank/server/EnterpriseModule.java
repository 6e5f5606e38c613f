/*
 * 替代服务器的 Enterprise 模块：企业详情、路演与点赞、企业动态列表、关注企业，
 * 以及外部主机的公告服务（公告列表 /controller/GetDisclosureannouncementPage 与公告 PDF /upload<filePath>）。
 */
package com.tormenix.thinktank.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class EnterpriseModule {

	static void install(final ThinkTankServer s) {
		s.route("EnterPrise/BasicInformation", p -> {
			JSONObject info = new JSONObject(true);
			info.putAll(enterprise(s, p.get("EnterpriseID")));
			JSONObject finance = s.find("finance", "enterprise_id", info.getString("id"));
			info.put("Finance", finance == null ? new JSONObject() : finance);
			info.put("FollowStatus", following(s, p.get("UserID"), info.getString("id")) == null ? 0 : 1);
			return info;
		});
		s.route("EnterPrise/RoadShowVideo", p -> {
			JSONObject enterprise = enterprise(s, p.get("EnterpriseID"));
			JSONObject video = new JSONObject(true);
			JSONObject row = s.find("roadshows", "enterprise_id", enterprise.getString("id"));
			if (row != null) {
				video.putAll(row);
			} else {
				video.put("word", new JSONArray());
			}
			video.put("likeVideo", enterprise.getString("like_video"));
			return video;
		});
		s.route("EnterPrise/LikeByEnterprise", p -> {
			UserModule.user(s, p.get("UserID"));
			JSONObject enterprise = enterprise(s, p.get("EnterID"));
			enterprise.put("like_video", String.valueOf(enterprise.getIntValue("like_video") + 1));
			return new ThinkTankServer.Done("点赞成功", enterprise.getString("like_video"));
		});
		s.route("EnterPrise/DynamicInformationList", p -> {
			String id = enterprise(s, p.get("EnterpriseID")).getString("id");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object row : s.table("dynamics")) {
				if (id.equals(((JSONObject) row).getString("enterprise_id"))) {
					rows.add(DynamicModule.withEnterprise(s, (JSONObject) row));
				}
			}
			rows.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("date_time")).reversed());
			return page(rows, number(p.get("Page"), 1), number(p.get("PageNum"), 10));
		});
		s.route("SelfSelectStock/FollowCompany", p -> {
			String user = UserModule.user(s, p.get("UserID")).getString("UserID");
			String id = enterprise(s, p.get("EnterID")).getString("id");
			JSONObject follow = following(s, user, id);
			if ("1".equals(p.get("Status"))) {
				if (follow == null) {
					follow = new JSONObject(true);
					follow.put("user_id", user);
					follow.put("enterprise_id", id);
					s.table("follows").add(follow);
				}
				return new ThinkTankServer.Done("关注成功", null);
			}
			if ("0".equals(p.get("Status"))) {
				s.table("follows").remove(follow);
				return new ThinkTankServer.Done("已取消关注", null);
			}
			throw new ThinkTankServer.Refused(1, "参数错误");
		});

		// 公告服务：该公司在日期范围内的公告，每页 10 条，回复不带 errno 外壳
		s.route("/controller/GetDisclosureannouncementPage", p -> {
			String from = p.getOrDefault("startDate", ""), to = p.getOrDefault("endDate", "9999");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : s.table("neeq")) {
				JSONObject row = (JSONObject) o;
				String day = row.getString("uploadTimeString");
				if (row.getString("company_cd").equals(p.get("company_cd")) && day.compareTo(from) >= 0
						&& day.compareTo(to) <= 0) {
					JSONObject info = row.clone();
					info.remove("file");
					rows.add(info);
				}
			}
			rows.sort(Comparator.comparing((JSONObject r) -> r.getString("uploadTimeString")).reversed());
			JSONObject reply = new JSONObject(true);
			reply.put("disclosureInfos", page(rows, number(p.get("page"), 1), 10).get("DataSet"));
			return reply;
		});
		// 公告 PDF：每条公告的 filePath 指向内置的文件
		for (Object o : s.table("neeq")) {
			JSONObject row = (JSONObject) o;
			try (InputStream in = EnterpriseModule.class.getResourceAsStream("/files/" + row.getString("file"))) {
				s.files.put("/upload" + row.getString("filePath"), in.readAllBytes());
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** 按 id 找企业；没有时拒绝 */
	static JSONObject enterprise(ThinkTankServer s, String id) throws ThinkTankServer.Refused {
		return s.require("enterprises", "id", id, 1, "企业不存在");
	}

	/** 用户对企业的关注行，没有则 null */
	static JSONObject following(ThinkTankServer s, String user, String enterprise) {
		for (Object row : s.table("follows")) {
			JSONObject follow = (JSONObject) row;
			if (follow.getString("user_id").equals(user) && follow.getString("enterprise_id").equals(enterprise)) {
				return follow;
			}
		}
		return null;
	}

	/** 第 page 页（从 1 开始），每页 size 条 */
	static JSONObject page(List<JSONObject> rows, int page, int size) {
		JSONObject data = new JSONObject(true);
		data.put("MaxPage", (rows.size() + size - 1) / size);
		data.put("Total", rows.size());
		data.put("CurrentPage", page);
		int from = Math.min(rows.size(), (page - 1) * size);
		data.put("DataSet", new JSONArray(new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size)))));
		return data;
	}

	static int number(String text, int fallback) {
		try {
			return Math.max(1, Integer.parseInt(text));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
