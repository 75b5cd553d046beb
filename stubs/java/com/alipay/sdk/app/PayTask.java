/*
 * Stand-in for the Alipay SDK PayTask (the served AAR has no pay(String)): the Alipay app is not on the
 * device, so every payment fails with status 4000 in Alipay's result format. Nothing is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Blocking call; the app runs it on a worker thread. */
	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={Alipay is not installed};result={}";
	}
}
