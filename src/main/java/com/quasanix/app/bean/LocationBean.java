/*
 * Serializable name and address pair, both starting as empty strings rather than null.
 */
package com.quasanix.app.bean;

import java.io.Serializable;

public class LocationBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name = "";
	public String address = "";
}
