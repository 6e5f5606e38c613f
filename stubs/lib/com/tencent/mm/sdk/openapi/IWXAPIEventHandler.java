/*
 * 替代品：微信 SDK 的回调接口：微信发来的请求与对 app 请求的回应（微信无法在此获得）。
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
