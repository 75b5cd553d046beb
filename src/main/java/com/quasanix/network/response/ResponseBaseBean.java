package com.quasanix.network.response;

import java.io.Serializable;

/**
 * Common reply of the server, {"code":..,"message":..,"data":..}. code "0001" is success, "-0001"
 * failure (message says why), "biz_0001" a business state, "401" not logged in. Used raw, data is
 * whatever Gson made of the JSON (a String for paths and order ids).
 */
public class ResponseBaseBean<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String message;
	private T data;

	public String getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public T getData() {
		return data;
	}
}
