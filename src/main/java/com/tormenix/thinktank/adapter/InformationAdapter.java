/*
 * Shows news items as rows of title, trimmed summary and formatted time. Rows are recycled through
 * a holder kept as the view tag. The time is stored in seconds and converted for a java.util.Date
 * before it is formatted.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.model.Information;
import com.tormenix.thinktank.util.DateFormatUtils;

import java.util.Date;
import java.util.List;

public class InformationAdapter extends BaseAdapter {

	private Context context;
	private List<Information> dynamic_list;
	private LayoutInflater layoutInflater;

	public InformationAdapter(List<Information> dynamic_list, Context context) {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		final Information info = dynamic_list.get(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_information,
					null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_info_item_title);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_info_item_content);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_info_item_date);
			// The holder is kept as the tag so that a recycled row reuses its three text views
			// without looking them up again.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvTitle.setText(info.getTitle());
		// The summary must not be null, since trim is called on it directly.
		viewHolder.tvContent.setText(info.getCompendium().trim());
		try {
			// Timestamp is in seconds
			Date date = new Date(Long.parseLong(info.getDate_time()) * 1000);
			viewHolder.tvTime.setText(DateFormatUtils.date_TimeFormat
					.format(date));
		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvTime;
	}

}
