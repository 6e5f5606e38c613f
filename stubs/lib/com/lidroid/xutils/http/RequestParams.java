/*
 * 替代品：xUtils 2 的 RequestParams（无仓库提供该库）。
 * 按加入顺序保存表单参数与查询串参数；null 值按空串发送。
 */
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();
	private final List<Map.Entry<String, String>> queryParams = new ArrayList<Map.Entry<String, String>>();

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
	}

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, value));
	}

	/** 供 HttpUtils 读取 */
	public List<Map.Entry<String, String>> getBodyParams() {
		return Collections.unmodifiableList(bodyParams);
	}

	/** 供 HttpUtils 读取 */
	public List<Map.Entry<String, String>> getQueryStringParams() {
		return Collections.unmodifiableList(queryParams);
	}
}
