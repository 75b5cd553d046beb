package com.quasanix.receiver;

/**
 * A push message (Getui payload), kept in preference lists and posted on EventBus. msgType is a
 * PushConfig code. Dynamic events carry dynamicId, content, images (comma list) and timestamp
 * (epoch ms), read as map keys; friend requests carry the user's profile and isAdd (0 request to
 * accept, 1 contact suggestion, 2 added, 3 sent, 4 waiting).
 */
public class PushEvent {
	private int msgType;
	private boolean isFriend;
	private long dynamicId;
	private int userId;
	private String headPortrait;
	private String nickname;
	private int age;
	private int gender;
	private String signature;
	private String mobile;
	private int isAdd;
	private long timestamp;
	private String images;
	private String content;

	public int getMsgType() {
		return msgType;
	}
	public boolean isFriend() {
		return isFriend;
	}
	public long getDynamicId() {
		return dynamicId;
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
	public int getAge() {
		return age;
	}
	public int getGender() {
		return gender;
	}
	public String getSignature() {
		return signature;
	}
	public String getMobile() {
		return mobile;
	}
	public int isAdd() {
		return isAdd;
	}
	public void setAdd(int isAdd) {
		this.isAdd = isAdd;
	}
}
