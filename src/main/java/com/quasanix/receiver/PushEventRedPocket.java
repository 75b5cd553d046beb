package com.quasanix.receiver;

import java.io.Serializable;

/**
 * A red pocket addressed to me (push msgType 4002 or /redpackage/unreceive). userId is the friend
 * who sent it, acquId the person to introduce them to; status 0 unread, 1 read, 2 received.
 * Deliberately not a PushEvent, so EventBus does not hand it to PushEvent subscribers.
 */
public class PushEventRedPocket implements Serializable {
	private static final long serialVersionUID = 1L;
	private int msgType;
	private int status;
	private String productId;
	private String orderId;
	private String headPortrait;
	private String nickname;
	private long timestamp;
	private long acquId;
	private int userId;
	private int age;
	private int gender;
	private String signature;
	private String letter;

	public int getMsgType() {
		return msgType;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getProductId() {
		return productId;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public String getNickname() {
		return nickname;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public long getAcquId() {
		return acquId;
	}
	public int getUserId() {
		return userId;
	}
	public int getAge() {
		return age;
	}
	public int getGender() {
		return gender;
	}
	public String getSignature() {
		return signature;
	}
	public String getLetter() {
		return letter;
	}
	public void setLetter(String letter) {
		this.letter = letter;
	}
}
