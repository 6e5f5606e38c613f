/*
 * 替代品：微信 SDK 的“微信请 app 显示一条消息”请求（微信无法在此获得）。
 */
package com.tencent.mm.sdk.openapi;

public class ShowMessageFromWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
	}
}
