/*
 * One line of pocket-money history: month, weekday, date, avatar, source and amount. The strings
 * start null and the amount is a float.
 */
package com.quasanix.network.response;

public class PocketMoneyDetailBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	public String create_month;// 1，根据月份创建的子选项卡
	public String create_weekday;//创建时间星期几
	public String create_date;// 具体的日期，精确到日期
	public String creat_url;// 头像信息
	public String create_from;// 详细的来源信息
	public float create_number;// 创建的金额

}
