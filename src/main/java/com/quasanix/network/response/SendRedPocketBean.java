/*
 * One outgoing record: time, type text and a float amount; strings start null.
 */
package com.quasanix.network.response;

public class SendRedPocketBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	public String send_time;// 根据提现时间进行的排序
	public String send_type;// 提现和佣金的详细信息说明
	public float send_number;// 发出的数量
}
