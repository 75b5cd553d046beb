/*
 * One feed post in a response: poster details, text, counts held as strings, and lists of photo
 * addresses, liker avatars and comments.
 */
package com.quasanix.network.response;

import java.util.ArrayList;

public class DynamicBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	public int emotional;// 状态 :1 单身 0 恋爱 ; 2 已婚
	public boolean is_market;// 是否推荐
	public boolean sex;
	public String head_url = "";
	public String name = "";
	public String age = "";
	public String desc = "";
	public String create_time = "";
	public String check_count = "";
	public String praise_count = "";
	public String comment_count = "";
	public boolean is_show_uncheck = false;

	/**
	 * All three lists start empty, so a post with no photos, likes or comments can be looped over
	 * without a null check.
	 */
	public ArrayList<String> show_photo_url = new ArrayList<String>();
	public ArrayList<String> praise_head_url = new ArrayList<String>();
	public ArrayList<Comment> comments = new ArrayList<Comment>();
	
	public static class Comment {
		/** 头像地址 */
		public String url = "";
		/** 姓名 */
		public String name = "";
		/** 评论内容 */
		public String comment = "";
		/** 时间 */
		public String create_time = "";
	}
}
