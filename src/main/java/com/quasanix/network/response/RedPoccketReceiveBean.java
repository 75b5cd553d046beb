package com.quasanix.network.response;

/**
 * One row of the red-pocket bills, read as a map by field name; productId "P0003" is a secret
 * pocket (sender shown as a stranger).
 */
public class RedPoccketReceiveBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private String name;
	private long createTime;
	private double amount;
	private String productId;
}
