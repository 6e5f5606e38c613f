/*
 * Pages a two-dimensional array of home menu entries, turning each row into one PageFragment.
 * getItem copies the row into an ArrayList and passes it, with the page index, in the fragment's
 * arguments. The fragment also receives the full menu list and the context. Returning
 * POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is called.
 */
package com.tormenix.thinktank.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tormenix.thinktank.fragment.PageFragment;
import com.tormenix.thinktank.model.HomeMenuInfo;

import java.util.ArrayList;
import java.util.List;

public class ViewPageAdapter extends FragmentStatePagerAdapter{
	
	/**
	 * Row i holds the entries for page i; rows may differ in length.
	 */
	private HomeMenuInfo[][] data_list;
	ArrayList<HomeMenuInfo> page_list ;
	Context context ;
	List<HomeMenuInfo> menulist;

	public ViewPageAdapter(FragmentManager fm, HomeMenuInfo[][] page_list_two,List<HomeMenuInfo> menulist, Context context) {
		super(fm);
		this.context = context;
		this.menulist = menulist;
		this.data_list = page_list_two;
	}

	/**
	 * Leaves context and menulist null, and getItem passes them unchanged to every PageFragment.
	 */
	public ViewPageAdapter(FragmentManager fragmentManager, HomeMenuInfo[][] page_list_two) {
		super(fragmentManager);
		this.data_list = page_list_two;
	}


	@Override
	public Fragment getItem(int position) {
		// Rebuilt on each call; an ArrayList can be stored in the Bundle because it is
		// Serializable.
		page_list = new ArrayList<HomeMenuInfo>();
		for (int i = 0; i <  data_list[position].length; i++) {
			page_list.add(data_list[position][i]);
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("dataNum",page_list);
		bundle.putInt("ID", position);
		PageFragment page = new PageFragment(menulist,context);
		page.setArguments(bundle);
		return page;
	}

	@Override
	public int getCount() {
		// For example, rows of 8, 8 and 3 entries give three pages, and the last page holds three
		// items.
		return data_list.length;
	}

	@Override
	public int getItemPosition(Object object) {
		// Marks every existing page as stale, so the pager destroys and recreates all fragments
		// after each data change.
		return POSITION_NONE;
	}

}
