/*
 * 替代服务器的 Dynamic 模块。
 */
package com.tormenix.thinktank.server;

class DynamicModule {

	static void install(final ThinkTankServer s) {
	}
}
