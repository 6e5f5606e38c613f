/*
 * 替代品：xUtils 2 的 HttpRequest（无仓库提供该库），只保留请求方法枚举。
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
