/*
 * Converts JSON response text from a server into strings or model objects for the app. Every
 * method parses the text into a JSONObject and reads the integer "errno", treating 0 as success.
 * Any other value takes a failure path: the string methods return text built from the "error"
 * field, and the list methods return null. The methods are static and share no state, so they can
 * be called in any order. Malformed JSON or a missing or mistyped key throws JSONException out of
 * the call, so a list built partway through is never returned.
 */
package com.tormenix.thinktank.service;

import android.util.Log;

import com.tormenix.thinktank.model.EnterpriseShow;
import com.tormenix.thinktank.model.HomeMenuInfo;
import com.tormenix.thinktank.model.Image;
import com.tormenix.thinktank.model.LatestEnterpriseShow;
import com.tormenix.thinktank.model.SearchMainTab;
import com.tormenix.thinktank.model.WordInfo;
import com.tormenix.thinktank.model.enterprise.BaseImformation;
import com.tormenix.thinktank.model.enterprise.DataSet;
import com.tormenix.thinktank.model.enterprise.DynamicInformation;
import com.tormenix.thinktank.model.enterprise.DynamicInformationList;
import com.tormenix.thinktank.model.enterprise.EnterPriseList;
import com.tormenix.thinktank.model.enterprise.HomeEnterprise;
import com.tormenix.thinktank.model.enterprise.Review;
import com.tormenix.thinktank.model.enterprise.ReviewList;
import com.tormenix.thinktank.model.enterprise.RoadShowVideo;
import com.tormenix.thinktank.model.privateLetters.CheckLetters;
import com.tormenix.thinktank.model.privateLetters.PrivateLettersList;
import com.tormenix.thinktank.model.user.ForgetPassword;
import com.tormenix.thinktank.model.user.ForgetPassword_resendSMS;
import com.tormenix.thinktank.model.user.SMSVerification;
import com.tormenix.thinktank.model.user.User;
import com.tormenix.thinktank.model.user.UserLogon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder for the parsing methods; it has no fields, and every method is static, so no
 * instance is needed.
 */
public class JsonService {

	/**
	 * 解析错误信息
	 */
	public static String GetJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		String mas = null;
		// A zero errno maps to the fixed text "Success". Any other errno returns the server's
		// "error" text with no "error:" prefix, unlike GetUseID and GetSend. Example:
		// {"errno":3,"error":"bad"} returns "bad".
		if (jsonObject.getInt("errno") == 0) {
			mas = "Success";
		} else {
			mas = jsonObject.getString("error");
		}
		return mas;
	}

	/**
	 * 解析用户是否注册成功
	 */
	public static String GetUseID(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		String mas = null;
		// On success this returns data.UserID. On failure it returns "error:" plus the message, so
		// {"errno":1,"error":"exists"} returns "error:exists". Callers tell the two outcomes apart
		// by that prefix.
		if (jsonObject.getInt("errno") == 0) {
			mas = jsonObject.getJSONObject("data").getString("UserID");
		} else {
			mas = "error:" + jsonObject.getString("error");
		}
		return mas;
	}

	/**
	 * 解析用户是否注册成功
	 */
	public static String GetUseReg(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		String mas = null;
		// Same steps as GetUseID, key for key: data.UserID on success, "error:"-prefixed text
		// otherwise.
		if (jsonObject.getInt("errno") == 0) {
			mas = jsonObject.getJSONObject("data").getString("UserID");
		} else {
			mas = "error:" + jsonObject.getString("error");
		}
		return mas;
	}

	// 用户验证码获取
	public static String GetSend(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		String mas = null;
		if (jsonObject.getInt("errno") == 0) {
			// Here "data" itself is returned as the result string rather than a nested field.
			// Failures use the same "error:" prefix as GetUseID.
			mas = jsonObject.getString("data");
		} else {
			mas = "error:" + jsonObject.getString("error");

		}
		return mas;
	}

	/**
	 * {数据} 上传成功
	 */
	public static ArrayList<Image> UploadPictures(String json)
			throws JSONException {
		ArrayList<Image> image = new ArrayList<Image>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = null;
		// Success yields a one-element list whose Image has only Path and FileName set from the
		// data object. The Image's other fields are left untouched.
		if (jsonObject.getInt("errno") == 0) {
			Image imagepicture = new Image();
			data = jsonObject.getJSONObject("data");
			imagepicture.Path = data.getString("Path");
			imagepicture.FileName = data.getString("FileName");
			image.add(imagepicture);
		} else {
			// Failure gives null, not an empty list, so callers must check for null before reading
			// the first element.
			image = null;
		}
		return image;
	}

	/**
	 * 首页企业列表
	 */
	public static ArrayList<HomeEnterprise> getHomeEnterprise(String json)
			throws JSONException {
		ArrayList<HomeEnterprise> homeEnterprise = new ArrayList<HomeEnterprise>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = null;
		JSONArray data_set = null;
		if (jsonObject.getInt("errno") == 0) {
			data = jsonObject.getJSONObject("data");
			data_set = data.getJSONArray("DataSet");
			// Builds one HomeEnterprise per DataSet element, in server order. An empty DataSet
			// gives an empty list, while a nonzero errno gives null.
			for (int i = 0; i < data_set.length(); i++) {
				HomeEnterprise home = new HomeEnterprise();
				home.id = data_set.getJSONObject(i).getString("id");
				home.enterprise_id = data_set.getJSONObject(i).getString(
						"enterprise_id");
				home.enterprise_name = data_set.getJSONObject(i).getString(
						"enterprise_name");
				home.enterprise_info = data_set.getJSONObject(i).getString(
						"enterprise_info");
				// FollowStatus is read as an int, so a value that cannot be read as a number
				// throws and discards every row parsed so far.
				home.followStatus = data_set.getJSONObject(i).getInt(
						"FollowStatus");
				// Writes one debug log line per row under the tag "followStatus--", holding the
				// row index and its follow status.
				Log.d("followStatus--", i + "----" + home.followStatus);
				homeEnterprise.add(home);
			}
		} else {
			homeEnterprise = null;
		}
		return homeEnterprise;
	}

	/**
	 * 取得同步
	 */
	public static ArrayList<HomeMenuInfo> getSynchronizationMainTab(
			String json) throws JSONException {
		ArrayList<HomeMenuInfo> mainTabs = new ArrayList<HomeMenuInfo>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray data = null;
		if (jsonObject.getInt("errno") == 0) {
			// Here "data" must be the array itself, unlike getHomeEnterprise where the rows sit
			// under data.DataSet. A data object in its place throws JSONException.
			data = jsonObject.getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {
				HomeMenuInfo main = new HomeMenuInfo();
				main.id = data.getJSONObject(i).getString("id");
				main.content = data.getJSONObject(i).getString("content");
				main.image = data.getJSONObject(i).getString("image");
				mainTabs.add(main);
			}
		} else {
			mainTabs = null;
		}
		return mainTabs;
	}

	/**
	 * 搜索主标签列表，无数据时返回 null
	 */
	public static ArrayList<SearchMainTab> getSearchMainTab(String json)
			throws JSONException {
		ArrayList<SearchMainTab> search_tab = new ArrayList<SearchMainTab>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray data = null;
		if (jsonObject.getInt("errno") == 0) {
			data = jsonObject.getJSONArray("data");
			// An empty data array returns null, the same value as a nonzero errno. Both "no
			// results" and a server error therefore reach the caller as null.
			if (data.length() == 0) {
				search_tab = null;
			} else {
				for (int i = 0; i < data.length(); i++) {
					SearchMainTab tab = new SearchMainTab();
					tab.id = data.getJSONObject(i).getString("id");
					tab.enter_name = data.getJSONObject(i).getString(
							"enter_name");
					tab.enter_intro = data.getJSONObject(i).getString(
							"enter_intro");
					search_tab.add(tab);
				}
			}
		} else {
			search_tab = null;
		}
		return search_tab;
	}

	/**
	 * 企业列表（分页）
	 */
	public static ArrayList<EnterPriseList> getEnterPriseList(String json)
			throws JSONException {
		ArrayList<EnterPriseList> enterPriseList = new ArrayList<EnterPriseList>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = null;
		JSONArray data_set = null;
		if (jsonObject.getInt("errno") == 0) {

			// A single EnterPriseList carries the paging numbers MaxPage, CurrentPage and Total
			// together with the page's rows. A successful result therefore holds exactly one
			// element.
			EnterPriseList list = new EnterPriseList();
			data = jsonObject.getJSONObject("data");
			list.MaxPage = data.getInt("MaxPage");
			list.CurrentPage = data.getInt("CurrentPage");
			list.Total = data.getInt("Total");
			data_set = data.getJSONArray("DataSet");
			for (int i = 0; i < data_set.length(); i++) {
				DataSet row = new DataSet();
				// The row id is read as an int here, while most other parsers in this class read
				// "id" as a string.
				row.id = data_set.getJSONObject(i).getInt("id");
				row.enter_name = data_set.getJSONObject(i).getString(
						"enter_name");
				// Rows are appended to the list object's DataSet collection in the order the
				// server sent them.
				list.getDataSet().add(row);
			}
			enterPriseList.add(list);
		} else {
			enterPriseList = null;
		}
		return enterPriseList;
	}

	/**
	 * 企业基本信息及财务数据
	 */
	public static ArrayList<BaseImformation> getBaseImformation(String json)
			throws JSONException {
		ArrayList<BaseImformation> baseImformation = new ArrayList<BaseImformation>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = null;
		JSONObject Finance = null;
		if (jsonObject.getInt("errno") == 0) {
			BaseImformation imformation = new BaseImformation();
			// The top-level fields are copied from the data object as strings, one field per key.
			data = jsonObject.getJSONObject("data");
			imformation.id = data.getString("id");
			imformation.license = data.getString("license");
			imformation.enter_name = data.getString("enter_name");
			imformation.enter_abbr = data.getString("enter_abbr");
			imformation.enter_alpha = data.getString("enter_alpha");
			imformation.enter_type = data.getString("enter_type");
			imformation.enter_phone_num = data.getString("enter_phone_num");
			imformation.trade = data.getString("trade");
			imformation.main_tab_id = data.getString("main_tab_id");
			imformation.feature_tag = data.getString("feature_tag");
			imformation.enter_intro = data.getString("enter_intro");
			imformation.enter_ann_time = data.getString("enter_ann_time");
			imformation.executive_team = data.getString("executive_team");
			imformation.business_model = data.getString("business_model");
			imformation.road_show_video = data.getString("road_show_video");
			imformation.like_video = data.getString("like_video");
			imformation.examine_status = data.getString("examine_status");
			// The nested Finance object's fields are merged into the same BaseImformation. If
			// Finance is absent, the whole call throws, even though the base fields were already
			// read.
			Finance = data.getJSONObject("Finance");
			imformation.enterprise_id = Finance.getString("enterprise_id");
			imformation.per_share_earnings = Finance.getString("per_share_earnings");
			imformation.business_income = Finance.getString("business_income");
			imformation.growth = Finance.getString("growth");
			imformation.profits = Finance.getString("profits");
			imformation.growth_rate = Finance.getString("growth_rate");
			imformation.buckle_profits = Finance.getString("buckle_profits");
			imformation.annual = Finance.getString("annual");
			baseImformation.add(imformation);
		} else {
			baseImformation = null;
		}
		return baseImformation;
	}

	/**
	 * 路演视频、PPT 及文档
	 */
	public static ArrayList<RoadShowVideo> getRoadShowVideo(String json)
			throws JSONException {
		ArrayList<RoadShowVideo> roadShowVideo = new ArrayList<RoadShowVideo>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = null;
		JSONArray word = null;
		if (jsonObject.getInt("errno") == 0) {
			RoadShowVideo video = new RoadShowVideo();
			data = jsonObject.getJSONObject("data");
			video.roadshowVideo = data.getString("roadshowVideo");
			video.ppt = data.getString("ppt");
			video.likeVideo = data.getString("likeVideo");
			// Each element of the "word" array becomes a WordInfo with a name and a url, appended
			// to the video's word list. An empty array adds nothing.
			word = data.getJSONArray("word");
			for (int i = 0; i < word.length(); i++) {
				WordInfo word_data = new WordInfo();
				word_data.name = word.getJSONObject(i).getString("name");
				word_data.url = word.getJSONObject(i).getString("url");
				video.getWord().add(word_data);
			}
			roadShowVideo.add(video);
		} else {
			roadShowVideo = null;
		}
		return roadShowVideo;
	}

	/**
	 * 企业动态列表（DataSet）
	 */
	public static ArrayList<DynamicInformationList> getDynamicInformationList(
			String json) throws JSONException {
		ArrayList<DynamicInformationList> dynamicInformationList = new ArrayList<DynamicInformationList>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject object = null;
		JSONArray array_data = null;
		JSONArray array_image = null;
		if (jsonObject.getInt("errno") == 0) {

			object = jsonObject.getJSONObject("data");
			// Rows come from the DataSet array inside the data object.
			// getAttentionEnterpriseDynaimc expects the same rows directly under "data".
			array_data = object.getJSONArray("DataSet");
			for (int i = 0; i < array_data.length(); i++) {
				DynamicInformationList informationList = new DynamicInformationList();
				informationList.id = array_data.getJSONObject(i).getString("id");
				informationList.enterprise_id = array_data.getJSONObject(i)
						.getString("enterprise_id");
				informationList.date_time = array_data.getJSONObject(i).getString(
						"date_time");
				informationList.content = array_data.getJSONObject(i).getString(
						"content");
				informationList.likes = array_data.getJSONObject(i).getString(
						"likes");
				informationList.reads = array_data.getJSONObject(i).getString(
						"reads");
				// Each row has its own "Images" array. A row without that key throws, so one
				// malformed row fails the whole list.
				array_image = array_data.getJSONObject(i).getJSONArray("Images");
				ArrayList<Image> pictures = new ArrayList<Image>();
				// When Images is empty, a single placeholder Image with ThumbUrl set to "nothing"
				// and Url unset is added. Each row thus holds at least one Image, and that marker
				// is the only sign that the row has no pictures.
				if (array_image.length() == 0) {
					Image p_images = new Image();
					p_images.ThumbUrl = "nothing";
					pictures.add(p_images);
				} else {
					for (int j = 0; j < array_image.length(); j++) {
						Image p_images = new Image();
						p_images.Url = array_image.getJSONObject(j).getString(
								"Url");
						p_images.ThumbUrl = array_image.getJSONObject(j).getString(
								"ThumbUrl");
						pictures.add(p_images);

					}
				}
				// The row's whole picture list is added as one entry of getImage(), not element by
				// element.
				informationList.getImage().add(pictures);
				// These remaining fields are read only after the images, so any key missing here
				// still throws after the picture work is done.
				informationList.enter_name = array_data.getJSONObject(i).getString(
						"enter_name");
				informationList.logo = array_data.getJSONObject(i).getString(
						"logo");
				informationList.reviews = array_data.getJSONObject(i).getString(
						"reviews");
				dynamicInformationList.add(informationList);
			}
		} else {
			dynamicInformationList = null;
		}
		return dynamicInformationList;
	}

	/**
	 * 我的关注 关注的所有企业动态
	 */
	public static ArrayList<DynamicInformationList> getAttentionEnterpriseDynaimc(
			String json) throws JSONException {
		ArrayList<DynamicInformationList> dynamicInformationList = new ArrayList<DynamicInformationList>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray array_data = null;
		JSONArray array_image = null;
		if (jsonObject.getInt("errno") == 0) {

			// Same row mapping and image placeholder rule as getDynamicInformationList, but "data"
			// must be the array itself, with no DataSet wrapper.
			array_data = jsonObject.getJSONArray("data");
			for (int i = 0; i < array_data.length(); i++) {
				DynamicInformationList informationList = new DynamicInformationList();
				informationList.id = array_data.getJSONObject(i).getString("id");
				informationList.enterprise_id = array_data.getJSONObject(i)
						.getString("enterprise_id");
				informationList.date_time = array_data.getJSONObject(i).getString(
						"date_time");
				informationList.content = array_data.getJSONObject(i).getString(
						"content");
				informationList.likes = array_data.getJSONObject(i).getString(
						"likes");
				informationList.reads = array_data.getJSONObject(i).getString(
						"reads");
				array_image = array_data.getJSONObject(i).getJSONArray("Images");
				ArrayList<Image> pictures = new ArrayList<Image>();
				// An empty Images array again yields one placeholder Image whose ThumbUrl is
				// "nothing", so each row's picture list is never empty.
				if (array_image.length() == 0) {
					Image p_images = new Image();
					p_images.ThumbUrl = "nothing";
					pictures.add(p_images);
				} else {
					for (int j = 0; j < array_image.length(); j++) {
						Image p_images = new Image();
						p_images.Url = array_image.getJSONObject(j).getString(
								"Url");
						p_images.ThumbUrl = array_image.getJSONObject(j).getString(
								"ThumbUrl");
						pictures.add(p_images);

					}
				}
				informationList.getImage().add(pictures);
				informationList.enter_name = array_data.getJSONObject(i).getString(
						"enter_name");
				informationList.logo = array_data.getJSONObject(i).getString(
						"logo");
				informationList.reviews = array_data.getJSONObject(i).getString(
						"reviews");
				dynamicInformationList.add(informationList);
			}
		} else {
			dynamicInformationList = null;
		}
		return dynamicInformationList;
	}

	/**
	 * 取得动态详情
	 */
	public static ArrayList<DynamicInformationList> getDynamicDetail(String json)
			throws JSONException {
		ArrayList<DynamicInformationList> dynamicInformationList = new ArrayList<DynamicInformationList>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject object = null;
		JSONArray array_image = null;
		if (jsonObject.getInt("errno") == 0) {

			DynamicInformationList informationList = new DynamicInformationList();
			// Reads one record from the data object with the same fields and image rule as the
			// list parsers. A successful result therefore holds exactly one element.
			object = jsonObject.getJSONObject("data");
			informationList.id = object.getString("id");
			informationList.enterprise_id = object.getString("enterprise_id");
			informationList.date_time = object.getString("date_time");
			informationList.content = object.getString("content");
			informationList.likes = object.getString("likes");
			informationList.reads = object.getString("reads");
			array_image = object.getJSONArray("Images");
			ArrayList<Image> pictures = new ArrayList<Image>();
			// With no images, the single picture entry is the "nothing" placeholder, matching the
			// list parsers so the same consumers can handle both.
			if (array_image.length() == 0) {
				Image p_images = new Image();
				p_images.ThumbUrl = "nothing";
				pictures.add(p_images);
			} else {
				for (int j = 0; j < array_image.length(); j++) {
					Image p_images = new Image();
					p_images.Url = array_image.getJSONObject(j).getString("Url");
					p_images.ThumbUrl = array_image.getJSONObject(j).getString(
							"ThumbUrl");
					pictures.add(p_images);

				}
			}
			informationList.getImage().add(pictures);
			informationList.enter_name = object.getString("enter_name");
			informationList.logo = object.getString("logo");
			informationList.reviews = object.getString("reviews");
			dynamicInformationList.add(informationList);
		} else {
			dynamicInformationList = null;
		}
		return dynamicInformationList;
	}

	/**
	 * 取得动态信息及其评论
	 */
	public static ArrayList<DynamicInformation> getDynamicInformation(
			String json) throws JSONException {
		ArrayList<DynamicInformation> dynamicInformation = new ArrayList<DynamicInformation>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = null;
		JSONObject review = null;
		if (jsonObject.getInt("errno") == 0) {
			DynamicInformation dynamic = new DynamicInformation();
			data = jsonObject.getJSONObject("data");
			// id, dateTime, likes and reads are read as ints here, while the
			// DynamicInformationList parsers read the same-named fields as strings.
			dynamic.id = data.getInt("id");
			dynamic.title = data.getString("title");
			dynamic.dateTime = data.getInt("dateTime");
			dynamic.content = data.getString("content");
			dynamic.source = data.getString("source");
			dynamic.likes = data.getInt("likes");
			dynamic.reads = data.getInt("reads");
			// "review" is a single object, not an array, so getReview() receives exactly one
			// Review. A response without "review" throws.
			review = data.getJSONObject("review");
			Review view = new Review();
			view.id = review.getInt("id");
			view.userID = review.getInt("userID");
			view.repliedID = review.getInt("repliedID");
			view.replyID = review.getInt("replyID");
			view.content = review.getString("content");
			view.dateTime = review.getInt("dateTime");
			dynamic.getReview().add(view);
			dynamicInformation.add(dynamic);
		} else {
			dynamicInformation = null;
		}

		return dynamicInformation;
	}

	/**
	 * 企业搜索列表
	 */
	public static ArrayList<SearchMainTab> getSearchEnterprise(String json)
			throws JSONException {
		ArrayList<SearchMainTab> searchEnterprise = new ArrayList<SearchMainTab>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray data_set = null;
		if (jsonObject.getInt("errno") == 0) {
			// The rows sit under data.DataSet, unlike getSearchMainTab, which reads "data" as the
			// array. Both methods fill the same SearchMainTab fields.
			data_set = jsonObject.getJSONObject("data").getJSONArray("DataSet");
			// An empty DataSet returns null, the same as a server error, rather than an empty
			// list.
			if (data_set.length() == 0) {
				searchEnterprise = null;
			} else {
				for (int i = 0; i < data_set.length(); i++) {
					SearchMainTab search = new SearchMainTab();
					search.id = data_set.getJSONObject(i).getString("id");
					search.enter_name = data_set.getJSONObject(i).getString(
							"enter_name");
					search.enter_intro = data_set.getJSONObject(i).getString(
							"enter_intro");
					searchEnterprise.add(search);
				}
			}
		} else {
			searchEnterprise = null;
		}
		return searchEnterprise;
	}

	/**
	 * 取得私信列表
	 */
	public static ArrayList<PrivateLettersList> getPrivateLettersList(
			String json) throws JSONException {
		ArrayList<PrivateLettersList> privateLettersList = new ArrayList<PrivateLettersList>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray array_data = null;
		if (jsonObject.getInt("errno") == 0) {

			// One PrivateLettersList per element of the "data" array. id_letter must be numeric,
			// while nickName and content are read as strings.
			array_data = jsonObject.getJSONArray("data");
			for (int i = 0; i < array_data.length(); i++) {
				PrivateLettersList letters = new PrivateLettersList();
				letters.id_letter = array_data.getJSONObject(i).getInt("id_letter");
				letters.nickName = array_data.getJSONObject(i).getString("nickName");
				letters.content = array_data.getJSONObject(i).getString("content");
				privateLettersList.add(letters);
			}
		} else {
			privateLettersList = null;
		}
		return privateLettersList;
	}

	/**
	 * 查看私信
	 */
	public static ArrayList<CheckLetters> getCheckLetters(String json)
			throws JSONException {
		ArrayList<CheckLetters> checkLetters = new ArrayList<CheckLetters>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = null;
		JSONObject user = null;
		if (jsonObject.getInt("errno") == 0) {
			CheckLetters check = new CheckLetters();
			// The letter fields come from "data", but "user" is read from the top level of the
			// response, beside "data" and not inside it. Both keys must be present, or the call
			// throws.
			data = jsonObject.getJSONObject("data");
			user = jsonObject.getJSONObject("user");
			User u = new User();
			u.id = user.getInt("id");
			u.nickName = user.getString("nickName");
			u.phoneNum = user.getString("phoneNum");
			// The User goes into the check.user collection through the field itself, so that
			// collection holds the single sender parsed here.
			check.user.add(u);
			check.enterID = data.getInt("enterID");
			check.content = data.getString("content");
			check.dateTime = data.getInt("dateTime");
			checkLetters.add(check);
		} else {
			checkLetters = null;
		}
		return checkLetters;
	}

	/**
	 * 取得评论列表
	 */
	public static ArrayList<ReviewList> getReviewList(String json)
			throws JSONException {
		ArrayList<ReviewList> reviewList = new ArrayList<ReviewList>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray data = null;
		if (jsonObject.getInt("errno") == 0) {
			// One ReviewList per element of the "data" array, with id and dateTime read as ints.
			data = jsonObject.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				ReviewList list = new ReviewList();
				list.id = data.getJSONObject(i).getInt("id");
				list.nickName = data.getJSONObject(i).getString("nickName");
				list.content = data.getJSONObject(i).getString("content");
				list.dateTime = data.getJSONObject(i).getInt("dateTime");
				reviewList.add(list);
			}
		} else {
			reviewList = null;
		}

		return reviewList;
	}

	/**
	 * 查看回复
	 */
	public static ArrayList<Review> getCheckReview(String json)
			throws JSONException {
		ArrayList<Review> checkReview = new ArrayList<Review>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = null;
		if (jsonObject.getInt("errno") == 0) {
			// "data" is one object, so success always returns exactly one Review.
			Review check = new Review();
			data = jsonObject.getJSONObject("data");
			// This Review gets "type" set and its id left unset. The Review built in
			// getDynamicInformation is the reverse: id set, type unset.
			check.userID = data.getInt("userID");
			check.repliedID = data.getInt("repliedID");
			check.type = data.getInt("type");
			check.replyID = data.getInt("replyID");
			check.content = data.getString("content");
			check.dateTime = data.getInt("dateTime");
			checkReview.add(check);
		} else {
			checkReview = null;
		}

		return checkReview;
	}

	/**
	 * 最新的企业路演
	 */
	public static ArrayList<LatestEnterpriseShow> getLatestEnterpriseShow(
			String json) throws JSONException {
		ArrayList<LatestEnterpriseShow> latestEnterpriseShow = new ArrayList<LatestEnterpriseShow>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray data = null;
		if (jsonObject.getInt("errno") == 0) {
			data = jsonObject.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				LatestEnterpriseShow list = new LatestEnterpriseShow();
				// id, enterAnnTime and dateTime are read as ints, while dyID is read as a string.
				// A numeric-only value in one of the int keys is required.
				list.id = data.getJSONObject(i).getInt("id");
				list.enterName = data.getJSONObject(i).getString("enterName");
				list.enterAnn = data.getJSONObject(i).getString("enterAnn");
				list.enterAnnTime = data.getJSONObject(i).getInt("enterAnnTime");
				list.dyID = data.getJSONObject(i).getString("dyID");
				list.title = data.getJSONObject(i).getString("title");
				list.dateTime = data.getJSONObject(i).getInt("dateTime");
				latestEnterpriseShow.add(list);
			}
		} else {
			latestEnterpriseShow = null;
		}

		return latestEnterpriseShow;
	}

	/**
	 * 企业路演
	 */
	public static ArrayList<EnterpriseShow> getEnterpriseShow(String json)
			throws JSONException {
		ArrayList<EnterpriseShow> enterpriseShow = new ArrayList<EnterpriseShow>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray data = null;
		if (jsonObject.getInt("errno") == 0) {
			data = jsonObject.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				EnterpriseShow show = new EnterpriseShow();
				// Only the name and intro are filled for each element of the "data" array. Any
				// other EnterpriseShow fields stay at their defaults.
				show.enter_name = data.getJSONObject(i).getString("enter_name");
				show.enter_intro = data.getJSONObject(i)
						.getString("enter_intro");
				enterpriseShow.add(show);
			}
		} else {
			enterpriseShow = null;
		}

		return enterpriseShow;
	}

	/**
	 * 用户登录信息
	 */
	public static ArrayList<UserLogon> getUserLogon(String json)
			throws JSONException {
		ArrayList<UserLogon> userLogon = new ArrayList<UserLogon>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = null;
		if (jsonObject.getInt("errno") == 0) {
			UserLogon logon = new UserLogon();
			// Every logon field is read as a string except gender, which must be an int. The
			// result holds exactly one UserLogon on success.
			data = jsonObject.getJSONObject("data");
			logon.id = data.getString("id");
			logon.nickName = data.getString("nickName");
			logon.schoolId = data.getString("schoolId");
			logon.role = data.getString("role");
			logon.phoneNum = data.getString("phoneNum");
			logon.headPhoto = data.getString("headPhoto");
			logon.personIntro = data.getString("personIntro");
			logon.userType = data.getString("userType");
			logon.gender = data.getInt("gender");
			userLogon.add(logon);
		} else {
			userLogon = null;
		}
		return userLogon;
	}

	/**
	 * 获取验证码
	 */
	public static ArrayList<SMSVerification> getSMSVerification(String json)
			throws JSONException {
		ArrayList<SMSVerification> verifiCation = new ArrayList<SMSVerification>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray data = null;
		if (jsonObject.getInt("errno") == 0) {
			// A single SMSVerification is created before the loop, so every element of "data"
			// writes into the same object.
			SMSVerification verify = new SMSVerification();
			data = jsonObject.getJSONArray("data");
			// Each pass overwrites phoneNum and verifyCode, so only the last element survives.
			// With two elements, the second's values are returned. An empty array still returns
			// one SMSVerification with both fields unset.
			for (int i = 0; i < data.length(); i++) {
				verify.phoneNum = data.getJSONObject(i).getString("phoneNum");
				verify.verifyCode = data.getJSONObject(i).getString(
						"verifyCode");
			}
			verifiCation.add(verify);
		} else {
			verifiCation = null;
		}
		return verifiCation;
	}

	/**
	 * 忘记密码
	 */
	public static ArrayList<ForgetPassword> getForgetPassword(String json)
			throws JSONException {
		ArrayList<ForgetPassword> forgetPassword = new ArrayList<ForgetPassword>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray data = null;
		if (jsonObject.getInt("errno") == 0) {
			ForgetPassword password = new ForgetPassword();
			data = jsonObject.getJSONArray("data");
			// Each pass overwrites the same ForgetPassword, so the last element's id, phoneNum and
			// password are what the caller gets. An empty array yields one object with no fields
			// set.
			for (int i = 0; i < data.length(); i++) {
				password.id = data.getJSONObject(i).getString("id");
				password.phoneNum = data.getJSONObject(i)
						.getString("phoneNum");
				password.password = data.getJSONObject(i).getString("password");
			}
			forgetPassword.add(password);
		} else {
			forgetPassword = null;
		}
		return forgetPassword;
	}

	/**
	 * 忘记密码，验证码获取
	 */
	public static ArrayList<ForgetPassword_resendSMS> getResendPassword(
			String json) throws JSONException {
		ArrayList<ForgetPassword_resendSMS> resendPassword = new ArrayList<ForgetPassword_resendSMS>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray data = null;
		if (jsonObject.getInt("errno") == 0) {
			ForgetPassword_resendSMS resend = new ForgetPassword_resendSMS();
			data = jsonObject.getJSONArray("data");
			// Same last-element-wins loop. memberId must be an int, and mobileNumber and pcode
			// come from the final element of "data".
			for (int i = 0; i < data.length(); i++) {
				resend.memberId = data.getJSONObject(i).getInt("memberId");
				resend.mobileNumber = data.getJSONObject(i).getString(
						"mobileNumber");
				resend.pcode = data.getJSONObject(i).getString("pcode");
			}
			resendPassword.add(resend);
		} else {
			resendPassword = null;
		}
		return resendPassword;
	}
}
