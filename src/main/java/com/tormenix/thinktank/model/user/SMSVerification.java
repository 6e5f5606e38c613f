/*
 * SMS check data: a phone number and its verification code, both strings.
 */
package com.tormenix.thinktank.model.user;

/**
 * 短信验证码（JsonService.getSMSVerification）
 */
public class SMSVerification {
	public String phoneNum;
	public String verifyCode;
}
