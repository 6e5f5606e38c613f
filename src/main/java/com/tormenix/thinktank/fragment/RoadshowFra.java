/*
 * Shows the signed-in user's followed companies as a swipe-to-unfollow list, grouped under the
 * first letter of each abbreviation's pinyin, with a side bar that jumps to a letter. onResume
 * posts the user id to fetch the list. The reply is copied into optionalList, given sort letters
 * by filledData and sorted with pinyinComparator into sortOptionalList. The adapter, the side bar
 * jump, item clicks and unFollow all index into sortOptionalList, while optionalList only decides
 * whether the empty hint shows. The fetch repeats on every resume until one returns at least one
 * company.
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

@SuppressLint("NewApi")
public class RoadshowFra extends BaseFra {
    /**
     * Read again from the application on create and on each resume; null means nobody is signed
     * in, which stops the fetch and the unfollow request.
     */
    private UserInfo userInfo;
    /**
     * Inflated once and kept, so later onCreateView calls return the same view with its list and
     * state intact.
     */
    View viewContainer;
    private OptionalAdapter mAdapter;
    private SwipeMenuListView mListView;
    /**
     * Unsorted copy of the last successful reply; only its size is checked, to choose whether the
     * empty hint shows.
     */
    private List<SearchEnterPriseInfo> optionalList = new ArrayList<SearchEnterPriseInfo>();
    /**
     * Display order: replaced by a new list on each load and shrunk by unFollow, and every
     * adapter, click and menu position refers to it.
     */
    private List<SearchEnterPriseInfo> sortOptionalList = new ArrayList<SearchEnterPriseInfo>();

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private TextView tvNull;
    /**
     * Set only after a load returns at least one item, so an empty, failed or unparsable reply is
     * fetched again on the next resume.
     */
    private boolean hasLoad = false;
    private SideBar sideBar;

    /**
     * Popup text view handed to the side bar to show the letter being touched.
     */
    private TextView sidrbarDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires the view; the userInfo read is repeated by
        // onResume anyway.
        if (viewContainer == null) {
            userInfo = BaseApplication.getInstance().userinfo;
            viewContainer = inflater.inflate(R.layout.aty_optional_manager, null);
            http = new HttpUtils();
            userInfo = BaseApplication.getInstance().userinfo;
            initView();
        }
        // A view can have only one parent, so the kept view is detached from its old container
        // before being returned, or adding it again would throw.
        ViewGroup parent = (ViewGroup) viewContainer.getParent();
        if (parent != null) {
            parent.removeView(viewContainer);
        }
        return viewContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        userInfo = BaseApplication.getInstance().userinfo;
        // After one non-empty load the list is not refreshed on resume; only unFollow changes it
        // after that.
        if (!hasLoad) {
            getOptionalEnter();
        }
    }

    private void initView() {
        // Hides one part of the shared layout that this screen does not use.
        $(viewContainer, R.id.lin_optional_manager_fra).setVisibility(View.GONE);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mListView = (SwipeMenuListView) viewContainer.findViewById(R.id.smlv_optional_manager);
        sideBar = $(viewContainer, R.id.sidrbar_optional_manager);
        tvNull = $(viewContainer, R.id.tv_optional_null);

        sidrbarDialog = (TextView) viewContainer.findViewById(R.id.sidrbar_dialog);
        sideBar.setTextView(sidrbarDialog);

        // 设置listview的适配器
        mAdapter = new OptionalAdapter();
        mListView.setAdapter(mAdapter);

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 63, 0x25)));
                deleteItem.setTitleColor(Color.WHITE);
                // The width is given in dp and converted for the screen; at density 2.0, 120 dp
                // becomes 240 px.
                deleteItem.setWidth(dp2px(120));
                deleteItem.setTitleSize(18);
                // Menu height comes from a dimension resource, already in pixels, so it needs no
                // conversion.
                int height = getResources().getDimensionPixelSize(R.dimen.edt_high);
                deleteItem.setHeight(height);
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
                // The creator adds a single item, so index 0 is the unfollow button; any other
                // index does nothing.
                switch (index) {
                    case 0:
                        unFollow(position);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter is passed as its char code (for "B", 66), which
                // getPositionForSection compares with each row's uppercased sort letter; -1 means
                // no company under that letter, so the list stays where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mListView.setSelection(position);
                }

            }
        });
        tvNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchAty.class));
            }
        });
        // Underlined so the empty hint reads as a link; tapping it opens the search screen.
        tvNull.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getActivity(), EnterPriseInfoAty.class);
                // arg2 is a position in sortOptionalList, the same order the adapter draws, so the
                // id matches the tapped row.
                intent.putExtra("enterPriseId", sortOptionalList.get(arg2).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Reads sortOptionalList on every call instead of keeping a copy, so replacing or shrinking
     * that list followed by notifyDataSetChanged is enough to redraw.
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row is inflated only when there is no recycled one; the ViewHolder stores
                // itself as the row's tag for reuse.
                convertView = View.inflate(getActivity(), R.layout.text1_deep_gray, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchEnterPriseInfo item = getItem(position);
            int section = getSectionForPosition(position);

            // The letter header shows only on the first row of each group: with sorted letters A,
            // A, B, rows 0 and 2 show "A" and "B" and row 1 hides its header.
            if (position == getPositionForSection(section)) {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(item.getSortLetters());
            } else {
                holder.tvLetter.setVisibility(View.GONE);
            }

            holder.tv_name.setText(item.getEnter_abbr());
            return convertView;
        }

        /**
         * Caches the two text views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView tv_name;
            TextView tvLetter;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv1_deep_grey);
                tvLetter = (TextView) view.findViewById(R.id.catalog);
                view.setTag(this);
            }
        }

        @Override
        public int getSectionForPosition(int position) {
            // Section is the char code of the row's first sort letter, or 0 when it is empty;
            // filledData only sets one uppercase letter or "#", so this matches the uppercased
            // comparison in getPositionForSection.
            return TextUtils.isEmpty(sortOptionalList.get(position).getSortLetters()) ? 0
                    : sortOptionalList.get(position).getSortLetters().charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            // Linear scan that returns the first match; because the list is sorted by letter, that
            // row is the top of its group.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = sortOptionalList.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        private String getAlpha(String str) {
            String sortStr = str.trim().substring(0, 1).toUpperCase();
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
    }

    /**
     * Gives each item its sort letter, taken from the pinyin of its abbreviation.
     */
    private List<SearchEnterPriseInfo> filledData(List<SearchEnterPriseInfo> optionalList) {
        // Null entries are dropped. The other items are changed in place, so optionalList, which
        // holds the same objects, also gets the sort letters.
        List<SearchEnterPriseInfo> mSortList
                = new ArrayList<SearchEnterPriseInfo>();
        for (int i = 0; i < optionalList.size(); i++) {
            SearchEnterPriseInfo sortModel = optionalList.get(i);
            if (sortModel != null) {
                // An empty abbreviation goes under "#" without asking the parser.
                if(TextUtils.isEmpty(sortModel.getEnter_abbr())){
                    sortModel.setSortLetters("#");
                }else {
                    String pinyin = characterParser.getSelling(sortModel.getEnter_abbr());
                    // Only the first character of the pinyin counts: pinyin starting with "z"
                    // gives "Z", and one starting with a digit or symbol fails the [A-Z] test and
                    // gets "#".
                    String sortString = pinyin.substring(0, 1).toUpperCase();

                    if (sortString.matches("[A-Z]")) {
                        sortModel.setSortLetters(sortString.toUpperCase());
                    } else {
                        sortModel.setSortLetters("#");
                    }
                }
                mSortList.add(sortModel);
            }
        }
        return mSortList;
    }

    private void getOptionalEnter() {
        // Without a signed-in user nothing is sent; only the empty hint is updated from whatever
        // was loaded before.
        if (userInfo == null) {
            stopLoad();
        } else {
            progressDialog.show();
            RequestParams params = new RequestParams();
            params.addBodyParameter("UserID", userInfo.getUserID());
            // Asynchronous POST; both callbacks dismiss the progress dialog shown just above.
            http.send(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/AttentionEnterprise", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Utils.showToast(getActivity(), R.string.repuest_no_network);
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
                                // A non-zero errno leaves both lists and the hint as they were,
                                // with no message shown.
                                if (jr.getErrno() == 0) {
                                    List<SearchEnterPriseInfo> list = JSONArray.parseArray(jr.getData(), SearchEnterPriseInfo.class);
                                    optionalList.clear();
                                    optionalList.addAll(list);
                                    // sortOptionalList is replaced with a new list rather than
                                    // cleared, which works because the adapter looks the field up
                                    // on each call.
                                    sortOptionalList = filledData(list);
                                    Collections.sort(sortOptionalList, pinyinComparator);
                                    mAdapter.notifyDataSetChanged();
                                    // The emptiness test uses optionalList, which at this point
                                    // holds the same items as the new display list.
                                    if (optionalList.size() < 1) {
                                        tvNull.setVisibility(View.VISIBLE);
                                    } else {
                                        hasLoad = true;
                                        tvNull.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after the try as well as after a caught exception, so the
                            // dialog closes even when the reply cannot be parsed.
                            progressDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Unfollows the company shown at the given list position.
     *
     * @param index
     */
    private void unFollow(final int index) {
        if (userInfo == null) {
            Utils.showToast(getActivity(), R.string.follow_need_login);
        } else {
            progressDialog.show();
            RequestParams params = new RequestParams();
            params.addBodyParameter("UserID", userInfo.getUserID());
            // index is a position in sortOptionalList; the same index is removed again when the
            // reply succeeds.
            params.addBodyParameter("EnterID", sortOptionalList.get(index).getId());
            params.addBodyParameter("Status", "0");
            http.send(HttpRequest.HttpMethod.POST,
                    "http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/FollowCompany", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            progressDialog.dismiss();
                            Utils.showToast(getActivity(), R.string.repuest_no_network);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            progressDialog.dismiss();
                            // An empty or malformed reply lands in the catch and leaves the list
                            // unchanged.
                            try {
                                JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
                                // The server's message is shown whether or not the request
                                // succeeded.
                                Utils.showToast(getActivity(), jr.getError());
                                if (jr.getErrno() == 0) {
                                    // Only the displayed list loses the row; optionalList and the
                                    // empty hint keep their earlier state.
                                    sortOptionalList.remove(index);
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
     * Shows the empty hint when nothing has been loaded.
     */
    private void stopLoad() {
        // Decides on optionalList, the last loaded result, not on what is currently displayed.
        if (optionalList.size() < 1) {
            tvNull.setVisibility(View.VISIBLE);
        } else {
            tvNull.setVisibility(View.GONE);
        }
    }

    /**
     * dp to px
     */
    private int dp2px(int dp) {
        // The float result is truncated by the cast: 120 dp at density 1.5 gives 180.0, then 180.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

}
