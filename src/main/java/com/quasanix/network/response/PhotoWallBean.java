/*
 * One photo-wall picture: its owner's id, address, like count, last login time and recommend
 * count, with the counts held as strings.
 */
package com.quasanix.network.response;

/**
 * 照片墙已吸图对象
 *
 */
public class PhotoWallBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	/** 用户id */
	public int userId;
	/** 图片url */
	public String url = "";
	/** '点赞个数' */
	public String praise_count = "";
	/** 最后的登陆时间 */
	public String lastLoginTime = "";
	/** 该用户是否被用户推荐过 */
	public String recommend_count = "";
}
