/*
 * Shows a conversation as list rows. Messages whose sender ID equals the given user's ID use a
 * right-hand layout, and all others use a left-hand one. getView picks the side and reuses a
 * recycled row only when its holder was built for that side. It then fills the avatar, nickname,
 * content and time from the message at that position. Avatars load through the shared Volley image
 * loader, and tapping one opens the user details screen for the message's sender.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.UserDetialsAty;
import com.tormenix.thinktank.model.LetterInfo;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.DateFormatUtils;
import com.tormenix.thinktank.volley.RequestManager;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAdapter extends BaseAdapter {

	private Context context;
	private List<LetterInfo> list;
	private LayoutInflater layoutInflater;
	private ImageLoader imageLoader;
	/**
	 * Built once in the constructor from the list as it was then, keyed by message ID. A later
	 * message with the same ID replaces an earlier one, and changes made to the list afterwards
	 * are not reflected.
	 */
	private Map<String, LetterInfo> letterMap;
	private UserInfo userInfo;

	public ChatAdapter(List<LetterInfo> list, Context context, UserInfo userInfo) {
		this.context = context;
		this.list = list;
		this.userInfo = userInfo;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		final LetterInfo info = list.get(position);
		// The current user's ID is the receiver of equals, so it must be non-null. A message with
		// a null sender ID simply counts as received.
		boolean isSent = userInfo.getUserID().equals(info.getFrom_user_id()) ? true
				: false;
		ViewHolder viewHolder;
		// Reuse the row only if it was inflated for the same side (sent/received)
		if (convertView != null
				&& ((ViewHolder) convertView.getTag()).sentFlag == isSent) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			if (isSent) {
				convertView = layoutInflater.inflate(R.layout.item_chat_right,
						null);
				// The nickname is still set further down, but it stays hidden on sent rows, so
				// only the other side's names are seen.
				convertView.findViewById(R.id.tv_chat_name).setVisibility(
						View.GONE);
				viewHolder.sentFlag = true;
			} else {
				convertView = layoutInflater.inflate(R.layout.item_chat_left,
						null);
				convertView.findViewById(R.id.tv_chat_name).setVisibility(
						View.VISIBLE);
				viewHolder.sentFlag = false;
			}
			viewHolder.tvUser = (TextView) convertView
					.findViewById(R.id.tv_chat_name);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_chat_content);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_chat_time);
			viewHolder.imgAvatar = (NetworkImageView) convertView
					.findViewById(R.id.img_chat_avatar);

			convertView.setTag(viewHolder);
		}

		viewHolder.imgAvatar.setImageUrl(info.getHead_photo(), imageLoader);
		viewHolder.imgAvatar.setErrorImageResId(R.drawable.defult_avator);
		viewHolder.imgAvatar.setDefaultImageResId(R.drawable.defult_avator);
		viewHolder.tvUser.setText(info.getNick_name());
		viewHolder.tvContent.setText(info.getContent());

		// A missing or non-numeric time leaves the time view's text as it was. The value is in
		// seconds, as in LetterAdapter.
		try {
			// For example, a stored value of "1500" becomes 1500000 milliseconds before it is
			// formatted.
			java.sql.Date date = new java.sql.Date(
					Long.parseLong(info.getDate_time()) * 1000);
			viewHolder.tvTime.setText(DateFormatUtils.date_TimeFormat
					.format(date));
		} catch (Exception e) {
		}
		// A new listener is set on every bind and replaces the one from the row's previous
		// message, so a tap always targets the sender of the message now shown.
		viewHolder.imgAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserDetialsAty.class);
				intent.putExtra("userinfoId", info.getFrom_user_id());
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private boolean sentFlag;
		private TextView tvUser;
		private TextView tvContent;
		private TextView tvTime;
		private NetworkImageView imgAvatar;
	}

	private void initMap() {
		letterMap = new HashMap<String, LetterInfo>();
		for (LetterInfo letter : list) {
			letterMap.put(letter.getId(), letter);
		}
	}
}
