/*
 * Holds one person of the meet stack as received: identity, head, age, gender, feeling status,
 * residence and the number of shared friends. No setters are declared, so app code only reads it.
 */
package com.quasanix.network.response;

/**
 * A card of the meet stack; photos is the number of photos.
 */
public class MeetBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private int userId;
	private String headPortrait;
	/**
	 * A count here, while UserBean keeps a comma list of paths under the same name.
	 */
	private int photos;
	private String nickname;
	private int gender;
	private int age;
	private int feelingStatus;
	private String residence;
	/**
	 * Named commonFriendCount here, while MeetAttentionBean and FriendsKnowBean use
	 * commonFriendNum.
	 */
	private int commonFriendCount;

	public int getUserId() {
		return userId;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public int getPhotos() {
		return photos;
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
	public String getResidence() {
		return residence;
	}
	public int getCommonFriendCount() {
		return commonFriendCount;
	}
}
