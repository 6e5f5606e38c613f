/*
 * Password reset data: id, phone number and password, all public strings.
 */
package com.tormenix.thinktank.model.user;

/**
 * 忘记密码（JsonService.getForgetPassword）
 */
public class ForgetPassword {
	public String id;
	public String phoneNum;
	public String password;
}
