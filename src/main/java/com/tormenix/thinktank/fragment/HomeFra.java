/*
 * Builds a home screen with a four-image banner, a horizontal row of menu tabs and a paged list of
 * recommended enterprises, loaded from the network when it is available and from local caches
 * otherwise. The inflated view is made once and reused on later onCreateView calls. The menu comes
 * from a POST whose raw data is kept in shared preferences. Enterprises come in pages of 10 that
 * are appended to enterPriseList and saved to the database, which the offline path reads back.
 * Pull-down clears the list and restarts at page 1, pull-up moves to the next page, and a failed
 * load-more steps pageIndex back.
 */
package com.tormenix.thinktank.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.EnterPriseInfoAty;
import com.tormenix.thinktank.activity.LatestEventsAty;
import com.tormenix.thinktank.activity.LoginActivity;
import com.tormenix.thinktank.activity.SearchAty;
import com.tormenix.thinktank.activity.TickerFillAty;
import com.tormenix.thinktank.activity.WebViewAty;
import com.tormenix.thinktank.adapter.HomeEnterPriseAdapter;
import com.tormenix.thinktank.adapter.HomeMenuAdapter;
import com.tormenix.thinktank.adapter.RecyclingPagerAdapter;
import com.tormenix.thinktank.adapter.ViewPageAdapter;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.EnterPriseInfo;
import com.tormenix.thinktank.model.EnterPriseRoot;
import com.tormenix.thinktank.model.HomeMenuInfo;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.AbsoluteListView;
import com.tormenix.thinktank.widget.HorizontalListView;
import com.tormenix.thinktank.widget.PageIndicator;
import com.tormenix.thinktank.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现fragment
 * 
 */
public class HomeFra extends BaseFra {

	private ViewPager viewpager;
	private ViewGroup viewPoints;
	PullToRefreshView pullToRefreshView;
	ScrollView scrollViewHome;
	private HomeMenuAdapter homeMenuAdapter;
	private UserInfo userInfo;
	View viewContainer;
	public DbUtils dbUtils;
	/**
	 * Shared by initMenu and the tab click listener, which reads server ids from it by position.
	 */
	private List<HomeMenuInfo> menulist = new ArrayList<HomeMenuInfo>();

	private final static int UPDATE_ENTERPRISE = 0x2fe;

	/**
	 * Holds REFRESH or LOADMORE for the request in flight, so the shared callback knows whether to
	 * roll pageIndex back on failure; it starts at 0, which is neither.
	 */
	private int refreshOrLoadmore = 0;
	private final int REFRESH = 0x12, LOADMORE = 0x3e;
	private HorizontalListView hlvTabs;
	/**
	 * Banner backgrounds; getCount returns this length, and getView indexes it by page position.
	 */
	int[] imgsRes = { R.drawable.value_share, R.drawable.home_aty0, R.drawable.home_aty1, R.drawable.home_aty2 };
	PageIndicator mIndicator;
	ViewPager bannerPager;
	SimpleAdapter mAdapter;
	AbsoluteListView alvCompany;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates and wires the view only on the first call; later calls reuse viewContainer, so
		// the loaded lists and the adapters survive.
		if (null == viewContainer) {
			viewContainer = inflater.inflate(R.layout.fra_home, null);
			userInfo = BaseApplication.getInstance().userinfo;
			dbUtils = BaseApplication.getInstance().dbUtils;
			// 查询企业信息集合
			initView();
		}

		// A reused view can still be attached to the container from an earlier call, and Android
		// refuses to add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) viewContainer.getParent();
		if (parent != null) {
			parent.removeView(viewContainer);
		}
		return viewContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume, so a login or logout made in another screen is seen by
		// getCompany and by the first banner's click check.
		userInfo = BaseApplication.getInstance().userinfo;
	}

	private void initView() {
		pullToRefreshView = $(viewContainer, R.id.prv_home);
		scrollViewHome = $(viewContainer, R.id.scrollview_home);
		viewpager = $(viewContainer, R.id.home_viewpager_enterprise);
		viewPoints = $(viewContainer, R.id.lin_home_menu_points);
		alvCompany = $(viewContainer, R.id.alv_home);
		hlvTabs = $(viewContainer, R.id.hlv_home_fra);
		// 上下拉刷新
		pullToRefreshView.setPullDownRefreshEnable(true);
		pullToRefreshView.setPullUpRefreshEnable(true);
		pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);
		pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);
		// 设置轮播图
		mAdapter = new SimpleAdapter(getActivity());
		bannerPager = $(viewContainer, R.id.pager_home);
		bannerPager.setAdapter(mAdapter);
		mIndicator = $(viewContainer, R.id.indicator_home);
		mIndicator.setViewPager(bannerPager);

		// 设置首页企业信息
		enterPriseAdapter = new HomeEnterPriseAdapter(enterPriseList, getActivity());
		alvCompany.setAdapter(enterPriseAdapter);
		alvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(getActivity(), EnterPriseInfoAty.class);
				// Reads the id by row position from the same list the adapter was built on.
				intent.putExtra("enterPriseId", enterPriseList.get(position).getEnterprise_id());
				startActivity(intent);
			}
		});
		// 获取tab栏目
		boolean hasNetWork = Utils.isNetworkAvailable(getActivity());
		if (hasNetWork) {
			getMenu();
		} else {
			try {
				String json = SharedPreferencesUtil.getString(getActivity(), "homeMenulist");
				// An empty result or a parse failure (caught below) leaves the tab row without an
				// adapter.
				List<HomeMenuInfo> list = JSONArray.parseArray(json, HomeMenuInfo.class);
				if (null != list && list.size() > 0) {
					initMenu(list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 获取首页推荐的企业信息
		if (hasNetWork) {
			getCompany();
		} else {
			try {
				List<EnterPriseInfo> list = dbUtils.findAll(Selector.from(EnterPriseInfo.class));
				if (null != list && list.size() > 0) {
					enterPriseList.addAll(list);
					enterPriseAdapter.notifyDataSetChanged();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		scrollViewHome.smoothScrollTo(0, 20);
	}

	/**
	 * 获取首页tab栏
	 */
	private void getMenu() {
		// On errno 0 the raw data string is stored under "homeMenulist" before the tabs are built,
		// and that is what initView reads back offline. Any other errno changes nothing, and a
		// transport failure only shows a toast.
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/Common/SynchronizationMainTab", null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
						if (0 == jr.getErrno()) {
							List<HomeMenuInfo> list = JSON.parseArray(jr.getData(), HomeMenuInfo.class);
							SharedPreferencesUtil.putString(getActivity(), "homeMenulist", jr.getData());
							initMenu(list);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.showToast(getActivity(), R.string.repuest_no_network);
					}
				});
	}

	private void initMenu(List<HomeMenuInfo> list) {
		// Clearing first lets initMenu run again without the fixed icons piling up.
		menulist.clear();
		menulist.addAll(list);
		// Each of the first five icons goes to index 0, so they end up reversed. With server items
		// A, B, C the result is underestimate, placement, hot, positive, new, A, B, all, C. The
		// click handler's positions 0 to 4 and 7 therefore point at fixed icons.
		int[] itemArr = new int[] { R.drawable.icon_new, R.drawable.icon_positive, R.drawable.icon_hot,
				R.drawable.icon_placement, R.drawable.icon_underestimate,
				R.drawable.icon_all };

		// 固定的图标项：最后一项插到位置7（菜单不足时放到末尾），其余依次插到最前面
		for (int i = 0; i < itemArr.length; i++) {
			HomeMenuInfo item = new HomeMenuInfo();
			item.setMenuType(2);
			item.setImageRes(itemArr[i]);
			if (i == itemArr.length - 1) {
				menulist.add(Math.min(7, menulist.size()), item);
			} else {
				menulist.add(0, item);
			}
		}

		// 设置tab栏目
		homeMenuAdapter = new HomeMenuAdapter(menulist, getActivity());
		hlvTabs.setAdapter(homeMenuAdapter);
		// 点击tab跳转到搜索页
		hlvTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Positions 0 to 4 send their own index as the search key, so "0" is the
				// underestimate icon. Position 7 opens the all search, and every other position
				// searches by that menu item's id.
				if (5 > position) {
					intent.putExtra("type_id", SearchAty.TYPE_ORDER);
					intent.putExtra("search_key", position + "");
				} else if (position == 7) {
					intent.putExtra("type_id", SearchAty.TYPE_ALL);
				} else {
					intent.putExtra("type_id", SearchAty.TYPE_SORT);
					intent.putExtra("search_key", menulist.get(position).getId());
				}
				intent.setClass(getActivity(), SearchAty.class);
				startActivity(intent);
			}
		});

	}

	HomeEnterPriseAdapter enterPriseAdapter;
	int pageIndex = 1;

	/**
	 * 获取首页推荐企业信息
	 */
	List<EnterPriseInfo> enterPriseList = new ArrayList<EnterPriseInfo>();

	private void getCompany() {
		RequestParams params = new RequestParams();
		// Page is 1-based and PageNum is fixed at 10; UserID is sent only when a user is logged
		// in.
		params.addBodyParameter("Page", "" + pageIndex);
		params.addBodyParameter("PageNum", "10");
		if (null != userInfo) {
			params.addBodyParameter("UserID", userInfo.getUserID());
		}
		// Every page, whether from a refresh or a load-more, goes through the one enterCallBack.
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/HomeEnterprise", params, enterCallBack);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ENTERPRISE:
				enterPriseAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 获取企业信息tab
	 */
	protected void getPageFragment() {
		// Splits menulist into rows of four, where row y holds items 4y to 4y+3 and slots past the
		// end stay null. For 9 items, page = (9 + 7) / 4 = 4, so rows 0 to 2 hold items 0 to 8 and
		// row 3 holds only nulls.
		int itemNum = 4;
		int number = menulist.size();
		int page = (number + 2 * itemNum - 1) / itemNum;
		HomeMenuInfo[][] page_list_two = new HomeMenuInfo[page][itemNum];
		int pageStart = 0;
		for (int y = 0; y < page; y++) {
			int index;
			for (int i = 0; i < itemNum; i++) {
				index = i + pageStart;
				if (index < number) {
					page_list_two[y][i] = menulist.get(index);
				} else {
					break;
				}
			}
			pageStart = pageStart + itemNum;
		}

		// The adapter is made once and later calls only notify it; both paths return the pager to
		// its first page.
		if (page_adapter == null) {
			page_adapter = new ViewPageAdapter(getFragmentManager(), page_list_two, menulist, getActivity());
			viewpager.setAdapter(page_adapter);
			viewpager.setOnPageChangeListener(new GuidePageChangeListener());
			viewpager.setCurrentItem(0);
		} else {
			page_adapter.notifyDataSetChanged();
			viewpager.setCurrentItem(0);
		}

	}

	ViewPageAdapter page_adapter;
	ImageView[] imageViews;

	/****
	 * 设置小圆点
	 */
	private void getPageControl() {
		// Builds one dot per page using the same page count as getPageFragment, so imageViews
		// lines up with the pager. Dot 0 starts selected, and tapping a dot jumps to its page.
		viewPoints.removeAllViews();
		int itemNum = 4;
		int page = (menulist.size() + 2 * itemNum - 1) / itemNum;
		imageViews = new ImageView[page];// 实例化底部小圆点
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(24, 24);
		lp.rightMargin = 6;
		for (int i = 0; i < page; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.cycle_ed);
			} else {
				imageViews[i].setImageResource(R.drawable.cycle);
			}

			final int j = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewpager.setCurrentItem(j);
				}
			});
			viewPoints.addView(imageViews[i]);
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Highlights the dot at position and resets every other one; imageViews has to be
			// built by getPageControl before the pager can fire this.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position].setImageResource(R.drawable.cycle_ed);
				if (position != i) {
					imageViews[i].setImageResource(R.drawable.cycle);
				}
			}
		}

	}

	RequestCallBack<String> enterCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Both spinners are stopped whichever gesture started the request, since one callback
			// serves both.
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
			JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
			if (0 == jr.getErrno()) {
				EnterPriseRoot root = JSON.parseObject(jr.getData(), EnterPriseRoot.class);
				// Appends even on refresh, because the header listener has already cleared the
				// list.
				enterPriseList.addAll(root.getDataSet());
				enterPriseAdapter.notifyDataSetChanged();
				try {
					// Saves the whole accumulated list, not just the new page, so the offline path
					// in initView gets every row loaded so far.
					dbUtils.saveOrUpdateAll(enterPriseList);
					// A short page ends paging: with PageNum 10, a page of 8 or fewer hides the
					// footer, while 9 or 10 keeps load-more on. The hide sits inside the try, so a
					// database failure skips it.
					if (9 > root.getDataSet().size()) {
						pullToRefreshView.setFooterVisbility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
			// 这一页没取到，下次上拉还取它
			if (LOADMORE == refreshOrLoadmore) {
				pageIndex--;
			}
		}
	};

	PullToRefreshView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			// Cleared before page 1 is requested, because onSuccess always appends. The list is told
			// at once, so no old row can be tapped meanwhile, and the footer comes back for the
			// pages after page 1.
			enterPriseList.clear();
			enterPriseAdapter.notifyDataSetChanged();
			pullToRefreshView.setFooterVisbility(View.VISIBLE);
			refreshOrLoadmore = REFRESH;
			pageIndex = 1;
			getCompany();
		}
	};

	PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			// pageIndex moves ahead before the request is sent, and onFailure moves it back.
			refreshOrLoadmore = LOADMORE;
			pageIndex++;
			getCompany();
		}
	};

	/**
	 * 轮播图片适配器
	 *
	 */
	class SimpleAdapter extends RecyclingPagerAdapter {

		private final LayoutInflater inflater;

		public SimpleAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup container) {
			// Recycles the page view through the holder kept in its tag.
			ViewHolder holder;
			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.guide_page, container, false);
				holder = new ViewHolder();
				holder.view = view;
				view.setTag(holder);
			}
			holder.view.setBackgroundResource(imgsRes[position]);
			// This no-op listener is set first and then replaced for positions 0 to 3 by the
			// switch below; any position without a case keeps it.
			holder.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			switch (position) {
			case 0:
				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent();
						// Logged in means userInfo and its UserID are both non-null. Role "1"
						// users need examine status IDENTIFY_SUCC to reach LatestEventsAty, and
						// otherwise get a toast and TickerFillAty. Users of any other role go
						// straight to LatestEventsAty, and logged-out users get a toast and the
						// login screen.
						if (null != userInfo && null != userInfo.getUserID()) {
							if ("1".equals(userInfo.getRole()) && UserInfo.IDENTIFY_SUCC != userInfo.getExamineStatus()) {
								// 未审核通过
								Utils.showToast(getActivity(), R.string.enter_need_identify);
								Intent intent = new Intent(getActivity(), TickerFillAty.class);
								startActivity(intent);
							} else {
								// 已经审核通过
								in.setClass(getActivity(), LatestEventsAty.class);
								startActivity(in);
							}
						} else {
							Utils.showToast(getActivity(), R.string.txt_tips_login_dialog);
							startActivity(new Intent(getActivity(), LoginActivity.class));
						}
					}
				});
				break;
			case 1:
				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent();
						in.setClass(getActivity(), WebViewAty.class);
						// Cases 1 to 3 each open WebViewAty with a fixed page address passed in
						// the "Url" extra.
						in.putExtra("Url",
								"http://mp.weixin.qq.com/s?__biz=MzA4MzI0NTU3OA==&mid=402986439&idx=1&sn=d877cc46fe21adcf364987ec6b8e0bdf#rd");
						startActivity(in);
					}
				});
				break;
			case 2:
				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent();
						in.putExtra("Url",
								"http://mp.weixin.qq.com/s?__biz=MzA4MzI0NTU3OA==&mid=401930956&idx=2&sn=844f0e3e056fccd23244023c9b56db64#rd");
						in.setClass(getActivity(), WebViewAty.class);
						startActivity(in);
					}
				});
				break;
			case 3:
				holder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent();
						in.putExtra("Url",
								"http://tech.ce.cn/SP/hlwjr_280304/jujiao/201510/20/t20151020_6756074.shtml");
						in.setClass(getActivity(), WebViewAty.class);
						startActivity(in);
					}
				});
				break;
			default:
				break;
			}
			return view;
		}

		private class ViewHolder {
			View view;

			public ViewHolder() {
			}
		}

		@Override
		public int getCount() {
			// The banner page count follows imgsRes, so a drawable added there adds a page that
			// stays unclickable until getView has a case for it.
			return imgsRes.length;
		}
	}

}
