/*
 * 替代品：xUtils 2 的 HttpHandler（无仓库提供该库）：send/download 返回的句柄。
 * cancel() 后不再回调，正在进行的下载会停止。
 */
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {

	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;

	public void cancel() {
		cancelled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** 供 HttpUtils 登记当前连接，以便 cancel() 能断开它 */
	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
		if (cancelled && connection != null) {
			connection.disconnect();
		}
	}
}
