package com.quasanix.network.response;

public class PocketMessageBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	/**
	 * Strings start empty, and all three flags default to true.
	 */
	public String head_url = "";
	public String name = "";
	public String create_time = "";
	public boolean red_type = true;// 给定此次红包的类型 , true 红包是单个的数据请求，false 是数字类型长度
	public boolean status = true;// 0已收到，1已可提现
	public boolean red_from = true;// 0: 等级好友 ; 1: 随机；2 :推荐 ；3:下级好友奖励 ;
}
