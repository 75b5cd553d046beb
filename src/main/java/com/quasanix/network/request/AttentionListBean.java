package com.quasanix.network.request;

/**
 * Paging of the people I follow. type 0 (never changed) asks for every kind of follow.
 */
public class AttentionListBean extends PageQueryBean {
	private int type;

	public int getType() {
		return type;
	}
}
