/*
 * Holds the fields of a dynamic to post as plain mutable properties with no checks on any value.
 * Unset strings stay null, and visibility defaults to 0, the everyone setting.
 */
package com.quasanix.network.request;

/**
 * A new dynamic to post. images is the comma list of uploaded paths; visibility 0 everyone, 1
 * friends only.
 */
public class DynamicBean extends RequestBaseBean {
	private String title;
	private String content;
	/**
	 * All images share one string, not a list; callers join the uploaded paths with commas before
	 * setting it.
	 */
	private String images;
	private String position;
	private int visibility;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImages() {
		return images;
	}
	public void setImages(String images) {
		this.images = images;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public int getVisibility() {
		return visibility;
	}
	public void setVisibility(int visibility) {
		this.visibility = visibility;
	}
}
