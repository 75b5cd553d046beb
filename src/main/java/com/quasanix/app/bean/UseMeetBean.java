/*
 * Pairs a user id with a first-use flag. The no-argument constructor leaves the id at 0 and the
 * flag false, while the other constructor sets both. The setter setFirstUseMeet pairs with the
 * boolean getter isFirstUseMeet.
 */
package com.quasanix.app.bean;

public class UseMeetBean {
	private long userId;
	private boolean isFirstUseMeet;
	
	public UseMeetBean() {
	}

	public UseMeetBean(long userId, boolean isFirstUseMeet) {
		this.userId = userId;
		this.isFirstUseMeet = isFirstUseMeet;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isFirstUseMeet() {
		return isFirstUseMeet;
	}

	public void setFirstUseMeet(boolean isFirstUseMeet) {
		this.isFirstUseMeet = isFirstUseMeet;
	}
}
