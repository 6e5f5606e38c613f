/*
 * Runs the app's main screen: a three-tab FragmentTabHost built from four parallel arrays, plus a
 * SlidingMenu that shows either a login panel or the user held in
 * BaseApplication.getInstance().userinfo. onCreate builds the menu before the tabs and then asks a
 * remote endpoint for the latest version; if the version code differs, it starts and binds
 * DownloadService. An EventBus String event takes the same download path. onResume redraws the
 * menu and refreshes the user from the server, which replaces the shared userinfo, saves it and
 * redraws again. Back closes the menu first and exits only on a second press within two seconds.
 */
package com.tormenix.thinktank.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tormenix.thinktank.R;
import com.tormenix.thinktank.application.BaseApplication;
import com.tormenix.thinktank.fragment.HomeFra;
import com.tormenix.thinktank.fragment.OptionalManagerFra;
import com.tormenix.thinktank.fragment.TankFra;
import com.tormenix.thinktank.model.JsonResult;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.others.RoundImageView;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.util.Utils;
import com.tormenix.thinktank.version.DownloadService;
import com.tormenix.thinktank.version.DownloadService.DownloadBinder;
import com.tormenix.thinktank.version.ICallbackResult;
import com.tormenix.thinktank.version.VersionInfo;
import com.tormenix.thinktank.volley.RequestManager;
import com.tormenix.thinktank.widget.Dialog;
import com.tormenix.thinktank.widget.RegisterWayDialog;
import com.tormenix.thinktank.widget.ShareWindow;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

/**
 * 主界面
 *
 */
public class MainAty extends BaseFraAty implements OnClickListener{

	/**
	 * Holds one fragment class per tab. Index i here must match index i in tabMenuStr, tabImgUp
	 * and tabImgCheck, because every loop and setCheckTab walk all four arrays by the same index.
	 */
	private Class<?>[] fraArray = new Class<?>[] { HomeFra.class, TankFra.class,OptionalManagerFra.class };

	/**
	 * The text of each string resource is both the tab label and the tab tag. onTabChanged turns a
	 * tag back into its index by comparing it against these strings, so two tabs with the same
	 * text would both match.
	 */
	private int[] tabMenuStr = new int[] { R.string.main_menu, R.string.tank ,R.string.select };

	/**
	 * Holds the normal icons that setCheckTab restores on every tab except the selected one.
	 */
	private int[] tabImgUp = new int[] { R.drawable.tab_1, R.drawable.tab_2,R.drawable.tab_0 };

	/**
	 * Holds the pressed icons that setCheckTab puts on the selected tab.
	 */
	private int[] tabImgCheck = new int[] { R.drawable.tab_1_press, R.drawable.tab_2_press ,R.drawable.tab_0_press};

	private LayoutInflater layoutInflater;

	private FragmentTabHost mTabHost;

	private TabWidget mTabWidget;
	
	private SlidingMenu menu;
    
    /**
     * setMenu toggles these panels: menu_login shows when no user is signed in, and menu_logout
     * shows when one is.
     */
    LinearLayout menu_login;
	LinearLayout menu_logout;
	
	TextView tvUserName;
	
	private RoundImageView imgUserAvatar;
	
	private Button btIdentifyStatus;

    private Button btTankShare;

    private ShareWindow shareWindow;

    TextView tvSearchHint;
	
	/**
	 * Stores the examine status taken just before each server refresh in getUserInfo; it stays -1
	 * until the first refresh.
	 */
	private int oldUserStatus =-1;


	/**
	 * The tab tag is the label string, so this loop finds its index and passes it to setCheckTab,
	 * which updates the colours, icons and search header.
	 */
	OnTabChangeListener mainTabListener = new OnTabChangeListener() {

		@Override
		public void onTabChanged(String tab) {
			for (int i = 0; i < tabMenuStr.length; i++) {
				if (tab.equals(getResources().getString(tabMenuStr[i]))) {
					setCheckTab(i);
				}
			}
		}
	};
	
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadBinder) service;
			isBinded = true;
			binder.addCallback(callback);
			binder.start();
		}

	};
	
	private DownloadBinder binder;

	private boolean isBinded;

	private ICallbackResult callback = new ICallbackResult() {

		@Override
		public void OnBackResult(Object result) {

		}
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_main);
		// WelcomeActivity is started on top, so the main screen is already built underneath while
		// it shows.
		Intent intent = new Intent(MainAty.this, WelcomeActivity.class);
		startActivity(intent);

		BaseApplication.getInstance().init();
		// Registering here lets onEvent(String) receive download URLs posted through EventBus.
		EventBus.getDefault().register(this);
		/**
		 * 禁止侧滑返回
		 */
		getSwipeBackLayout().setEnabled(false);

		// initMenu has to run before onResume, because setMenu uses the views it looks up.
		// initView must finish before setCheckTab, which needs mTabWidget, btTankShare and
		// tvSearchHint.
		initMenu();
		initView();
		checkVersion();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 在程序入口的具体Activity onResume中恢复SDK正常工作
		 */
		JPushInterface.resumePush(this.getApplicationContext());
		// The menu is redrawn from the current userinfo first, so a login or logout done in
		// another activity shows on return. getUserInfo then asks the server and redraws again if
		// that succeeds.
		setMenu();
		getUserInfo();
	}

	@SuppressLint("ResourceAsColor")
	private void initView(){
		$(R.id.bt_home_menu).setOnClickListener(this);
		$(R.id.tv_home_search).setOnClickListener(this);

        btTankShare = $(R.id.btn_tank_share);
        tvSearchHint=$(R.id.tv_home_search_hint);

        btTankShare.setOnClickListener(this);

		layoutInflater = LayoutInflater.from(this);
		
		mTabHost = $(android.R.id.tabhost);

		// setup must come before any addTab. Tab fragments are placed in the realtabcontent
		// container.
		mTabHost.setup(this,getSupportFragmentManager(), R.id.realtabcontent);

		for (int i = 0; i < fraArray.length; i++) {
			// The tag is the label string, which mainTabListener later compares to find the index.
			TabSpec tabSpec = mTabHost.newTabSpec(getResources().getString(tabMenuStr[i])).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fraArray[i], null);
		}

		mTabWidget = mTabHost.getTabWidget();
		mTabWidget.setBackgroundColor(getResources().getColor(R.color.white));

		mTabWidget.setDividerDrawable(R.color.white);
		
		mTabHost.setOnTabChangedListener(mainTabListener);

		// The change listener is attached only after the tabs are added, so it never saw tab 0
		// become current. The highlight and search hint for tab 0 are therefore applied directly
		// here.
		setCheckTab(0);

	}

	@SuppressLint("ResourceAsColor")
	private void initMenu(){
		/**
		 * 菜单
		 */
		menu = new SlidingMenu(this);

		menu.setShadowWidthRes(R.dimen.shadow_width);

		menu.setShadowDrawable(R.drawable.shadow);

		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		menu.setFadeDegree(0.0f);

		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		menu.setMenu(R.layout.sliding_menu_one);

		// TOUCHMODE_MARGIN lets the menu be dragged open only from the screen edge, so swipes
		// inside the tab fragments stay with those fragments.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		// Views inside the menu layout are looked up from the menu's own root view, not from the
		// activity content.
		View view = menu.getMenu();
		menu_login = $(view,R.id.menu_login);
		menu_logout = $(view,R.id.menu_logout);
		tvUserName = $(view, R.id.tv_main_menu_name);
		imgUserAvatar = $(view, R.id.img_main_menu_avatar);
		btIdentifyStatus = $(view, R.id.bt_main_menu_identify_status);
		$(view, R.id.btn_to_login).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainAty.this, LoginActivity.class);
				startActivity(intent);
			}

		});
		$(view, R.id.tv_personal_register).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    RegisterWayDialog rwd = new RegisterWayDialog(MainAty.this);
			    rwd.show();
			}

		});
		$(view, R.id.bt_main_menu_setting).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainAty.this, SettingActivity.class);
				startActivity(intent);
			}
		});
		$(view, R.id.lin_menu_main_user).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainAty.this, UserInfoAty.class);
				startActivity(intent);
			}

		});
		$(view, R.id.bt_main_menu_optional).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainAty.this, OptionalManagerAty.class);
				startActivity(intent);
			}

		});
		$(view, R.id.bt_main_menu_review).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainAty.this, ReviewsAty.class);
				startActivity(intent);
			}

		});
		$(view, R.id.bt_main_menu_msg).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainAty.this, RongChatListAty.class);
				startActivity(intent);
			}

		});
		// The identify button and the status button share this listener. Role "1" goes to
		// TickerFillAty and any other role goes to IdentifyAty. For both roles, IDENTIFYING or
		// IDENTIFY_SUCC only shows a toast, while IDENTIFY_FAIL or any other status opens the
		// form.
		OnClickListener identifyClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int status = BaseApplication.getInstance().userinfo.getExamineStatus();
				if("1".equals(BaseApplication.getInstance().userinfo.getRole())){
					if(status==UserInfo.IDENTIFYING){
						Utils.showToast(getApplicationContext(), R.string.identifying_tips);
					}else if(UserInfo.IDENTIFY_SUCC==status){
						Utils.showToast(getApplicationContext(), R.string.identifysucc_tips);
					}else if(UserInfo.IDENTIFY_FAIL==status){
						Intent intent = new Intent(MainAty.this, TickerFillAty.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(MainAty.this, TickerFillAty.class);
						startActivity(intent);
					}
				}else{
					if(status==UserInfo.IDENTIFYING){
						Utils.showToast(getApplicationContext(), R.string.identifying_tips);
					}else if(UserInfo.IDENTIFY_SUCC==status){
						Utils.showToast(getApplicationContext(), R.string.identifysucc_tips);
					}else if(UserInfo.IDENTIFY_FAIL==status){
						Intent intent = new Intent(MainAty.this, IdentifyAty.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(MainAty.this, IdentifyAty.class);
						startActivity(intent);
					}
				}
			}

		};
		$(view, R.id.bt_main_menu_identify).setOnClickListener(identifyClickListener);
		$(view, R.id.bt_main_menu_identify_status).setOnClickListener(identifyClickListener);
	}
	
	/**
	 * Chooses the menu panel by whether userinfo is null. For a signed-in user it fills in the
	 * name, avatar and status text. It also refreshes the RongIM user cache with the id, nickname
	 * and avatar, so chat screens show current details. It runs on every resume and after every
	 * server refresh.
	 */
	private void setMenu(){
		UserInfo userinfo = BaseApplication.getInstance().userinfo;
		if(BaseApplication.getInstance().userinfo != null){
			menu_login.setVisibility(View.GONE);
			menu_logout.setVisibility(View.VISIBLE);
			tvUserName.setText(userinfo.getNickName());
			imgUserAvatar.setImageUrl(userinfo.getHeadPhoto(), RequestManager.getImageLoader());
			imgUserAvatar.setErrorImageResId(R.drawable.defult_avator);
			imgUserAvatar.setDefaultImageResId(R.drawable.defult_avator);
			btIdentifyStatus.setText(UserInfo.getExamineStatus(this.getApplicationContext(), userinfo.getExamineStatus()));

				if (RongIM.getInstance() != null) {
					RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(userinfo.getUserID(),userinfo.getNickName(), Uri.parse(userinfo.getHeadPhoto())));
				}
		}else{
			menu_login.setVisibility(View.VISIBLE);
			menu_logout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Posts the stored user's ID and swaps in the server's copy of the user. On errno 0 the new
	 * object goes into BaseApplication and into SharedPreferences under "userinfo", and the menu
	 * is redrawn. On errno 9 the user is cleared in both places and the menu falls back to the
	 * login panel. Any other code, or a network failure, changes nothing.
	 */
	private void getUserInfo(){
		UserInfo userinfo = BaseApplication.getInstance().userinfo;
		if(userinfo == null){
			return;
		}
		if(userinfo != null){
			oldUserStatus = userinfo.getExamineStatus();
			RequestParams params = new RequestParams();
			params.addBodyParameter("ID",userinfo.getUserID());
			http.send(HttpMethod.POST, "http://203.0.113.10:8889/index.php/Mapi/User/UserBasicMessage",params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JsonResult jr = JSON.parseObject(responseInfo.result, JsonResult.class);
					if (jr.getErrno() == 0) {
						try {
							
							// Only the data parse sits inside the try, so a bad payload leaves the
							// previous userinfo in place.
							UserInfo newUserInfo = JSON.parseObject(jr.getData(),UserInfo.class);
							System.out.println(jr.getData());
							
							BaseApplication.getInstance().userinfo = newUserInfo;
							SharedPreferencesUtil.putString(getApplicationContext(), "userinfo", JSON.toJSONString(newUserInfo));
							setMenu();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (9 == jr.getErrno()) {
						BaseApplication.getInstance().userinfo = null;
						SharedPreferencesUtil.putString(getApplicationContext(), "userinfo", "");
						setMenu();
					}
				}
	
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}
	
	/**
	 * Picks a dialog message from role and examine status. Role "0" uses the user_identify
	 * messages and role "1" uses the enter_identify messages. Any other combination, including a
	 * pending status, keeps the user_identify_succ default.
	 */
	private void showIdentifyMsg(UserInfo userInfo) {
		int msgId = R.string.user_identify_succ;
		if ("0".equals(userInfo.getRole()) && UserInfo.IDENTIFY_FAIL == userInfo.getExamineStatus()) {
			msgId = R.string.user_identify_fail;
		} else if ("0".equals(userInfo.getRole()) && UserInfo.IDENTIFY_SUCC == userInfo.getExamineStatus()) {
			msgId = R.string.user_identify_succ;
		} else if ("1".equals(userInfo.getRole()) && UserInfo.IDENTIFY_FAIL == userInfo.getExamineStatus()) {
			msgId = R.string.enter_identify_fail;
		} else if ("1".equals(userInfo.getRole()) && UserInfo.IDENTIFY_SUCC == userInfo.getExamineStatus()) {
			msgId = R.string.enter_identify_succ;
		}

		Dialog dialog = new Dialog(this,R.string.tips, msgId);
		dialog.show();
	}

    //下载
	public void onEvent(String s) {
		// Every String posted on EventBus arrives here and is treated as an APK URL to download.
		toDownLoad(s);
	}
	
	/**
	 * Builds one tab indicator from the label and normal icon at index. setCheckTab later finds
	 * its text and image again by these same view ids.
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.main_tab_item, null);
		TextView textView = (TextView) view.findViewById(R.id.tv_main_tab_item);
		textView.setText(getResources().getString(tabMenuStr[index]));

		ImageView img = (ImageView) view.findViewById(R.id.img_main_tab_item);
		img.setImageResource(tabImgUp[index]);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_home_menu:
			if (menu.isMenuShowing()) {
				menu.showContent();
			} else {
				menu.showMenu();
			}
			break;

			case R.id.tv_home_search:
                // Tab 1 (TankFra) opens the tank search. Tabs 0 and 2 open SearchAty with
                // TYPE_HOME.
                if(mTabHost.getCurrentTab()==1){
                    Intent intent = new Intent(this, TankSearchAty.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, SearchAty.class);
                    intent.putExtra("type_id", SearchAty.TYPE_HOME);
                    startActivity(intent);
                }
				break;
            case R.id.btn_tank_share:
                // The share window is created on the first tap and reused after that.
                if(shareWindow==null){
                    shareWindow= new ShareWindow(this,getString(R.string.app_share_des),"http://mp.weixin.qq.com/mp/homepage?__biz=YOUR_BIZ_ID&hid=1&sn=YOUR_SN#wechat_redirect",getString(R.string.app_name));
                }
                shareWindow.showAtLocation((View) $(R.id.fra_main), Gravity.BOTTOM, 0, 0);
                break;

		default:
			break;

		}

	}

	/**
	 * Colours the tab at index red with its pressed icon, and resets every other child to deep
	 * gray with its normal icon. index must be a valid child of the TabWidget, 0 to 2 for three
	 * tabs. The header follows the tab: tab 1 shows the share button and the tank hint, while the
	 * others set it INVISIBLE, which keeps its layout space, and show the default hint.
	 */
	private void setCheckTab(int index) {
		((TextView) mTabWidget.getChildAt(index).findViewById(R.id.tv_main_tab_item)).setTextColor(getResources().getColor(R.color.red));
		((ImageView) mTabWidget.getChildAt(index)
				.findViewById(R.id.img_main_tab_item)).setImageResource(tabImgCheck[index]);
		for (int i = 0; i < mTabWidget.getChildCount(); i++) {
			if (i != index) {
				((TextView) mTabWidget.getChildAt(i).findViewById(R.id.tv_main_tab_item)).setTextColor(getResources().getColor(R.color.deep_gray));
				((ImageView) mTabWidget.getChildAt(i).findViewById(R.id.img_main_tab_item)).setImageResource(tabImgUp[i]);
			}
		}

		if (index == 1) {
            btTankShare.setVisibility(View.VISIBLE);
            tvSearchHint.setText(getString(R.string.tank_search_edit));
		} else {
            tvSearchHint.setText(getString(R.string.search_edit));
            btTankShare.setVisibility(View.INVISIBLE);
        }
	}

    /**
     * Fetches the latest release details. onSuccess parses them into VersionInfo and
     * handleVersioninfo decides what to do; a failure is ignored.
     */
    private void checkVersion(){
        http.send(HttpMethod.GET,
                "https://api.fir.im/apps/latest/YOUR_APP_ID?api_token=YOUR_API_TOKEN",
                new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						VersionInfo versinInfo = JSON.parseObject(responseInfo.result, VersionInfo.class);
						handleVersioninfo(versinInfo);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});

	}

	/**
	 * 上次服务器版本信息，进行比较更新
	 *
	 * @param versinInfo
	 */
	private void handleVersioninfo(final VersionInfo versinInfo) {
		PackageManager manager = getPackageManager();
		try {
			PackageInfo packageInfo = manager.getPackageInfo(getPackageName(),0);
			int currentVersionCode = packageInfo.versionCode;
			int targetVersionCode = versinInfo.getVersion();

			// The test is inequality, so the prompt appears whenever the codes differ in either
			// direction: installed 12 against server 11 prompts, and so does 11 against 12.
			if(currentVersionCode != targetVersionCode){

				Dialog dialog = new Dialog(this, R.string.main_update, R.string.main_update_tips);
				OnClickListener onAcceptButtonClickListener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						toDownLoad(versinInfo.getInstall_url());
					}
				};
				dialog.setOnAcceptButtonClickListener(onAcceptButtonClickListener);
				dialog.show();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * 下载更新
     * @param apkUrl
     */
	private void toDownLoad(String apkUrl){
		// The service is both started and bound. Starting keeps it running apart from any binding.
		// Binding hands the DownloadBinder to conn, whose onServiceConnected begins the download.
		// The URL travels in the "apkUrl" extra.
		Intent it = new Intent(MainAty.this, DownloadService.class);
       	it.putExtra("apkUrl", apkUrl);
       	startService(it);
		bindService(it, conn,Context.BIND_AUTO_CREATE);
	}

	/**
	 * Time of the last back press that showed the exit toast. Because it starts at 0, the first
	 * press always shows the toast.
	 */
	private long exitTime = 0;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (menu.isMenuShowing()) {
				menu.showContent();
			} else{
				// Two back presses within 2000 ms exit the app. The first shows the toast and
				// records the time. A press at t+1500 ms calls exitActivity and finish, while a
				// press at t+2500 ms shows the toast again and restarts the window.
				if((System.currentTimeMillis()-exitTime) > 2000){
					Utils.showToast(this, R.string.exit_double);
					exitTime = System.currentTimeMillis();
				} else {
					BaseApplication.getInstance().exitActivity();
					finish();
				}
			}
			// Returning true consumes Back, so the default finish does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinds only after onServiceConnected has run; unbinding a connection that was never
		// registered throws.
		if (isBinded) {
			unbindService(conn);
		}
		// The service is stopped only when the binder reports the download as canceled. Otherwise,
		// since it was started with startService, it stays started.
		if (binder != null && binder.isCanceled()) {
			Intent it = new Intent(MainAty.this, DownloadService.class);
			stopService(it);
		}
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().disconnect(true);
		}
		// After a short pause the whole process is killed, which ends every component still
		// running in it.
		try {
			Thread.sleep(500);
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

}
