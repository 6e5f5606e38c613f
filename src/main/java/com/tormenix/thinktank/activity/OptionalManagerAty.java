/*
 * Loads the signed-in user's followed companies and shows them in a swipe list, sorted by the
 * spelling of each short name and grouped under letter headers. The list is fetched again on every
 * onResume; getOptionalEnter fills sortOptionalList, filledData tags each entry with a sort
 * letter, and the entries are sorted before the adapter is told to redraw. The side bar and the
 * adapter's header logic both rely on that sort keeping entries with the same letter next to each
 * other. Swiping a row reveals an unfollow button that posts to the server and removes the row
 * only when the reply reports success.
 */
package com.tormenix.thinktank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.SearchEnterPriseInfo;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.sortlist.CharacterParser;
import com.tormenix.thinktank.widget.sortlist.PinyinComparator;
import com.tormenix.thinktank.widget.sortlist.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("NewApi") public class OptionalManagerAty extends BaseFraAty {
	

	/** 自选列表 */
	private List<SearchEnterPriseInfo> sortOptionalList = new ArrayList<SearchEnterPriseInfo>();
	/** 自选适配器 */
	private OptionalAdapter mAdapter;
	/**汉字转换成拼音的类 */
	private CharacterParser characterParser;
	/** 上栏改变顺字母選擇 */
	private SideBar sideBar;
	/**拼音比较类*/
	private PinyinComparator pinyinComparator;
	/**弹出层*/
	private TextView sidrbarDialog;
	
	private SwipeMenuListView mListView;
	
	private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_optional_manager);
		// Read again in onResume, because the login state can change while this screen is in the
		// background.
		userInfo = BaseApplication.getInstance().userinfo;
		initView();
		// Turns off swipe-to-go-back on this screen, since horizontal swipes on rows open the
		// delete menu.
		swipeBackLayout.setEnabled(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		userInfo = BaseApplication.getInstance().userinfo;
		getOptionalEnter();
	}
	
	private void initView() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		mListView = (SwipeMenuListView) findViewById(R.id.smlv_optional_manager);
		sideBar = $(R.id.sidrbar_optional_manager);
		sidrbarDialog = (TextView) findViewById(R.id.sidrbar_dialog);
		sideBar.setTextView(sidrbarDialog);
		// 关注列表
		mAdapter = new OptionalAdapter();
		mListView.setAdapter(mAdapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                deleteItem.setTitleColor(Color.WHITE);
                // At a density of 2.0, dp2px(120) gives 240 px for the button width.
                deleteItem.setWidth(dp2px(120));
				deleteItem.setTitleSize(18);
				// The button takes the height from the edt_high dimension instead of the row's own
				// height.
				int height=getResources().getDimensionPixelSize(R.dimen.edt_high);
                deleteItem.setHeight(height);
                deleteItem.setTitle(getString(R.string.unfollow));
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The creator adds a single item, so index 0 is the unfollow button.
				switch (index) {
                case 0:
                	unFollow(position);
                    break;
            }
			return false;
			}
		});
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it = new Intent(OptionalManagerAty.this, EnterPriseInfoAty.class);
				// The position is used directly as an index into sortOptionalList, because the
				// list view has no header rows.
				it.putExtra("enterPriseId", sortOptionalList.get(position).getId());
				startActivity(it);
			}
		});
	}
	
	/**
	 * 为ListView填充数据
	 * @param optionalList
	 * @return
	 */
	private List<SearchEnterPriseInfo> filledData(List<SearchEnterPriseInfo> optionalList){
		// Builds a new list but changes the original entries in place by setting their sort
		// letters; null entries are skipped.
		List<SearchEnterPriseInfo> mSortList = new ArrayList<SearchEnterPriseInfo>();
		for (int i = 0; i < optionalList.size(); i++) {
			SearchEnterPriseInfo sortModel = optionalList.get(i);
			if (sortModel == null) {
				continue;
			}
			//汉字转换成拼音
			if(TextUtils.isEmpty(sortModel.getEnter_abbr())){
				sortModel.setSortLetters("#");
			} else {
				// Only the first character of the spelling is kept, so a spelling that starts with
				// "z" gives "Z" and one that starts with a digit gives "#". An empty spelling
				// would make substring throw.
				String sortString = characterParser.getSelling(sortModel.getEnter_abbr()).substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if(sortString.matches("[A-Z]")){
					sortModel.setSortLetters(sortString.toUpperCase());
				}else{
					sortModel.setSortLetters("#");
				}
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}
	
	/**
	 * 获取自选企业
	 */
	private void getOptionalEnter() {
		// 没登录时没有关注列表可取，和取消关注一样提示登录
		if (userInfo == null) {
			Utils.showToast(getApplicationContext(), R.string.follow_need_login);
			return;
		}
		progressDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", userInfo.getUserID());
		http.send(HttpRequest.HttpMethod.POST,
				"http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/AttentionEnterprise", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
						progressDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
							// When errno is not 0 the old list is kept. Any parse failure is
							// caught below, and the progress dialog is closed in every path.
							if (jr.getErrno() == 0) {
								List<SearchEnterPriseInfo> list = JSONArray.parseArray(jr.getData(), SearchEnterPriseInfo.class);
								sortOptionalList = filledData(list);
								// Sorting must follow filledData, because the comparator orders
								// entries by the sort letters it sets.
								Collections.sort(sortOptionalList, pinyinComparator);
								mAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						progressDialog.dismiss();
					}
				});
	}
	
	/**
	 * Position is the swiped row's index in sortOptionalList when the swipe happened; the callback
	 * removes that same index when the reply arrives.
	 */
	private void unFollow(final int position) {
		if(userInfo == null) {
			Utils.showToast(getApplicationContext(), R.string.follow_need_login);
		} else {
			progressDialog.show();
			RequestParams params = new RequestParams();
			params.addBodyParameter("UserID", userInfo.getUserID());
			params.addBodyParameter("EnterID", sortOptionalList.get(position).getId());
			// Status "0" is sent with the user and company ids to the same follow endpoint.
			params.addBodyParameter("Status", "0");
			http.send(HttpRequest.HttpMethod.POST,
					"http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/FollowCompany", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							progressDialog.dismiss();
							Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							progressDialog.dismiss();
							// A reply that is not valid JSON is printed and swallowed, like the
							// list reply above, and the row stays.
							try {
								JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
								// Shows the server's message whether or not the request succeeded.
								Utils.showToast(getApplicationContext(), jr.getError());
								if(jr.getErrno() == 0) {
									// On success the row is removed locally instead of reloading
									// the whole list.
									sortOptionalList.remove(position);
									mAdapter.notifyDataSetChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	
	/**
	 * Also acts as the SectionIndexer behind the side bar, with sections keyed by character code
	 * rather than by index into a section array.
	 */
	class OptionalAdapter extends BaseAdapter implements SectionIndexer {

		@Override
		public int getCount() {
			return sortOptionalList.size();
		}

		@Override
		public SearchEnterPriseInfo getItem(int position) {
			return sortOptionalList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they change after a sort or a removal.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if(view == null) {
				view = View.inflate(getApplicationContext(),
						R.layout.text1_deep_gray, null);
				holder = new ViewHolder(view);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			SearchEnterPriseInfo item = getItem(position);
			
			//根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);
			//如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if(position == getPositionForSection(section)){
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(item.getSortLetters());
			}else{
				holder.tvLetter.setVisibility(View.GONE);
			}
			holder.tv_name.setText(item.getEnter_abbr());
			return view;
		}
		
		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
			String letter = sortOptionalList.get(position).getSortLetters();
			// Returns the first letter's character code, for example 35 for "#", or 0 when no
			// letter was set.
			return  TextUtils.isEmpty(letter)?0:sortOptionalList.get(position).getSortLetters().charAt(0);
		}
		
		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			// Linear scan from the top, so the first match is the start of the group in a sorted
			// list.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = sortOptionalList.get(i).getSortLetters();
				// Upper-casing here lets a lower-case letter match its upper-case section;
				// filledData already stores upper case.
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}
		
		/**
		 * 提取英文的首字母，非英文字母用#代替
		 * @param str
		 * @return
		 */
		private String getAlpha(String str) {
			String  sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

		@Override
		public Object[] getSections() {
			return null;
		}
		class ViewHolder {
			TextView tv_name, tvLetter;
			public ViewHolder(View view) {
				tv_name = (TextView) view.findViewById(R.id.tv1_deep_grey);
				tvLetter = (TextView) view.findViewById(R.id.catalog);
				// Stored as the view's tag so getView can reuse the holder when a recycled row
				// comes back.
				view.setTag(this);
			}
		}
	}
	
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
