package com.quasanix.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.quasanix.third.wx.WXHelper;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.BitmapUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares a picture (from a url) with a text through the WeChat SDK, to Moments or to a chat.
 */
public class WexinUtils {

	private static WexinUtils instance;

	public static synchronized WexinUtils getInstance() {
		if (instance == null) {
			instance = new WexinUtils();
		}
		return instance;
	}

	public void shareToWechatCircle(Context context, String text, String picUrl) {
		share(context, text, picUrl, SendMessageToWX.Req.WXSceneTimeline);
	}

	public void shareToWechatFriends(Context context, String text, String picUrl) {
		share(context, text, picUrl, SendMessageToWX.Req.WXSceneSession);
	}

	/** Loads the picture off the main thread, then sends it with the text; toasts when that cannot be done. */
	private void share(final Context context, final String text, final String picUrl, final int scene) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, WXHelper.APP_ID);
		api.registerApp(WXHelper.APP_ID);
		if (!api.isWXAppInstalled()) {
			AlertUtils.showToastView(context, 0, "请检查是否安装微信客户端，暂时无法分享到微信");
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap picture = null;
				try {
					picture = ImageLoader.getInstance().loadImageSync(picUrl, new ImageSize(640, 640));
				} catch (RuntimeException e) {
					// loader not ready: handled as a picture that cannot be loaded
				}
				if (picture == null) {
					main.post(new Runnable() {
						@Override
						public void run() {
							AlertUtils.showToastView(context, 0, "图片加载失败，暂时无法分享");
						}
					});
					return;
				}
				WXMediaMessage message = new WXMediaMessage(new WXImageObject(picture));
				message.title = text;
				message.description = text;
				// WeChat takes thumbnails of at most 32 KB.
				int height = Math.max(1, 120 * picture.getHeight() / Math.max(1, picture.getWidth()));
				message.thumbData = BitmapUtils.compressAndGenImage(Bitmap.createScaledBitmap(picture, 120, height, true), 32);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.message = message;
				req.scene = scene;
				api.sendReq(req);
			}
		}).start();
	}
}
