/*
 * 替代品：微信 SDK 的分享消息（微信无法在此获得）。
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;
	public String description;
	/**
	 * Typed as WXWebpageObject here; in the SDK this field is the IMediaObject interface.
	 */
	public WXWebpageObject mediaObject;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
