/*
 * Holds the fields of a cash-out request as plain mutable properties with no checks, so amount,
 * productId, ip and openId carry whatever the caller sets, or null or 0 when unset.
 */
package com.quasanix.network.request;

/**
 * A cash-out to the WeChat wallet of openId.
 */
public class CashBean extends RequestBaseBean {
	private double amount;
	private String productId;
	private String ip;
	private String openId;

	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getOpenId() {
		return openId;
	}
	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
