/*
 * Shows a list of items for the logged-in user by posting the user ID to a server endpoint and
 * parsing a JSON envelope whose data field holds the rows. Fetches start from onResume until one
 * of them has returned rows, and also from pull-to-refresh, load-more and footer clicks; all of
 * them go through getOptional and the shared callBack. refreshOrLoadmore records which gesture
 * started a request, so that the callback or stopLoad stops the matching indicator. tvNull is
 * shown whenever the list ends up empty, and each successful response replaces the whole list.
 */
package com.tormenix.thinktank.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.activity.DynamicDetialsAty;
import com.tormenix.thinktank.activity.SearchAty;
import com.tormenix.thinktank.adapter.OptionalAdapter;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.OptionalInfo;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.widget.refreshloadlistview.WaterDropListView;

import java.util.ArrayList;
import java.util.List;

public class OptionalFra extends BaseFra implements WaterDropListView.IWaterDropListViewListener {

    WaterDropListView wdlvOptional;
    View viewContainer;
    private OptionalAdapter optionalAdapter;
    private List<OptionalInfo> optionalList = new ArrayList<OptionalInfo>();
    private UserInfo userInfo;
    private HttpUtils http;
    private int pageIndex = 1;
    private int refreshOrLoadmore = 0;
    /**
     * These values are only compared with refreshOrLoadmore. Its initial 0 matches neither, so a
     * load started from onResume stops no indicator.
     */
    private final int REFRESH = 18;
    private final int LOADMORE = 62;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused when the view is recreated; the user is read here and again on
        // every resume.
        if (viewContainer == null) {
            userInfo = BaseApplication.getInstance().userinfo;
            viewContainer = inflater.inflate(R.layout.fra_optional, null);
            http = new HttpUtils();
            initView();
        }
        // The cached view may still be attached to its last container, and a View can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) viewContainer.getParent();
        if (parent != null)
            parent.removeView(viewContainer);
        return viewContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user is read again each time so a change of login takes effect, and fetching repeats
        // on every resume until a response has produced at least one row.
        userInfo = BaseApplication.getInstance().userinfo;
        if (!hasLoad) {
            getOptional();
        }

    }

    private void initView() {
        wdlvOptional = $(viewContainer, R.id.wdlv_optional);
        optionalAdapter = new OptionalAdapter(optionalList, getActivity());
        wdlvOptional.setAdapter(optionalAdapter);
        wdlvOptional.setWaterDropListViewListener(this);
        wdlvOptional.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The list's first position is not a data row, so positions are shifted down by
                // one, and the bounds check drops that row and any row past the data. Example: a
                // click at position 3 opens the item at index 2.
                pos -= 1;
                if (pos >= 0 && pos < optionalList.size()) {
                    Intent in = new Intent(getActivity(), DynamicDetialsAty.class);
                    in.putExtra("dynamic_id", optionalList.get(pos).getId());
                    startActivity(in);
                }
            }
        });
        wdlvOptional.setFooterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In both branches the visible rows are cleared before fetching. pageIndex goes
                // back to 1 when the list was already empty and advances by one otherwise.
                if (optionalList.size() < 1) {
                    pageIndex = 1;
                    optionalList.clear();
                    optionalAdapter.notifyDataSetChanged();
                } else {
                    optionalList.clear();
                    optionalAdapter.notifyDataSetChanged();
                    pageIndex++;
                }
                getOptional();
            }
        });
        // Empty-state label: tapping it opens SearchAty, and its paint gets the underline flag so
        // it looks like a link.
        tvNull = $(viewContainer, R.id.tv_dynamic_null);
        tvNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(getActivity(), SearchAty.class));
            }
        });
        tvNull.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private void getOptional() {
        // Without a logged-in user no request is sent; stopLoad ends whichever indicator is
        // running and shows the empty label.
        if (userInfo == null) {
            stopLoad();
        } else {
            // The body carries the user ID and a LastTime of "1", and the reply is handled by
            // callBack.
            RequestParams params = new RequestParams();
            params.addBodyParameter("UserID", userInfo.getUserID());
            String lastTime = "1";
            params.addBodyParameter("LastTime", lastTime);
            http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/AttentionEnterpriseDynaimc", params, callBack);
        }

    }

    @Override
    public void onRefresh() {
        // The mode is set before the request so that the callback stops the refresh indicator.
        refreshOrLoadmore = REFRESH;
        pageIndex = 1;
        getOptional();
    }

    @Override
    public void onLoadMore() {
        // The mode is set before the request so that the callback stops the load-more indicator.
        refreshOrLoadmore = LOADMORE;
        pageIndex++;
        getOptional();
    }

    private boolean hasLoad = false;
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
            if (jr.getErrno() == 0) {
               // The success time is stored under lastTimeOptional whenever errno is 0, even when
               // the data holds no rows.
               SharedPreferencesUtil.putString(getActivity(), "lastTimeOptional", System.currentTimeMillis() + "");
                List<OptionalInfo> list = JSONArray.parseArray(jr.getData(), OptionalInfo.class);
                if (REFRESH == refreshOrLoadmore) {
                    wdlvOptional.stopRefresh();
                }
                if (LOADMORE == refreshOrLoadmore) {
                    wdlvOptional.stopLoadMore();
                }
                // The list is replaced rather than appended, on load-more as well as on refresh. A
                // non-empty result sets hasLoad so onResume stops fetching again, and an empty one
                // shows tvNull and leaves hasLoad unchanged.
                optionalList.clear();
                if (list != null) {
                    optionalList.addAll(list);
                    optionalAdapter.notifyDataSetChanged();
                    if (optionalList.size() < 1) {
                        tvNull.setVisibility(View.VISIBLE);
                    } else {
                        hasLoad = true;
                        tvNull.setVisibility(View.GONE);
                    }
                }
            } else {
                // 服务器回错误：和请求失败一样收起刷新或加载
                stopLoad();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            stopLoad();

        }
    };
    TextView tvNull;

    private void stopLoad() {
        // After a failed refresh the old rows are dropped so the empty label appears, but after a
        // failed load-more they are kept. Example: ten rows and a failed load-more leave ten rows
        // with tvNull hidden.
        if (REFRESH == refreshOrLoadmore) {
            wdlvOptional.stopRefresh();
            optionalList.clear();
        }
        if (LOADMORE == refreshOrLoadmore) {
            wdlvOptional.stopLoadMore();
        }
        if (optionalList.size() < 1) {
            tvNull.setVisibility(View.VISIBLE);
        } else {
            tvNull.setVisibility(View.GONE);
        }
    }
}
