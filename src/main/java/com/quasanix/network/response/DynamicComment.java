/*
 * Holds one comment as received, with its author's id, head and nickname, its text, a creation
 * time and the nested reply list. No setters are declared, so app code only reads it.
 */
package com.quasanix.network.response;

import java.util.List;

/**
 * A comment on a dynamic with its replies ("replaies" is the server's name).
 */
public class DynamicComment extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private long id;
	private int userId;
	private String headPortrait;
	private String nickname;
	private String content;
	private long createTime;
	private List<DynamicReplay> replaies;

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
	public String getContent() {
		return content;
	}
	public long getCreateTime() {
		return createTime;
	}
	/**
	 * Hands out the list itself, not a copy, so changes a caller makes also change this comment.
	 */
	public List<DynamicReplay> getReplaies() {
		return replaies;
	}
}
