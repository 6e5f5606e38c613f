/*
 * Shows search results as company rows with the ticker and short name, feature tags, a logo loaded
 * by BitmapUtils and a follow checkbox. The checkbox always mirrors the item's follow status. A
 * tap asks for login when no user is signed in; otherwise it posts the opposite status to the
 * server. On a success reply the item's status is updated and the list redraws, so the box only
 * stays changed once the server agrees.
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
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.SearchEnterPriseInfo;
import com.tormenix.thinktank.util.Utils;

import java.util.List;

public class SearchEnterPriseAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<SearchEnterPriseInfo> list;
	private HttpUtils http;
	Context context;
	String desText;
	BitmapUtils bitmapUtils;
   
	public SearchEnterPriseAdapter(List<SearchEnterPriseInfo> enterpriseList,Context context) {
		this.context =context;
		this.list = enterpriseList;
		http = new HttpUtils();
		// The same image is used while a logo loads and when the load fails.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils
			.configDefaultLoadFailedImage(R.drawable.image_loading);
		bitmapUtils
			.configDefaultLoadingImage(R.drawable.image_loading);
		inflater =LayoutInflater.from(context);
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
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final SearchEnterPriseInfo info = list.get(position);
		ViewHolder holder ;
		if (view ==null) {
			view = inflater.inflate(R.layout.item_home_enter, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_home_enterprise_item_title);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_home_enterprise_item_content);
			holder.tvStatus = (TextView) view.findViewById(R.id.tv_home_enterprise_item_new);
			holder.cbFollow = (CheckBox) view.findViewById(R.id.cb_home_enterprise_item);
			holder.logo = (ImageView) view.findViewById(R.id.img_enter_item);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// The ticker and the short name are joined with no separator.
		holder.tvTitle.setText(info.getEnter_ticker()+info.getEnter_abbr());
		holder.tvContent.setText(info.getFeature_tag());
		// Exceptions from display are caught and logged, so one bad logo does not stop the row
		// from binding.
		try {
			//这个是显示logo的
			bitmapUtils.display(holder.logo, info.getLogo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both branches set the state, so a recycled row never keeps the previous item's check
		// mark.
		if(SearchEnterPriseInfo.FOLLOW == info.getFollowStatus()){
			holder.cbFollow.setChecked(true);
		}else{
			holder.cbFollow.setChecked(false);
		}
		holder.cbFollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(BaseApplication.getInstance().userinfo != null){
					if(info.getFollowStatus() == SearchEnterPriseInfo.FOLLOW){
						followEnterprise(position, "0");
					}else{
						followEnterprise(position, "1");
					}
				}else{
					Utils.showLoginDialog(context);
				}
				// A click toggles the CheckBox by itself. Redrawing right away resets the box from
				// the unchanged follow status until the server reply arrives.
				SearchEnterPriseAdapter.this.notifyDataSetChanged();
			}
		});
		return view;
	}
	
	/**
	 * Requires a signed-in user, because userinfo is read without a null check; the click handler
	 * checks this before calling. follow is "1" to follow and "0" to unfollow, and the same value
	 * becomes the new status on success.
	 */
	protected void followEnterprise(final int position, final String follow) {
		RequestParams param = new RequestParams();
		param.addBodyParameter("UserID", BaseApplication.getInstance().userinfo.getUserID());
		param.addBodyParameter("EnterID", list.get(position).getId());
		param.addBodyParameter("Status", follow);
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/FollowCompany", param, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JsonResult jr = JSON.parseObject(responseInfo.result,
						JsonResult.class);
				if(jr!= null){
					if(jr.getErrno() == 0){
						// Stores the status parsed from the string that was sent, so "0" becomes
						// 0.
						list.get(position).setFollowStatus(Integer.parseInt(follow));
						notifyDataSetChanged();
					}
					// The server's error text is shown as a toast whether or not errno is 0.
					Utils.showToast(context, jr.getError());
				}
				
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
		});
		
	}

	class ViewHolder {
		private TextView tvTitle, tvContent,tvStatus;
		private CheckBox cbFollow;
		private ImageView logo;
	}

}
