/*
 * Central table of server endpoints and the form-field names each one expects. Each nested class
 * groups one action's URL with the keys its parameters are posted under, so a caller such as
 * UploadLicenseFra reads UploadFile.URL and UploadFile.FILE_BASE64 together when filling
 * RequestParams. Nothing here holds state or runs logic, and all members are static final
 * constants. Java copies String constants like these into every class that reads them at compile
 * time, so after a value changes the callers must be rebuilt too. Most URLs share one host and
 * port, so moving the server means changing each URL one by one.
 */
package com.tormenix.thinktank.http;

/**
 * 所有接口在这里修改
 * 
 *
 */
public class Api {
	
	/**
	 * Paging keys shared by list requests; they sit at the top level because they are not tied to
	 * a single endpoint class.
	 */
	public static final String PAGE_INDEX = "Page";		//查询第几页
	public static final String PAGE_SIZE = "PageNum";		//每页大小
	
	/**
	 * 用户登陆
	 *
	 */
	public class Login{
		/**
		 * Login, Register and ForgetPwd each declare the same PhoneNum and Password strings, so a
		 * key renamed on the server has to be changed in all three classes.
		 */
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/User/UserLogin";
		public static final String PHONE_NUM = "PhoneNum";
		public static final String PASSWORD = "Password";
	}
	
	/**
	 * 登陆(微信)
	 *
	 */
	public class LoginWechat{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/User/UserWechartLogin";
		/**
		 * Both the constant's name and its value are the lower-case word json, unlike the
		 * capitalised keys elsewhere; the value has to match the server's field name exactly.
		 */
		public static final String json = "json";
	}
	/**
	 * 注册
	 *
	 */
	public class Register{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/User/UserRegister";
		public static final String NICKNAME = "NickName";
		public static final String PHONE_NUM = "PhoneNum";
		public static final String PASSWORD = "Password";
		public static final String ROLE = "Role";
		/**
		 * The same EnterTicker string is declared again in IdentifyEnterPrise, so registration and
		 * enterprise identification send the ticker under one key.
		 */
		public static final String EnterTicker = "EnterTicker";
	}
	
	/**
	 * 关联帐号
	 */
	public class AssociateAccount{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/User/AssociateAccount";
		public static final String License = "License";
		/**
		 * Uid and Eid are abbreviated id keys used only here; other actions name users UserID or
		 * ID, so a key from one class can't be assumed to fit another.
		 */
		public static final String Uid = "Uid";
		public static final String Eid = "Eid";
	}
	
	/**
	 * 获取验证码
	 *
	 */
	public class VerifyCode{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/Common/SendVerifyCode";
		public static final String MOBILE = "Mobile";
	}
	
	
	/**
	 * 忘记密码
	 */
	public class ForgetPwd{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/User/UserForgetPwd";
		public static final String PHONE_NUM = "PhoneNum";
		public static final String PASSWORD = "Password";
	}
	
	/**
	 * home界面菜单
	 */
	public class HomeMenu{
		/**
		 * Takes no parameters, so only URL is declared; PlateList and Trades follow the same
		 * pattern.
		 */
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/Common/SynchronizationMainTab";
	}
	
	/**
	 * 首页 排行榜企业
	 */
	public class HomeEnterprise{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/HomeEnterprise";
		public static final String USER_ID = "UserID";
	}
	
	
	/**
	 * 企业信息
	 */
	public class EnterpriseDetials{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/BasicInformation";
		public static final String ENTERPRISE_ID = "EnterpriseID";
		public static final String USER_ID = "UserID";
	}
	
	
	/**
	 * 企业分类列表
	 */
	public static class EnterpriseSort{
		public static final String URL_DIGU = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/DiguEnterprise";
		//订增
		public static final String URL_DINGZENG = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/DingzengEnterprise";
		//最热
		public static final String URL_HOT = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/HotEnterpriseShow";
		//精选
		public static final String URL_HIGH = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/ExcellentEnterpriseShow";
		//最新
		public static final String URL_LASTEST = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/LatestEnterpriseShow";
		
		public static final String USER_ID = "UserID";
		/**
		 * Index 0 gives URL_DIGU and index 4 gives URL_LASTEST, so reordering this array changes
		 * which endpoint an index reaches. The class is static because a non-static inner class
		 * may only hold static constants, and an array is not one.
		 */
		public static final String[] URL = {URL_DIGU,URL_DINGZENG,URL_HOT,URL_HIGH,URL_LASTEST};
	}
	
	/**
	 * 企业搜索
	 */
	public class SearchEnterprise{
		public static final String URL_TAB = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/SearchEnterpriseByMainTab";
		public static final String USER_ID = "UserID";
		//企业名字
		public static final String KEYWORDS = "KeyWords";
		//菜单ID
		public static final String MAIN_TAB_ID = "MainTabID";
		/**
		 * URL_TAB's path is the search by main tab, which pairs with MAIN_TAB_ID, while this URL
		 * is the plain search that pairs with KEYWORDS.
		 */
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/SearchEnterprise";
	}
	
	/**
	 * 关注企业
	 */
	public class FollowEnterprise{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/FollowCompany";
		public static final String USER_ID = "UserID";
		/**
		 * FollowEnterprise and LikeByEnterprise send the enterprise as EnterID, while
		 * EnterpriseDetials, EnterPriseDynaimc and RoadShow use EnterpriseID; each class's own
		 * constant must be used since the strings differ.
		 */
		public static final String ENTER_ID = "EnterID";
		public static final String STATUS = "Status";
	}
	
	/**
	 * 顶企业
	 */
	public class LikeByEnterprise{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/LikeByEnterprise";
		public static final String USER_ID = "UserID";
		public static final String ENTER_ID = "EnterID";
	}
	
	
	/*首页动态部分*/
	/**
	 * 我的自选动态
	 */
	public class OptionalDynaimc{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/AttentionEnterpriseDynaimc";
		public static final String USER_ID = "UserID";
		public static final String LAST_TIME = "LastTime";
	}
	
	/**
	 * 企业动态
	 */
	public class EnterPriseDynaimc{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/DynamicInformationList";
		public static final String ENTERPRISE_ID = "EnterpriseID";
	}
	
	
	/**
	 * 企业动态PDF文件地址
	 */
	public class EnterPriseDynaimcPDF{
		/**
		 * Points at an external file host rather than the app server and declares no parameter
		 * keys.
		 */
		public static final String URL = "http://file.neeq.com.cn/upload";
	}
	
	/**
	 * 企业动态nedq
	 */
	public class EnterPriseDynaimcNeeq{
		public static final String URL = "http://www.neeq.cc/controller/GetDisclosureannouncementPage";
		/**
		 * This external endpoint uses lower-case keys, including both date bounds, and each
		 * constant's name matches its value exactly.
		 */
		public static final String company_cd = "company_cd";
		public static final String page = "page";
		public static final String startDate = "startDate";
		public static final String endDate = "endDate";
	}
	
	public class RoadShow{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/RoadShowVideo";
		public static final String ENTERPRISE_ID = "EnterpriseID";
	}
	
	
	/**
	 * 信息列表
	 */
	public class InformationList{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/NewThirdBoard/InformationList";
		/**
		 * XML_URL is on a different host from URL and has no keys of its own here; PLATE and SORT
		 * are declared beside the app-server URL.
		 */
		public static final String XML_URL = "http://m.0033.com/list/xsb/v2/1.xml";
		public static final String PLATE = "Plate";
		public static final String SORT = "Sort";
	}
	
	/**
	 * 获取板块列表
	 */
	public class PlateList{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/NewThirdBoard/GetPlate";
	}
	
	/**
	 * 信息详情页
	 */
	public class InformationDetials{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/NewThirdBoard/GetDetails";
		public static final String NewsID = "NewsID";
	}
	
	/**
	 * 信息搜索
	 */
	public class InformationSearch{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/NewThirdBoard/Search";
		public static final String KeyWords ="KeyWords";
	}
	
	
	/**
	 * 动态评论详细
	 */
	public class DynamicDetials{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/DynamicInformation";
		/**
		 * The same DynamicInformationID string appears in DynamicDetials, DynamicReviews,
		 * ReviewDynamic, LikeByDynamic and Read under three constant names, so a change to that
		 * key must be made in all five classes.
		 */
		public static final String DYNAMIC_ID = "DynamicInformationID";
	}
	
	
	/**
	 * 评论动态列表
	 */
	public class DynamicReviews{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/Review/ReviewList";
		public static final String DYNAMIC_ID = "DynamicInformationID";
	}
	
	
	/**
	 * 评论动态
	 */
	public class ReviewDynamic{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/DynamicInformationReview";
		public static final String USER_ID = "UserID";
		public static final String DYNAMIC_ID = "DynamicInformationID";
		public static final String Content = "Content";
		public static final String ReplyID = "ReplyID";
	}
	
	/**
	 * 上传文件
	 */
	public class UploadFile{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/Common/UploadFile";
		/**
		 * UploadLicenseFra posts the image as base64 text under FILE_BASE64, the file extension
		 * under FILE_PREFIX and a type literal under FILE_TYPE.
		 */
		public static final String FILE_BASE64 = "FileBase64";
		public static final String FILE_PREFIX = "FilePrefix";
		public static final String FILE_TYPE = "FileType";
		
		/**
		 * These are values, not keys: FILE_PREFIX_LICENSE equals the literal UploadLicenseFra
		 * sends under FILE_TYPE, so business licence and tax registration uploads are both tagged
		 * License.
		 */
		public static final String FILE_PREFIX_IDCARDPHOTO = "IDCardPhoto";//身份证
		public static final String FILE_PREFIX_AVATAR = "HeadPhoto";		//用户头像
		public static final String FILE_PREFIX_LICENSE = "License";		//营业执照、税务登记
	}
	
	
	/**
	 * 个人信息修改
	 */
	public class UserInfoModify{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/User/UserModifyMyInfo";
		/**
		 * UserInfoModify and UserInfo identify the user by ID while most other actions use UserID,
		 * so the key must come from the class in use.
		 */
		public static final String ID = "ID";
		public static final String PhoneNum ="PhoneNum";
		public static final String HobbyTab = "HobbyTab";
		public static final String PersonIntro = "PersonIntro";
		public static final String HeadPhoto = "HeadPhoto";
		public static final String NickName ="NickName";
		public static final String Gender = "Gender";
	}
	/**
	 * 用户信息
	 */
	public class UserInfo{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/User/UserBasicMessage";
		public static final String ID = "ID";
	}
	
	/**
	 * 个人认证
	 */
	public class IdentifyPerson{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/User/UserCheckPersonalEnterprise";
		public static final String UserType = "UserType";
		/**
		 * IDCardPhoto here is the same string as UploadFile.FILE_PREFIX_IDCARDPHOTO, just as
		 * IdentifyEnterPrise.License matches FILE_PREFIX_LICENSE.
		 */
		public static final String IDCard = "IDCard";
		public static final String IDCardPhoto = "IDCardPhoto";
		public static final String UserID = "UserID";
		public static final String WorkPlace = "WorkPlace";
		public static final String NameCard = "NameCard";
		public static final String Position = "Position";
	}
	
	/**
	 * 企业认证
	 */
	public class IdentifyEnterPrise{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/User/UserCheckEnterprise";
		public static final String UserID = "UserID";
		public static final String EnterName = "EnterName";
		public static final String EnterAbbr = "EnterAbbr";
		public static final String EnterTicker = "EnterTicker";
		public static final String EnterAnn = "EnterAnn";
		/**
		 * Same License key string as AssociateAccount.License; the two classes declare it
		 * separately.
		 */
		public static final String License = "License";
		public static final String EnterType = "EnterType";
		public static final String TradeID = "TradeID";
		public static final String EnterIntro = "EnterIntro";
		public static final String EnterCertify = "EnterCertify";
		public static final String ExecutiveTeam = "ExecutiveTeam";
		public static final String FeatureTab = "FeatureTab";
		public static final String BusinessModel = "BusinessModel";
		public static final String EnterPhoneNum = "EnterPhoneNum";
		public static final String MainTabID = "MainTabID";
	}
	
	/**
	 * 行业
	 */
	public class Trades{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/Common/SynchronizationTrades";
	}
	
	
	/**
	 * 点赞企业动态
	 */
	public class LikeByDynamic{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/LikeByDynamic";
		public static final String DYNAMIC_INFORMATION_ID = "DynamicInformationID";
	}
	
	/**
	 * 关注企业属性查看
	 */
	public class AttentionEnterprise{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/SelfSelectStock/AttentionEnterprise";
		public static final String USER_ID = "UserID";
	}
	
	/**
	 * 私信列表
	 */
	public class PrivateLetterList{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/PrivateLetter/PrivateLetterListAll";
		/**
		 * List and record name the current user UserID, while PrivateLetterAdd calls the sender
		 * FromUserID; ToUserID is shared by record and add.
		 */
		public static final String UserID = "UserID";
	}
	
	/**
	 * 私信记录
	 */
	public class PrivateLetterRecord{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/PrivateLetter/PrivateLetterRecord";
		public static final String UserID = "UserID";
		public static final String ToUserID = "ToUserID";
	}
	
	/**
	 * 我的评论列表
	 */
	public class MyReviews{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/Review/GetMyReviews";
		public static final String USER_ID = "UserID";
	}
	
	/**
	 * 发送私信
	 */
	public class PrivateLetterAdd{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/PrivateLetter/PrivateLetterAdd";
		public static final String FromUserID = "FromUserID";
		public static final String ToUserID = "ToUserID";
		public static final String Content = "Content";
	}
	
	
	/**
	 * 读取通知
	 *
	 */
	public class Read{
		public static final String URL = "http://203.0.113.10:8889/index.php/Mapi/EnterPrise/Read";
		public static final String DynamicInformationID = "DynamicInformationID";
	}
	
	
	
	public class WechatAccessToken{
		/**
		 * The WeChat entries call the public WeChat OAuth API directly instead of the app server,
		 * and their lower-case keys follow that API's own query parameter names, such as
		 * grant_type.
		 */
		public static final String URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
		public static final String appid = "appid";
		public static final String secret = "secret";
		public static final String code = "code";
		public static final String grant_type = "grant_type";
	}
	
	public class WechatRefreshToken{
		public static final String URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
		public static final String appid = "appid";
		public static final String grant_type = "grant_type";
		public static final String refresh_token = "refresh_token";
	}
	
	public class WechatUserinfo{
		/**
		 * Declares the two keys that go with the userinfo URL.
		 */
		public static final String URL = "https://api.weixin.qq.com/sns/userinfo";
		public static final String access_token = "access_token";
		public static final String openid = "openid";
	}
	
}
