package com.quasanix.app.bean;

import java.io.Serializable;

/**
 * A paid chat red pocket to send in a chat: wish text, order id, whether it was opened, amount.
 */
public class ChatRedPocket implements Serializable {
	private static final long serialVersionUID = 1L;
	private String message;
	private String orderId;
	private boolean opened;
	private double amount;

	public ChatRedPocket(String message, String orderId, boolean opened, double amount) {
		this.message = message;
		this.orderId = orderId;
		this.opened = opened;
		this.amount = amount;
	}

	public String getMessage() {
		return message;
	}
	public String getOrderId() {
		return orderId;
	}
	public boolean isOpened() {
		return opened;
	}
	public double getAmount() {
		return amount;
	}
}
