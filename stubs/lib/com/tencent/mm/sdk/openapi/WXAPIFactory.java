/*
 * 替代品：微信 SDK 的 WXAPIFactory（微信与其登录服务无法在此获得）。
 * 返回的 IWXAPI 只记下注册的 appId。
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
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
	}
}
