package com.quasanix.network.response;

/**
 * Login name (phone) and raw password typed by the user; ApiManager.login encodes the password.
 */
public class LoginBean {
	private String username;
	private String password;

	public LoginBean(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}
}
