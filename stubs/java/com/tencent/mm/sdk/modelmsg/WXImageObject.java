/* Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): picture content of a message. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public final class WXImageObject implements WXMediaMessage.IMediaObject {
	public WXImageObject(Bitmap bitmap) {
	}
}
