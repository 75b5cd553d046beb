package com.quasanix.network.response;

import java.util.List;

/**
 * A dynamic with its author, photos, praisers and comment threads. relation is the author's
 * relation to me (5 = myself); type 0 with relation 2 means "from the market". images is a comma
 * list of relative paths, publishTime epoch ms.
 */
public class DynamicDetailBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private long id;
	private int userId;
	private String headPortrait;
	private String nickname;
	private int gender;
	private int age;
	private int feelingStatus;
	private int memberType;
	private int relation;
	private int type;
	private String content;
	private String images;
	private long publishTime;
	private int praiseCount;
	private int commentCount;
	private List<PortraitResponse> praisers;
	private List<DynamicComment> comments;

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
	public int getGender() {
		return gender;
	}
	public int getAge() {
		return age;
	}
	public int getFeelingStatus() {
		return feelingStatus;
	}
	public int getMemberType() {
		return memberType;
	}
	public int getRelation() {
		return relation;
	}
	public int getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
	public String getImages() {
		return images;
	}
	public long getPublishTime() {
		return publishTime;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public List<PortraitResponse> getPraisers() {
		return praisers;
	}
	public List<DynamicComment> getComments() {
		return comments;
	}
}
