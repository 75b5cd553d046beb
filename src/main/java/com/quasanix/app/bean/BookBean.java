package com.quasanix.app.bean;

import java.io.Serializable;

/**
 * A row of the contact list: a letter header (type 1, the letter in nickname) or a friend (type
 * 0) with a full head URL.
 */
public class BookBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private int userId;
	private String nickname;
	private String headPortrait;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}
}
