package com.quasanix.network.response;

/**
 * A person I follow; type 0 via the market, 1 manually. Read only as a map by field name.
 */
public class FriendsBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private int userId;
	private String headPortrait;
	private String nickname;
	private int age;
	private int gender;
	private int type;
}
