package com.quasanix.network.response;

/**
 * One share of a red pocket; status 0 = not opened yet. Rows are read as maps by field name.
 */
public class ReceiverBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private int status;
	private double amount;
	private String headPortrait;
	private String nickname;
	private long submitTime;

	public int getStatus() {
		return status;
	}
	public double getAmount() {
		return amount;
	}
}
