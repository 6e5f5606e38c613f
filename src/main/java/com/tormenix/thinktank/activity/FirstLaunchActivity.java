/*
 * Shows a swipeable guide of full-background images on first install, with a circle indicator
 * bound to the same pager. The adapter's page count and the start button's visibility both derive
 * from imgsRes.length, so adding or removing a drawable changes both together. Tapping the start
 * button only finishes the activity, returning to whatever launched it.
 */
package com.tormenix.thinktank.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tormenix.thinktank.R;
import com.tormenix.thinktank.adapter.RecyclingPagerAdapter;
import com.tormenix.thinktank.widget.CirclePageIndicator;
import com.tormenix.thinktank.widget.PageIndicator;

/**
 * 首次安装app显示的启动页面
 */
public class FirstLaunchActivity extends FragmentActivity {

	/**
	 * Array order is page order; index 0 is the first page shown.
	 */
	int[] imgsRes = { R.drawable.guide_page_1, R.drawable.guide_page_2,
			R.drawable.guide_page_3 };

	Button btStart;
	ViewPager mPager;
	PageIndicator mIndicator;
	SimpleAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mAdapter = new SimpleAdapter(this);
		btStart = (Button) findViewById(R.id.bt_first_run);
		mPager = (ViewPager) findViewById(R.id.pager_firstrun);
		mPager.setAdapter(mAdapter);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_firstrun);
		mIndicator.setViewPager(mPager);
		// 开始按钮只在最后一页显示
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With three images only position 2 shows the button and earlier pages hide it
				// with GONE. This runs only on a page change, so the button's starting visibility
				// comes from the layout.
				btStart.setVisibility(position == imgsRes.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	class SimpleAdapter extends RecyclingPagerAdapter {

		private final LayoutInflater inflater;

		public SimpleAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ViewHolder holder;
			// A recycled view already carries its holder in its tag, so only the background needs
			// resetting; a new view is inflated unattached to the container and tagged with a
			// fresh holder for later reuse.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.guide_page, container,
						false);
				holder = new ViewHolder();
				holder.view = convertView;
				convertView.setTag(holder);
			}
			holder.view.setBackgroundResource(imgsRes[position]);
			return convertView;
		}

		@Override
		public int getCount() {
			return imgsRes.length;
		}

		private class ViewHolder {
			View view;
		}
	}

}
