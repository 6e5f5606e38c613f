/*
 * Shows a paged, pull-to-refresh list of dynamic-information items for the enterprise whose id is
 * in EnterPriseInfoAty.enterPriseId, and opens a detail screen for a tapped item. onCreateView
 * inflates the view and requests page 1 only once. After that, onRefresh and onLoadMore set a mode
 * flag and a page number before calling getOptional. The shared callBack reads that flag to decide
 * whether to clear the list and which list animation to stop. Items go into optionalList, which
 * the OptionalAdapter holds by reference, so the callbacks only change the list and then notify
 * the adapter.
 */
package com.tormenix.thinktank.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.NetworkImageView;
import com.joanzapata.pdfview.PDFView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.DynamicDetialsAty;
import com.tormenix.thinktank.activity.EnterPriseInfoAty;
import com.tormenix.thinktank.adapter.OptionalAdapter;
import com.tormenix.thinktank.application.Config;
import com.tormenix.thinktank.model.EnterPriseDynamicRoot;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.OptionalInfo;
import com.tormenix.thinktank.model.OptionalNeeqInfo;
import com.tormenix.thinktank.util.DateFormatUtils;
import com.tormenix.thinktank.util.FileUtils;
import com.tormenix.thinktank.volley.RequestManager;
import com.tormenix.thinktank.widget.refreshloadlistview.WaterDropListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EnterpriseInfoDynamicFra extends BaseFra implements
		WaterDropListView.IWaterDropListViewListener {

	/**
	 * Kept across onCreateView calls so the inflated views, the adapter and the loaded items
	 * survive when the view is recreated.
	 */
	View viewContainer;
	private HttpUtils http;
	WaterDropListView wdlvOptional;
	private List<OptionalInfo> optionalList = new ArrayList<>();
	private OptionalAdapter optionalAdapter;
	private int pageIndex = 1;
	/**
	 * Holds REFRESH or LOADMORE once the user has pulled. It starts at 0, which matches neither,
	 * so the first load neither clears the list nor stops an animation.
	 */
	private int refreshOrLoadmore = 0;
	private final int REFRESH = 0x12;
	private final int LOADMORE = 0x3e;

	private TextView tv_no_dynamic;
	private String no_dynamic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflation, setup and the first request run only on the first call; later calls return
		// the cached view.
		if (viewContainer == null) {
			viewContainer = inflater.inflate(R.layout.fra_optional, null);
			http = new HttpUtils();
			todayStr = DateFormatUtils.date_yearFormat.format(new Date());
			initView();
			getOptional();
		}
		// A cached view may still be attached to its old parent, and Android refuses to add a view
		// that already has a parent, so it is detached first.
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
		optionalAdapter = new OptionalAdapter(optionalList, getActivity());
		wdlvOptional.setAdapter(optionalAdapter);
		wdlvOptional.setWaterDropListViewListener(this);
		wdlvOptional.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				// List positions are one ahead of optionalList, so pos 3 opens item 2. The range
				// check ignores clicks that map outside the data, such as pos 0.
				int position = pos - 1;
				if (position >= 0 && position < optionalList.size()) {
					Intent intent = new Intent(getActivity(),
							DynamicDetialsAty.class);
					intent.putExtra("dynamic_id",
							optionalList.get(position).getId());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Used for the first load, refresh and load-more alike. The branch taken depends on
	 * refreshOrLoadmore when the reply arrives, not when the request was sent.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			JsonResult jr = JSON.parseObject(responseInfo.result,
					JsonResult.class);
			// Only errno 0 is handled; any other value leaves the list and the pull animations as
			// they are.
			if (jr.getErrno() == 0) {
				EnterPriseDynamicRoot root = JSON.parseObject(jr.getData(),
						EnterPriseDynamicRoot.class);
				if (REFRESH == refreshOrLoadmore) {
					wdlvOptional.stopRefresh();
					// The list is cleared only after a successful reply, so on refresh the old
					// items stay visible until the new page arrives.
					optionalList.clear();
				}
				if (LOADMORE == refreshOrLoadmore) {
					wdlvOptional.stopLoadMore();
				}
				if (root.getDataSet() != null) {
					optionalList.addAll(root.getDataSet());
					optionalAdapter.notifyDataSetChanged();
					// The empty notice is shown only if the list is still empty after adding;
					// nothing here hides it again.
					if (optionalList.size() < 1) {
						tv_no_dynamic.setVisibility(View.VISIBLE);
					}
				}
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A failed refresh empties the list, while a failed load-more keeps the items already
			// shown.
			if (REFRESH == refreshOrLoadmore) {
				wdlvOptional.stopRefresh();
				optionalList.clear();
				optionalAdapter.notifyDataSetChanged();
			}
			if (LOADMORE == refreshOrLoadmore) {
				wdlvOptional.stopLoadMore();
			}
		}

	};

	/**
	 * POSTs the enterprise id, the 1-based page number and a page size of 10. When the id is null,
	 * nothing is sent and no callback runs.
	 */
	private void getOptional() {
		if (EnterPriseInfoAty.enterPriseId != null) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("EnterpriseID",
					EnterPriseInfoAty.enterPriseId);
			params.addBodyParameter("Page", pageIndex + "");
			params.addBodyParameter("PageNum", "10");
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8889/index.php/Mapi/EnterPrise/DynamicInformationList",
					params, callBack);
		}
	}

	@Override
	public void onRefresh() { // 下拉刷新
		// The mode must be set before the request, because the callback reads it to choose its
		// branch.
		refreshOrLoadmore = REFRESH;
		pageIndex = 1;
		getOptional();
	}

	@Override
	public void onLoadMore() {// 上拉加载更多
		refreshOrLoadmore = LOADMORE;
		// The page advances before the request: after the first load (page 1), one load-more asks
		// for page 2 and appends its items.
		pageIndex += 1;
		getOptional();
	}

	/**
	 * Binds OptionalNeeqInfo rows to text, the enterprise logo and a PDF preview. The preview
	 * comes from a local copy, or the file is downloaded and the row is redrawn.
	 */
	class DynamicAdapter extends BaseAdapter {
		private Context context;
		private List<OptionalNeeqInfo> dynamic_list;
		private LayoutInflater layoutInflater;

		HttpHandler handler;

		public DynamicAdapter(List<OptionalNeeqInfo> dynamic_list,
							  Context context) {
			this.context = context;
			this.dynamic_list = dynamic_list;
			layoutInflater = LayoutInflater.from(context);
			httpUtils = new HttpUtils();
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
				holder.imgLogo = (NetworkImageView) convertView
						.findViewById(R.id.img_optional_logo_neeq);
				holder.tvCompany = (TextView) convertView
						.findViewById(R.id.tv_optional_company_neeq);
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

			holder.tvCompany.setText(info.getCompanyName());
			holder.tvContent.setText(info.getTitle());
			holder.tvTime.setText(info.getUploadTimeString());
			holder.imgLogo.setDefaultImageResId(R.drawable.ic_logo);
			holder.imgLogo.setErrorImageResId(R.drawable.ic_logo);
			holder.imgLogo.setImageUrl(
					EnterPriseInfoAty.enterpriseDetialsInfo.getLogo(),
					RequestManager.getImageLoader());
			// isShow marks items whose preview has already been loaded, so rebinding a row does
			// not load it again.
			if (!dynamic_list.get(position).isShow()) {
				display(info.getFilePath(), holder.pdfView, position);
			}
			return convertView;
		}

		private HttpUtils httpUtils;

		/**
		 * Uses the file in Config.PDF_PATH when it exists. Otherwise it downloads the file there
		 * under the same name, and on success calls notifyDataSetChanged so getView calls this
		 * again and finds the local copy.
		 */
		private void display(String pdfPath, final PDFView pdfView,
							 final int position) {
			String fileName = FileUtils.getFileName(pdfPath);
			String localFilePath = Config.PDF_PATH + fileName;
			if (FileUtils.isFileExist(localFilePath)) {
				try {
					File file = new File(localFilePath);
					// Size in whole KiB, truncated. 52224 bytes gives 51, which is over 50, so the
					// file is shown. 51200 bytes gives 50, so the bundled example.pdf is shown
					// instead.
					int lenght = (int) (file.length() / 1024);
					// The flag is set before loading, so a load that throws is not retried on
					// later binds.
					dynamic_list.get(position).setShow(true);
					if (lenght > 50)
						pdfView.fromFile(file).load();
					else
						pdfView.fromAsset("example.pdf").load();
				} catch (Exception e) {
					pdfView.fromAsset("example.pdf").load();
					dynamic_list.get(position).setShow(true);
				}
			} else {
				handler = http.download("http://file.neeq.com.cn/upload"
								+ pdfPath, Config.PDF_PATH
								+ FileUtils.getFileName(pdfPath), true, true,
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								notifyDataSetChanged();
							}

							@Override
							public void onFailure(HttpException error,
												  String msg) {
							}

							@Override
							public void onLoading(long total, long current,
												  boolean isUploading) {
							}

							@Override
							public void onStart() {

							}
						});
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
	 * Today's date in DateFormatUtils.date_yearFormat, set once in onCreateView.
	 */
	String todayStr;

}
