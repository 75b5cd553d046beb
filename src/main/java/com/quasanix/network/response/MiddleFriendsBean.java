package com.quasanix.network.response;

/**
 * A common friend who can introduce me. Field names are map keys of the middleman lists.
 */
public class MiddleFriendsBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private int userId;
	private String nickname;
	private String headPortrait;

	public int getUserId() {
		return userId;
	}
	public String getNickname() {
		return nickname;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
}
