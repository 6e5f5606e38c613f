/*
 * Hosts a four-tab page for one enterprise whose id arrives as an intent extra. onCreate builds
 * the tabs, clears the static details left by any earlier enterprise and, when an id is present,
 * POSTs for the enterprise's basic information. On success the parsed details go into the public
 * static enterpriseDetialsInfo, the title and the default EventBus, and the share button is wired.
 * Tab selection is tracked by matching each tab's tag, which is its label text, back to its index.
 */
package com.tormenix.thinktank.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.fragment.EnterpriseInfoBriefFra;
import com.tormenix.thinktank.fragment.EnterpriseInfoDynamicFra;
import com.tormenix.thinktank.fragment.EnterpriseInfoNotice;
import com.tormenix.thinktank.fragment.EnterpriseInfoRoadShowFra;
import com.tormenix.thinktank.model.EnterpriseDetialsInfo;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.ProgressDialog;
import com.tormenix.thinktank.widget.ShareWindow;

import de.greenrobot.event.EventBus;

public class EnterPriseInfoAty extends BaseFraAty implements View.OnClickListener{
    public static final String ENTERPRISEID="enterPriseId";
    /**
     * Public static, so other classes can reach it without a reference to this activity; each new
     * instance overwrites it in onCreate.
     */
    public static String enterPriseId;
    /**
     * Null until the details request succeeds; onCreate resets it for every new instance.
     */
    public static EnterpriseDetialsInfo enterpriseDetialsInfo;
    /**
     * Created lazily on the first share tap and reused afterwards.
     */
    private ShareWindow shareWindow;
    /**
     * Parallel to tabMenuStr: index i pairs fragment class i with label i. Both arrays must keep
     * the same length because initView and onTabChanged loop over one and index the other.
     */
    private Class<?>[] fraArray={EnterpriseInfoBriefFra.class,EnterpriseInfoRoadShowFra.class,EnterpriseInfoNotice.class,EnterpriseInfoDynamicFra.class};
    private int[] tabMenuStr={R.string.btn_enter_introduction,R.string.btn_road_show_video,R.string.enterprise_announcement, R.string.btn_enter_dynamic};
    private FragmentTabHost mTabHost;
    private LayoutInflater layoutInflater;
    private ProgressDialog progressBar;
    private TabWidget mTabWidget;
    private TextView tvTitle;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_enterprise_info);
        getSwipeBackLayout().setEnabled(false);
        initView();
        // Read once here, so getDetialsInfo includes UserID only if a user was logged in when the
        // activity was created.
        userInfo  = BaseApplication.getInstance().userinfo;
        progressBar=new ProgressDialog(this, "");
        progressBar.setCanceledOnTouchOutside(false);
        // Any exception reading the extra falls back to an empty id, which skips the details
        // request below.
        try {
            enterPriseId=getIntent().getStringExtra(ENTERPRISEID);
        } catch (Exception e) {
            enterPriseId="";
        }
        enterpriseDetialsInfo = null;// 上一个企业的详情不能留给这个企业的页签
        if (!TextUtils.isEmpty(enterPriseId)) {
            getDetialsInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        tvTitle=$(R.id.tv_enterprise_title);
        layoutInflater = LayoutInflater.from(this);
        mTabHost = $(android.R.id.tabhost);
        // setup must run before addTab; realtabcontent is the container the tab fragments are
        // placed in.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        for(int i = 0; i < fraArray.length; i++){
            // The tab tag is the label text itself, and onTabChanged relies on this to map a tag
            // back to its index.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(tabMenuStr[i])).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fraArray[i], null);
        }
        mTabWidget = mTabHost.getTabWidget();
        mTabWidget.setBackgroundColor(R.color.white);
        mTabWidget.setDividerDrawable(R.color.white);
        mTabHost.setOnTabChangedListener(mainTabListener);
        // Marks the first tab as selected now, because the change listener was attached only after
        // the tabs were added.
        setCheckTab(0);
    }

    RequestCallBack<String> enterCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            progressBar.dismiss();
            // The try block keeps a malformed reply from crashing the activity; the catch only
            // prints the stack trace.
            try {
                JsonResult jr= JSON.parseObject(responseInfo.result, JsonResult.class);
                if (jr.getErrno()==0) {
                    enterpriseDetialsInfo= JSON.parseObject(jr.getData(),EnterpriseDetialsInfo.class);
                }
                // A nonzero errno leaves enterpriseDetialsInfo null, because onCreate cleared it,
                // so that case and a reply with no id both end in the failure toast.
                if (enterpriseDetialsInfo==null||enterpriseDetialsInfo.getId()==null) {
                    Utils.showToast(getApplicationContext(), R.string.request_failed);
                }else {
                    tvTitle.setText(enterpriseDetialsInfo.getEnter_abbr());
                    tvTitle.setSelected(true);
                    // Posted on the default EventBus, so any subscriber for EnterpriseDetialsInfo
                    // receives the loaded details.
                    EventBus.getDefault().post(enterpriseDetialsInfo);
                    // The share listener is set only after the details load, so until then a tap
                    // on the button does nothing here.
                    $(R.id.btn_enterprise_share).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shareWindow==null) {
                                // The intro is the share text and the abbreviation the title;
                                // since the window is built once, later taps reuse the details
                                // captured on the first tap.
                                shareWindow=new ShareWindow(EnterPriseInfoAty.this,enterpriseDetialsInfo.getEnter_intro(),"http://sj.qq.com/myapp/detail.htm?apkName=com.tormenix.thinktank",enterpriseDetialsInfo.getEnter_abbr());
                            }
                            shareWindow.showAtLocation((View) $(R.id.lin_enterinfo),Gravity.BOTTOM,0,0);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    /**
     * 根据id 获取企业详情
     */
    private void getDetialsInfo(){
        RequestParams params=new RequestParams();
        params.addBodyParameter("EnterpriseID",enterPriseId);
        if (userInfo!=null) {
            params.addBodyParameter("UserID",userInfo.getUserID());
        }
        http.send(HttpRequest.HttpMethod.POST,"http://203.0.113.10:8889/index.php/Mapi/EnterPrise/BasicInformation",params,enterCallBack);
    }

    private View getTabItemView(int index) {
        // Every tab indicator is inflated from the same layout, which setCheckTab relies on to
        // find the label and bar views by id.
        View view = layoutInflater.inflate(R.layout.tab_item_enterprise_info, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_tab_enterprise_info);
        textView.setText(getResources().getString(tabMenuStr[index]));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    TabHost.OnTabChangeListener mainTabListener =new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // Example: choosing the third tab gives a tabId equal to the enterprise_announcement
            // label, which matches i = 2 and calls setCheckTab(2). Two tabs with identical label
            // text would both match.
            for (int i=0;i<tabMenuStr.length;i++){
                if (tabId.equals(getResources().getString(tabMenuStr[i]))) {
                    setCheckTab(i);
                }
            }
        }
    };

    /**
     * 设置当前页签选中状态
     */
    private void setCheckTab(int index){
        ((TextView) mTabWidget.getChildAt(index).findViewById(R.id.tv_tab_enterprise_info)).setTextColor(getResources().getColor(R.color.red));
        // The selected tab gets red text and a visible bar, and the loop gives every other tab
        // grey text and an INVISIBLE bar, which keeps its space so the tabs do not shift. index
        // must lie within the tab widget's child count.
        mTabWidget.getChildAt(index).findViewById(R.id.bar_tab_enterprise_info).setVisibility(View.VISIBLE);
        for (int i=0;i<mTabWidget.getChildCount();i++) {
            if(i!=index){
                ((TextView) mTabWidget.getChildAt(i).findViewById(R.id.tv_tab_enterprise_info)).setTextColor(getResources().getColor(R.color.grey));
                mTabWidget.getChildAt(i).findViewById(R.id.bar_tab_enterprise_info).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

}
