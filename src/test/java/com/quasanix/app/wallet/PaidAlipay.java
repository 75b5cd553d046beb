package com.quasanix.app.wallet;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test code only: the Alipay stand-in set to paid (status 9000); keeps the order info it was given. */
@Implements(PayTask.class)
public class PaidAlipay {

	static String orderInfo;

	@Implementation
	public String pay(String orderInfo) {
		PaidAlipay.orderInfo = orderInfo;
		return "resultStatus={9000};memo={};result={" + orderInfo + "}";
	}
}
