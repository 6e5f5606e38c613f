package com.tormenix.thinktank.model.user;

/**
 * 私信中附带的用户（JsonService.getCheckLetters）
 */
public class User {
	public int id;
	public String nickName;
	public int phoneNum;
}
