/* Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): a message to share (text, thumbnail and content object). */
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {
	/** Content of a message (picture, web page...). */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
