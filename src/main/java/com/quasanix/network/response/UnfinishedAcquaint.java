package com.quasanix.network.response;

/**
 * A paid get-to-know whose introduction was never sent: the person and the red-pocket order.
 */
public class UnfinishedAcquaint extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private long acquId;
	private String orderId;
	private String acquNickname;
	private String acquHeadPortrait;

	public long getAcquId() {
		return acquId;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getAcquNickname() {
		return acquNickname;
	}
	public String getAcquHeadPortrait() {
		return acquHeadPortrait;
	}
}
