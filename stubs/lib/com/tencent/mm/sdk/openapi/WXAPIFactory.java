/*
 * 替代品：微信 SDK 的 WXAPIFactory（微信与其登录服务无法在此获得）。返回的 IWXAPI 像本机装着、
 * 已登录的微信那样工作：
 * - sendReq(SendAuth.Req)：向（替代的）微信服务器 https://api.weixin.qq.com/connect/oauth2/authorize
 *   为这个 app 取一个授权码，再像微信交回结果那样打开 app 的 <包名>.wxapi.WXEntryActivity，
 *   带上 SendAuth 回应（授权码与 state；取不到码时为拒绝）；
 * - handleIntent：把这样的 Intent 还原成回应（或微信发来的 ShowMessageFromWX 请求）交给回调；
 * - 分享请求只写进日志（标签 WXAPI）。
 * Intent 的附加字段（本替代品自定）：wx_type（auth 或 show）、wx_errcode、wx_code、wx_state、
 * wx_title、wx_description、wx_thumb。
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context, appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	static class WXApi implements IWXAPI {

		final Context context;
		String appId;

		WXApi(Context context, String appId) {
			this.context = context.getApplicationContext();
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return appId != null;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req instanceof SendAuth.Req) {
				final SendAuth.Req auth = (SendAuth.Req) req;
				new Thread(new Runnable() {
					@Override
					public void run() {
						Intent resp = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("wx_type", "auth")
								.putExtra("wx_state", auth.state);
						String code = authorize(auth.scope);
						resp.putExtra("wx_errcode", code == null ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK);
						resp.putExtra("wx_code", code);
						context.startActivity(resp);
					}
				}).start();
			} else if (req instanceof SendMessageToWX.Req) {
				SendMessageToWX.Req share = (SendMessageToWX.Req) req;
				Log.i("WXAPI", "分享 scene=" + share.scene + " " + share.message.title + " "
						+ share.message.mediaObject.webpageUrl);
			}
			return true;
		}

		/** 向微信服务器为本 app 取授权码；失败时 null */
		private String authorize(String scope) {
			try {
				URL url = new URL("https://api.weixin.qq.com/connect/oauth2/authorize?appid="
						+ URLEncoder.encode(String.valueOf(appId), "UTF-8") + "&scope=" + URLEncoder.encode(String.valueOf(scope), "UTF-8"));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				try (InputStream in = conn.getInputStream()) {
					return new JSONObject(new String(in.readAllBytes(), "UTF-8")).optString("code", null);
				}
			} catch (Exception e) {
				Log.w("WXAPI", "授权失败", e);
				return null;
			}
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String type = intent.getStringExtra("wx_type");
			if ("auth".equals(type)) {
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("wx_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
				resp.code = intent.getStringExtra("wx_code");
				resp.state = intent.getStringExtra("wx_state");
				handler.onResp(resp);
				return true;
			} else if ("show".equals(type)) {
				ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
				req.message = new WXMediaMessage(null);
				req.message.title = intent.getStringExtra("wx_title");
				req.message.description = intent.getStringExtra("wx_description");
				req.message.thumbData = intent.getByteArrayExtra("wx_thumb");
				handler.onReq(req);
				return true;
			}
			return false;
		}
	}
}
