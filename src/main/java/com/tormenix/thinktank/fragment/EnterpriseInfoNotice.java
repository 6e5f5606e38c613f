/*
 * Lists disclosure announcements for the enterprise's ticker in a paged, pull-to-refresh list, and
 * opens a tapped announcement in PDFViewActivity by its remote URL. onCreateView inflates the
 * view, sets todayStr and requests page 1, all once. onRefresh and onLoadMore set the mode and
 * page and then call getOptionalNeeq. Its GET asks for announcements from a fixed start date up to
 * todayStr. callBackNeeq parses the disclosureInfos array into dynamicList, which DynamicAdapter
 * reads directly.
 */
package com.tormenix.thinktank.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.NetworkImageView;
import com.joanzapata.pdfview.PDFView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.EnterPriseInfoAty;
import com.tormenix.thinktank.activity.PDFViewActivity;
import com.tormenix.thinktank.application.Config;
import com.tormenix.thinktank.model.OptionalNeeqInfo;
import com.tormenix.thinktank.util.DateFormatUtils;
import com.tormenix.thinktank.util.FileUtils;
import com.tormenix.thinktank.widget.refreshloadlistview.WaterDropListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnterpriseInfoNotice extends BaseFra implements
		WaterDropListView.IWaterDropListViewListener {

	View viewContainer;
	private HttpUtils http;
	WaterDropListView wdlvOptional;
	private List<OptionalNeeqInfo> dynamicList = new ArrayList<>();
	private DynamicAdapter dynamicAdapter;
	private int pageIndex = 1;
	/**
	 * Starts at 0, which matches neither REFRESH nor LOADMORE, so the first reply neither clears
	 * the list nor stops an animation.
	 */
	private int refreshOrLoadmore = 0;
	private final int REFRESH = 0x12;
	private final int LOADMORE = 0x3e;

	private TextView tv_no_dynamic;
	private String no_dynamic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (viewContainer == null) {
			viewContainer = inflater.inflate(R.layout.fra_optional, null);
			http = new HttpUtils();
			// Must be set before getOptionalNeeq runs, because the request sends it as endDate.
			todayStr = DateFormatUtils.date_yearFormat.format(new Date());
			initView();
			getOptionalNeeq();
		}
		// Detaches a cached view from its old parent so it can be added to the new container.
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
		wdlvOptional = $(viewContainer, R.id.wdlv_optional);
		tv_no_dynamic = $(viewContainer, R.id.tv_dynamic_null);
		no_dynamic = getResources().getString(R.string.no_dynamic);
		tv_no_dynamic.setText(no_dynamic);
		dynamicAdapter = new DynamicAdapter(dynamicList, getActivity());
		wdlvOptional.setAdapter(dynamicAdapter);
		wdlvOptional.setWaterDropListViewListener(this);
		wdlvOptional.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				// List positions are one ahead of dynamicList, so pos 1 opens item 0. Out-of-range
				// clicks are ignored.
				int position = pos - 1;
				if (position >= 0 && position < dynamicList.size()) {
					Intent intent = new Intent(getActivity(),
							PDFViewActivity.class);
					// No local file path is given; the viewer gets the title and a URL made by
					// adding the item's file path to the upload base.
					intent.putExtra("FILE_PATH", "");
					intent.putExtra("ISNOTICE", true);
					intent.putExtra("PDF_NAME",
							dynamicList.get(position).getTitle());
					intent.putExtra("PDF_URL", "http://file.neeq.com.cn/upload"
							+ dynamicList.get(position).getFilePath());
					startActivity(intent);
				}
			}
		});
	}

	RequestCallBack<String> callBackNeeq = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// The reply is read as a plain object, not an errno wrapper. A missing or empty
			// disclosureInfos skips all handling, including stopping the pull animation.
			JSONObject jsonObject = JSON.parseObject(responseInfo.result);
			String infos = jsonObject.getString("disclosureInfos");
			if (!TextUtils.isEmpty(infos)) {
				List<OptionalNeeqInfo> list = JSONArray.parseArray(
						jsonObject.getString("disclosureInfos"),
						OptionalNeeqInfo.class);
				if (REFRESH == refreshOrLoadmore) {
					wdlvOptional.stopRefresh();
					// Clearing happens only after a reply with data, so the old items stay until
					// the new page is ready.
					dynamicList.clear();
				}
				if (LOADMORE == refreshOrLoadmore) {
					wdlvOptional.stopLoadMore();
				}
				if (list != null) {
					dynamicList.addAll(list);
					dynamicAdapter.notifyDataSetChanged();
					// The empty notice shows only if nothing was loaded; it is never hidden here.
					if (dynamicList.size() < 1) {
						tv_no_dynamic.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed refresh empties the list; a failed load-more keeps what is already shown.
			if (REFRESH == refreshOrLoadmore) {
				wdlvOptional.stopRefresh();
				dynamicList.clear();
				dynamicAdapter.notifyDataSetChanged();
			}
			if (LOADMORE == refreshOrLoadmore) {
				wdlvOptional.stopLoadMore();
			}
		}
	};

	private void getOptionalNeeq() {
		// Sends nothing unless the enterprise details exist and the ticker is non-empty.
		if (EnterPriseInfoAty.enterpriseDetialsInfo != null
				&& EnterPriseInfoAty.enterpriseDetialsInfo.getEnter_ticker() != null
				&& !TextUtils
				.isEmpty(EnterPriseInfoAty.enterpriseDetialsInfo.getEnter_ticker())) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("company_cd",
					EnterPriseInfoAty.enterpriseDetialsInfo.getEnter_ticker());
			params.addQueryStringParameter("page", pageIndex + "");
			params.addQueryStringParameter("startDate", "2001-01-01");
			params.addQueryStringParameter("endDate", todayStr);
			http.send(
					HttpRequest.HttpMethod.GET,
					"http://www.neeq.cc/controller/GetDisclosureannouncementPage",
					params, callBackNeeq);
		}
	}

	@Override
	public void onRefresh() { // 下拉刷新
		refreshOrLoadmore = REFRESH;
		// Refresh always restarts at page 1, and the reply replaces the list.
		pageIndex = 1;
		getOptionalNeeq();
	}

	@Override
	public void onLoadMore() {// 上拉加载更多
		refreshOrLoadmore = LOADMORE;
		// Advances the page before requesting, so each load-more appends the next page.
		pageIndex += 1;
		getOptionalNeeq();
	}

	/**
	 * Binds each announcement's title and upload time, and makes the row's PDF view a second way
	 * to open it.
	 */
	class DynamicAdapter extends BaseAdapter {
		private Context context;
		private List<OptionalNeeqInfo> dynamic_list;
		private LayoutInflater layoutInflater;

		public DynamicAdapter(List<OptionalNeeqInfo> dynamic_list,
							  Context context) {
			this.context = context;
			this.dynamic_list = dynamic_list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dynamic_list.size();
		}

		@Override
		public Object getItem(int position) {
			return dynamic_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {

			ViewHolder holder;
			OptionalNeeqInfo info = dynamic_list.get(position);
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.item_optional_dynamic_neeq, null);
				holder = new ViewHolder();
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_optional_content_neeq);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_optional_time_neeq);
				holder.pdfView = (PDFView) convertView
						.findViewById(R.id.pdfview_optional_neeq);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvContent.setText(info.getTitle());
			holder.tvTime.setText(info.getUploadTimeString());
			// The listener is set on every bind, so a reused row opens the item at its current
			// position. Unlike the row click, it passes no ISNOTICE.
			holder.pdfView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							PDFViewActivity.class);
					intent.putExtra("FILE_PATH", "");
					intent.putExtra("PDF_NAME",
							dynamicList.get(position).getTitle());
					intent.putExtra("PDF_URL", "http://file.neeq.com.cn/upload"
							+ dynamicList.get(position).getFilePath());
					startActivity(intent);
				}
			});
			return convertView;
		}

		/**
		 * Loads a local copy from Config.PDF_PATH into the preview when one exists, and does
		 * nothing otherwise. Files over 50 KiB (truncated) are shown; smaller ones or failures
		 * show the bundled example.pdf.
		 */
		private void display(String pdfPath, final PDFView pdfView,
							 final int position) {
			String fileName = FileUtils.getFileName(pdfPath);
			String localFilePath = Config.PDF_PATH + fileName;
			if (FileUtils.isFileExist(localFilePath)) {
				try {
					File file = new File(localFilePath);
					// Whole KiB, truncated: 51200 bytes gives 50, which is not over 50, so the
					// bundled asset is used.
					int lenght = (int) (file.length() / 1024);
					dynamic_list.get(position).setShow(true);
					if (lenght > 50)
						pdfView.fromFile(file).load();
					else
						pdfView.fromAsset("example.pdf").load();
				} catch (Exception e) {
					pdfView.fromAsset("example.pdf").load();
					dynamic_list.get(position).setShow(true);
				}
			}
		}

		class ViewHolder {
			private NetworkImageView imgLogo;
			private TextView tvCompany;
			private TextView tvContent;
			private TextView tvTime;
			private PDFView pdfView;
		}
	}

	/**
	 * Today's date as formatted by DateFormatUtils.date_yearFormat; it is the end of the date
	 * range requested.
	 */
	String todayStr;

}
