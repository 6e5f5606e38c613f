/*
 * 替代外部的 https 主机：一个 CONNECT 代理（JVM 的 https.proxyPort 指向它）。每条隧道以构建时生成的证书
 * （名字为 app 连接的那些主机，测试 JVM 信任它）做 TLS，解密后的请求原样转给替代服务器。
 */
package com.tormenix.thinktank.server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocket;

class TlsTunnel {

	static void start(int port, final int httpPort, String keystore, char[] password) throws Exception {
		KeyStore keys = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(keystore)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		final SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		// 在 Robolectric 装入 Conscrypt 之前初始化 JDK 的 TLS 类，服务端才用得上 JDK 自己的椭圆曲线参数
		SSLEngine engine = tls.createSSLEngine();
		engine.setUseClientMode(false);
		engine.beginHandshake();
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		daemon(() -> {
			while (true) {
				final Socket client = server.accept();
				daemon(() -> tunnel(client, tls, httpPort));
			}
		});
	}

	/** CONNECT host:443 → 200，再在这条连接上做 TLS，转给替代服务器 */
	private static void tunnel(Socket client, SSLContext tls, int httpPort) throws IOException {
		String request = readHead(client.getInputStream());
		String[] target = request.split(" ")[1].split(":");
		OutputStream out = client.getOutputStream();
		// The 200 reply goes out without checking that the request is a CONNECT. A real proxy
		// answers with an error when it cannot reach the target.
		out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
		out.flush();
		final SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, target[0],
				Integer.parseInt(target[1]), true);
		ssl.setUseClientMode(false);
		// Every tunnel goes to the local replacement server. The requested host and port serve
		// only the TLS socket, whereas a real CONNECT proxy connects to the named target.
		final Socket upstream = new Socket("127.0.0.1", httpPort);
		daemon(() -> pipe(upstream.getInputStream(), ssl.getOutputStream()));
		pipe(ssl.getInputStream(), upstream.getOutputStream());
	}

	/** 读到空行为止（逐字节，不多读隧道里的数据） */
	private static String readHead(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1) {
			head.write(b);
			if (head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
				break;
			}
		}
		return head.toString(StandardCharsets.US_ASCII);
	}

	private static void pipe(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				out.flush();
			}
		} finally {
			out.close();
		}
	}

	interface Job {
		void run() throws Exception;
	}

	private static void daemon(final Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// 连接断开
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
