/*
 * First step of enterprise verification: the entered ticker is searched as a keyword, and the
 * first page of up to 10 enterprises decides the next screen. A matching enterprise opens
 * AssociateEnterAty with its ID. Anything else, including an error reply, saves the ticker under
 * AppDataKey.OfficialIdentifyAty_enterTicker and opens OfficialIdentifyAty with the current user.
 * In both cases this screen finishes, and only a network failure keeps it open.
 */
package com.tormenix.thinktank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.AppDataKey;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.http.Api;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.SearchEnterPriseInfo;
import com.tormenix.thinktank.model.SearchEnterPriseRoot;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.Utils;

/**
 * 企业认证第一步：填写股票代码。已有的企业去认领，否则去填写企业认证资料
 */
public class TickerFillAty extends BaseFraAty {

	private EditText etTicker;
	/**
	 * Trimmed input from the last next() call; the callback compares results against it, so it is
	 * set before the request is sent.
	 */
	private String ticker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_ticker_fill);
		etTicker = $(R.id.et_ticker_fill);
		$(R.id.bt_ticker_fill_next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				next();
			}
		});
	}

	private void next() {
		ticker = etTicker.getText().toString().trim();
		if (TextUtils.isEmpty(ticker)) {
			Utils.showToast(getApplicationContext(), R.string.fill_enterticker_tips);
			return;
		}
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter(Api.PAGE_INDEX, "1");
		// Only these first 10 hits are checked; a matching enterprise ranked lower is treated as
		// not found.
		params.addBodyParameter(Api.PAGE_SIZE, "10");
		params.addBodyParameter(Api.SearchEnterprise.KEYWORDS, ticker);
		http.send(HttpRequest.HttpMethod.POST, Api.SearchEnterprise.URL, params, searchCallBack);
	}

	RequestCallBack<String> searchCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			progressDialog.dismiss();
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			if (jr.getErrno() == 0) {
				SearchEnterPriseRoot root = JSON.parseObject(jr.getData(), SearchEnterPriseRoot.class);
				for (SearchEnterPriseInfo info : root.getDataSet()) {
					// 代码相同，或去掉 .OC 之类的后缀后相同（getEnter_ticker 末尾带制表符）
					String own = info.getEnter_ticker().trim();
					// Example: the input 830001 matches 830001 and 830001.OC but not 8300012,
					// because of the dot required after the prefix.
					if (ticker.equals(own) || own.startsWith(ticker + ".")) {
						Intent intent = new Intent(TickerFillAty.this, AssociateEnterAty.class);
						intent.putExtra(AssociateEnterAty.ENTER_ID, info.getId());
						startActivity(intent);
						// Finishing takes this step out of the back stack, so pressing back on the
						// next screen skips it.
						finish();
						return;
					}
				}
			}
			// 未收录的企业：带着代码去填写企业认证资料
			SharedPreferencesUtil.putString(getApplicationContext(), AppDataKey.OfficialIdentifyAty_enterTicker, ticker);
			Intent intent = new Intent(TickerFillAty.this, OfficialIdentifyAty.class);
			intent.putExtra(OfficialIdentifyAty.USERINFO_IDENTIFY, BaseApplication.getInstance().userinfo);
			startActivity(intent);
			finish();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			progressDialog.dismiss();
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};
}
