package com.quasanix.network.response;

import java.util.List;

/**
 * Totals of the red pockets I received or sent, with one row per pocket.
 */
public class RedPocketDetailBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private double amount;
	private int count;
	private double maxAmount;
	private List<RedPoccketReceiveBean> details;

	public double getAmount() {
		return amount;
	}
	public int getCount() {
		return count;
	}
	public double getMaxAmount() {
		return maxAmount;
	}
	public List<RedPoccketReceiveBean> getDetails() {
		return details;
	}
}
