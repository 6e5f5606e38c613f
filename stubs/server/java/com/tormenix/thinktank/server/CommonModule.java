/*
 * 替代服务器的 Common 模块：验证码、文件上传与主菜单。
 * 短信网关是设备，不重建：验证码写进服务器日志，并按 app 的期望放在回复的 data 里。
 */
package com.tormenix.thinktank.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;

class CommonModule {

	private static final SecureRandom random = new SecureRandom();

	static void install(final ThinkTankServer s) {
		s.route("Common/SendVerifyCode", p -> {
			String phone = p.get("Mobile");
			if (phone == null || !phone.matches("1\\d{10}")) {
				throw new ThinkTankServer.Refused(1, "手机号不正确");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			((JSONObject) s.db.computeIfAbsent("sms_codes", k -> new JSONObject())).put(phone, code);
			ThinkTankServer.log("验证码 " + phone + "：" + code);
			return new ThinkTankServer.Done("验证码已发送", code);
		});
		s.route("Common/SynchronizationMainTab", p -> s.table("main_tabs"));
		s.route("Common/UploadFile", p -> {
			String base64 = p.getOrDefault("FileBase64", "").replaceFirst("^data:[^,]*,", "").replaceAll("\\s", "");
			byte[] bytes;
			try {
				bytes = Base64.getDecoder().decode(base64);
			} catch (IllegalArgumentException e) {
				throw new ThinkTankServer.Refused(1, "文件内容无法解码");
			}
			if (bytes.length == 0) {
				throw new ThinkTankServer.Refused(1, "文件为空");
			}
			String name = p.getOrDefault("FileType", "File") + "_" + (s.files.size() + 1) + "." + p.getOrDefault("FilePrefix", "jpg");
			s.files.put("/Uploads/" + name, bytes);
			JSONObject data = new JSONObject(true);
			data.put("FileName", name);
			data.put("Path", s.url("/Uploads/" + name));
			return new ThinkTankServer.Done("上传成功", data);
		});
	}
}
