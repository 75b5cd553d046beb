package com.quasanix.network.response;

/**
 * A visitor or follower of mine; createTime (epoch ms) is when. Read only as a map by field name.
 */
public class InterestPeopleBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private int userId;
	private String headPortrait;
	private String nickname;
	private int age;
	private int gender;
	private long createTime;
}
