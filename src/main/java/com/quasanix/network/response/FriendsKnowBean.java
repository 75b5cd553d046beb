package com.quasanix.network.response;

/**
 * An acquaintance. way 0 I initiated / 1 passive; type 0 secret, 1 introduction (by introducer),
 * 2 props; letterStatus 0 unread, 1 read. Read only as a map by field name.
 */
public class FriendsKnowBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private int userId;
	private String headPortrait;
	private String nickname;
	private int age;
	private int gender;
	private int way;
	private int type;
	private int letterStatus;
	private String letter;
	private int commonFriendNum;
	private PortraitResponse introducer;
	private String productId;
}
