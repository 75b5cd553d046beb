/*
 * Holds one reply as received, with the author's id, head and nickname, the answered user's name,
 * the text and a creation time. No setters are declared, and no field links the reply back to its
 * comment.
 */
package com.quasanix.network.response;

/**
 * A reply in a comment thread; parentNickname is the user replied to.
 */
public class DynamicReplay extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private long id;
	private int userId;
	private String headPortrait;
	private String nickname;
	private String parentNickname;
	private String content;
	private long createTime;

	public long getId() {
		return id;
	}
	public int getUserId() {
		return userId;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public String getNickname() {
		return nickname;
	}
	public String getParentNickname() {
		return parentNickname;
	}
	public String getContent() {
		return content;
	}
	public long getCreateTime() {
		return createTime;
	}
}
