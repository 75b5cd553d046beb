package com.quasanix.network.response;

/**
 * One recent dynamic of a user's page: its first image and publish time (epoch-ms text).
 */
public class SimpleDynamicBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	private String firstImage;
	private String publishTime;

	public String getFirstImage() {
		return firstImage;
	}
	public String getPublishTime() {
		return publishTime;
	}
}
