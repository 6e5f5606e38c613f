/*
 * Adapter that shows each HomeMenuInfo as a checkbox labelled with its content and ticked from its
 * select flag. It reads the caller's list directly, so changes to that list or to select appear
 * after notifyDataSetChanged.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.model.HomeMenuInfo;

import java.util.List;

/**
 * 兴趣标签：每个主菜单一项，选中的打勾
 */
public class HobbyApadter extends BaseAdapter {

	private List<HomeMenuInfo> menulist;
	private LayoutInflater layoutInflater;

	public HobbyApadter(Context context, List<HomeMenuInfo> menulist) {
		this.menulist = menulist;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return menulist.size();
	}

	@Override
	public Object getItem(int position) {
		return menulist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// With a null parent, the row root's layout attributes from XML are not applied.
			convertView = layoutInflater.inflate(R.layout.checkbox_hobby, null);
		}
		CheckBox cbHobby = (CheckBox) convertView.findViewById(R.id.cb_hobby);
		HomeMenuInfo info = menulist.get(position);
		cbHobby.setText(info.getContent());
		// Checked state is set from the model on every bind, so a recycled row never keeps another
		// item's tick; clicks are not written back to the model here.
		cbHobby.setChecked(info.isSelect());
		return convertView;
	}
}
