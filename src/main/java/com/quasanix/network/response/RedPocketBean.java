/*
 * Holds an opened red pocket as received, with its sender, letter, amounts and the shares handed
 * out. No setters are declared, so app code only reads it.
 */
package com.quasanix.network.response;

import java.util.List;

/**
 * An opened red pocket: sender, letter, total amount, my share and everyone's shares.
 */
public class RedPocketBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private String headPortrait;
	private String nickname;
	private String letter;
	/**
	 * Both amounts are doubles, so totals built by adding shares can differ slightly from amount.
	 */
	private double amount;
	private double currentAmount;
	private int count;
	private List<ReceiverBean> receivers;

	public String getHeadPortrait() {
		return headPortrait;
	}
	public String getNickname() {
		return nickname;
	}
	public String getLetter() {
		return letter;
	}
	public double getAmount() {
		return amount;
	}
	public double getCurrentAmount() {
		return currentAmount;
	}
	public int getCount() {
		return count;
	}
	/**
	 * Hands out the list itself, not a copy, so changes a caller makes also change this pocket.
	 */
	public List<ReceiverBean> getReceivers() {
		return receivers;
	}
}
