/*
 * Keyword search over information items: the editor's action key and the pull-to-refresh gesture
 * both call search, which posts the trimmed keyword. One shared callback then replaces the
 * contents of infoList. The adapter holds this same list instance, so results are cleared and
 * refilled in place and then notified, never swapped for a new list. Load-more is off, and tapping
 * a row opens InfomationDatialsAty with that Information as a Serializable extra.
 */
package com.tormenix.thinktank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.adapter.InformationAdapter;
import com.tormenix.thinktank.http.Api;
import com.tormenix.thinktank.model.Information;
import com.tormenix.thinktank.model.InformationRoot;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.refreshloadlistview.WaterDropListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯搜索：按关键字搜资讯，点一条打开资讯详情
 */
public class TankSearchAty extends BaseFraAty implements WaterDropListView.IWaterDropListViewListener {

	private EditText etSearch;
	private WaterDropListView wdlvSearch;
	private InformationAdapter adapter;
	/**
	 * Final and shared with the adapter; assigning a new list would cut the adapter off from the
	 * results.
	 */
	private final List<Information> infoList = new ArrayList<Information>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_tank_search);
		etSearch = $(R.id.et_tank_search);
		wdlvSearch = $(R.id.wdlv_tank_search);
		adapter = new InformationAdapter(infoList, this);
		wdlvSearch.setAdapter(adapter);
		// All results arrive in one response, so the list offers no further pages.
		wdlvSearch.setPullLoadEnable(false);
		wdlvSearch.setWaterDropListViewListener(this);
		wdlvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The list view has a header at index 0, so row 1 maps to infoList[0]; a tap on
				// the header (-1) or past the end is ignored.
				int position = pos - 1;// headerview
				if (0 <= position && position < infoList.size()) {
					Intent in = new Intent(TankSearchAty.this, InfomationDatialsAty.class);
					in.putExtra(InfomationDatialsAty.INFOMATION, infoList.get(position));
					startActivity(in);
				}
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				return true;
			}
		});
	}

	// 搜索资讯；关键字为空时清空结果，不发请求
	private void search() {
		String keyWords = etSearch.getText().toString().trim();
		// An empty keyword clears the results and ends any pull-refresh in progress without a
		// request, so refreshing an empty box only resets the list.
		if (TextUtils.isEmpty(keyWords)) {
			infoList.clear();
			adapter.notifyDataSetChanged();
			wdlvSearch.stopRefresh();
			return;
		}
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter(Api.InformationSearch.KeyWords, keyWords);
		http.send(HttpRequest.HttpMethod.POST, Api.InformationSearch.URL, params, searchCallBack);
	}

	/**
	 * Shared by keyboard and pull-refresh searches; both stop the refresh animation whether or not
	 * a refresh started it.
	 */
	RequestCallBack<String> searchCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			progressDialog.dismiss();
			wdlvSearch.stopRefresh();
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			// The old results are cleared before errno is checked, so an error reply leaves an
			// empty list and the server's error toast, while a network failure keeps the previous
			// results.
			infoList.clear();
			if (jr.getErrno() == 0) {
				infoList.addAll(JSON.parseObject(jr.getData(), InformationRoot.class).getDataSet());
			} else {
				Utils.showToast(getApplicationContext(), jr.getError());
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			progressDialog.dismiss();
			wdlvSearch.stopRefresh();
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};

	@Override
	public void onRefresh() {
		search();
	}

	@Override
	public void onLoadMore() {
		// Load-more is disabled, but if it is ever triggered the state is ended at once.
		wdlvSearch.stopLoadMore();
	}
}
