/*
 * Binds each menu item to a single image in an inflated row. The picture comes either from a
 * bundled drawable or from a URL, depending on the item's menu type. For URLs, BitmapUtils shows a
 * loading image while the picture loads and shows the same image if loading fails.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.lidroid.xutils.BitmapUtils;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.model.HomeMenuInfo;

import java.util.List;

public class HomeMenuAdapter extends BaseAdapter {

	private Context context;
	private List<HomeMenuInfo> dynamic_list;
	private LayoutInflater layoutInflater;
	BitmapUtils bitmapUtils;
	ImageLoader imageLoader;

	public HomeMenuAdapter(List<HomeMenuInfo> dynamic_list, Context context) {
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

		final HomeMenuInfo info = dynamic_list.get(position);
		final ViewHolder viewHolder;
		if (convertView == null) {
			// Rows are inflated only when no recycled view is passed in. The holder stored as the
			// tag then spares repeated findViewById lookups on later binds.
			convertView = layoutInflater.inflate(R.layout.item_home_menu, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.img_home_menu_item);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Menu type 2 uses a bundled drawable, others load from a URL
		if (2 == info.getMenuType()) {
			// Both branches set the image on every bind, so a recycled row never keeps the
			// previous item's picture.
			viewHolder.img.setImageResource(info.getImageRes());
		} else {
			bitmapUtils.display(viewHolder.img, info.getImage());
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView img;
	}

}
