/*
 * Carries one user's profile plus how that user relates to the viewer. Most profile fields have
 * setters so a local copy can be edited, while server-side facts such as miaoId, horoscope,
 * lastLoginTime, relationType, the praise and attention totals and the recommends list have
 * getters only. Every int field reads 0 until set, and 0 is a real code for several of them:
 * gender 0 is female, feelingStatus 0 is secret and status 0 is registration not finished.
 */
package com.quasanix.network.response;

import java.util.List;

/**
 * A user as the server sends it (own profile, another user, list rows, market people). id and
 * userId carry the same value. Times (birthday from the server, lastLoginTime) are epoch-ms text;
 * birthday holds "yyyy-MM-dd" after local editing.
 */
public class UserBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * setId leaves userId unchanged and setUserId leaves id unchanged, so the two stay equal only
	 * when both are set to the same value.
	 */
	private int id;
	private int userId;
	private String miaoId;
	private String mobile;
	private String nickname;
	/** 头像, relative path */
	private String headPortrait;
	/** comma list of relative paths, the first is the head */
	private String photos;
	/** 0 female, 1 male */
	private int gender;
	/**
	 * Stored apart from birthday; setBirthday does not recompute it, so editing one leaves the
	 * other as it was.
	 */
	private int age;
	/**
	 * One String holds both forms, so a parser expecting yyyy-MM-dd fails on the server's epoch-ms
	 * text, and the other way round.
	 */
	private String birthday;
	/** index into R.array.horoscope */
	private int horoscope;
	/** 0 secret, 1 single, 2 in love, 3 married */
	private int feelingStatus;
	private String signature;
	/**
	 * The stature, weight and bloodType setters accept any int, with no range check or unit
	 * conversion.
	 */
	private int stature;
	private int weight;
	private int bloodType;
	private String profession;
	private String residence;
	private String hometown;
	/** 0 normal, 1 VIP, 2 SVIP */
	private int memberType;
	/** 0 registration not finished, 1 finished */
	private int status;
	private String lastLoginTime;
	/** 1 friend, 2 request pending */
	private int isFriend;
	private int commonFriendCount;
	/**
	 * relationType, hasPraised and praisedTotal have no setters, so a praise made in the app
	 * cannot be recorded on this object.
	 */
	private int relationType;
	private int hasPraised;
	private int praisedTotal;
	/**
	 * Returned as held, not copied; RecommendBean adds no fields to those of MarketBean.
	 */
	private List<RecommendBean> recommends;
	private int attentionTotal;
	private int recommendCount;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getMiaoId() {
		return miaoId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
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
	public String getPhotos() {
		return photos;
	}
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public int getHoroscope() {
		return horoscope;
	}
	public int getFeelingStatus() {
		return feelingStatus;
	}
	public void setFeelingStatus(int feelingStatus) {
		this.feelingStatus = feelingStatus;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public int getStature() {
		return stature;
	}
	public void setStature(int stature) {
		this.stature = stature;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public int getBloodType() {
		return bloodType;
	}
	public void setBloodType(int bloodType) {
		this.bloodType = bloodType;
	}
	public String getProfession() {
		return profession;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public String getResidence() {
		return residence;
	}
	public void setResidence(String residence) {
		this.residence = residence;
	}
	public String getHometown() {
		return hometown;
	}
	public void setHometown(String hometown) {
		this.hometown = hometown;
	}
	public int getMemberType() {
		return memberType;
	}
	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}
	public int getStatus() {
		return status;
	}
	/**
	 * Takes any int, while only 0 and 1 are described for this field.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	public String getLastLoginTime() {
		return lastLoginTime;
	}
	/**
	 * An unset field returns 0, which is neither of the two codes listed for isFriend.
	 */
	public int getIsFriend() {
		return isFriend;
	}
	public int getCommonFriendCount() {
		return commonFriendCount;
	}
	public void setCommonFriendCount(int commonFriendCount) {
		this.commonFriendCount = commonFriendCount;
	}
	public int getRelationType() {
		return relationType;
	}
	public int getHasPraised() {
		return hasPraised;
	}
	public int getPraisedTotal() {
		return praisedTotal;
	}
	public List<RecommendBean> getRecommends() {
		return recommends;
	}
	public int getAttentionTotal() {
		return attentionTotal;
	}
	public int getRecommendCount() {
		return recommendCount;
	}
}
