/*
 * Shows a paged news list with pull-to-refresh and load-more, requesting ten items per page and
 * caching every received page in the local database. Refresh resets to page 1 and replaces the
 * list, while load-more advances the page and appends. refreshOrLoadmore records which gesture is
 * pending so the callbacks stop the right indicator. Without a network the cached rows are shown
 * and load-more is turned off. An XML feed is also fetched once into infos.
 */
package com.tormenix.thinktank.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.InfomationDatialsAty;
import com.tormenix.thinktank.adapter.InformationAdapter;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.Information;
import com.tormenix.thinktank.model.InformationRoot;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.XmlInfo;
import com.tormenix.thinktank.util.PollXmlService;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.refreshloadlistview.WaterDropListView;
import com.tormenix.thinktank.widget.refreshloadlistview.WaterDropListView.IWaterDropListViewListener;

import java.util.ArrayList;
import java.util.List;

public class InformationFra extends BaseFra implements IWaterDropListViewListener {
	public DbUtils dbUtils;
	List<XmlInfo> infos;
	private InformationAdapter informationAdapter;
	private List<Information> infoList = new ArrayList<Information>();
	View viewContainer;
	WaterDropListView wdlvInformation;
	/**
	 * 1-based; after a refresh and two load-mores the request carries Page=3.
	 */
	private int pageIndex = 1;
	/**
	 * Zero on the first load, so neither REFRESH nor LOADMORE branch runs for it; the two
	 * constants are only distinct markers.
	 */
	private int refreshOrLoadmore = 0;
	private final int REFRESH = 18;
	private final int LOADMORE = 62;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 非法移除
		if (viewContainer == null) {
			viewContainer = inflater.inflate(R.layout.fra_imformation, null);
			dbUtils = BaseApplication.getInstance().dbUtils;
			initView();
			getXml();
			getInfolist();
		}
		ViewGroup parent = (ViewGroup) viewContainer.getParent();
		if (parent != null) {
			parent.removeView(viewContainer);
		}

		return viewContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		wdlvInformation = $(viewContainer, R.id.wdlv_information);
		wdlvInformation.setPullLoadEnable(true);
		informationAdapter = new InformationAdapter(infoList, getActivity());
		wdlvInformation.setAdapter(informationAdapter);
		wdlvInformation.setWaterDropListViewListener(this);

		wdlvInformation.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The header view takes position 0, so item n is at pos n+1; the range check skips
				// the header and footer.
				int position = pos - 1;// headerview
				if (0 <= position && position < infoList.size()) {
					Intent in = new Intent(getActivity(), InfomationDatialsAty.class);
					in.putExtra("infomation", infoList.get(position));
					getActivity().startActivity(in);
				}
			}
		});
	}

	/**
	 * 
	 * 函数功能描述:获取咨询列表
	 */
	private void getInfolist() {
		boolean hasNetWork = Utils.isNetworkAvailable(getActivity());
		if (hasNetWork) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("PageNum", "10");
			params.addBodyParameter("Page", "" + pageIndex);
			http.send(HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/NewThirdBoard/InformationList",
					params, callBack);
		} else {
			// 没网时也结束这次刷新；刷新先清空，存下的行不重复加入
			stopLoad();
			try {
				// Reads every cached row, not one page, and appends them; a refresh has already
				// been cleared by stopLoad above.
				List<Information> list = dbUtils.findAll(Selector.from(Information.class));
				if (list != null && list.size() > 0) {
					infoList.addAll(list);
					informationAdapter.notifyDataSetChanged();
				}
				// Offline there is no next page to load, so the footer is disabled.
				wdlvInformation.setPullLoadEnable(false);
			} catch (DbException e) {
				e.printStackTrace();
			}

		}
	}

	private void getXml() {
		// The parsed result is only stored in infos; a failure runs stopLoad like a list failure.
		http.send(HttpMethod.GET, "http://m.0033.com/list/xsb/v2/1.xml", xmlCallBack);
	}

	RequestCallBack<String> xmlCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				infos = PollXmlService.readXml(responseInfo.result);
				System.out.print(infos.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			stopLoad();
		}
	};
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			if (jr.getErrno() == 0) {
				InformationRoot root = JSON.parseObject(jr.getData(), InformationRoot.class);

				// On refresh the old rows are dropped just before page 1 is added; on load-more
				// the page is appended.
				if (REFRESH == refreshOrLoadmore) {
					wdlvInformation.stopRefresh();
					infoList.clear();
				}
				if (LOADMORE == refreshOrLoadmore) {
					wdlvInformation.stopLoadMore();
				}

				if (root.getDataSet() != null) {
					infoList.addAll(root.getDataSet());
					informationAdapter.notifyDataSetChanged();
					try {
						// Cached so the offline branch of getInfolist can show these rows later.
						dbUtils.saveOrUpdateAll(root.getDataSet());
					} catch (DbException e) {
						e.printStackTrace();
					}

				}
			} else {
				// 服务器回错误：和请求失败一样收起刷新或加载
				stopLoad();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			stopLoad();
		}

	};

	@Override
	public void onRefresh() {
		// The marker is set before the request so the callback knows which indicator to stop.
		refreshOrLoadmore = REFRESH;
		pageIndex = 1;
		getInfolist();
	}

	@Override
	public void onLoadMore() {
		refreshOrLoadmore = LOADMORE;
		pageIndex += 1;
		getInfolist();
	}

	/**
	 * Ends whichever gesture is pending. A failed refresh also empties the list, so the offline
	 * path refills it from the cache without duplicates.
	 */
	private void stopLoad() {
		if (REFRESH == refreshOrLoadmore) {
			wdlvInformation.stopRefresh();
			infoList.clear();
			informationAdapter.notifyDataSetChanged();
		}
		if (LOADMORE == refreshOrLoadmore) {
			wdlvInformation.stopLoadMore();
		}
	}
}
