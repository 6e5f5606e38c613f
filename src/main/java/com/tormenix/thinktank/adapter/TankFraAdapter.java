/*
 * Binds news items to rows with a picture, title, summary and post time. BitmapUtils loads
 * pictures asynchronously and shows the loading image until a picture is ready, and the same image
 * if it fails. Rows are recycled through a ViewHolder in the tag, and every bind overwrites all
 * four fields.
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
import com.tormenix.thinktank.util.DateFormatUtils;
import com.tormenix.thinktank.model.Information;

import java.util.Date;
import java.util.List;

public class TankFraAdapter extends BaseAdapter {
	private List<Information> dynamic_list;
	private Context context;
	private LayoutInflater layoutInflater;
	BitmapUtils bitmapUtils;
	ImageLoader imageLoader;

	public TankFraAdapter(List<Information> dynamic_list, Context context) {
		this.context = context;
		this.dynamic_list = dynamic_list;
		layoutInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_loading);
		// Both placeholders use the same image, so a failed picture looks the same as one still
		// loading.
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Information info = dynamic_list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_tank, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.tv_tank_item_img);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_tank_item_title);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_tank_item_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_tank_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// display runs on every bind, so a recycled row's picture is replaced by the current
		// item's picture.
		bitmapUtils.display(holder.img, info.getImage());
		holder.tvTitle.setText(info.getTitle());
		holder.tvContent.setText(info.getCompendium());
		// 时间是秒；没有或不是数字时不显示
		try {
			// The value is multiplied by 1000 on a long, so 1500000000 becomes 1500000000000
			// milliseconds.
			holder.tvTime.setText(DateFormatUtils.date_TimeFormat.format(new Date(Long.parseLong(info.getDate_time()) * 1000)));
		} catch (Exception e) {
			// The text is cleared rather than left as it was, so a recycled row does not show the
			// previous item's time.
			holder.tvTime.setText("");
		}
		return convertView;
	}



	class ViewHolder {
		private ImageView img;
		private TextView tvTitle, tvContent, tvTime;
	}

}
