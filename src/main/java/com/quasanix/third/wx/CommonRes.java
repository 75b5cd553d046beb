package com.quasanix.third.wx;

/**
 * Common result fields of the payment routes: code ("0001" success) and message.
 */
public class CommonRes {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
}
