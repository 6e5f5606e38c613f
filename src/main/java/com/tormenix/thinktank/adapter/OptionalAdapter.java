/*
 * Binds a list of company news posts to list rows, each showing the company's short name, logo,
 * text, post time, review, like and read counts, and an optional grid of pictures. Rows are
 * recycled through a ViewHolder kept in the view's tag, so getView must set every field on every
 * pass. Tapping a picture opens it full size, and tapping the name or logo opens the company
 * screen. Tapping the like count posts a like to the server; on success the count in the shared
 * list goes up by one and the list redraws.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.NetworkImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.EnterPriseInfoAty;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.OptionalInfo;
import com.tormenix.thinktank.util.DateFormatUtils;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.volley.RequestManager;
import com.tormenix.thinktank.widget.AbsoluteGridView;
import com.tormenix.thinktank.widget.BigPictureShowDialog;

import java.sql.Date;
import java.util.List;

public class OptionalAdapter extends BaseAdapter {
	/**
	 * Same list object the caller passed in; like results are written back into its entries.
	 */
	private List<OptionalInfo> dynamic_list;
	private Context context;
	private LayoutInflater layoutInflater;
	private HttpUtils httpUtils;

	public OptionalAdapter(List<OptionalInfo> dynamic_list, Context context) {
		this.context = context;
		this.dynamic_list = dynamic_list;
		layoutInflater = LayoutInflater.from(context);
		// One HttpUtils instance sends every like request from this adapter's rows.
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the click listeners built below can capture the item bound in this pass.
		final OptionalInfo info = dynamic_list.get(position);
		ViewHolder holder;
		// Only a new row is inflated and searched with findViewById; a recycled row reuses the
		// holder cached in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_optional_dynamic,
					null);
			holder = new ViewHolder();
			holder.imgLogo = (NetworkImageView) convertView
					.findViewById(R.id.img_optional_logo);

			holder.gvImgs = (AbsoluteGridView) convertView
					.findViewById(R.id.gridview_optional);

			holder.tvCompany = (TextView) convertView
					.findViewById(R.id.tv_optional_company);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_optional_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_optional_time);
			holder.tvReview = (TextView) convertView
					.findViewById(R.id.tv_optional_review);
			holder.tvLike = (TextView) convertView
					.findViewById(R.id.tv_optional_like);
			holder.tvReads = (TextView) convertView
					.findViewById(R.id.tv_optional_reads);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvCompany.setText(info.getEnter_abbr());
		holder.tvContent.setText(info.getContent().trim());
		holder.tvReview.setText(info.getReviews());
		holder.tvLike.setText(info.getLikes());
		holder.tvReads.setText(info.getReads());
		// The server time is in seconds and Date wants milliseconds, so 1500000000 becomes
		// 1500000000000. The product is computed on a long, so it does not overflow int.
		Date date = new Date(Long.parseLong(info.getDate_time()) * 1000);
		holder.tvTime.setText(DateFormatUtils.date_TimeFormat.format(date));

		// The default and error images are set again on every bind, so a recycled row shows the
		// placeholder until the new logo loads, or if the load fails.
		holder.imgLogo.setDefaultImageResId(R.drawable.ic_logo);
		holder.imgLogo.setErrorImageResId(R.drawable.ic_logo);
		holder.imgLogo.setImageUrl(info.getLogo(),
				RequestManager.getImageLoader());

		// A new grid adapter is built on each bind, so the grid always shows the current item's
		// pictures.
		if (info.getImages() != null && info.getImages().size() >= 1) {
			holder.gvImgs.setVisibility(View.VISIBLE);
			OptionalGridViewApadter adapter = new OptionalGridViewApadter(
					context, info.getImages());
			holder.gvImgs
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Here position is the tapped picture's index within the grid, not the
							// row position it shadows.
							BigPictureShowDialog dialog = new BigPictureShowDialog(context, info
									.getImages().get(position).Url);
							dialog.show();
						}
					});
			holder.gvImgs.setAdapter(adapter);
		} else {
			// recycled rows must not keep the previous item's pictures
			holder.gvImgs.setVisibility(View.GONE);
		}
		// Each bind replaces the previous listener, so a recycled row never likes the item it
		// showed before.
		holder.tvLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("DynamicInformationID", info.getId());
				RequestCallBack<String> likeCallBack = new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JsonResult jr = JSON.parseObject(responseInfo.result,
									JsonResult.class);
							// An errno of 0 counts as success. Only then is the local count raised
							// by one instead of being fetched again, so "12" becomes "13".
							if (jr.getErrno() == 0) {
								int likes  =  Integer.parseInt(info.getLikes());
								likes++;
								dynamic_list.get(position).setLikes(likes + "");
								// The row rereads the updated like text from the list when it
								// redraws.
								notifyDataSetChanged();
							}
						} catch (Exception e) {
						}
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the only effect is a toast; the count is left
						// unchanged.
						Utils.showToast(context, R.string.repuest_no_network);
					}
				};
				httpUtils.send(
						HttpRequest.HttpMethod.POST,
						"http://203.0.113.10:8889/index.php/Mapi/EnterPrise/LikeByDynamic", params,
						likeCallBack);
			}

		});
        // The logo and the name share one listener, which passes the company id under
        // "enterPriseId".
        View.OnClickListener companyClicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EnterPriseInfoAty.class);
                intent.putExtra("enterPriseId", info.getEnterprise_id());
                context.startActivity(intent);
            }
        };
        holder.tvCompany.setOnClickListener(companyClicklistener);
        holder.imgLogo.setOnClickListener(companyClicklistener);
		return convertView;
	}

	/**
	 * Cached child views of one row, stored in the row's tag.
	 */
	class ViewHolder {
		private NetworkImageView imgLogo;
		private TextView tvCompany, tvContent, tvTime, tvReview, tvLike, tvReads;
		private AbsoluteGridView gvImgs;
	}

}
