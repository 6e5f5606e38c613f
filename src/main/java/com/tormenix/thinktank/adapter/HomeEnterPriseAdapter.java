/*
 * Lists enterprises, each with a logo, short name, feature tags and a follow toggle whose label
 * reflects the item's follow status. Tapping the toggle sends a follow or unfollow request when a
 * user is logged in, and asks the user to log in otherwise. followEnterprise posts the user ID,
 * enterprise ID and new status. Only on a success code does it write the status back into the list
 * item and refresh, so the label changes after the server accepts the request.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.EnterPriseInfo;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.util.Utils;

import java.util.List;

public class HomeEnterPriseAdapter extends BaseAdapter {

	Context context;
	private List<EnterPriseInfo> list;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	private HttpUtils http;
	private String follow;
	private String unFollow;

	public HomeEnterPriseAdapter(List<EnterPriseInfo> enterpriseList,
			Context context) {
		this.context = context;
		this.list = enterpriseList;
		http = new HttpUtils();
		bitmapUtils = new BitmapUtils(this.context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_loading);
		bitmapUtils.configDefaultLoadingImage(R.drawable.image_loading);
		// These are the toggle labels: the follow string while the item is not followed, and the
		// cancel string while it is.
		follow = context.getResources().getString(R.string.follow);
		unFollow = context.getResources().getString(R.string.btn_headPhoto_cancel);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	String desText;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final EnterPriseInfo info = list.get(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_enter, null);
			viewHolder = new ViewHolder();
			viewHolder.imgLogo = (ImageView) convertView
					.findViewById(R.id.img_enter_item);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_home_enterprise_item_title);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_home_enterprise_item_content);
			viewHolder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_home_enterprise_item_new);
			viewHolder.cbFollow = (CheckBox) convertView
					.findViewById(R.id.cb_home_enterprise_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {

			// A failure to start loading the logo is logged, and the rest of the row is still
			// bound.
			bitmapUtils.display(viewHolder.imgLogo, info.getLogo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.tvTitle.setText(info.getEnterprise_abbr());
		viewHolder.tvContent.setText(info.getFeature_tag());
		// The label is set on every bind, since a recycled row may still carry the other label.
		if (EnterPriseInfo.FOLLOW == info.getFollowStatus()) {
			viewHolder.cbFollow.setText(unFollow);
		} else {
			viewHolder.cbFollow.setText(follow);
		}
		viewHolder.cbFollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (BaseApplication.getInstance().userinfo != null) {
					// Status "0" is sent to stop following and "1" to follow. followEnterprise
					// later stores the same value, parsed as an int, as the item's status.
					if (info.getFollowStatus() == EnterPriseInfo.FOLLOW) {
						followEnterprise(position, "0");
					} else {
						followEnterprise(position, "1");
					}
				} else {
					Utils.showLoginDialog(context);
				}
				// This refresh runs at once, before any response, so the label keeps showing the
				// old status until onSuccess updates the item.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView imgLogo;
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvStatus;
		private CheckBox cbFollow;

	}

	/**
	 * position is captured and used again when the response arrives, so it points at the intended
	 * item only while the list keeps its order. A logged-in user is required, since the user ID is
	 * read without a null check.
	 */
	protected void followEnterprise(final int position, final String follow) {
		RequestParams param = new RequestParams();
		param.addBodyParameter("UserID", BaseApplication.getInstance().userinfo.getUserID());
		param.addBodyParameter("EnterID", list.get(position).getId());
		param.addBodyParameter("Status", follow);
		http.send(
				HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/FollowCompany",
				param,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JsonResult jr = JSON.parseObject(responseInfo.result,
								JsonResult.class);
						if (jr != null) {
							// A non-zero errno leaves the status unchanged, while the server's
							// message is shown as a toast in both cases.
							if (jr.getErrno() == 0) {
								list.get(position).setFollowStatus(Integer.parseInt(follow));
								notifyDataSetChanged();
							}
							Utils.showToast(context, jr.getError());
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
					}
				});
	}
}
