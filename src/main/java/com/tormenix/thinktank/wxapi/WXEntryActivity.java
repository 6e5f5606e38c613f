/*
 * Receives callbacks from the WeChat app through the SDK's handleIntent, on first launch and on
 * each new intent. An approved login starts a chain of three requests: swap the auth code for an
 * access token, fetch the WeChat user with that token and openid, then post the user JSON to the
 * app's login endpoint. The progress dialog opened by the first request is dismissed by whichever
 * step ends the chain, and every failure finishes the activity. On success the user is stored in
 * preferences and on the application, and a user with no phone number is shown the binding
 * fragment.
 */
package com.tormenix.thinktank.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.ShowFromWXActivity;
import com.tormenix.thinktank.activity.BaseFraAty;
import com.tormenix.thinktank.application.AppDataKey;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.fragment.BindingPhoneFra;
import com.tormenix.thinktank.http.Api;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.Utils;

import de.greenrobot.event.EventBus;

/**
 * 微信回调入口：微信登录的结果（取 access_token、微信用户信息，再登录本应用；没有手机号时绑定手机），
 * 以及微信发来的消息（交给 ShowFromWXActivity 显示）
 */
public class WXEntryActivity extends BaseFraAty implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry);
		// Registration here is undone in onDestroy, so onEvent receives Integer posts only while
		// the activity lives.
		EventBus.getDefault().register(this);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent current for any later read.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 绑定手机号成功（BindingPhoneFra 发出 22）：关闭，回到主界面时刷新侧边菜单
	public void onEvent(Integer tag) {
		// Any other integer posted on the bus is ignored.
		if (tag == 22) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 微信发来的请求：显示消息
	@Override
	public void onReq(BaseReq req) {
		if (req instanceof ShowMessageFromWX.Req) {
			ShowMessageFromWX.Req show = (ShowMessageFromWX.Req) req;
			Intent intent = new Intent(this, ShowFromWXActivity.class);
			intent.putExtra("showmsg_title", show.message.title);
			intent.putExtra("showmsg_message", show.message.description);
			intent.putExtra("showmsg_thumb_data", show.message.thumbData);
			startActivity(intent);
		}
		// The activity finishes after any request, whether or not a message was shown.
		finish();
	}

	// 登录的结果：同意则用授权码登录，拒绝或取消就关闭
	@Override
	public void onResp(BaseResp resp) {
		// Both the error code and the type are checked, so a successful response of another kind
		// also just closes.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
			getAccessToken(((SendAuth.Resp) resp).code);
		} else {
			finish();
		}
	}

	private void getAccessToken(String code) {
		// progressDialog and http are inherited from BaseFraAty.
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter(Api.WechatAccessToken.appid, APP_ID);
		params.addQueryStringParameter(Api.WechatAccessToken.secret, APP_SECRET);
		params.addQueryStringParameter(Api.WechatAccessToken.code, code);
		params.addQueryStringParameter(Api.WechatAccessToken.grant_type, "authorization_code");
		http.send(HttpRequest.HttpMethod.GET, Api.WechatAccessToken.URL, params, new WechatCallBack() {
			@Override
			void onResult(JSONObject token) {
				RequestParams params = new RequestParams();
				// Nested inside the token callback, so the user-info request starts only after the
				// token reply has passed the errcode check.
				params.addQueryStringParameter(Api.WechatUserinfo.access_token, token.getString("access_token"));
				params.addQueryStringParameter(Api.WechatUserinfo.openid, token.getString("openid"));
				http.send(HttpRequest.HttpMethod.GET, Api.WechatUserinfo.URL, params, new WechatCallBack() {
					@Override
					void onResult(JSONObject wechatUser) {
						// The WeChat user object is passed on as a JSON string, unchanged.
						login(wechatUser.toJSONString());
					}
				});
			}
		});
	}

	// 用微信用户信息登录本应用，像手机号登录那样保存用户
	private void login(String wechatUser) {
		RequestParams params = new RequestParams();
		params.addBodyParameter(Api.LoginWechat.json, wechatUser);
		http.send(HttpRequest.HttpMethod.POST, Api.LoginWechat.URL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is closed before parsing, and the server's error text is shown as a
				// toast whether or not login succeeded.
				progressDialog.dismiss();
				JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
				Utils.showToast(getApplicationContext(), jr.getError());
				// Any non-zero errno ends the flow without saving anything.
				if (jr.getErrno() != 0) {
					finish();
					return;
				}
				UserInfo userInfo = JSON.parseObject(jr.getData(), UserInfo.class);
				// The raw data string is what gets saved, not a re-serialised UserInfo.
				SharedPreferencesUtil.putString(getApplicationContext(), AppDataKey.USERINFO, jr.getData());
				SharedPreferencesUtil.putString(getApplicationContext(), AppDataKey.RONG_TOKEN, userInfo.getRongToken());
				BaseApplication.getInstance().userinfo = userInfo;
				BaseApplication.getInstance().connect();
				if (TextUtils.isEmpty(userInfo.getPhoneNum())) {
					// The fragment replaces the content of fra_wechat_login and keeps the activity
					// open until binding finishes.
					getSupportFragmentManager().beginTransaction().replace(R.id.fra_wechat_login, new BindingPhoneFra()).commit();
				} else {
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressDialog.dismiss();
				Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
				finish();
			}
		});
	}

	/** 微信接口的回复（没有 errno 外壳；出错时带 errcode） */
	abstract class WechatCallBack extends RequestCallBack<String> {

		/**
		 * Subclasses handle only a reply without errcode. The error reply and network failure are
		 * handled here, and both always finish the activity.
		 */
		abstract void onResult(JSONObject result);

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			JSONObject result = JSON.parseObject(responseInfo.result);
			// WeChat replies carry errcode only on error, so its presence alone decides failure,
			// and errmsg becomes the toast.
			if (result.containsKey("errcode")) {
				progressDialog.dismiss();
				Utils.showToast(getApplicationContext(), result.getString("errmsg"));
				finish();
			} else {
				onResult(result);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			progressDialog.dismiss();
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
			finish();
		}
	}
}
