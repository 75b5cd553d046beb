package com.quasanix.network.response;

/**
 * One wallet movement: fundDirection 1 income / 0 expense, type the pay way (0 Alipay, 5 WeChat,
 * 7 balance), submitTime epoch ms.
 */
public class AccountDetailBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private String productName;
	private String headPortrait;
	private int fundDirection;
	private double amount;
	private int type;
	private long submitTime;

	public String getProductName() {
		return productName;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public int getFundDirection() {
		return fundDirection;
	}
	public double getAmount() {
		return amount;
	}
	public int getType() {
		return type;
	}
	public long getSubmitTime() {
		return submitTime;
	}
}
