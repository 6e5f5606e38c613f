/*
 * A user attached to a letter: int id, nickname and phone text.
 */
package com.tormenix.thinktank.model.user;

/**
 * 私信中附带的用户（JsonService.getCheckLetters）
 */
public class User {
	public int id;
	public String nickName;
	// 11 位手机号超出 int 的范围，按文字保存
	public String phoneNum;
}
