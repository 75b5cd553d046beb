package com.quasanix.network.response;

/**
 * Why a friend (userId) recommends a market user: text, photos (comma list), createTime
 * (epoch-ms text).
 */
public class RecommendBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private int userId;
	private String nickname;
	private String headPortrait;
	private String content;
	private String createTime;
	private String photos;

	public int getUserId() {
		return userId;
	}
	public String getNickname() {
		return nickname;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public String getContent() {
		return content;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getPhotos() {
		return photos;
	}
}
