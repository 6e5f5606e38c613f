/*
 * Login reply in public fields; every value is a string except gender, an int that defaults to 0.
 */
package com.tormenix.thinktank.model.user;

/**
 * 用户登录信息（JsonService.getUserLogon）
 */
public class UserLogon {
	public String id;
	public String nickName;
	public String schoolId;
	public String role;
	public String phoneNum;
	public String headPhoto;
	public String personIntro;
	public String userType;
	public int gender;
}
