/*
 * 替代品：xUtils 2 的 Selector（无仓库提供该库）。只有 from(Class)：查询整张表。
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> entityType;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Class<?> getEntityType() {
		return entityType;
	}
}
