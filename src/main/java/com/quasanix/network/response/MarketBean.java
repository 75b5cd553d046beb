package com.quasanix.network.response;

/**
 * A friend I put on the market (or a recommendation row): who, why, photos (comma list) and when
 * (createTime, epoch-ms text from the server). Field names are map keys.
 */
public class MarketBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private int userId;
	private String headPortrait;
	private String nickname;
	private String content;
	private String photos;
	private String createTime;

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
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
	public String getPhotos() {
		return photos;
	}
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
