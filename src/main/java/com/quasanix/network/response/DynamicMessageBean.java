/*
 * Notification about a post, holding poster, text, time and a photo address, all empty by default.
 */
package com.quasanix.network.response;

public class DynamicMessageBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	public String head_url = "";
	public String name = "";
	public String desc = "";
	public String create_time = "";
	public String photo_url = "";
}
