/*
 * 替代品：app 的 HTTP 服务器（http://203.0.113.10:8889/index.php/Mapi/...）与它读取的外部主机都无法获得。
 * 这是一个在 127.0.0.1 上的小服务器：数据从同目录 data/seed.json 载入，app 运行时的修改保存在内存里。
 * JVM 的 http.proxyHost/http.proxyPort 把 app 的每个 http:// 请求都送到这里，按路径分派。
 */
package com.tormenix.thinktank.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ThinkTankServer implements HttpHandler {

	/** 一个接口：收到表单参数，返回 data；拒绝时抛出 Refused */
	public interface Endpoint {
		Object handle(Map<String, String> params) throws Refused;
	}

	/** 以 errno 和提示拒绝请求 */
	public static class Refused extends Exception {
		final int errno;

		public Refused(int errno, String message) {
			super(message);
			this.errno = errno;
		}
	}

	/** 成功的回复：data 与给用户看的提示 */
	public static class Done {
		final String message;
		final Object data;

		public Done(String message, Object data) {
			this.message = message;
			this.data = data;
		}
	}

	private static ThinkTankServer running;

	final JSONObject db;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** 上传与内置的文件：路径 -> 内容 */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 当前请求的主机（含端口），用于拼出本服务器的文件网址 */
	String host;

	ThinkTankServer(JSONObject db) {
		this.db = db;
		UserModule.install(this);
		UserModule.installProfile(this);
		SearchModule.install(this);
		CommonModule.install(this);
		EnterpriseModule.install(this);
		DynamicModule.install(this);
		NewsModule.install(this);
		LetterModule.install(this);
		HomeModule.install(this);
		WechatModule.install(this);
	}

	void route(String path, Endpoint endpoint) {
		endpoints.put(path, endpoint);
	}

	/** 一张表（没有则新建） */
	JSONArray table(String name) {
		JSONArray table = db.getJSONArray(name);
		if (table == null) {
			table = new JSONArray();
			db.put(name, table);
		}
		return table;
	}

	/** 表中 field 等于 value 的第一行，没有则 null */
	JSONObject find(String table, String field, String value) {
		for (Object row : table(table)) {
			if (value != null && value.equals(((JSONObject) row).getString(field))) {
				return (JSONObject) row;
			}
		}
		return null;
	}

	/** 表中 field 等于 value 的第一行；没有时以 errno 和提示拒绝 */
	JSONObject require(String table, String field, String value, int errno, String message) throws Refused {
		JSONObject row = find(table, field, value);
		if (row == null) {
			throw new Refused(errno, message);
		}
		return row;
	}

	/** 表中 field 列的最大数字加一 */
	String nextId(String table, String field) {
		int max = 0;
		for (Object row : table(table)) {
			max = Math.max(max, ((JSONObject) row).getIntValue(field));
		}
		return String.valueOf(max + 1);
	}

	/** 本服务器上一个文件的网址 */
	String url(String path) {
		return "http://" + host + path;
	}

	/** 在 127.0.0.1:port 上启动（已启动则直接返回） */
	public static synchronized ThinkTankServer start(int port) throws IOException {
		if (running == null) {
			try (InputStream in = ThinkTankServer.class.getResourceAsStream("/seed.json")) {
				running = new ThinkTankServer(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
			}
			// 内置的文件（企业标志、路演 PPT、文档、视频……）在 /files/ 下
			for (Object name : running.table("files")) {
				try (InputStream in = ThinkTankServer.class.getResourceAsStream("/files/" + name)) {
					running.files.put("/files/" + name, in.readAllBytes());
				}
			}
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", running);
			server.start();
			log("替代服务器已在 127.0.0.1:" + port + " 启动");
		}
		return running;
	}

	static void log(String line) {
		System.err.println("[server] " + line);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new HashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		log(exchange.getRequestMethod() + " " + host(exchange) + path + " " + params.keySet());
		byte[] file;
		synchronized (this) {
			file = files.get(path);
		}
		if (file != null) {
			exchange.sendResponseHeaders(200, file.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(file);
			}
			return;
		}
		if (path.startsWith("/sms/")) {
			// 替代手机收件箱：最近发给该号码的验证码
			JSONObject codes;
			synchronized (this) {
				codes = db.getJSONObject("sms_codes");
			}
			String code = codes == null ? null : codes.getString(path.substring("/sms/".length()));
			send(exchange, code == null ? 404 : 200, code == null ? "" : code);
			return;
		}
		// 外部主机的接口与网页以整条路径登记（以 / 开头）：回复就是 data 本身（文字原样，其他转成 JSON），没有 errno 外壳
		Endpoint outside = endpoints.get(path);
		for (Map.Entry<String, Endpoint> route : endpoints.entrySet()) {
			// 以 * 结尾的路径按前缀匹配
			String key = route.getKey();
			if (outside == null && key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
				outside = route.getValue();
			}
		}
		if (outside != null) {
			String body;
			synchronized (this) {
				host = host(exchange);
				try {
					Object data = outside.handle(params);
					body = (data instanceof String ? (String) data : JSON.toJSONString(data)).replace("{host}", "http://" + host);
				} catch (Refused e) {
					body = "{}";
				}
			}
			send(exchange, 200, body);
			return;
		}
		Endpoint endpoint = path.startsWith("/index.php/Mapi/")
				? endpoints.get(path.substring("/index.php/Mapi/".length())) : null;
		if (endpoint == null) {
			send(exchange, 404, "{\"errno\":404,\"error\":\"无此接口\",\"data\":\"\"}");
			return;
		}
		String body;
		synchronized (this) {
			host = host(exchange);
			try {
				Object data = endpoint.handle(params);
				body = data instanceof Done ? envelope(0, ((Done) data).message, ((Done) data).data) : envelope(0, "成功", data);
			} catch (Refused e) {
				body = envelope(e.errno, e.getMessage(), null);
			}
		}
		send(exchange, 200, body);
	}

	/** 请求的主机：代理来的请求带在网址里，https 隧道来的在 Host 头里 */
	private static String host(HttpExchange exchange) {
		String authority = exchange.getRequestURI().getAuthority();
		return authority != null ? authority : exchange.getRequestHeaders().getFirst("Host");
	}

	/** 数据里的 {host} 换成本服务器的网址 */
	private String envelope(int errno, String error, Object data) {
		JSONObject reply = new JSONObject(true);
		reply.put("errno", errno);
		reply.put("error", error);
		reply.put("data", data == null ? "" : data);
		return reply.toJSONString().replace("{host}", "http://" + host);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", (body.startsWith("<?xml") ? "text/xml"
				: body.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
