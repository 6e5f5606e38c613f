/*
 * Sets up the app process and keeps state shared across screens. onCreate stores the singleton,
 * installs the crash handler, creates the storage directories and starts the Rong IM and JPush
 * SDKs. The network queue, database, preferences and saved user are only set up once init() is
 * called. Restoring a saved user triggers a Rong connect whose success callback reads that user,
 * so userinfo is assigned before connect runs. Open activities are tracked by local class name
 * through soft references, so they can be finished one at a time or all together on exit.
 */
package com.tormenix.thinktank.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.DbUtils;
import com.tormenix.thinktank.exception.CrashHandler;
import com.tormenix.thinktank.model.UserInfo;
import com.tormenix.thinktank.util.BaseUtil;
import com.tormenix.thinktank.util.SharedPreferencesUtil;
import com.tormenix.thinktank.volley.RequestManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class BaseApplication extends MultiDexApplication {
    // 存放所有activity的hashmap
    private final HashMap<String, SoftReference<Activity>> taskMap = new HashMap<String, SoftReference<Activity>>(8);
    // 单例实例
    private static BaseApplication mInstance = null;

    /**
     * Passed to DbUtils.configDebug in init.
     */
    private static final boolean DEVELOPER_MODE = true;

    // 通知栏通知序号
    public int notificationId = 1;


    // 用户信息
    public UserInfo userinfo;

    public boolean rockBar = false;// 是否摇一摇
    public boolean rockDialog = false;// 是否显示摇一摇对话框
    public boolean toLogon = false;
    public boolean dialogIsShowed = false;
    public SparseArray<Boolean> imgMap;

    /**
     * Null until init() runs.
     */
    public DbUtils dbUtils;// 数据库管理
    public SQLiteDatabase db;

    public int isVisible = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance() returns this application for everything that follows.
        mInstance = this;
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // 创建所需文件目录
        initFilePath();

        initRong();
        initJPush();
    }

    /**
     * Not called from onCreate, so dbUtils and userinfo stay null until some caller runs it;
     * SharedPreferencesUtil is set up before initUserInfo, which reads the saved user through it.
     */
    public void init() {
        RequestManager.init(this);
        dbUtils = DbUtils.create(mInstance, Config.CACHE_DB_NAME);
        dbUtils.configAllowTransaction(true);
        dbUtils.configDebug(DEVELOPER_MODE);
        SharedPreferencesUtil.getSp(mInstance);
        initUserInfo();
        // 修复AsyncTask的BUG
        BaseUtil.fixAsyncTaskBug();
    }

    /**
     * 初始化融云
     */
    public void initRong(){
        String packageName = getApplicationInfo().packageName;
        String curProcessName = getCurProcessName(getApplicationContext());
        // Android runs onCreate in every process of the app, so Rong is started only in the main
        // process, whose name equals the package name, and in io.rong.push; a null process name
        // matches neither.
        if (packageName.equals(curProcessName) || "io.rong.push".equals(curProcessName)) {
            RongIM.init(this);
        }
    }

    /**
     * 初始化Jpush
     */
    public void initJPush(){
        JPushInterface.init(getApplicationContext());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    //Takes an application's Context and returns the current process name.
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Walks the running processes for the one whose pid is ours; a null result means no match,
        // which both callers treat as not being the main process.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 连接融云
     */
    public void connect() {
        String token = SharedPreferencesUtil.getString(getApplicationContext(),AppDataKey.RONG_TOKEN);
        String curProcessName = getCurProcessName(getApplicationContext());
        // Connects only from the main process.
        if (getApplicationInfo().packageName.equals(curProcessName)) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.e("LoginActivity", "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String s) {
                    Log.e("LoginActivity", "--onSuccess" + s);

                    // Refreshes Rong's cached profile for the logged-in user from its id, nickname
                    // and head photo.
                    RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(userinfo.getUserID(),
                            userinfo.getNickName(),
                            Uri.parse(userinfo.getHeadPhoto())));
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }

    public static BaseApplication getInstance() {
        // Null until onCreate has run.
        return mInstance;
    }

    void initUserInfo() {
        String str = null;
        // A failure while reading preferences is swallowed, leaving str null, which is then
        // handled the same as a missing entry.
        try {
            str = SharedPreferencesUtil.getString(mInstance, AppDataKey.USERINFO, "");
        } catch (Exception e) {

        }

        // With no saved entry the default leaves userinfo null and skips connect; a saved JSON
        // string is parsed into UserInfo first and only then connects, since connect's callback
        // reads userinfo.
        if (!TextUtils.isEmpty(str)) {
            userinfo = JSON.parseObject(str, UserInfo.class);
            connect();
        } else {
            userinfo = null;
        }
    }

    /**
     * 创建所需文件路径
     */
    public void initFilePath() {
        String[] path = new String[]{
                Config.AVATAR_PATH,
                Config.DOC_PATH,
                Config.PPT_PATH,
                Config.IDCARD_PATH,
                Config.PDF_PATH
        };
        for (String dir:path) {
            File destDir = new File(dir);
            // mkdirs also creates missing parents, such as the shared thinktank folder.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        }
    }

    /**
     * -1 stands for no tab chosen yet; getCurrentTab returns the field as it is.
     */
    private int CurrentTab = -1;

    public int getCurrentTab() {
        if (CurrentTab == -1) {
        }
        return CurrentTab;
    }

    public void setCurrentTab(int currentTab) {
        CurrentTab = currentTab;
    }

    // ////////////////////////Activity管理/////////////////////////////
    /**
     * 入栈操作。
     *
     * @param activity
     *            实体
     */
    public final void addActivity(Activity activity) {
        // Keyed by local class name, so a second instance of the same class replaces the first
        // entry; the soft reference lets the activity still be collected.
        taskMap.put(activity.getLocalClassName(), new SoftReference<Activity>(
                activity));
    }

    /**
     * 检测实体是否双开
     *
     * @param clssName
     *            类名
     * @return 是否已存在
     */
    public final boolean isContain(String clssName) {
        // True while an entry exists, even if its soft reference has already been cleared.
        return taskMap.get(clssName) != null;
    }

    /**
     * 出栈操作。
     *
     * @param activity
     *            实体
     */
    public final void removeActivity(Activity activity) {
        // Removes the entry for this class name, whichever instance it points to.
        taskMap.remove(activity.getLocalClassName());
    }

    /**
     * 结束对应实体
     *
     * @param clssName
     *            类名
     */
    public final void finishActivity(String clssName) {
        try {
            // A missing entry or a cleared reference throws here, and the catch turns that into a
            // no-op.
            Activity activity = taskMap.get(clssName).get();
            activity.finish();
        } catch (Exception e) {
        }
    }

    /**
     * 应用程序退出调用：清空所有实体
     */
    public final void exitActivity() {
        // Finishes each activity that is still reachable and skips cleared references, then
        // empties the map and asks for a garbage collection.
        Iterator<Map.Entry<String, SoftReference<Activity>>> iterator = taskMap
                .entrySet().iterator();
        while (iterator.hasNext()) {
            SoftReference<Activity> activityReference = iterator.next()
                    .getValue();
            Activity activity = activityReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
        taskMap.clear();
        System.gc();
    }
}
