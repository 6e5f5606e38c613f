/*
 * 替代品：xUtils 2 的 DbException（无仓库提供该库）。
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
