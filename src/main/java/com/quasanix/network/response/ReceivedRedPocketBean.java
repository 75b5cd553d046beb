/*
 * One received red packet: avatar address, name, time and a float amount starting at 0.
 */
package com.quasanix.network.response;

public class ReceivedRedPocketBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	public String received_url = "";
	public String received_name = "";
	public String received_time = "";
	public float received_number = 0;
}
