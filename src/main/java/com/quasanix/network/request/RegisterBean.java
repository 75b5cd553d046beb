package com.quasanix.network.request;

/**
 * Phone, SMS captcha and password, for registering (with an invite code) and for resetting a
 * forgotten password (without one).
 */
public class RegisterBean extends RequestBaseBean {
	private String phoneNumber;
	private String captcha;
	private String password;
	private String inviteCode = "";

	public RegisterBean(String phoneNumber, String captcha, String password) {
		this.phoneNumber = phoneNumber;
		this.captcha = captcha;
		this.password = password;
	}

	public RegisterBean(String phoneNumber, String captcha, String password, String inviteCode) {
		this(phoneNumber, captcha, password);
		this.inviteCode = inviteCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getCaptcha() {
		return captcha;
	}
	public String getPassword() {
		return password;
	}
	public String getInviteCode() {
		return inviteCode;
	}
}
