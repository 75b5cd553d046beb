package com.quasanix.network.response;

/**
 * The friend being put on the market or edited (extra "friend_bean"); url is the full head URL.
 */
public class FriendBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	public int id;
	public String url;
	public String name;
	private String photos;
	private String content;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhotos() {
		return photos;
	}
	public void setPhotos(String photos) {
		this.photos = photos;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
