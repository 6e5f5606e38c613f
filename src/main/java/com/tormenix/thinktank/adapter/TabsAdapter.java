/*
 * Renders plate tabs, each a name with a selection marker. The selected flag lives on each
 * PlateInfo, so the caller changes the selection by updating the items and calling
 * notifyDataSetChanged. A selected tab shows red text with its marker visible; the other tabs show
 * dark text with the marker hidden.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.lidroid.xutils.BitmapUtils;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.model.PlateInfo;

import java.util.List;

public class TabsAdapter extends BaseAdapter {
	/**
	 * The list is read on every bind, so flag changes made in these items show after a redraw.
	 */
	private List<PlateInfo> dynamic_list;
	private Context context;
	private LayoutInflater layoutInflater;
	BitmapUtils bitmapUtils;
	ImageLoader imageLoader;

	public TabsAdapter(List<PlateInfo> dynamic_list, Context context) {
		this.context = context;
		this.dynamic_list = dynamic_list;
		layoutInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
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
		PlateInfo info = dynamic_list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_tank_tabs, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_tank_tabs_item);
			holder.selector = convertView.findViewById(R.id.selector_tank_tabs_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(info.getName());
		// Both branches set the colour and the marker's visibility, so a recycled view never
		// carries the previous tab's selected look.
		if (info.isSelected()) {
			holder.tvTitle.setTextColor(context.getResources().getColor(
					R.color.red));
			holder.selector.setVisibility(View.VISIBLE);
		} else {
			holder.tvTitle.setTextColor(context.getResources().getColor(
					R.color.dark));
			// INVISIBLE keeps the marker's space in the layout, so a tab keeps the same size
			// whether or not it is selected.
			holder.selector.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}



	class ViewHolder {
		private View selector;
		private TextView tvTitle;
	}

}
