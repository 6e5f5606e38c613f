/*
 * 替代品：融云 IMLib 的 RongIMClient（即时通讯服务无法在此获得）：连接回调与错误码。
 */
package io.rong.imlib;

public class RongIMClient {

	private static final RongIMClient instance = new RongIMClient();

	public static RongIMClient getInstance() {
		return instance;
	}

	/**
	 * Holds only three codes; the real RongIMClient.ErrorCode has many more.
	 */
	public enum ErrorCode {
		UNKNOWN, RC_NET_UNAVAILABLE, RC_CONN_USER_OR_PASSWD_ERROR
	}

	public static abstract class ConnectCallback {

		public abstract void onTokenIncorrect();

		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);
	}
}
