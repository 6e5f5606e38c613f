/*
 * Shows a paged news feed read from a fixed series of XML list addresses, one address per page.
 * The view is built once in onCreateView, which also starts the first download. The shared
 * xmlCallBack parses each response, puts the first item of page zero into the title image and
 * appends the remaining items to infos, the list the adapter shows. Pull-down sets pageIndex back
 * to zero and clears infos, while pull-up advances pageIndex and stops at the end of urls. A
 * failed download steps pageIndex back so the same page is asked for again.
 */
package com.tormenix.thinktank.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.InfomationDatialsAtynew;
import com.tormenix.thinktank.adapter.InformationAdapterNew;
import com.tormenix.thinktank.model.XmlInfo;
import com.tormenix.thinktank.util.PollXmlService;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.AbsoluteListView;
import com.tormenix.thinktank.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class InformationFraNew extends BaseFra {
    PullToRefreshView pullToRefreshView;
    AbsoluteListView absLv;
    View viewContainer;
    private InformationAdapterNew informationAdapter;
    private ImageView imgTitle;
    private int pageIndex = 0;
    BitmapUtils bitmapUtils;
    /**
     * One entry per page, selected by pageIndex, so valid indexes run from 0 to 9 and the footer
     * listener stops requesting at 10.
     */
    String[] urls = {"http://m.0033.com/list/xsb/v2/1.xml",
            "http://m.0033.com/list/xsb/v2/2.xml",
            "http://m.0033.com/list/xsb/v2/3.xml",
            "http://m.0033.com/list/xsb/v2/4.xml",
            "http://m.0033.com/list/xsb/v2/5.xml",
            "http://m.0033.com/list/xsb/v2/6.xml",
            "http://m.0033.com/list/xsb/v2/7.xml",
            "http://m.0033.com/list/xsb/v2/8.xml",
            "http://m.0033.com/list/xsb/v2/9.xml",
            "http://m.0033.com/list/xsb/v2/10.xml"};
    private final int REFRESH = 18;
    private final int LOADMORE = 62;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so the list, adapter and loaded items survive
        // when the fragment's view is recreated; only the first call inflates it and starts a
        // download.
        if (viewContainer == null) {
            viewContainer = inflater.inflate(R.layout.fra_infomation_new, null);
            initView();
            getXml();
            bitmapUtils = new BitmapUtils(getActivity());
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_loading);
            bitmapUtils.configDefaultLoadingImage(R.drawable.image_loading);
        }
        // A View can have only one parent, and adding one that still has a parent throws, so the
        // cached view is detached from its previous container before it is returned again.
        ViewGroup parent = (ViewGroup) viewContainer.getParent();
        if (parent != null)
            parent.removeView(viewContainer);
        return viewContainer;
    }



    @Override
    public void onResume() {
        super.onResume();


    }

    private void initView() {
        pullToRefreshView = $(viewContainer, R.id.prv_infomation_new);
        absLv = $(viewContainer, R.id.alv_infomation_new);
        imgTitle = $(viewContainer, R.id.img_infomation_new);
        pullToRefreshView.setPullDownRefreshEnable(true);
        pullToRefreshView.setPullUpRefreshEnable(true);
        pullToRefreshView.setOnFooterRefreshListener(footerRefreshListener);
        pullToRefreshView.setOnHeaderRefreshListener(headerRefreshListener);


        // infos is handed over once and never reassigned, so every later change edits it in place
        // and then notifies the adapter.
        informationAdapter = new InformationAdapterNew(infos, getActivity());
        absLv.setAdapter(informationAdapter);
        absLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Clicks at or beyond infos.size() are ignored, so only loaded items open the
                // details screen.
                if (pos < infos.size()) {
                    Intent in = new Intent(getActivity(), InfomationDatialsAtynew.class);
                    in.putExtra("XmlInfo", infos.get(pos));
                    getActivity().startActivity(in);
                }

            }
        });

    }

    private void getXml() {
        // Requires 0 <= pageIndex < urls.length; the footer listener checks the upper bound before
        // calling, and every response lands in xmlCallBack.
        http.send(HttpRequest.HttpMethod.GET, urls[pageIndex], xmlCallBack);

    }

    List<XmlInfo> infos = new ArrayList<XmlInfo>();
    RequestCallBack<String> xmlCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Both indicators are stopped because this one callback serves pull-down and pull-up
            // and nothing records which of them started the request.
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            try {
                List<XmlInfo> list;
                list = PollXmlService.readXml(responseInfo.result);
                // Only the first page feeds the title image: its first item is shown there, made
                // clickable and removed so it does not also appear as a row. For example, eleven
                // parsed items on page zero give one title and ten rows, while on later pages
                // every item becomes a row.
                if (pageIndex == 0 && list.size() > 0) {
                    final XmlInfo info = list.get(0);
                    bitmapUtils.display(imgTitle, info.getImgurl());
                    imgTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent in = new Intent(getActivity(), InfomationDatialsAtynew.class);
                            in.putExtra("XmlInfo", info);
                            getActivity().startActivity(in);

                        }
                    });
                    list.remove(0);
                }
                // Items are passed through Utils.randomList and the result is appended after the
                // rows already loaded.
                infos.addAll(Utils.randomList(list));
                informationAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            pullToRefreshView.onHeaderRefreshComplete();
            pullToRefreshView.onFooterRefreshComplete();
            // 这一页没取到，下次上拉还取它
            if (pageIndex > 0) {
                // Example: a pull-up moved pageIndex from 2 to 3 and the request failed, so it
                // returns to 2 and the next pull-up requests index 3 again. At 0 it stays put,
                // since pull-down always restarts there.
                pageIndex--;
            }
            Utils.showToast(pullToRefreshView.getContext(), R.string.repuest_no_network);
        }
    };
    PullToRefreshView.OnHeaderRefreshListener headerRefreshListener = new PullToRefreshView.OnHeaderRefreshListener() {
        @Override
        public void onHeaderRefresh(PullToRefreshView view) {
            // Old rows are removed and the adapter notified before the request, so the list is
            // empty while page zero loads.
            infos.clear();
            informationAdapter.notifyDataSetChanged();
            pageIndex = 0;
            getXml();
        }
    };
    PullToRefreshView.OnFooterRefreshListener footerRefreshListener = new PullToRefreshView.OnFooterRefreshListener() {
        @Override
        public void onFooterRefresh(PullToRefreshView view) {
            // pageIndex is advanced before the check. Once it reaches urls.length no request is
            // made and only the indicators are stopped, and it keeps growing on later pulls until
            // a pull-down resets it to zero.
            pageIndex++;
            if (pageIndex < urls.length) {
                getXml();
            } else {
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
            }

        }
    };
}
