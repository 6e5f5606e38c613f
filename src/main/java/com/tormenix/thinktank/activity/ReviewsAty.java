/*
 * Shows the signed-in user's reviews in a pull-to-refresh list. onCreate takes the user from
 * BaseApplication and posts its UserID to the reviews endpoint; reviewsCallBack parses the data
 * array into reviewList, which is the same list object the adapter reads, and notifies the
 * adapter. onRefresh sets refreshing so the next successful response clears old rows before adding
 * new ones, and every response stops both list indicators. Tapping a row opens DynamicDetialsAty
 * for that review's dynamic, and tapping an avatar opens an enterprise or user detail screen
 * depending on the author's role.
 */
package com.tormenix.thinktank.activity;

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
import com.alibaba.fastjson.JSONArray;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.MyReviewInfo;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.DateFormatUtils;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.volley.RequestManager;
import com.tormenix.thinktank.widget.refreshloadlistview.WaterDropListView;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  我的评论列表
 *
 */
public class ReviewsAty extends BaseFraAty implements WaterDropListView.IWaterDropListViewListener {

	private WaterDropListView wdlvReviews;
	/**
	 * The adapter holds this same list, so it must be changed in place; assigning a new list would
	 * leave the adapter showing the old one.
	 */
	private List<MyReviewInfo> reviewList = new ArrayList<MyReviewInfo>();
	private MyReviewsAdapter mReviewsAdapter;
    private boolean refreshing = false;
    private UserInfo userInfo; 


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_reviews);
		// getReviews calls getUserID on this value, so a user must already be set on the
		// application before this screen opens.
		userInfo = BaseApplication.getInstance().userinfo;
		initView();
		getReviews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	void initView() {
		wdlvReviews = $(R.id.wdlv_reviews);
		mReviewsAdapter = new MyReviewsAdapter(reviewList, this);
		wdlvReviews.setAdapter(mReviewsAdapter);
		wdlvReviews.setWaterDropListViewListener(this);
		wdlvReviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				// Positions are shifted by one: list position 1 maps to reviewList index 0, while
				// position 0 and positions past the end are ignored.
				int position = pos - 1;
				if (position >= 0 && position < reviewList.size()) {
					Intent in = new Intent(ReviewsAty.this, DynamicDetialsAty.class);
					in.putExtra("dynamic_id", reviewList.get(position).getDynamicId());
					startActivity(in);
				}
			}
		});
	}

	RequestCallBack<String> reviewsCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			JsonResult jor = JSON.parseObject(responseInfo.result, JsonResult.class);
            // A non-zero errno leaves the list untouched and shows no message, but the indicators
            // and dialog are still cleared below.
            if(jor.getErrno()==0){
                List<MyReviewInfo> list = JSONArray.parseArray(jor.getData(), MyReviewInfo.class);
                // On refresh the old rows are replaced; otherwise results are appended, so 10
                // existing rows plus 10 returned give 20.
                if(refreshing){
                    reviewList.clear();
                }
                reviewList.addAll(list);
                mReviewsAdapter.notifyDataSetChanged();
            }
            wdlvReviews.stopLoadMore();
            wdlvReviews.stopRefresh();
            // Reset only on success; after a failure it stays true, so the next successful
            // response also clears the list.
            refreshing = false;
            progressDialog.dismiss();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			wdlvReviews.stopLoadMore();
			wdlvReviews.stopRefresh();
			progressDialog.dismiss();
			Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
		}
	};

	private void getReviews() {
        // Dismissed in both the success and failure paths of reviewsCallBack.
        progressDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userInfo.getUserID());
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8889/index.php/Mapi/Review/GetMyReviews", params,
				reviewsCallBack);

	}

	@Override
	public void onRefresh() {
		refreshing = true;
		getReviews();
	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Binds MyReviewInfo entries to item_review rows, loading avatars through the shared Volley
	 * ImageLoader.
	 */
	class MyReviewsAdapter extends BaseAdapter {

		private List<MyReviewInfo> list;
		private LayoutInflater layoutInflater;
		private Map<String, MyReviewInfo> reviewMap;
		private ImageLoader imageLoader;
		private Context context;

		class ViewHolder {
			private TextView tvUser;
			private TextView tvContent;
			private TextView tvReply;
			private TextView tvReplyText;
			private TextView tvTime;
			private NetworkImageView imgAvatar;
		}

		/**
		 * Keeps a reference to the caller's list rather than a copy, so later changes to
		 * reviewList show up after notifyDataSetChanged.
		 */
		public MyReviewsAdapter(List<MyReviewInfo> list, Context context) {
			this.context = context;
			this.list = list;
			imageLoader = RequestManager.getImageLoader();
			layoutInflater = LayoutInflater.from(context);
			initMap();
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final MyReviewInfo info = list.get(position);
			if (null == holder) {
				convertView = layoutInflater.inflate(R.layout.item_review, null);
				holder = new ViewHolder();
				holder.tvUser = (TextView) convertView.findViewById(R.id.tv_review_user);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tv_review_content);
				holder.tvReply = (TextView) convertView.findViewById(R.id.tv_review_reply);
				holder.tvReplyText = (TextView) convertView.findViewById(R.id.tv_review_reply_text);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tv_review_time);
				holder.imgAvatar = (NetworkImageView)convertView.findViewById(R.id.img_review_item_avatar);
				convertView.setTag(holder);
			}
			holder.tvUser.setText(info.getNickName());
			holder.tvContent.setText(info.getContent());
			// DateTime holds seconds since the epoch as text; multiplying by 1000 gives
			// milliseconds, e.g. "1500000000" becomes 1500000000000. A non-numeric value makes
			// Long.parseLong throw.
			Date date = new Date(
					Long.parseLong(info.getDateTime()) * 1000);
			holder.tvTime.setText(DateFormatUtils.date_TimeFormat.format(date));
			String userAvatar = info.getHeadPhoto();
			holder.imgAvatar.setImageUrl(userAvatar, imageLoader);
			// Role "1" with an EnterID other than "0" opens EnterPriseInfoAty; role "0" with a
			// UserID other than "0" opens UserDetialsAty; any other role gets no avatar click
			// handler.
			if("1".equals(info.getRole())){
				if(!"0".equals(info.getEnterID())) {
					holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, EnterPriseInfoAty.class);
							intent.putExtra("enterPriseId", info.getEnterID());
							context.startActivity(intent);
						}
					});
				}
			}else if("0".equals(info.getRole())){
				if(!"0".equals(info.getUserID())) {
					holder.imgAvatar.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, UserDetialsAty.class);
							intent.putExtra("userinfoId", info.getUserID());
							context.startActivity(intent);
						}
					});
				}
			}
			return convertView;
		}

		/**
		 * Indexes reviews by id from the list's contents at construction time only; rows added
		 * later are not put into the map.
		 */
		private void initMap() {
			reviewMap = new HashMap<String, MyReviewInfo>();
			for (MyReviewInfo ri : list) {
				reviewMap.put(ri.getId(), ri);
			}
		}
	}
}
