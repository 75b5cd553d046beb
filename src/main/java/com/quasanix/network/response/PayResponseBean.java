package com.quasanix.network.response;

import com.quasanix.app.alipay.PaymentParam;

/**
 * Reply of the Alipay place-order route; data holds the order parameters for the Alipay SDK.
 */
public class PayResponseBean extends ResponseBaseBean<PaymentParam> {
	private static final long serialVersionUID = 1L;
}
