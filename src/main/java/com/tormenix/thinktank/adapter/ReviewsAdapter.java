/*
 * Binds a flat list of reviews to rows showing the author's nickname, text and time. When a review
 * answers another review, the answered review's nickname appears beside a reply label. An
 * id-to-review map, built once in the constructor, resolves those reply links, so only reviews in
 * the list at construction time can be found. Tapping a nickname opens that user's detail screen.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.UserDetialsAty;
import com.tormenix.thinktank.model.ReviewInfo;
import com.tormenix.thinktank.util.DateFormatUtils;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewsAdapter extends BaseAdapter {
	private List<ReviewInfo> list;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Maps each review id to its review; initMap fills it from the same list.
	 */
	private Map<String, ReviewInfo> reviewMap;

	public ReviewsAdapter(List<ReviewInfo> list, Context context) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		// Must run after list is assigned, because initMap iterates it.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final ReviewInfo info = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_review, null);
			holder = new ViewHolder();
			holder.tvUser = (TextView) convertView
					.findViewById(R.id.tv_review_user);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_review_content);
			holder.tvReply = (TextView) convertView
					.findViewById(R.id.tv_review_reply);
			holder.tvReplyText = (TextView) convertView
					.findViewById(R.id.tv_review_reply_text);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_review_time);
			holder.imgAvatar = convertView.findViewById(R.id.img_review_item_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar stays hidden on every bind.
		holder.imgAvatar.setVisibility(View.GONE);
		holder.tvUser.setText(info.getNickName());
		holder.tvContent.setText(info.getContent());
		// Converts seconds to the milliseconds Date expects, so 1500000000 becomes 1500000000000.
		Date date = new Date(Long.parseLong(info.getDate_time()) * 1000);
		holder.tvTime.setText(DateFormatUtils.date_TimeFormat.format(date));
		// A reply id of "0" marks a top-level review; any other value is the id of the review
		// being answered.
		if (!info.getReply_id().equals("0")) {
			ReviewInfo replyInfo = reviewMap.get(info.getReply_id());
			if (replyInfo != null) {
				holder.tvReplyText.setVisibility(View.VISIBLE);
				holder.tvReply.setText(replyInfo.getNickName());
			}
		} else {
			// Both reply views are cleared here, so a recycled row drops the previous review's
			// reply label.
			holder.tvReplyText.setVisibility(View.GONE);
			holder.tvReply.setText("");
		}
		holder.tvUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the author's id under "userinfoId".
				Intent intent = new Intent(context, UserDetialsAty.class);
				intent.putExtra("userinfoId", info.getUser_id());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * If two reviews share an id, the later one replaces the earlier in the map.
	 */
	private void initMap() {
		reviewMap = new HashMap<String, ReviewInfo>();
		for (ReviewInfo ri : list) {
			reviewMap.put(ri.getId(), ri);
		}
	}

	class ViewHolder {
		private View imgAvatar;
		private TextView tvUser, tvContent, tvReply, tvReplyText, tvTime;
	}

}
