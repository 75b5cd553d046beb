package com.quasanix.network.request;

/**
 * Paging plus a gender filter: -1 all (the default, most callers never set it), 0 female, 1 male.
 */
public class GenderPageQueryBean extends PageQueryBean {
	private int gender = -1;

	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
}
