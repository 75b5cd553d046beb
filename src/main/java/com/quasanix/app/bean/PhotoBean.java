package com.quasanix.app.bean;

import java.io.Serializable;

/**
 * One photo of the photo wall: type 0 = server-relative path, 1 = local file.
 */
public class PhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private String path;

	public PhotoBean() {
	}

	public PhotoBean(int type, String path) {
		this.type = type;
		this.path = path;
	}

	public int getType() {
		return type;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
