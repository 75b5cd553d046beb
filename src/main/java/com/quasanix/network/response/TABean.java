/*
 * Response describing another user's page as seen by the current user: a page type, a relation
 * code and a status for each side, counts of recommendations, shared friends and posts, a short
 * post list and the user's full details. All fields are private behind plain getters and setters;
 * the list and the user object start null, and the ints start at 0.
 */
package com.quasanix.network.response;

import java.util.List;

public class TABean extends ResponseBaseBean {
	private static final long serialVersionUID = -1433726229106267399L;
	private int type;//返回用户页面的类型，男返回0，女返回1，有付款过user字段就有值
	private int relation;
	private int mySideStatus;
	private int otherSideStatus;

	private int recommendCount;//被推荐的次数,引导上传的评论信
	private int commonFriendCount;//共同好友个数
	/**
	 * Stored apart from simpleDynamics, so it need not equal that list's size; show this count
	 * rather than counting the list.
	 */
	private int dynamicCount;//动态的个数
	private List<SimpleDynamicBean> simpleDynamics;//动态列表
	
	/**
	 * Null until a setter or deserialization fills it, so callers must check it before reading
	 * user details.
	 */
	private UserBean userDetailForComprehensive;//用户的详细信息
	
	public int getRelation() {
		return relation;
	}
	public void setRelation(int relation) {
		this.relation = relation;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getMySideStatus() {
		return mySideStatus;
	}
	public void setMySideStatus(int mySideStatus) {
		this.mySideStatus = mySideStatus;
	}
	public int getOtherSideStatus() {
		return otherSideStatus;
	}
	public void setOtherSideStatus(int otherSideStatus) {
		this.otherSideStatus = otherSideStatus;
	}
	public int getRecommendCount() {
		return recommendCount;
	}
	public void setRecommendCount(int recommendCount) {
		this.recommendCount = recommendCount;
	}
	public int getCommonFriendCount() {
		return commonFriendCount;
	}
	public void setCommonFriendCount(int commonFriendCount) {
		this.commonFriendCount = commonFriendCount;
	}
	public int getDynamicCount() {
		return dynamicCount;
	}
	public void setDynamicCount(int dynamicCount) {
		this.dynamicCount = dynamicCount;
	}
	public List<SimpleDynamicBean> getSimpleDynamics() {
		return simpleDynamics;
	}
	/**
	 * Keeps the reference it is given rather than a copy, so edits to the caller's list show up
	 * here.
	 */
	public void setSimpleDynamics(List<SimpleDynamicBean> simpleDynamics) {
		this.simpleDynamics = simpleDynamics;
	}
	public UserBean getUserDetailForComprehensive() {
		return userDetailForComprehensive;
	}
	public void setUserDetailForComprehensive(
			UserBean userDetailForComprehensive) {
		this.userDetailForComprehensive = userDetailForComprehensive;
	}
}
