/*
 * Shows the logged-in user's followed enterprises in a swipe-to-unfollow list, grouped under the
 * first pinyin letter of each abbreviation. onCreateView builds the view once and reuses it.
 * onResume loads the list from the server until a non-empty load has succeeded. The response fills
 * optionalList, filledData tags each item with a sort letter, and the result is sorted into
 * sortOptionalList, which OptionalAdapter renders with a header letter on the first row of each
 * group. Swiping posts an unfollow and on success removes the entry from both lists; the side bar
 * jumps to a letter through the adapter's SectionIndexer methods.
 */
package com.tormenix.thinktank.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.EnterPriseInfoAty;
import com.tormenix.thinktank.activity.SearchAty;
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

/**
 * Fragment方式 自选投顾
 *
 */
@SuppressLint("NewApi")
public class OptionalManagerFra extends BaseFra {
	/**
	 * optionalList keeps the server order and is only checked for emptiness; sortOptionalList is
	 * what the adapter, the click handlers and unFollow index into, so every list position refers
	 * to it.
	 */
	private List<SearchEnterPriseInfo> optionalList = new ArrayList<SearchEnterPriseInfo>();//非分组ListView
	private List<SearchEnterPriseInfo> sortOptionalList = new ArrayList<SearchEnterPriseInfo>();//分组后的数据
	private SwipeMenuListView mListView;
	private UserInfo userInfo;
	private OptionalAdapter mAdapter;
	private SideBar sideBar;
	private TextView tvNull,sidrbarDialog;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	View viewContainer;
	/**
	 * Set true only after a non-empty load; stopLoad resets it when the list empties, so onResume
	 * refetches while nothing is shown.
	 */
	private boolean hasLoad =false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		// The view is inflated and wired once and cached across onCreateView calls, so listeners
		// and loaded data survive the fragment's view being recreated.
		if (viewContainer == null) {
			userInfo = BaseApplication.getInstance().userinfo;
			viewContainer = inflater.inflate(R.layout.aty_optional_manager, null);
			http = new HttpUtils();
	        userInfo=BaseApplication.getInstance().userinfo;
			initView();
		}
		// The cached view may still be attached to its old parent, and returning a view that
		// already has a parent would make the framework's addView throw.
		ViewGroup parent = (ViewGroup) viewContainer.getParent();
		if (parent != null) {
			parent.removeView(viewContainer);
		}
		return viewContainer;	
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so that a login made after this fragment was created is used by
		// the next request.
		userInfo=BaseApplication.getInstance().userinfo;
		if(!hasLoad){
			getOptionalEnter();
		}
	}

	private void initView() {
		$(viewContainer, R.id.lin_optional_manager_fra).setVisibility(View.GONE);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		mListView = (SwipeMenuListView) viewContainer.findViewById(R.id.smlv_optional_manager);
		sideBar = $(viewContainer,R.id.sidrbar_optional_manager);
		tvNull = $(viewContainer,R.id.tv_optional_null);
		sidrbarDialog = (TextView) viewContainer.findViewById(R.id.sidrbar_dialog);
		sideBar.setTextView(sidrbarDialog);
		mAdapter = new OptionalAdapter();
		mListView.setAdapter( mAdapter );
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setTitleColor(Color.WHITE);
				// 120dp is converted to pixels for this screen, and the height matches the
				// edt_high dimension so the button fills the row.
				deleteItem.setWidth( dp2px(120) );
				deleteItem.setTitleSize(18);
				int viewH = getResources().getDimensionPixelSize(R.dimen.edt_high);
				deleteItem.setHeight( viewH );
				deleteItem.setTitle(getString(R.string.unfollow));
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item the creator adds, the unfollow button.
				switch (index) {
				case 0:
					//删除按钮
					unFollow(position);
					break;

				default:
					break;
				}
				//true：左右弹出相应Item，false：不弹出
				return false;
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				// -1 means no row carries that letter, so the list position is left as it is.
				if(position != -1){
					mListView.setSelection(position);
				}

			}
		});
		//去关注：立即打开搜索页面
		tvNull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),SearchAty.class));
			}
		});
		tvNull.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		//去公司信息页
		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent( getActivity(), EnterPriseInfoAty.class );
				// position indexes sortOptionalList because that is the list the adapter displays.
				intent.putExtra("enterPriseId", sortOptionalList.get(position).getId());
				startActivity( intent );
			}
		} );

	}


	/**
	 * 为ListView填充数据
	 * @param optinamList
	 * @return
	 */
	private List<SearchEnterPriseInfo> filledData(List<SearchEnterPriseInfo>optinamList){
		// The returned list holds the same item objects as the input, so the sort letters set here
		// are visible through optionalList as well.
		List<SearchEnterPriseInfo> mSortList = new ArrayList<SearchEnterPriseInfo>();
		for(int i=0; i<optinamList.size(); i++ ){
			SearchEnterPriseInfo sortModel = optinamList.get(i);
			// Null entries are skipped, so the result can be shorter than the input.
			if(sortModel != null){
				//汉字转换成拼音
				if(TextUtils.isEmpty(sortModel.getEnter_abbr())){
					sortModel.setSortLetters("#");
				}else{
					// Takes the first character of the pinyin spelling, e.g. a spelling starting
					// with "zhong" gives "Z"; a digit or symbol fails the A–Z test below and falls
					// under "#".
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
		}
		return mSortList;

	}

	/** 自选投顾集合*/
	private void getOptionalEnter() {
		//用户没有登录情况
		if(null==userInfo){
			// Without a logged-in user no request is sent; only the empty hint is updated from the
			// current list.
			stopLoad();
		}else{
			//显示进度
			progressDialog.show();
			// 路径
			String strURL = "http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/AttentionEnterprise";
			RequestParams params = new RequestParams();
			//添加普通类型参数
			params.addBodyParameter("UserID", userInfo.getUserID());
			http.send(HttpRequest.HttpMethod.POST, strURL, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Utils.showToast(getActivity(),R.string.repuest_no_network);
					progressDialog.dismiss();
				}
				@Override
				public void onSuccess(ResponseInfo<String> reponseInfo) {
					try {
						JsonResult jr = JSON.parseObject(reponseInfo.result, JsonResult.class);
						// A non-zero errno leaves both lists untouched; only the progress dialog
						// is dismissed.
						if (jr.getErrno() == 0) {
							List<SearchEnterPriseInfo> list = JSONArray.parseArray(jr.getData(), SearchEnterPriseInfo.class);
							//防止返回值为空，未清除原值
							optionalList.clear();
							optionalList.addAll(list);							
							// The field gets a new list rather than being refilled; the adapter
							// reads the field on every call, so it picks up the new reference
							// after notifyDataSetChanged.
							sortOptionalList=filledData(list);
							//根据a-z进行排序源数据
							Collections.sort(sortOptionalList, pinyinComparator);
							mAdapter.notifyDataSetChanged();
							// On an empty result hasLoad stays false, so the next onResume asks
							// the server again.
							if(optionalList.size()<1){
								tvNull.setVisibility(View.VISIBLE);
							}else{
								hasLoad =true;
								tvNull.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						// A parse failure is only logged; execution continues so the dialog below
						// is still dismissed.
						e.printStackTrace();
					}
					progressDialog.dismiss();
				}
			});
		}
	}
	/**取消关注*/
	private void unFollow(final int position) {
		if(userInfo== null){

			Utils.showToast(getActivity(),R.string.follow_need_login);
		}else{
			//显示进度
			progressDialog.show();
			// 路径
			String strURL = "http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/FollowCompany";
			RequestParams params = new RequestParams();
			//添加普通类型参数
			params.addBodyParameter("UserID", userInfo.getUserID());
			// The enterprise id comes from the sorted list at the swiped position, matching the
			// row the user saw.
			params.addBodyParameter("EnterID",sortOptionalList.get(position).getId());
			params.addBodyParameter("Status","0");
			http.send(HttpRequest.HttpMethod.POST, strURL, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					progressDialog.dismiss();
					Utils. showToast(getActivity(),R.string.repuest_no_network);

				}
				@Override
				public void onSuccess(ResponseInfo<String> result) {
					progressDialog.dismiss();
					String json = result.result;
					JsonResult jr = JSON.parseObject(json,JsonResult.class);
					// The server's message is shown whether or not the unfollow succeeded.
					Utils.showToast(getActivity(),jr.getError());
					if (jr.getErrno() == 0) {
						// remove(position) returns the removed item, and that same object is then
						// removed from optionalList, keeping both lists in step.
						optionalList.remove(sortOptionalList.remove(position));
						mAdapter.notifyDataSetChanged();
						// After the last entry is removed this shows the empty hint and clears
						// hasLoad.
						stopLoad();

					}

				}
			});
		}
	}
	/**根据数据是否为空显示或隐藏空数据提示*/
	private void stopLoad() {
		// An empty list also resets hasLoad so onResume will load again.
		if(optionalList.size()<1){
			hasLoad = false;
			tvNull.setVisibility(View.VISIBLE);
		}else{
			tvNull.setVisibility(View.GONE);
		}
	}
	/**
	 * Converts density-independent pixels to pixels, truncating: 120dp at density 2.0 gives 240.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/**
	 * Sections are identified by the character code of a sort letter rather than by a 0-based
	 * index, so getSections is not needed to map letters to positions.
	 */
	class OptionalAdapter extends BaseAdapter implements SectionIndexer {

		@Override
		public int getCount() {
			return sortOptionalList.size();
		}

		@Override
		public SearchEnterPriseInfo getItem(int i) {
			return sortOptionalList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// Standard holder reuse: the ViewHolder constructor stores itself as the row's tag,
			// and recycled rows read it back instead of calling findViewById again.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.text1_deep_gray, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SearchEnterPriseInfo item = getItem(i);
			int section = getSectionForPosition(i);
			//设置显示首字母的条件
			if (i == getPositionForSection(section)) {
				holder.tvLetter.setVisibility(View.VISIBLE);
				holder.tvLetter.setText(item.getSortLetters());
			} else {
				holder.tvLetter.setVisibility(View.GONE);
			}
			holder.tv_name.setText(item.getEnter_abbr());
			return convertView;
		}
		@Override
		public int getSectionForPosition(int position) {
			String sortStr = sortOptionalList.get(position).getSortLetters();
			// Returns the letter's character code, e.g. "B" gives 66; an empty sort letter gives
			// 0.
			return TextUtils.isEmpty(sortStr) ? 0 : sortOptionalList.get(position).getSortLetters().charAt(0);
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			// Linear scan returning the first row whose letter matches, or -1; getView calls it
			// for every row it draws.
			for (int i = 0; i < getCount(); i++) {

				String sortStr = sortOptionalList.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
			return -1;
		}


		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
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
		/**
		 * Holds the name and catalog-letter views of one row; the constructor tags itself onto the
		 * row view for reuse.
		 */
		class ViewHolder {
			TextView tv_name, tvLetter;

			public ViewHolder(View base) {

				tv_name = (TextView) base.findViewById(R.id.tv1_deep_grey);
				tvLetter = (TextView) base.findViewById(R.id.catalog);
				base.setTag(this);
			}
		}
	}

}
