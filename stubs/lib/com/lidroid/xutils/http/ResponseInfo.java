/*
 * 替代品：xUtils 2 的 ResponseInfo（无仓库提供该库）：请求成功时交给回调的结果。
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final int statusCode;
	public final T result;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
