/*
 * 替代品：微信 SDK 的分享请求（微信无法在此获得）。scene 为好友会话或朋友圈。
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
