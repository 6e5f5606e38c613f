/*
 * 测试与启动命令的监听器：在测试 JVM 里启动替代服务器，端口取自 http.proxyPort。
 */
package com.tormenix.thinktank.server;

import org.junit.runner.notification.RunListener;

import java.io.IOException;

public class ServerListener extends RunListener {

	public ServerListener() throws IOException {
		ThinkTankServer.start(Integer.getInteger("http.proxyPort"));
	}
}
