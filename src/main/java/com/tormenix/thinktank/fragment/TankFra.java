/*
 * Shows a news screen with three parts: a banner pager filled from plate "2", a horizontal strip
 * of plate tabs, and a list of items for the selected tab, with pull-down refresh. On first
 * inflation it requests the plate list and the banner list. The plate reply builds the tabs,
 * requests the first tab's items and appends a tab that switches the list to an XML feed. Tab
 * clicks and refresh clear the shared infoList and send new requests, and each reply callback
 * writes into infoList and notifies its adapter. The isXml flag, set on tab changes, decides which
 * replies may fill the list and which detail screen a row opens.
 */
package com.tormenix.thinktank.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.http.Api;
import com.tormenix.thinktank.activity.InfomationDatialsAty;
import com.tormenix.thinktank.activity.InfomationDatialsAtynew;
import com.tormenix.thinktank.adapter.RecyclingPagerAdapter;
import com.tormenix.thinktank.adapter.TabsAdapter;
import com.tormenix.thinktank.adapter.TankFraAdapter;
import com.tormenix.thinktank.model.Information;
import com.tormenix.thinktank.model.InformationRoot;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.PlateInfo;
import com.tormenix.thinktank.model.XmlInfo;
import com.tormenix.thinktank.util.PollXmlService;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.AbsoluteListView;
import com.tormenix.thinktank.widget.CirclePageIndicator;
import com.tormenix.thinktank.widget.HorizontalListView;
import com.tormenix.thinktank.widget.PageIndicator;
import com.tormenix.thinktank.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class TankFra extends BaseFra {

    private AbsoluteListView      alvInfo;
    private HorizontalListView    hlvTabs;
    private TabsAdapter           tabsAdapter;
    private TankFraAdapter        infoAdapter;

    /**
     * Backs infoAdapter and is only cleared and refilled in place, never reassigned, so the
     * adapter built in initView keeps seeing it. Both the JSON replies and the XML replies write
     * into it.
     */
    private List<Information>     infoList      = new ArrayList<Information>();
    /**
     * Raw items from the last XML reply. The list rows are built from it in the same order, so a
     * row position indexes it directly when the detail screen is opened.
     */
    private List<XmlInfo>         xmlList       = new ArrayList<XmlInfo>();
    /**
     * True while the XML tab is selected. Tab clicks set it and a plate reply resets it. The reply
     * callbacks read it to drop replies for the other feed, and the row click reads it to pick the
     * detail screen and the source list.
     */
    private boolean               isXml         = false;

    /**
     * Tabs from the last plate reply, minus plate "2", plus the XML tab appended at the end. It
     * stays null until the first plate reply parses.
     */
    private List<PlateInfo>       plateList;
    private BitmapUtils           bitmapUtils;

    private PullToRefreshView     pullToRefreshView;

    private ViewPager             mPager;
    private PageIndicator         mIndicator;
    private List<Information>     titleinfoList;
    private TankPagerAdapter      titleAdapter;

    View                          viewContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, view setup and the first requests happen only once. Later calls reuse the
        // cached view together with its loaded data.
        if (viewContainer == null) {
            viewContainer = inflater.inflate(R.layout.fra_tank, null);
            initView();
            // Created before any request is sent, so it already exists when the banner reply
            // builds TankPagerAdapter, whose pages display images with it.
            bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_loading);
            bitmapUtils.configDefaultLoadingImage(R.drawable.image_loading);

            getPlateInfolist();
            getTitleInfolist();
        }
        // A reused view may still be attached to the container from an earlier view creation.
        // Android throws IllegalStateException when adding a child that already has a parent, so
        // the view is detached first.
        ViewGroup parent = (ViewGroup) viewContainer.getParent();
        if (parent != null) {
            parent.removeView(viewContainer);
        }
        return viewContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    RequestCallBack<String> xmlCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            pullToRefreshView.onHeaderRefreshComplete();
            Utils.showToast(pullToRefreshView.getContext(), R.string.repuest_no_network);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            // 回复到时已换到别的页签：不再用它填列表
            if (!isXml) {
                return;
            }
            // If parsing throws, the exception is only logged and the list keeps whatever rows it
            // had, which after a tab click is none.
            try {
                xmlList = PollXmlService.readXml(responseInfo.result);
                infoList.clear();

                // Each XML item becomes an Information holding its seq as id, its image URL and
                // its title, so the same TankFraAdapter can draw both feeds.
                for (XmlInfo xmlInfo : xmlList) {
                    Information info = new Information();
                    info.setId(xmlInfo.getSeq());
                    info.setImage(xmlInfo.getImgurl());
                    info.setTitle(xmlInfo.getTitle());
                    infoList.add(info);
                }
                infoAdapter.notifyDataSetChanged();
                tabsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    RequestCallBack<String> infoCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            pullToRefreshView.onHeaderRefreshComplete();
            Utils.showToast(pullToRefreshView.getContext(), R.string.repuest_no_network);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            pullToRefreshView.onFooterRefreshComplete();
            pullToRefreshView.onHeaderRefreshComplete();
            // The reply came after the user switched to the XML feed tab, so it is not shown.
            if (isXml) {
                return;
            }

            JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);

            // An errno of 0 marks success. For any other value the list is left untouched, so
            // after a tab click it stays empty.
            if (jr.getErrno() == 0) {
                InformationRoot root = JSON.parseObject(jr.getData(), InformationRoot.class);
                infoList.clear();
                infoList.addAll(root.getDataSet());

                infoAdapter.notifyDataSetChanged();
            }
        }
    };

    RequestCallBack<String> plateCallBack = new RequestCallBack<String>() {
        @Override
        public void onFailure(HttpException error, String msg) {
            pullToRefreshView.onHeaderRefreshComplete();
            Utils.showToast(pullToRefreshView.getContext(), R.string.repuest_no_network);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            pullToRefreshView.onFooterRefreshComplete();
            pullToRefreshView.onHeaderRefreshComplete();

            JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);

            if (jr.getErrno() == 0) {
                plateList = JSONArray.parseArray(jr.getData(), PlateInfo.class);

                // With no plates, no tabs are built and no item list is requested.
                if (plateList != null && plateList.size() > 0) {
                    // initTabs runs before the XML tab is appended, so the plate "2" filter only
                    // sees server plates. The adapter is notified after the append and the
                    // selection flag, so the strip redraws with both.
                    initTabs();
                    // The first remaining plate is loaded by default and marked selected below.
                    // isXml is reset because this reply starts the screen on a JSON tab, even
                    // after a refresh made while the XML tab was showing.
                    getInfolist(plateList.get(0).getId());
                    isXml = false;

                    // extra tab that shows the XML news feed
                    PlateInfo info = new PlateInfo();
                    // This id is the marker the tab click handler compares against to switch the
                    // list to the XML feed.
                    info.setId("-111");
                    info.setSort("-111");
                    // 用控件取文字：离开界面后片段已脱离，getString 会抛异常
                    info.setName(hlvTabs.getContext().getString(R.string.information));
                    plateList.add(info);
                    plateList.get(0).setSelected(true);
                    tabsAdapter.notifyDataSetChanged();
                }

            }

        }
    };

    RequestCallBack<String> titleCallBack = new RequestCallBack<String>() {

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            pullToRefreshView.onHeaderRefreshComplete();
            Utils.showToast(pullToRefreshView.getContext(), R.string.repuest_no_network);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            pullToRefreshView.onFooterRefreshComplete();
            pullToRefreshView.onHeaderRefreshComplete();

            JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);

            if (jr.getErrno() == 0) {
                InformationRoot root = JSON.parseObject(jr.getData(), InformationRoot.class);
                // A new adapter is built on every successful reply, including after a refresh, and
                // the indicator is rebound to the pager each time.
                titleinfoList = root.getDataSet();

                if (titleinfoList != null && titleinfoList.size() >= 1) {
                    titleAdapter = new TankPagerAdapter(mPager.getContext(), titleinfoList);
                    mPager.setAdapter(titleAdapter);
                    mIndicator.setViewPager(mPager);
                } else {
                    mPager.setVisibility(View.GONE);
                }

            }
        }
    };

    private void initView() {
        pullToRefreshView = $(viewContainer, R.id.prv_fra_tank);
        // Only pull-down refresh is used: load-more is off and the footer is hidden, though the
        // callbacks still call onFooterRefreshComplete.
        pullToRefreshView.setPullUpRefreshEnable(false);
        pullToRefreshView.setFooterVisbility(View.GONE);
        pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);

        mPager = $(viewContainer, R.id.viewpager_tank);
        mIndicator = (CirclePageIndicator) viewContainer.findViewById(R.id.indicator_tank);


        hlvTabs = $(viewContainer, R.id.hlv_fra);
        alvInfo = $(viewContainer, R.id.alv_fra);

        infoAdapter = new TankFraAdapter(infoList, getActivity());
        alvInfo.setAdapter(infoAdapter);

        alvInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes infoList for plate tabs and xmlList for the XML tab. The two detail
                // screens receive the whole item as an extra, each under its own key.
                if (!isXml) {
                    Intent in = new Intent(getActivity(), InfomationDatialsAty.class);
                    in.putExtra("infomation", infoList.get(pos));
                    getActivity().startActivity(in);
                } else {
                    Intent in = new Intent(getActivity(), InfomationDatialsAtynew.class);
                    in.putExtra("XmlInfo", xmlList.get(pos));
                    getActivity().startActivity(in);
                }
            }
        });
    }

    /**
     * The request posts the plate id as the form field Plate, and infoCallBack handles the reply.
     */
    private void getInfolist(String plateId) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("Plate", plateId);
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/NewThirdBoard/InformationList",
                params, infoCallBack);
    }

    private void getTitleInfolist() {
        RequestParams params = new RequestParams();
        // Plate "2" is the banner feed, and initTabs drops the same id from the tab strip. Its
        // reply goes to titleCallBack instead of infoCallBack.
        params.addBodyParameter("Plate", "2");
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/NewThirdBoard/InformationList",
                params, titleCallBack);
    }

    private void getPlateInfolist() {
        // GetPlate is sent with no body parameters.
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/NewThirdBoard/GetPlate", null,
                plateCallBack);
    }

    private void initTabs() {
        // plate "2" feeds the banner pager, so it is not shown as a tab
        for (int i = 0; i < plateList.size(); i++) {
            if (plateList.get(i).getId().equals("2")) {
                plateList.remove(i);
            }
        }
        // A new adapter and click listener are installed on every plate reply, replacing those
        // from before a refresh.
        tabsAdapter = new TabsAdapter(plateList, hlvTabs.getContext());
        hlvTabs.setAdapter(tabsAdapter);



        hlvTabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlateInfo plateInfo = plateList.get(position);
                // Every tab is deselected here and only the clicked one is selected below, so
                // exactly one tab ends up highlighted.
                for (int i = 0; i < plateList.size(); i++) {
                    plateList.get(i).setSelected(false);
                }
                // 换页签时先清空列表，回复到之前（或没取到时）不留上个页签的行
                infoList.clear();
                infoAdapter.notifyDataSetChanged();

                // The XML tab is matched by its marker id. Any other tab requests its own plate's
                // items.
                if ("-111".equals(plateInfo.getId())) {
                    // isXml changes when the request is sent, so a reply still in flight for the
                    // other feed kind is dropped by its callback's isXml check.
                    isXml = true;
                    getXml();
                } else {
                    getInfolist(plateInfo.getId());
                    isXml = false;
                }
                plateInfo.setSelected(true);
                tabsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getXml() {
        http.send(HttpRequest.HttpMethod.GET, Api.InformationList.XML_URL, xmlCallBack);
    }

    PullToRefreshView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {

        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // plateList may be an empty reply for which no tabs (and no tabsAdapter) were built
            if (plateList != null && tabsAdapter != null) {
                // Clearing tabs and rows first leaves the screen empty until the new replies
                // arrive. The plate reply then rebuilds the tabs and reselects the first one.
                plateList.clear();
                tabsAdapter.notifyDataSetChanged();
            }
            infoList.clear();
            infoAdapter.notifyDataSetChanged();

            getPlateInfolist();
            getTitleInfolist();
        }
    };


    /**
     * Banner adapter over titleinfoList. Each page shows an item's image and title, and tapping
     * the image opens the JSON detail screen for that item.
     */
    class TankPagerAdapter extends RecyclingPagerAdapter {
        private final LayoutInflater inflater;
        List<Information> list;

        public TankPagerAdapter(Context context, List<Information> list) {
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup container) {
            final Information information = list.get(position);
            final ViewHolder holder;
            // A recycled page keeps its ViewHolder in the view tag, so the view lookups run only
            // when a page is first inflated.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.tank_viewpager_item, container, false);
                holder = new ViewHolder();
                holder.img = $(view, R.id.img_tank_viewpager_item);
                holder.tv = $(view, R.id.tv_tank_viewpager_item);
                view.setTag(holder);
            }
            // The listener is set on every bind because a recycled view may now show a different
            // item, and the tap must open the item captured for this position.
            holder.img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent in = new Intent(getActivity(), InfomationDatialsAty.class);
                    in.putExtra("infomation", information);
                    getActivity().startActivity(in);
                }
            });

            // Both loading and failure show the placeholder configured in onCreateView.
            bitmapUtils.display(holder.img, information.getImage());
            holder.tv.setText(information.getTitle());
            return view;
        }

        private class ViewHolder {
            ImageView img;
            TextView tv;
        }

    }


}
