/*
 * Holds a user profile: ids, nickname, role, phone, head photo, introduction, gender, hobby tag,
 * enterprise id, review status and chat token. Every string field starts as "", and ExamineStatus
 * starts at IDENTIFY_NOT, so a new object reads as a profile that has not been reviewed. Two
 * static helpers use a Context to turn stored codes into localized text: getSex for gender and
 * getExamineStatus(Context, int) for review status. They read no instance fields, so callers must
 * pass getGender() or getExamineStatus() themselves.
 */
package com.tormenix.thinktank.model;

import android.content.Context;

import com.tormenix.thinktank.R;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * 认证中
	 * int
	 */
	public static final int IDENTIFYING = 0;
	/**
	 * 已认证
	 * int
	 */
	public static final  int IDENTIFY_SUCC = 1;
	/**
	 * 认证失败
	 * int
	 */
	public static final  int IDENTIFY_FAIL = 2;
	/**
	 * 未认证
	 * int
	 */
	public static final  int IDENTIFY_NOT = 3;

	/**
	 * Fixed serialization version id; changing it stops previously serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;

	private String UserID = ""; // 用户id
	private String NickName = ""; // 用户昵称
	/**
	 * The "0" and "1" codes are also declared below as USER_TYPE_PRIVATE and USER_TYPE_ENTER.
	 */
	private String Role = ""; // 用户类型 0：个人用户 1：企业用户
	private String PhoneNum = ""; // 用户电话
	private String HeadPhoto = ""; // 用户头像链接
	private String PersonIntro = ""; // 用户简介
	/**
	 * getSex treats only the exact string "0" as male.
	 */
	private String Gender = ""; // 性别，0:男 1：女
	private String HobbyTab = ""; // 兴趣标签，0：其他 1：分享信息 2：分享观点
								  // 3、产业扰动 4、经济数据
	private String EnterId = "";
	
	/**
	 * Takes the values IDENTIFYING through IDENTIFY_NOT (0 to 3); the default of 3 means not yet
	 * reviewed.
	 */
	private int ExamineStatus = IDENTIFY_NOT;// 0 认证中 1 已认证 2 审核失败 3 未认证
	/**
	 * 用于聊天
	 * String
	 */
	private String RongToken = "";// 融云token
	
	/**
	 * 账户类型
	 * 
	 *         1 企业用户
	 */
	public static final String USER_TYPE_ENTER = "1";
	/**
	 * 账户类型
	 * 
	 *         0 私募
	 */
	public static final String USER_TYPE_PRIVATE = "0";

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getRole() {
		return Role;
	}

	public void setRole(String role) {
		Role = role;
	}

	public String getPhoneNum() {
		return PhoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		PhoneNum = phoneNum;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		HeadPhoto = headPhoto;
	}

	public String getPersonIntro() {
		return PersonIntro;
	}

	public void setPersonIntro(String personIntro) {
		PersonIntro = personIntro;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getHobbyTab() {
		return HobbyTab;
	}

	public void setHobbyTab(String hobbyTab) {
		HobbyTab = hobbyTab;
	}

	public String getEnterId() {
		return EnterId;
	}

	public void setEnterId(String enterId) {
		EnterId = enterId;
	}

	/**
	 * "0".equals(sex) is false for null, so null gives the female text without throwing. Any value
	 * other than exactly "0", including "", "1" or "2", also maps to female.
	 */
	public static String getSex(Context c, String sex) {
		return ("0".equals(sex)) ? c.getString(R.string.male) : c
				.getString(R.string.female);
	}

	public int getExamineStatus() {
		return ExamineStatus;
	}

	public void setExamineStatus(int examineStatus) {
		ExamineStatus = examineStatus;
	}

	public String getRongToken() {
		return RongToken;
	}

	public void setRongToken(String rongToken) {
		RongToken = rongToken;
	}

	/**
	 * Shares its name with the instance getter, but it is static and converts a code passed in as
	 * an argument.
	 */
	public static String getExamineStatus(Context c, int status) {
		// The empty start value is never returned, because every branch of the switch assigns a
		// string.
		String statusRes = "";
		switch (status) {
		case IDENTIFYING:// 认证中
			statusRes = c.getString(R.string.identifying);
			break;
		case IDENTIFY_SUCC:// 认证成功
			statusRes =  c.getString(R.string.identified);
			break;
		case IDENTIFY_FAIL:
			statusRes = c.getString(R.string.identify_fail);
			break;
		case IDENTIFY_NOT:// 未认证
			statusRes = c.getString(R.string.not_identify);
			break;
		// Unknown codes such as 7 or -1 fall back to the same not-identified text as IDENTIFY_NOT.
		default:
			statusRes = c.getString(R.string.not_identify);
			break;
		}
		return statusRes;
	}
}
