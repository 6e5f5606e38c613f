/*
 * 替代微信的开放平台（https://api.weixin.qq.com）与本应用的微信登录：
 * 本机微信已登录的账号是 wechat_accounts 的第一行；authorize 为它发授权码，
 * access_token 用发出的码换令牌，userinfo 用令牌取微信用户信息；
 * User/UserWechartLogin 找到绑定这个 openid 的用户，没有就用微信资料建一个（没有手机号）。
 */
package com.tormenix.thinktank.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

class WechatModule {

	static void install(final ThinkTankServer s) {
		// Returns the code as JSON and ignores appid, redirect_uri and state, unlike WeChat, which
		// redirects to redirect_uri with the code and state.
		s.route("/connect/oauth2/authorize", p -> {
			JSONObject account = s.table("wechat_accounts").getJSONObject(0);
			String code = UUID.randomUUID().toString().replace("-", "");
			grants(s).put("code:" + code, account.getString("openid"));
			JSONObject data = new JSONObject();
			data.put("code", code);
			return data;
		});
		// Checks only the code and ignores appid and secret, which WeChat verifies; the reply also
		// lacks the refresh_token that WeChat sends.
		s.route("/sns/oauth2/access_token", p -> {
			String openid = (String) grants(s).remove("code:" + p.get("code"));
			if (openid == null) {
				return error(40029, "invalid code");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			grants(s).put("token:" + token, openid);
			JSONObject data = new JSONObject(true);
			data.put("access_token", token);
			data.put("expires_in", 7200);
			data.put("openid", openid);
			data.put("scope", "snsapi_userinfo");
			return data;
		});
		s.route("/sns/userinfo", p -> {
			String openid = grants(s).getString("token:" + p.get("access_token"));
			if (openid == null || !openid.equals(p.get("openid"))) {
				return error(40001, "invalid credential");
			}
			return s.find("wechat_accounts", "openid", openid);
		});
		s.route("User/UserWechartLogin", p -> {
			JSONObject wechat = JSON.parseObject(p.get("json"));
			if (wechat == null || wechat.getString("openid") == null) {
				throw new ThinkTankServer.Refused(1, "微信信息不全");
			}
			JSONObject user = s.find("users", "WechatOpenid", wechat.getString("openid"));
			if (user == null) {
				String id = s.nextId("users", "UserID");
				user = new JSONObject(true);
				user.put("UserID", id);
				user.put("NickName", wechat.getString("nickname"));
				user.put("Role", "0");
				user.put("PhoneNum", "");
				user.put("Password", "");
				user.put("HeadPhoto", wechat.getString("headimgurl"));
				user.put("PersonIntro", "");
				user.put("Gender", wechat.getIntValue("sex") == 2 ? "1" : "0");
				user.put("HobbyTab", "");
				user.put("EnterId", "0");
				user.put("ExamineStatus", 3);
				user.put("RongToken", "rong-token-" + id);
				user.put("WechatOpenid", wechat.getString("openid"));
				s.table("users").add(user);
			}
			return new ThinkTankServer.Done("登录成功", UserModule.publicInfo(user));
		});
	}

	private static JSONObject grants(ThinkTankServer s) {
		return (JSONObject) s.db.computeIfAbsent("wechat_grants", k -> new JSONObject());
	}

	private static JSONObject error(int code, String message) {
		JSONObject error = new JSONObject(true);
		error.put("errcode", code);
		error.put("errmsg", message);
		return error;
	}
}
