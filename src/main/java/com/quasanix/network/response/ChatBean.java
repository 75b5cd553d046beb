/*
 * One chat message with its type, time, photo address and text, strings defaulting to empty.
 */
package com.quasanix.network.response;

public class ChatBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	public int type;// 消息类型   1:发送的消息, 0:接受的消息, 3:系统消息
	public String create_time = "";
	public String photo_url = "";
	public String message = "";

}
