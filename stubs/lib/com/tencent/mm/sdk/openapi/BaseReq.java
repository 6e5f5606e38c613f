/*
 * 替代品：微信 SDK 的请求基类（微信与其登录服务无法在此获得）。
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;
}
