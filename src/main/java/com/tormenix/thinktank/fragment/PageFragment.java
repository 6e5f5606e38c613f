/*
 * One page of a paged home menu showing up to four image buttons and opening the search screen
 * when one is tapped. The page's items come from the "dataNum" argument and its page number from
 * "ID"; each image is either a local drawable or loaded by BitmapUtils with placeholders. onClick
 * turns the page number and the tapped slot into a menu position that chooses the search type and
 * key.
 */
package com.tormenix.thinktank.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.SearchAty;
import com.tormenix.thinktank.base.BaseFragment;
import com.tormenix.thinktank.model.HomeMenuInfo;

import java.util.ArrayList;
import java.util.List;

public class PageFragment extends BaseFragment implements View.OnClickListener {

	View view;
	List<HomeMenuInfo> menulist;
	ArrayList<HomeMenuInfo> page_list;
	BitmapUtils bitmapUtils;
	int ID;// 即PageNumber
	Context context;
	ImageView[] imgLabels;

	// 系统重建时用无参构造器，页内数据从参数里取
	public PageFragment() {
	}

	/**
	 * Builds the image loader with the loading image used both while loading and on failure;
	 * onCreate builds the same loader when the no-argument constructor was used.
	 */
	public PageFragment(List<HomeMenuInfo> mMenuList, Context context) {
		this.context = context;
		this.menulist = mMenuList;
		bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_loading);
        bitmapUtils.configDefaultLoadingImage(R.drawable.image_loading);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_page, container, false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 经无参构造器重建时还没有图片加载器
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_loading);
			bitmapUtils.configDefaultLoadingImage(R.drawable.image_loading);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView needs the view inflated in onCreateView and the arguments, both available by
		// this point.
		initView();
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		imgLabels = new ImageView[] { (ImageView) view.findViewById(R.id.img_1),
				(ImageView) view.findViewById(R.id.img_2),(ImageView) view.findViewById(R.id.img_3),
				(ImageView) view.findViewById(R.id.img_4) };
		page_list = (ArrayList<HomeMenuInfo>) getArguments().getSerializable("dataNum");
		ID = getArguments().getInt("ID");
		// Fills one slot per item; a null item stops the loop, leaving the remaining slots empty.
		// Menu type 2 uses a drawable resource, any other type loads the image through
		// BitmapUtils.
		for (int i = 0; i < page_list.size(); i++) {
			ImageView img = imgLabels[i];
			img.setOnClickListener(this);
			HomeMenuInfo homeMenuInfo = page_list.get(i);
			if(null==homeMenuInfo){
				break;
			}
			if (2==homeMenuInfo.getMenuType()) {
				img.setImageResource(homeMenuInfo.getImageRes());
			} else {
				bitmapUtils.display(img, homeMenuInfo.getImage() );
			}

		}
	}
	/**点击跳转页面*/
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		//判断是第几页，即 ID
		int index = 0;// 即position
		switch (view.getId()) {
		case R.id.img_1:
			index = 0;
			break;
		case R.id.img_2:
			index = 1;
			break;
		case R.id.img_3:
			index = 2;
			break;
		case R.id.img_4:
			index = 3;
			break;
		default:
			break;
		}
		// Four slots per page, so page 1, slot 2 gives position 6.
		int position =ID * 4 + index;
		// Positions 0–4 search by order with the position as key, position 7 opens the full list,
		// and the rest search by category using the tapped item's id; e.g. page 1, slot 1 gives
		// position 5 and uses page_list.get(1).
		if (5>position) {
			intent.putExtra("type_id", SearchAty.TYPE_ORDER);
			//需要知道用户点击的具体项
			intent.putExtra("search_key", position+"");			
		} else{
			if (position ==7) {
				//更多
				intent.putExtra("type_id", SearchAty.TYPE_ALL);
			} else {
				intent.putExtra("type_id", SearchAty.TYPE_SORT);
				// 本页第 index 项就是菜单第 position 项
				intent.putExtra("search_key", page_list.get(index).getId());
			}			
		}
		intent.setClass(getActivity(), SearchAty.class);
		startActivity(intent);		
	}
}
