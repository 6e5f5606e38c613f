/*
 * 测试与启动命令的监听器：在测试 JVM 里启动替代服务器（端口取自 http.proxyPort）与 https 隧道（https.proxyPort）。
 */
package com.tormenix.thinktank.server;

import org.junit.runner.notification.RunListener;

public class ServerListener extends RunListener {

	public ServerListener() throws Exception {
		int port = Integer.getInteger("http.proxyPort");
		ThinkTankServer.start(port);
		TlsTunnel.start(Integer.getInteger("https.proxyPort"), port, System.getProperty("server.keystore"),
				"changeit".toCharArray());
	}
}
