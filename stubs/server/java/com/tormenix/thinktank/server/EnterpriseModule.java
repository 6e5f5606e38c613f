/*
 * 替代服务器的 Enterprise 模块。
 */
package com.tormenix.thinktank.server;

class EnterpriseModule {

	static void install(final ThinkTankServer s) {
	}
}
