/*
 * Holds one market message. It has setters for id, owner, author, nickname, text and time, so code
 * can build or edit one locally. The head and the reply list have getters only.
 */
package com.quasanix.network.response;

import java.util.List;

/**
 * A message left in a single market: ownerId is the market's owner, userId the author (1 =
 * official tip), createTime epoch-ms text.
 */
public class MessageBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private int id;
	private int ownerId;
	private int userId;
	private String headPortrait;
	private String nickname;
	private String content;
	/**
	 * Kept as text rather than a long, so it has to be parsed before any time arithmetic.
	 */
	private String createTime;
	/**
	 * Elements are typed Object, so each reply has to be cast or read as whatever the deserializer
	 * built.
	 */
	private List<Object> replays;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public List<Object> getReplays() {
		return replays;
	}
}
