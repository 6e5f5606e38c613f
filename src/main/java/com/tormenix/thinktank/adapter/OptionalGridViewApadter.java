/*
 * Grid adapter for an update's images: the constructor copies the given images into its own list,
 * dropping nulls and "nothing" placeholders, and each cell loads its ThumbUrl through the shared
 * Volley ImageLoader. Example: the input [a, "nothing", null, b] gives a count of 2, with a at
 * position 0 and b at position 1.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.model.Image;
import com.tormenix.thinktank.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态里的图片九宫格，显示缩略图
 */
public class OptionalGridViewApadter extends BaseAdapter {

	/**
	 * Own copy, so later changes to the caller's list never reach the grid.
	 */
	private List<Image> list = new ArrayList<Image>();
	private LayoutInflater layoutInflater;

	public OptionalGridViewApadter(Context context, List<Image> images) {
		layoutInflater = LayoutInflater.from(context);
		// A null list gives an empty grid.
		if (images != null) {
			for (Image image : images) {
				// 跳过“没有图片”的占位（ThumbUrl 为 "nothing"）
				if (image != null && !"nothing".equals(image.ThumbUrl)) {
					list.add(image);
				}
			}
		}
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
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_optional_gridview, parent, false);
		}
		NetworkImageView image = (NetworkImageView) convertView.findViewById(R.id.nimg_optional_gridview);
		// Set on every bind: the gallery icon shows while loading and the report icon on failure.
		image.setDefaultImageResId(android.R.drawable.ic_menu_gallery);
		image.setErrorImageResId(android.R.drawable.ic_menu_report_image);
		image.setImageUrl(list.get(position).ThumbUrl, RequestManager.getImageLoader());
		return convertView;
	}
}
