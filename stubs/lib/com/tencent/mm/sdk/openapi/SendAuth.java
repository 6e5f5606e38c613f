/*
 * 替代品：微信 SDK 的授权登录请求（微信与其登录服务无法在此获得）。
 */
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}
}
