/*
 * Lists letters as rows of sender avatar, nickname, content and formatted time, recycling rows
 * through a holder stored as the view tag. Avatars load through the shared Volley image loader,
 * which is obtained once in the constructor.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.model.LetterInfo;
import com.tormenix.thinktank.util.DateFormatUtils;
import com.tormenix.thinktank.volley.RequestManager;

import java.sql.Date;
import java.util.List;

public class LetterAdapter extends BaseAdapter{

	private Context context;
	private List<LetterInfo> list;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	
	public LetterAdapter(List<LetterInfo> list, Context context) {
		this.context = context;
		this.list = list;
		imageLoader = RequestManager.getImageLoader();
		layoutInflater = LayoutInflater.from(context);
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
		// The row's position serves as its ID, so IDs are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		LetterInfo info = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_letter, null);
			viewHolder = new ViewHolder();
			viewHolder.tvUser = (TextView)convertView.findViewById(R.id.tv_letter_user);
			viewHolder.tvContent = (TextView)convertView.findViewById(R.id.tv_letter_content);
			viewHolder.tvTime = (TextView)convertView.findViewById(R.id.tv_letter_time);
			viewHolder.imgAvatar = (NetworkImageView)convertView.findViewById(R.id.img_letter_item_avatar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Unlike ChatAdapter, this sets no default or error drawable on the avatar.
		viewHolder.imgAvatar.setImageUrl(info.getHead_photo(), imageLoader);
		viewHolder.tvUser.setText(info.getNick_name());
		viewHolder.tvContent.setText(info.getContent());
		
		try {
			// Timestamp is in seconds
			Long dateTime = Long.parseLong(info.getDate_time());
			Date date = new Date(dateTime*1000);
			viewHolder.tvTime.setText(DateFormatUtils.date_TimeFormat.format(date));
		} catch (Exception e) {
		}
		
		return convertView;
	}

	class ViewHolder {
		private TextView tvUser;
		private TextView tvContent;
		private TextView tvTime;
		private NetworkImageView imgAvatar;
	}
	
}
