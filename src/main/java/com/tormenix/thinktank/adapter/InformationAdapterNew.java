/*
 * Lists items with an image, title, source and time. The image is loaded by URL through
 * BitmapUtils, which shows a loading picture while it loads and when loading fails. Rows are
 * recycled through a holder stored as the view tag. Every bind sets all four views, so nothing
 * from a previous item remains.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.lidroid.xutils.BitmapUtils;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.model.XmlInfo;

import java.util.List;

public class InformationAdapterNew extends BaseAdapter {

	private Context context;
	private List<XmlInfo> dynamic_list;
	private LayoutInflater layoutInflater;
	BitmapUtils bitmapUtils;
	ImageLoader imageLoader;

	public InformationAdapterNew(List<XmlInfo> dynamic_list, Context context) {
		this.context = context;
		this.dynamic_list = dynamic_list;
		layoutInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(this.context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_loading);
		bitmapUtils.configDefaultLoadingImage(R.drawable.image_loading);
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

		final XmlInfo info = dynamic_list.get(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_information_new, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.tv_info_item_img);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_info_item_title);
			viewHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_info_item_content);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_info_item_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The image URL, title, source and time are each trimmed, so all four must be non-null or
		// the bind throws.
		bitmapUtils
				.display(viewHolder.img, info.getImgurl().trim());
		viewHolder.tvTitle.setText(info.getTitle().trim());
		viewHolder.tvContent.setText(info.getSource().trim());
		// The time is shown as the text it arrived in. Unlike the other adapters here, it is not
		// parsed as seconds or reformatted.
		viewHolder.tvTime.setText(info.getCtime().trim());
		return convertView;
	}

	class ViewHolder {
		private ImageView img;
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvTime;
	}

}
