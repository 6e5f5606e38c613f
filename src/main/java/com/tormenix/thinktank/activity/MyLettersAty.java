/*
 * Lists the signed-in user's private letter conversations with pull-to-refresh and opens one in
 * PrivateLetterAty when tapped. onCreate caches userinfo from BaseApplication, builds the list and
 * calls getLetters, which posts the user ID. The shared letterCallBack refills lettersList in
 * place and notifies the adapter. Both success and failure stop the refresh indicators and hide
 * progressDialog. Pull-to-refresh calls getLetters again, and load-more is turned off.
 */
package com.tormenix.thinktank.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.adapter.LetterAdapter;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.LetterInfo;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.widget.refreshloadlistview.WaterDropListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 展示自己所有的私信对话内容
 */
public class MyLettersAty extends BaseFraAty implements WaterDropListView.IWaterDropListViewListener{
    WaterDropListView wdlvLetters;
    private LetterAdapter letterAdapter;
    /**
     * This is the same list instance given to LetterAdapter, so it must be cleared and refilled,
     * never reassigned, or the adapter won't see updates.
     */
    private List<LetterInfo> lettersList = new ArrayList<LetterInfo>();
    private UserInfo userInfo;
    private Cursor cursor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_private_letter);
        // userinfo is read once here. getLetters and the item click use it without a null check,
        // so this screen expects a signed-in user.
        userInfo = BaseApplication.getInstance().userinfo;
        reviewMap = new HashMap<String, LetterInfo>();
        initView();
        getLetters();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        $(R.id.lin_chat_et).setVisibility(View.GONE);
        wdlvLetters = $(R.id.wdlv_private_letters);
        letterAdapter = new LetterAdapter(lettersList, this);
        wdlvLetters.setPullLoadEnable(false);
        wdlvLetters.setPullRefreshEnable(true);
        wdlvLetters.setAdapter(letterAdapter);
        wdlvLetters.setWaterDropListViewListener(this);
        wdlvLetters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position counts one row before the first letter, so position 1 maps
                // to letter 0. Position 0, and anything past the end of the list, fails the range
                // check and is ignored.
                position--;
                String receiverId = "";
                if(position>=0&&position<lettersList.size()){
                    Intent in = new Intent(MyLettersAty.this,PrivateLetterAty.class);
                    // The other party is whichever side of the letter is not the current user: a
                    // sent letter uses to_user_id, and a received one uses from_user_id.
                    if (lettersList.get(position).getFrom_user_id().equals(userInfo.getUserID())){
                        receiverId = lettersList.get(position).getTo_user_id();
                    }else{
                        receiverId = lettersList.get(position).getFrom_user_id();
                    }
                    in.putExtra("RECEIVER_ID", receiverId);
                    startActivity(in);
                }
            }
        });
    }

    private void getLetters(){
     // Both callbacks dismiss this dialog, whether the request succeeds or fails.
     progressDialog.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("UserID", userInfo.getUserID());
        http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/PrivateLetter/PrivateLetterListAll", params, letterCallBack);

    }

    RequestCallBack<String> letterCallBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo){
                    try{
                        JsonResult jr = JSON.parseObject(responseInfo.result,JsonResult.class);
                        // A non-zero errno leaves the current list untouched, and the refresh
                        // indicators are still stopped below.
                        if (jr.getErrno() == 0) {
                            List<LetterInfo> list = JSONArray.parseArray(jr.getData(), LetterInfo.class);
                            lettersList.clear();
                            lettersList.addAll(list);
                            letterAdapter.notifyDataSetChanged();
                        }
                    }catch(Exception E){
                        E.printStackTrace();
                    }
            // These calls sit outside the try, so the indicators stop and the dialog closes even
            // when parsing throws.
            wdlvLetters.stopLoadMore();
            wdlvLetters.stopRefresh();
            progressDialog.dismiss();

        }

        @Override
        public void onFailure(HttpException e, String s){
            wdlvLetters.stopLoadMore();
            wdlvLetters.stopRefresh();
            progressDialog.dismiss();
            Utils.showToast(getApplicationContext(), R.string.repuest_no_network);
        }
    };

    private Map<String, LetterInfo> reviewMap;


    @Override
    public void onRefresh(){
        getLetters();
    }

    /**
     * Left empty, because setPullLoadEnable(false) in initView keeps the list from asking for
     * more.
     */
    @Override
    public void onLoadMore(){

    }
}
