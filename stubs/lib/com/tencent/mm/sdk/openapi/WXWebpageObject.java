/*
 * 替代品：微信 SDK 的网页分享对象（微信无法在此获得）。
 */
package com.tencent.mm.sdk.openapi;

/**
 * Implements no media-object interface, unlike the SDK class.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
