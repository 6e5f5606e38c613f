/*
 * Holds the app's shared string constants: every server endpoint is a static final String made by
 * appending a controller and action path to one base URL, grouped by area (user, enterprise,
 * review, private letter, self-selected stock, common tools). Each concatenation uses only
 * constants, so the compiler folds it into a literal, callers get it inlined, and a change here
 * needs those callers recompiled. Besides the URLs it carries one key and a set of broadcast
 * action names. Nothing here is mutable and no method runs, so there is no call order to respect.
 */
package com.tormenix.thinktank.http;

public class HttpService {

    /**
     * Base for every endpoint below; because it is a compile-time constant, editing it changes all
     * derived URLs at once, and any class that reads them must be rebuilt to see the change.
     */
    public static final String URL  = "http://203.0.113.10:8889/index.php/Mapi";

    // 用户接口
    // 注册
    public static final String register = URL + "/User/UserRegister";
    // 登陆
    public static final String login = URL + "/User/UserLogin";
    // 找回密码
    public static final String forgetPwd = URL + "/User/UserForgetPwd";
    // 微信登陆
    public static final String userWechartLoginUrl = URL + "/User/UserWechartLogin";
    // 用户基本信息
    public static final String userBasicMessageUrl = URL + "/User/UserBasicMessage";
    // 修改用户信息
    public static final String userModifyMyInfoUrl = URL + "/User/UserModifyMyInfo";
    // 用户查看待审企业
    public static final String userCheckEnterpriseUrl = URL + "/User/UserCheckEnterprise";
    // 用户填补个人和企业
    public static final String userCheckPersonalEnterpriseUrl = URL + "/User/UserCheckPersonalEnterprise";
    // 用户查看单个个人或企业
    public static final String userCheckPersonalUrl = URL + "/User/UserCheckPersonal";

    // 企业接口
    // 搜索
    public static final String search = URL + "/EnterPrise/SearchEnterprise";
    // 优质推荐
    public static final String excellentEnter = URL + "/EnterPrise/ExcellentEnterpriseShow";
    // 最新上线
    public static final String latestEnter = URL + "/EnterPrise/LatestEnterpriseShow";
    // 热度排行
    public static final String hotEnter = URL + "/EnterPrise/HotEnterpriseShow";
    // 获取首页信息的api地址
    public static final String homeEnterprise = URL + "/EnterPrise/HomeEnterprise";
    // 获取企业的基本信息
    public static final String basicInformation = URL + "/EnterPrise/BasicInformation";
    // 企业动态列表
    public static final String dynamicInfoList = URL + "/EnterPrise/DynamicInformationList";
    // 企业基本信息的单条动态
    public static final String dynamicDetail = URL + "/EnterPrise/DynamicInformation";
    // 企业列表
    public static final String enterPriseListUrl = URL + "/EnterPrise/EnterPriseList";
    // 进入私信加前信息的企业信息
    public static final String enterBasicInfoUrl = URL + "/EnterPrise/BasicInformation";
    //企业动态点评
    public static final String enterDynamicInfoReviewUrl = URL + "/EnterPrise/DynamicInformationReview";
    //企业发起私信
    public static final String enterPrivateLettersUrl = URL + "/EnterPrise/PrivateLetters";
    //首页搜索
    public static final String maintab_search = URL + "/EnterPrise/SearchEnterpriseByMainTab";
    // 获取roashow视频
    public static final String roadShowVideo = URL + "/EnterPrise/RoadShowVideo";

    // 点评列表
    public static final String reviewListUrl = URL + "/Review/ReviewList";

    // 私信接口
    public static final String privateCheckUrl = URL + "/PrivateLetter/PrivateLetterCheck";
    /**
     * These share the PrivateLetter controller path with privateCheckUrl; the add, list-all and
     * list-read actions differ only in the final segment.
     */
    public static final String privateLetterAddUrl = URL + "/PrivateLetter/PrivateLetterAdd";
    public static final String privateLetterListAllUrl = URL + "/PrivateLetter/PrivateLetterListAll";
    public static final String privateLetterListReadUrl = URL + "/PrivateLetter/PrivateLetterListRead";

    // 自选接口
    public static final String followCompany = URL + "/SelfSelectStock/FollowCompany";
    /**
     * Shares the SelfSelectStock controller path with followCompany and differs only in the action
     * segment.
     */
    public static final String selfSelectDynaimc = URL + "/SelfSelectStock/AttentionEnterpriseDynaimc";
    // 新三板
    public static final String informationList = URL + "/NewThirdBoard/InformationList";

    // 工具类
    // 文件上传
    public static final String commonUploadFileUrl = URL + "/Common/UploadFile";
    // 判断手机号是是否注册过
    public static final String commonCheckPhoneNum = URL + "/Common/CheckPhoneNum";

    /**
     * Not an endpoint: a short plain string with no base URL prefix, unlike the constants around
     * it.
     */
    public static final String CURRENT_TAB = "tab";

    // 对应用户注册
    public static final String checkPhone = URL + "/Common/CheckPhoneNum";
    /**
     * checkPhone above resolves to the same address as commonCheckPhoneNum, so either field
     * reaches one endpoint; sendVerifyCode sits beside it under the same Common controller.
     */
    public static final String sendVerifyCode = URL + "/Common/SendVerifyCode";
    //同步主标签
    public static final String synchronizationMainTab  = URL + "/Common/SynchronizationMainTab";

    //广播会在tab号中传播
    public static final String S_BROADCAST = "broadcast1";
    //广播会在tab1界面传播
    public static final String S_BROADCAST_T = "broadcast2";
    //广播在登陆界面传播
    public static final String S_BROADCAST_L = "broadcast3";
    //广播表示在切换Fragment
    public static final String S_BROADCAST_FRAGMENT = "broadcast.fragment";
    //广播告诉我要在taB1中进行刷新
    public static final String S_BROADCAST_REFRESH = "broadcast.refresh";
    //广播表示已经得到打开，关闭q权限
    public static final String S_BROADCAST_TOKEN = "broadcast.token";


}
