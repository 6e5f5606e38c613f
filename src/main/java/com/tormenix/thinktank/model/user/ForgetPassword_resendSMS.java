/*
 * Resend data holding memberId as an int, mobileNumber and pcode.
 */
package com.tormenix.thinktank.model.user;

/**
 * 忘记密码时重发的验证码（JsonService.getResendPassword）
 */
public class ForgetPassword_resendSMS {
	public int memberId;
	public String mobileNumber;
	public String pcode;
}
