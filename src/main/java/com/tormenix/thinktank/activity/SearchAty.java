/*
 * Runs a company search screen: the activity sends paged POST requests whose endpoint and body
 * depend on searchType, and fills a pull-to-refresh list from the replies. Keyword entry, history
 * taps, and category or ranking picks in the two nested fragments all write the activity's fields
 * directly (searchType, searchUrl, keyWords, refreshOrLoadmore, isRefreshing), clear the shown
 * list and then call getCompany. Those fields must therefore be set before that call. The one
 * shared callback reads refreshOrLoadmore and searchType when a reply arrives, to decide whether
 * to replace or append entries and whether more pages remain. A comma-joined keyword string in
 * shared preferences backs the history list that HistoryFra shows.
 */
package com.tormenix.thinktank.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.adapter.SearchEnterPriseAdapter;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.fragment.BaseFra;
import com.tormenix.thinktank.http.Api;
import com.tormenix.thinktank.model.HomeMenuInfo;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.SearchEnterPriseInfo;
import com.tormenix.thinktank.model.SearchEnterPriseRoot;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.StringUtils;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.AbsoluteListView;
import com.tormenix.thinktank.widget.ProgressDialog;
import com.tormenix.thinktank.widget.refreshloadlistview.WaterDropListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分类搜索界面
 * 父布局 R.layout.activity_search
 */
public class SearchAty extends BaseFraAty implements WaterDropListView.IWaterDropListViewListener{

    /**
     * Intent extra keys read in onCreate. For TYPE_ORDER the SEARCH_KEY value must be a decimal
     * index into Api.EnterpriseSort.URL. For TYPE_SORT it is sent as MainTabID.
     */
    public static final String SEARCH_KEY = "search_key";
    public static final String SEARCH_TYPE = "type_id";
    /**
     * Values of searchType. onCreate turns TYPE_HOME into TYPE_ORDER, and getCompany keeps the
     * preset searchUrl for TYPE_ORDER and TYPE_ALL.
     */
    public static final int TYPE_HOME = 0;//主页进入
    public static final int TYPE_SORT = 1;//分类进入
    public static final int TYPE_ALL = 2;//全部按钮进入
    public static final int TYPE_ORDER = 3;//排行进入

    private UserInfo userInfo;
    private SearchEnterPriseAdapter searchAdapter;
    private WaterDropListView waterDropListView;
    private ProgressDialog progressDialog;
    /**
     * Zero marks a fresh search, REFRESH a pull-down and LOADMORE a next-page request. getCompany
     * uses it to reset paging, and the callback uses it to choose between replacing and appending
     * and to pick which list animation to stop.
     */
    private int refreshOrLoadmore = 0;
    private final int REFRESH = 0x12;
    private final int LOADMORE = 0x3e;
    /**
     * One-based page sent as Page. It is reset to 1 for every request except LOADMORE.
     */
    int pageIndex = 1;
    /**
     * The adapter was built on this instance, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<SearchEnterPriseInfo> enterPriseList = new ArrayList<>();//搜索到的企业列表
    private TextView tv_no_result;//无结果提示
    HistoryFra histroyFra;
    SortFra sortFra;
    /**子布局切换,使用R.id.fra_search
     */
    FragmentManager mFragmentManager;
    private String keyWords;//关键字
    /**
     * Each search appends "," plus the word. A stored value such as ",a,b" therefore splits with
     * an empty first token, which initView removes.
     */
    private String historyArray = "";//搜索关键词记录(单个关键词以","隔开)
    private boolean isRefreshing = false;
    private boolean isMenuShowwing = false;//指示是否是分类界面
    private boolean isHistoryShowwing = false;//指示是否是搜索历史界面
    /**
     * Default keyword endpoint. getCompany overwrites it for TYPE_HOME and TYPE_SORT, and leaves
     * it as set by onCreate or the ranking grid for TYPE_ORDER and TYPE_ALL.
     */
    private String searchUrl = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/SearchEnterprise";
    private int searchType = TYPE_HOME;
    private EditText etKeyWords;
    private Button btToSort;
    private Drawable drawableMenu;
    private Drawable drawableBack;

    /**
     * Backing list of historyAdapter, newest word first. Unseen words are inserted at index 0.
     */
    private List<String> historylist;

    /**
     * Set false when an array reply holds fewer than ten items. Every request that is not LOADMORE
     * resets it to true.
     */
    private boolean hasMore = true;

    /**
     * Created by HistoryFra.initHistory, so it stays null until that fragment first builds its
     * view.
     */
    private ArrayAdapter historyAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        progressDialog = new ProgressDialog(this, "");
        // May be null, in which case getCompany sends no UserID.
        userInfo = BaseApplication.getInstance().userinfo;
        sortFra = new SortFra();
        histroyFra = new HistoryFra();
        mFragmentManager = getSupportFragmentManager();
        try {
             searchType = getIntent().getIntExtra(SearchAty.SEARCH_TYPE,TYPE_HOME);
             keyWords = getIntent().getStringExtra(SearchAty.SEARCH_KEY);
        }catch (Exception e){

        }
        // Must run before any getCompany call, because getCompany uses waterDropListView, and the
        // callback also uses the adapter and tip view set up here.
        initView();
        // Category entry: keyWords holds the main tab id that getCompany sends as MainTabID.
        if (searchType == TYPE_SORT){
            searchUrl = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/SearchEnterpriseByMainTab";
            if (!TextUtils.isEmpty(keyWords)) {
                isRefreshing = true;
            }
            getCompany(true);
        } else if (searchType == TYPE_ORDER) {
            if (!TextUtils.isEmpty(keyWords)) {
                isRefreshing = true;
            }
            // keyWords must parse as an integer within the URL array. For example, "1" selects
            // Api.EnterpriseSort.URL[1], and getCompany then posts there with only paging and user
            // fields.
            int key = Integer.parseInt(keyWords);
            searchUrl = Api.EnterpriseSort.URL[key];
            getCompany(true);
        } else if (searchType == TYPE_HOME) {
            // Switching to TYPE_ORDER makes getCompany keep URL[2] instead of the keyword
            // endpoint, so the home entry first shows that ranking with the history panel on top.
            searchType = TYPE_ORDER;
            searchUrl = Api.EnterpriseSort.URL[2];
            isRefreshing = true;
            getCompany(true);
            toHistory();
        } else if (searchType == TYPE_ALL){
            // Only presets the URL and opens the category panel; nothing is fetched until a grid
            // item or keyword is chosen.
            searchUrl = Api.EnterpriseSort.URL[2];
            isRefreshing = true;
            toSort();
        }
        refreshOrLoadmore = 0;
        // getCompany turns pull-load on at its start, so this runs after it to switch the footer
        // off for the first screen.
        waterDropListView.setPullLoadEnable(false);

    }

    private void initView(){
        historyArray = SharedPreferencesUtil.getString(this,"searchHistory");
       // Reversed after removing the first token, so the most recently added words appear first.
       historylist = StringUtils.array_unique(historyArray.split(","));
       if (historylist!=null && historylist.size()>0){
           historylist.remove(0);
       }
       Collections.reverse(historylist);
        tv_no_result = $(R.id.tv_search_no_tips);
        waterDropListView = $(R.id.wdlv_search);
        waterDropListView.setPullLoadEnable(true);
        waterDropListView.setWaterDropListViewListener(this);
        etKeyWords = $(R.id.autotext_search);
        searchAdapter = new SearchEnterPriseAdapter(enterPriseList, this);
        waterDropListView.setAdapter(searchAdapter);
        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The data index is one below the list position, so list position 1 shows
                // enterPriseList[0]. The bounds check ignores taps outside the data, such as
                // position 0.
                position -= 1;
                if (position >= 0 && position < enterPriseList.size()) {
                    Intent intent = new Intent(SearchAty.this, EnterPriseInfoAty.class);
                    intent.putExtra("enterPriseId", enterPriseList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        etKeyWords.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is ignored while isRefreshing is set, and the reply callbacks clear it.
                if (keyCode == KeyEvent.KEYCODE_ENTER && !isRefreshing) {
                    // Closes the category panel and restores the menu icon before a keyword search
                    // replaces the list.
                    if (isMenuShowwing){
                        getSupportFragmentManager().popBackStack();//弹出分类栏
                        btToSort.setCompoundDrawablesWithIntrinsicBounds(drawableMenu, null, null, null);
                        isMenuShowwing = false;
                    }
                    keyWords = etKeyWords.getText().toString();
                    if (!TextUtils.isEmpty(keyWords)) {
                        try {
                            // The stored string grows on every search, duplicates included. The
                            // visible list only gains words it does not already hold.
                            historyArray += ","+keyWords;
                            SharedPreferencesUtil.putString(getApplicationContext(),"searchHistory", historyArray);
                            if (!historylist.contains(keyWords)){
                                historylist.add(0,keyWords);
                                historyAdapter.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        // Switches to keyword mode and clears the list, so getCompany posts
                        // KeyWords for page 1.
                        searchType = TYPE_HOME;
                        enterPriseList.clear();
                        searchAdapter.notifyDataSetChanged();
                        isRefreshing = true;
                        waterDropListView.setPullLoadEnable(true);
                        refreshOrLoadmore = 0;
                        getCompany(true);
                    }
                    return true;
                }
                return false;
            }
        });
        etKeyWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toHistory();
            }
        });
        etKeyWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit records and searches the current text, so typing "ab" stores both "a"
                // and "ab" and sends two requests.
                keyWords = s.toString();
                if (!TextUtils.isEmpty(keyWords)) {
                    try {
                        historyArray += ","+keyWords;
                        SharedPreferencesUtil.putString(getApplicationContext(),"searchHistory", historyArray);
                        if (!historylist.contains(keyWords)){
                            historylist.add(0,keyWords);
                            historyAdapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    searchType = TYPE_HOME;
                    enterPriseList.clear();
                    searchAdapter.notifyDataSetChanged();
                    isRefreshing = true;
                    waterDropListView.setPullLoadEnable(true);
                    refreshOrLoadmore = 0;
                    // Runs without the progress dialog, so typing is not blocked by it.
                    // isRefreshing stays set until a reply arrives.
                    getCompany(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etKeyWords.requestFocus();

        // The menu icon marks the category panel as closed, and the arrow marks it as open. toSort
        // and the grid handlers swap between them.
        drawableMenu = getResources().getDrawable(R.drawable.ic_list_white_36dp);

        drawableBack = getResources().getDrawable(R.drawable.ic_arrow_forward_white_36dp);
        btToSort = $(R.id.bt_search_to_sort);
        btToSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSort();
            }
        });
    }

    /**跳转到分类栏*/
    private void toSort(){
        // Toggles the panel. Closing pops the back stack entry that opening added.
        if (isMenuShowwing){
            getSupportFragmentManager().popBackStack();//弹出分类栏
            btToSort.setCompoundDrawablesWithIntrinsicBounds(drawableMenu, null, null, null);
            isMenuShowwing = false;
        }else {
            isMenuShowwing = true;
            btToSort.setCompoundDrawablesWithIntrinsicBounds(drawableBack, null, null, null);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fra_search,sortFra);
            // Added to the back stack so that popBackStack, popBack or the back key removes the
            // panel again.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**跳转到搜索历史*/
    private void toHistory() {
        // Adds the history panel only once while it is marked as shown. An open category panel is
        // popped first, so the two are not stacked.
        if (!isHistoryShowwing){
            if (isMenuShowwing){
                mFragmentManager.popBackStack();//弹出分类栏
            }
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(R.id.fra_search,histroyFra);
            transaction.addToBackStack(null);
            transaction.commit();
            isHistoryShowwing = true;
        }
    }

    private void popBack(){
        // popBackStackImmediate removes one entry at once. If it removed something, a second pop
        // is queued, so up to two panels (for example history over category) are cleared.
        if (mFragmentManager.popBackStackImmediate()){
            mFragmentManager.popBackStack();
        }
        isHistoryShowwing = false;
    }

    @Override
    public void onBackPressed() {
        // super removes the top back stack entry or finishes the activity. Both flags are then
        // cleared whichever panel was showing.
        super.onBackPressed();
        isHistoryShowwing = false;
        isMenuShowwing = false;
    }

    /**搜索历史界面*/
    // 须为 public static：FragmentManager 只接受可重建的 Fragment
    public static class HistoryFra extends BaseFra{

        /**
         * Cached across onCreateView calls, so initHistory runs once per fragment instance and the
         * list keeps its state.
         */
        View viewContainer;
        Button btn_clear_history;
        GridView gvOrder;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            if (viewContainer == null){
                viewContainer = inflater.inflate(R.layout.fra_search_history, null);
                initHistory();
            }
            // A view can have only one parent, so the cached view is detached from its previous
            // container before being returned again.
            ViewGroup parent = (ViewGroup) viewContainer.getParent();
            if (parent != null) {
                parent.removeView(viewContainer);
            }
            return viewContainer;
        }

        AbsoluteListView lv_history;
        List<HomeMenuInfo> menulist;
        /**初始化搜索历史列表*/
        void initHistory(){
            // Works only when hosted by SearchAty, because the cast reaches into its fields.
            final SearchAty aty = (SearchAty) getActivity();
            btn_clear_history = $(viewContainer, R.id.bt_search_clear_history);
             lv_history = $(viewContainer, R.id.abslv_search_history);
            // Wraps aty.historylist itself, so edits to that list followed by notifyDataSetChanged
            // show up here.
            aty.historyAdapter = new ArrayAdapter<String>( getActivity(),R.layout.text1,R.id.tv1,aty.historylist);
            aty.historyAdapter.notifyDataSetChanged();
            lv_history.setAdapter(aty.historyAdapter);
            lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // setText fires the activity's TextWatcher, which records the word and starts
                    // a search without the dialog. This tap then sends a second request with the
                    // dialog.
                    aty.etKeyWords.setText(aty.historylist.get(position));
                    if (aty.isMenuShowwing){
                        getFragmentManager().popBackStack();//弹出分类栏
                        aty.btToSort.setCompoundDrawablesWithIntrinsicBounds(aty.drawableMenu, null, null, null);
                        aty.isMenuShowwing = false;
                    }
                    aty.keyWords = aty.etKeyWords.getText().toString();
                    if (!TextUtils.isEmpty(aty.keyWords)) {
                        aty.searchType = TYPE_HOME;
                        aty.enterPriseList.clear();
                        aty.searchAdapter.notifyDataSetChanged();
                        aty.isRefreshing = true;
                        aty.waterDropListView.setPullLoadEnable(true);
                        aty.refreshOrLoadmore = 0;
                        aty.getCompany(true);
                        // Closes the history panel right away instead of waiting for the reply.
                        aty.popBack();
                    }
                }
            });
            btn_clear_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored string, the field and the list are all cleared together, so the
                    // next search starts a fresh history.
                    SharedPreferencesUtil.putString(aty.getApplicationContext(), "searchHistory","" );
                    aty.historyArray = "";
                    aty.historylist.clear();
                    aty.historyAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    /**分类界面*/
    // 须为 public static：FragmentManager 只接受可重建的 Fragment
    public static class SortFra extends BaseFra{

        View viewContainer;
        GridView gvSort;
        GridView gvOrder;
        List<HomeMenuInfo> menulist;
        String[] sortArray;
        String[] orderArray;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Same caching and detaching pattern as HistoryFra, so initSort and the menu parse run
            // only once per instance.
            if (viewContainer == null){
                viewContainer = inflater.inflate(R.layout.fra_enterprise_sort, null);
                // Position i in this array is used as the index into Api.EnterpriseSort.URL, so
                // the two must match in order and length.
                orderArray = getResources().getStringArray(R.array.enterprise_reorder);
                initSort();
            }
            ViewGroup parent = (ViewGroup) viewContainer.getParent();
            if (parent != null) {
                parent.removeView(viewContainer);
            }
            return viewContainer;
        }

        /**init sort grid*/
        void initSort(){
            final SearchAty aty = (SearchAty) getActivity();
            try {
                String menuJson = SharedPreferencesUtil.getString(getActivity(), "homeMenulist");
                // If the stored menu is missing or fails to parse, the category grid stays empty.
                menulist = JSON.parseArray(menuJson, HomeMenuInfo.class);
                if (menulist == null) {
                    menulist = new ArrayList<>();
                }
            } catch (Exception e) {
                menulist = new ArrayList<>();
            }

            // Parallel to menulist: grid position pos gives both the label shown and the id sent.
            sortArray = new String[menulist.size()];
            for (int i = 0; i < menulist.size(); i++) {
                sortArray[i] = menulist.get(i).getContent();
            }

            gvOrder = $(viewContainer, R.id.gridview_search_reorder);
            gvSort = $(viewContainer, R.id.gridview_search_sort);
            gvOrder.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_search_order_item, R.id.bt_search_order, orderArray));
            gvSort.setAdapter(new ArrayAdapter(getActivity(), R.layout.item_search_sort_item, R.id.bt_search_sort, sortArray));
            gvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The keyword is left unchanged and the hint shows the chosen ranking name.
                    // The panel stays on screen until the success callback's popBack removes it,
                    // while the icon and flag reset here.
                    aty.searchType = TYPE_ORDER;
                    aty.searchUrl = Api.EnterpriseSort.URL[position];
                    aty.isRefreshing = true;
                    aty.refreshOrLoadmore = 0;
                    aty.enterPriseList.clear();
                    aty.searchAdapter.notifyDataSetChanged();
                    aty.etKeyWords.setHint(orderArray[position]);
                    aty.waterDropListView.setPullLoadEnable(false);
                    aty.getCompany(true);
                    aty.btToSort.setCompoundDrawablesWithIntrinsicBounds(aty.drawableMenu, null, null, null);
                    aty.isMenuShowwing = false;
                }
            });
            gvSort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    aty.searchType = TYPE_SORT;
                    // The menu id becomes the MainTabID sent by getCompany; for example, id 7 is
                    // sent as "7".
                    aty.keyWords = "" + menulist.get(pos).getId();
                    if (!TextUtils.isEmpty(aty.keyWords)) {
                        aty.isRefreshing = true;
                        aty.refreshOrLoadmore = 0;
                        aty.enterPriseList.clear();
                        aty.waterDropListView.setPullLoadEnable(false);
                        aty.searchAdapter.notifyDataSetChanged();
                        aty.etKeyWords.setHint(menulist.get(pos).getContent());
                        aty.getCompany(true);
                    }
                    // Resets the icon and flag as the ranking grid does. The panel itself is
                    // removed by popBack when the reply succeeds.
                    aty.btToSort.setCompoundDrawablesWithIntrinsicBounds(aty.drawableMenu, null, null, null);
                    aty.isMenuShowwing = false;
                }
            });
        }
    }


    /**
     * Builds and posts one page request. The reply is handled by searchCallBack using the mode
     * fields read at that time.
     */
    private void getCompany(boolean showDialog) {
        waterDropListView.setPullLoadEnable(true);
        if (showDialog) {
            progressDialog.show();
        }
        if (LOADMORE != refreshOrLoadmore) {//新的搜索与刷新都从第一页开始
            pageIndex = 1;
            hasMore = true;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("Page", "" + pageIndex);
        // A fixed page size of ten. The array branch of the callback compares the reply size
        // against it to detect the last page.
        params.addBodyParameter("PageNum", "10");
        if (userInfo!=null) {
            params.addBodyParameter("UserID", userInfo.getUserID());
        }
        // Keyword and category searches force their own endpoint. TYPE_ORDER and TYPE_ALL send
        // only paging and user fields to the searchUrl chosen earlier.
        if (searchType == TYPE_HOME) {
            searchUrl = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/SearchEnterprise";
            params.addBodyParameter("KeyWords", "" + keyWords);
        } else if (TYPE_SORT == searchType) {
            searchUrl = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/SearchEnterpriseByMainTab";
            params.addBodyParameter("MainTabID", "" + keyWords);
        } else if (TYPE_ORDER == searchType) {
        } else if (TYPE_ALL == searchType) {
        }
        http.send(HttpRequest.HttpMethod.POST, searchUrl, params, searchCallBack);

    }

    @Override
    public void onRefresh() {
        // REFRESH makes the callback stop the refresh animation and replace the list with page 1.
        refreshOrLoadmore = REFRESH;
        pageIndex = 1;
        getCompany(true);
    }

    @Override
    public void onLoadMore() {
        // When the last page has been seen, only the footer animation is stopped and no request is
        // sent.
        if (!hasMore){
            waterDropListView.stopLoadMore();
        }else{
            refreshOrLoadmore = LOADMORE;
            // The index is advanced before the request, so with page 1 shown this asks for Page 2
            // and the callback appends it.
            pageIndex++;
            getCompany(true);
        }

    }

    RequestCallBack<String> searchCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Cleared before parsing, so Enter works again even if the reply cannot be read.
            isRefreshing = false;
            try {
                JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
                // An errno of zero means success. Any other value leaves the list as it was, but
                // still closes panels and updates the empty tip below.
                if (jr.getErrno() == 0) {
                    //刷新
                    if (REFRESH == refreshOrLoadmore) {
                        waterDropListView.stopRefresh();
                        enterPriseList.clear();
                        searchAdapter.notifyDataSetChanged();
                    }
                    if (LOADMORE == refreshOrLoadmore) {
                        waterDropListView.stopLoadMore();
                    }
                    if (searchType == TYPE_HOME) {//关键词搜索,返回对象
                        // Both branches clear the list before adding the reply, except when loading
                        // more, where the page follows the entries shown.
                        if (LOADMORE != refreshOrLoadmore) enterPriseList.clear();
                        // Keyword replies hold an object whose data set carries the entries. Only
                        // the array branch can set hasMore to false.
                        SearchEnterPriseRoot root = JSON.parseObject(jr.getData(), SearchEnterPriseRoot.class);
                        enterPriseList.addAll(root.getDataSet());
                        searchAdapter.notifyDataSetChanged();
                    } else {//其他搜索,返回数组
                        if (LOADMORE != refreshOrLoadmore) enterPriseList.clear();
                        List<SearchEnterPriseInfo> list = JSONArray.parseArray(jr.getData(), SearchEnterPriseInfo.class);
                        // Fewer items than PageNum means the last page. For example, a reply of 7
                        // sets hasMore false, so the next pull-up ends without a request.
                        if (list.size()<10){
                            hasMore = false;
                        }
                        enterPriseList.addAll(list);
                        searchAdapter.notifyDataSetChanged();
                    }
                }
                // Closes any history or category panel once a reply has been read, whatever its
                // errno.
                popBack();
                // Shows the no-result tip when the list is empty after this reply, and hides it
                // otherwise.
                if (1 > enterPriseList.size()) {
                    tv_no_result.setVisibility(View.VISIBLE);
                } else {
                    tv_no_result.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // On a parse error the tip is left as it was, but the dialog below is still
                // dismissed.
                e.printStackTrace();
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        @Override
        public void onFailure(HttpException exception, String message) {
            // 请求失败也结束这次搜索：回车可以再搜，刷新与加载的动画收起
            isRefreshing = false;
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The list keeps whatever entries it showed before the failed request.
            Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
        }
    };


}
