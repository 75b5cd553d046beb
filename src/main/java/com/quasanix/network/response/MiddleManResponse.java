/*
 * Response that sorts intermediary friends into three lists of MiddleFriendsBean, ordered by how
 * close they are.
 */
package com.quasanix.network.response;

import java.util.List;

public class MiddleManResponse extends ResponseBaseBean {

	private static final long serialVersionUID = 1L;
	/** 朋友 最亲 */
	private List<MiddleFriendsBean> firstMiddlemans;
	/** 朋友 有点熟 */
	private List<MiddleFriendsBean> secondMiddlemans;
	/** 朋友 不熟 */
	private List<MiddleFriendsBean> thirdMiddlemans;
	/**
	 * The lists have no initial value, so each getter returns null until a setter or
	 * deserialization fills it; check before iterating.
	 */
	public List<MiddleFriendsBean> getFirstMiddlemans() {
		return firstMiddlemans;
	}
	/**
	 * Keeps the given list reference, so later changes to the caller's list show up here too.
	 */
	public void setFirstMiddlemans(List<MiddleFriendsBean> firstMiddlemans) {
		this.firstMiddlemans = firstMiddlemans;
	}
	public List<MiddleFriendsBean> getSecondMiddlemans() {
		return secondMiddlemans;
	}
	public void setSecondMiddlemans(List<MiddleFriendsBean> secondMiddlemans) {
		this.secondMiddlemans = secondMiddlemans;
	}
	public List<MiddleFriendsBean> getThirdMiddlemans() {
		return thirdMiddlemans;
	}
	public void setThirdMiddlemans(List<MiddleFriendsBean> thirdMiddlemans) {
		this.thirdMiddlemans = thirdMiddlemans;
	}
}
