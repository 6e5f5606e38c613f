/*
 * 替代品：xUtils 2 的 HttpException（无仓库提供该库）。
 * 带 HTTP 状态码的失败，或包装网络/IO 异常（此时状态码为 0）。
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause == null ? null : (cause.getMessage() != null ? cause.getMessage() : cause.toString()), cause);
		this.exceptionCode = 0;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
