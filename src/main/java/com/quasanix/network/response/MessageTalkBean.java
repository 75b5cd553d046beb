/*
 * One conversation entry in a message list; here id and sex are strings, and text fields default
 * to empty.
 */
package com.quasanix.network.response;

public class MessageTalkBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	public String id;
	public int type;
	public String url = "";
	public String name = "";
	public String age = "";
	public String sex = "";
	public String infos = "";
	public String create_time = "";
	public String infos_num = "";
}
