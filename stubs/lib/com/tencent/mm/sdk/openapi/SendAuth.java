/*
 * 替代品：微信 SDK 的授权登录请求与回应（微信与其登录服务无法在此获得）。
 */
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
