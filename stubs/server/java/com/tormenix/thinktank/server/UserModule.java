/*
 * 替代服务器的 User 模块：登录、注册、找回密码、用户资料、关联企业。
 * 用户行保存 UserInfo 的各字段，另有 Password（MD5），回复时不带密码。
 */
package com.tormenix.thinktank.server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

class UserModule {

	static void install(final ThinkTankServer s) {
		s.route("User/UserLogin", p -> {
			JSONObject user = s.find("users", "PhoneNum", p.get("PhoneNum"));
			if (user == null) {
				throw new ThinkTankServer.Refused(1, "该手机号未注册");
			}
			if (!user.getString("Password").equalsIgnoreCase(p.get("Password"))) {
				throw new ThinkTankServer.Refused(2, "密码错误");
			}
			return new ThinkTankServer.Done("登录成功", publicInfo(user));
		});
		s.route("User/UserRegister", p -> {
			if (s.find("users", "PhoneNum", p.get("PhoneNum")) != null) {
				throw new ThinkTankServer.Refused(1, "该手机号已注册");
			}
			JSONObject user = new JSONObject(true);
			String id = s.nextId("users", "UserID");
			JSONObject enterprise = "1".equals(p.get("Role")) ? byTicker(s, p.get("EnterTicker")) : null;
			user.put("UserID", id);
			user.put("NickName", p.getOrDefault("NickName", ""));
			user.put("Role", p.get("Role"));
			user.put("PhoneNum", p.get("PhoneNum"));
			user.put("Password", p.get("Password"));
			user.put("HeadPhoto", "");
			user.put("PersonIntro", "");
			user.put("Gender", "");
			user.put("HobbyTab", "");
			user.put("EnterId", enterprise == null ? "0" : enterprise.getString("id"));
			user.put("ExamineStatus", 3);
			user.put("RongToken", "rong-token-" + id);
			s.table("users").add(user);
			return new ThinkTankServer.Done("注册成功", publicInfo(user));
		});
		s.route("User/UserForgetPwd", p -> {
			JSONObject user = s.find("users", "PhoneNum", p.get("PhoneNum"));
			if (user == null) {
				throw new ThinkTankServer.Refused(1, "该手机号未注册");
			}
			user.put("Password", p.get("Password"));
			return new ThinkTankServer.Done("密码已重置", null);
		});
		s.route("User/UserBasicMessage", p -> publicInfo(user(s, p.get("ID"))));
		s.route("User/AssociateAccount", p -> {
			JSONObject user = user(s, p.get("Uid"));
			if (s.find("enterprises", "id", p.get("Eid")) == null) {
				throw new ThinkTankServer.Refused(1, "企业不存在");
			}
			JSONObject claim = new JSONObject(true);
			claim.put("user_id", p.get("Uid"));
			claim.put("enterprise_id", p.get("Eid"));
			claim.put("license", p.get("License"));
			s.table("claims").add(claim);
			user.put("EnterId", p.get("Eid"));
			user.put("ExamineStatus", 0);
			return new ThinkTankServer.Done("已提交，请等待审核", null);
		});
	}

	/** 资料修改：只改请求带来的那一项 */
	private static final String[] FIELDS = { "NickName", "Gender", "PersonIntro", "HobbyTab", "HeadPhoto", "PhoneNum" };

	static void installProfile(final ThinkTankServer s) {
		s.route("User/UserModifyMyInfo", p -> {
			JSONObject user = user(s, p.get("ID"));
			for (String field : FIELDS) {
				String value = p.get(field);
				if (value == null) {
					continue;
				}
				if ("PhoneNum".equals(field)) {
					JSONObject owner = s.find("users", "PhoneNum", value);
					if (owner != null && owner != user) {
						throw new ThinkTankServer.Refused(1, "该手机号已被使用");
					}
				}
				// 头像传来的是上传得到的文件名，存成本服务器上的网址
				user.put(field, "HeadPhoto".equals(field) ? "{host}/Uploads/" + value : value);
			}
			return new ThinkTankServer.Done("修改成功", null);
		});
		s.route("User/UserCheckPersonalEnterprise", p -> {
			JSONObject user = user(s, p.get("UserID"));
			if (isEmpty(p.get("WorkPlace")) || isEmpty(p.get("Position")) || isEmpty(p.get("UserType"))
					|| isEmpty(p.get("IDCardPhoto")) && isEmpty(p.get("NameCard"))) {
				throw new ThinkTankServer.Refused(1, "认证资料不全");
			}
			JSONObject request = new JSONObject(true);
			request.putAll(p);
			s.table("personal_checks").add(request);
			user.put("ExamineStatus", 0);
			return new ThinkTankServer.Done("已提交，请等待审核", null);
		});
		s.route("User/UserCheckEnterprise", p -> {
			JSONObject user = user(s, p.get("UserID"));
			if (isEmpty(p.get("EnterName")) || isEmpty(p.get("EnterAbbr")) || isEmpty(p.get("License"))) {
				throw new ThinkTankServer.Refused(1, "认证资料不全");
			}
			// 新建企业，或更新该用户已有的企业
			JSONObject enterprise = s.find("enterprises", "id", user.getString("EnterId"));
			if (enterprise == null) {
				String id = s.nextId("enterprises", "id");
				enterprise = new JSONObject(true);
				enterprise.put("id", id);
				enterprise.put("enterprise_id", id);
				enterprise.put("user_id", user.getString("UserID"));
				s.table("enterprises").add(enterprise);
			}
			enterprise.put("enter_name", p.get("EnterName"));
			enterprise.put("enter_abbr", p.get("EnterAbbr"));
			enterprise.put("enter_phone_num", p.get("EnterPhoneNum"));
			enterprise.put("license", p.get("License"));
			enterprise.put("enter_certify", p.get("EnterCertify"));
			enterprise.put("enter_type", p.get("EnterType"));
			enterprise.put("feature_tag", p.get("FeatureTab"));
			enterprise.put("main_tab_id", p.get("MainTabID"));
			enterprise.put("enter_ticker", p.getOrDefault("EnterTicker", ""));
			enterprise.put("examine_status", "0");
			user.put("EnterId", enterprise.getString("id"));
			user.put("ExamineStatus", 0);
			return new ThinkTankServer.Done("已提交，请等待审核", null);
		});
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

	/** 股票代码相同（或去掉 .OC 之类的后缀后相同）的企业 */
	static JSONObject byTicker(ThinkTankServer s, String ticker) {
		for (Object row : s.table("enterprises")) {
			String own = ((JSONObject) row).getString("enter_ticker");
			if (ticker != null && !ticker.isEmpty() && own != null && (own.equals(ticker) || own.startsWith(ticker + "."))) {
				return (JSONObject) row;
			}
		}
		return null;
	}

	/** 按 id 找用户；没有时以 errno 9 拒绝（app 据此登出） */
	static JSONObject user(ThinkTankServer s, String id) throws ThinkTankServer.Refused {
		return s.require("users", "UserID", id, 9, "用户不存在");
	}

	/** 回复给 app 的用户资料：不带密码，头像为完整网址 */
	static JSONObject publicInfo(JSONObject user) {
		JSONObject info = new JSONObject(true);
		for (Map.Entry<String, Object> e : user.entrySet()) {
			if (!"Password".equals(e.getKey())) {
				info.put(e.getKey(), e.getValue());
			}
		}
		return info;
	}
}
