package com.quasanix.network.request;

import java.io.Serializable;

/**
 * An order to pay (product, amount, quantity, discount, target user). Travels as the Intent extra
 * "pay_bean". The server charges amount x discount, so discount starts at 1 and quantity at 1 for
 * callers that set neither.
 */
public class PayBean extends RequestBaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	protected double amount;
	protected int quantity = 1;
	protected String productId;
	protected double discount = 1.0;
	/** 目标用户 (红包、道具) */
	protected long extId;

	public PayBean() {
	}

	public PayBean(double amount, int quantity, String productId, double discount) {
		this.amount = amount;
		this.quantity = quantity;
		this.productId = productId;
		this.discount = discount;
	}

	public PayBean(double amount, int quantity, String productId, double discount, long extId) {
		this(amount, quantity, productId, discount);
		this.extId = extId;
	}

	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public double getDiscount() {
		return discount;
	}
	public void setDiscount(double discount) {
		this.discount = discount;
	}
	public long getExtId() {
		return extId;
	}
	public void setExtId(long extId) {
		this.extId = extId;
	}
}
