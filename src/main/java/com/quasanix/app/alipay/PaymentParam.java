/*
 * The field order of toString is the order of the order-info string; append writes each pair and
 * drops null values, so the first present field starts the string without '&'.
 */
package com.quasanix.app.alipay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Alipay order parameters signed by the server (data of /app/alipay/placeorder). toString gives
 * the order-info string for PayTask.pay: key="value" pairs joined by '&', the signature
 * URL-encoded, absent fields left out.
 */
public class PaymentParam {
	private String partner;
	private String seller_id;
	private String out_trade_no;
	private String subject;
	private String body;
	private String total_fee;
	private String notify_url;
	private String service;
	private String payment_type;
	private String _input_charset;
	private String it_b_pay;
	private String sign;
	private String sign_type;

	public String getOut_trade_no() {
		return out_trade_no;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		append(sb, "partner", partner);
		append(sb, "seller_id", seller_id);
		append(sb, "out_trade_no", out_trade_no);
		append(sb, "subject", subject);
		append(sb, "body", body);
		append(sb, "total_fee", total_fee);
		append(sb, "notify_url", notify_url);
		append(sb, "service", service);
		append(sb, "payment_type", payment_type);
		append(sb, "_input_charset", _input_charset);
		append(sb, "it_b_pay", it_b_pay);
		try {
			// Only the signature is URL-encoded; UTF-8 is a charset every Java platform must
			// support, so the exception is only rethrown unchecked.
			append(sb, "sign", sign == null ? null : URLEncoder.encode(sign, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		append(sb, "sign_type", sign_type);
		return sb.toString();
	}

	/**
	 * With partner "p1" and subject "s", the string grows to partner="p1"&subject="s".
	 */
	private static void append(StringBuilder sb, String key, String value) {
		if (value == null) {
			return;
		}
		// An empty builder means this is the first present pair, so no '&' is written before it.
		if (sb.length() > 0) {
			sb.append('&');
		}
		sb.append(key).append("=\"").append(value).append('"');
	}
}
