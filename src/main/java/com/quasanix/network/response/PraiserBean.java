package com.quasanix.network.response;

/**
 * A user who praised a market user.
 */
public class PraiserBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private String headPortrait;

	public String getHeadPortrait() {
		return headPortrait;
	}
}
