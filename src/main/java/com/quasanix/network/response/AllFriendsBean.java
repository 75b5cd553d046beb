/*
 * One person in a friend list, read through public fields; the string fields start as empty
 * strings rather than null.
 */
package com.quasanix.network.response;

public class AllFriendsBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	public int id;
	public int type;
	public int sex;
	/** 待添加好友标识 1:已申请, 0:未申请**/
	public int isAdd;
	public int isFriend;
	public String url = "";
	public String name = "";
	public String age = "";
	public String infos = "";
	public String create_time = "";
	public String infos_num = "";
	public String phone = "";
}
