package com.quasanix.network.response;

/**
 * A person I passed on the meet stack. Read only as a map by field name.
 */
public class MeetAttentionBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private int userId;
	private String headPortrait;
	private String nickname;
	private int age;
	private int gender;
	private int feelingStatus;
	private String residence;
	private int commonFriendNum;
}
