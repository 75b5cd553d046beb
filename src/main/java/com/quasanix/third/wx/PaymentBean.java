package com.quasanix.third.wx;

/**
 * WeChat prepay data from the place-order route, copied into the SDK's PayReq, plus our order id.
 */
public class PaymentBean {
	private String orderId;
	private String appid;
	private String partnerid;
	private String prepayid;
	private String packagevalue;
	private String noncestr;
	private String timestamp;
	private String sign;

	public String getOrderId() {
		return orderId;
	}
	public String getAppid() {
		return appid;
	}
	public String getPartnerid() {
		return partnerid;
	}
	public String getPrepayid() {
		return prepayid;
	}
	public String getPackagevalue() {
		return packagevalue;
	}
	public String getNoncestr() {
		return noncestr;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getSign() {
		return sign;
	}
}
