/*
 * Holds a share's content, fixed by the constructor, and the target platform, set on its own
 * afterwards.
 */
package com.quasanix.app.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * What to share and where: title, text, image and link, plus the target platform.
 */
public class ShareBean {
	private String title;
	private String text;
	private UMImage image;
	private String targetUrl;
	/**
	 * Not a constructor argument, so it stays null until setPlatform is called.
	 */
	private SHARE_MEDIA platform;

	public ShareBean(String title, String text, UMImage image, String targetUrl) {
		this.title = title;
		this.text = text;
		this.image = image;
		this.targetUrl = targetUrl;
	}

	public String getTitle() {
		return title;
	}
	public String getText() {
		return text;
	}
	public UMImage getImage() {
		return image;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
	public SHARE_MEDIA getPlatform() {
		return platform;
	}
	public void setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
	}
}
