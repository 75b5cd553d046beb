/*
 * Holds eight strings for activity pages: four page addresses, each with a matching thumbnail
 * address, read and written through plain getters and setters. Nothing is checked or derived, so
 * the object only carries whatever a response or caller puts in it.
 */
package com.quasanix.network.response;

public class ActivitiesUrlBean {
	private String dynamic;//动态分享
	private String recommendToFriend;//一键推荐单页
	private String seeMePeople;//看过我的用户
	private String attentionToMePeople;//关注我的用户
	/**
	 * Each ...Pic field pairs with the same-named field above as its thumbnail; setting one never
	 * sets the other, so both must be filled.
	 */
	private String dynamicPic;//动态分享缩略图
	private String recommendToFriendPic;//一键推荐单页缩略图
	private String seeMePeoplePic;//看过我的用户缩略图
	private String attentionToMePeoplePic;//关注我的用户缩略图
	
	/**
	 * Unlike the beans that start with empty strings, these fields have no initial value and read
	 * as null until set.
	 */
	public String getDynamic() {
		return dynamic;
	}
	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}
	public String getRecommendToFriend() {
		return recommendToFriend;
	}
	public void setRecommendToFriend(String recommendToFriend) {
		this.recommendToFriend = recommendToFriend;
	}
	public String getSeeMePeople() {
		return seeMePeople;
	}
	public void setSeeMePeople(String seeMePeople) {
		this.seeMePeople = seeMePeople;
	}
	public String getAttentionToMePeople() {
		return attentionToMePeople;
	}
	public void setAttentionToMePeople(String attentionToMePeople) {
		this.attentionToMePeople = attentionToMePeople;
	}
	public String getDynamicPic() {
		return dynamicPic;
	}
	public void setDynamicPic(String dynamicPic) {
		this.dynamicPic = dynamicPic;
	}
	public String getRecommendToFriendPic() {
		return recommendToFriendPic;
	}
	public void setRecommendToFriendPic(String recommendToFriendPic) {
		this.recommendToFriendPic = recommendToFriendPic;
	}
	public String getSeeMePeoplePic() {
		return seeMePeoplePic;
	}
	public void setSeeMePeoplePic(String seeMePeoplePic) {
		this.seeMePeoplePic = seeMePeoplePic;
	}
	public String getAttentionToMePeoplePic() {
		return attentionToMePeoplePic;
	}
	public void setAttentionToMePeoplePic(String attentionToMePeoplePic) {
		this.attentionToMePeoplePic = attentionToMePeoplePic;
	}
}
