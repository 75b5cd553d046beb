package com.quasanix.network.response;

/**
 * A prop I own and how many ("P0007" = bell).
 */
public class PropsBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private String productId;
	private int num;

	public String getProductId() {
		return productId;
	}
	public int getNum() {
		return num;
	}
}
