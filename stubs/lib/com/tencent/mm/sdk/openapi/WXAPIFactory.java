/*
 * 替代品：微信 SDK 的 WXAPIFactory（微信与其登录服务无法在此获得）。
 * 返回的 IWXAPI 记下注册的 appId；sendReq 把请求写进日志（标签 WXAPI），像交给了微信一样返回 true。
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(appId);
	}

	static class WXApi implements IWXAPI {

		String appId;

		WXApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return appId != null;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				Log.i("WXAPI", "分享 scene=" + share.scene + " " + share.message.title + " "
						+ share.message.mediaObject.webpageUrl);
			} else if (req instanceof SendAuth.Req) {
				Log.i("WXAPI", "授权 scope=" + ((SendAuth.Req) req).scope);
			}
			return true;
		}
	}
}
