/*
 * Shares text, or text plus a launcher image file from the app's image directory, by starting
 * ACTION_SEND intents. These go either through a system chooser or straight to one package or
 * component. In every intent-building method, a failure to start the activity is caught, shown as
 * a short toast and logged. The overloads taking picUrl hand off to the WexinUtils singleton
 * instead of building intents here.
 */
package com.quasanix.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.quasanix.wxapi.WexinUtils;

import java.io.File;

import maybug.architecture.utils.LogUtils;
import maybug.architecture.utils.UnifiedFileUtils;

/**
 * 分享相关工具类
 */
public class ShareUtils {
	/**
	 * Computed once when the class loads; used both as the subject extra and as the chooser title.
	 */
	private final static String title = UnifiedFileUtils.getAppName();

	/**
	 * 分享图片和文字出去
	 */
	public final static void shareImageAndText(Context context, String shareString) {
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*;text/*");
			// Uri.fromFile only builds a file URI from the path ic_launcher.jpg under
			// getImagePath(); it does not check that the file exists.
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(UnifiedFileUtils.getImagePath() + "/ic_launcher.jpg")));
			share.putExtra(Intent.EXTRA_SUBJECT, title);
			share.putExtra(Intent.EXTRA_TEXT, shareString);
			// The same text is also put under the extra keys "Kdescription" and "sms_body", so
			// receivers that read those keys also get it.
			share.putExtra("Kdescription", shareString);
			share.putExtra("sms_body", shareString);
			// If no activity accepts the intent, startActivity throws ActivityNotFoundException,
			// which reaches the catch below and shows the toast.
			context.startActivity(Intent.createChooser(share, title));
		} catch (Exception e) {
			AlertUtils.showToastView(context, Toast.LENGTH_SHORT, "没有更多分享方式");
			LogUtils.defaultLog(e);
		}
	}

	/**
	 * 分享文字出去
	 */
	public final static void shareText(Context context, String shareString) {
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/*");
			share.putExtra(Intent.EXTRA_SUBJECT, title);
			share.putExtra(Intent.EXTRA_TEXT, shareString);
			context.startActivity(Intent.createChooser(share, title));
		} catch (Exception e) {
			AlertUtils.showToastView(context, Toast.LENGTH_SHORT, "没有更多分享方式");
			LogUtils.defaultLog(e);
		}
	}
	
	/** 分享到微信朋友圈 */
	public final static void shareToWechatCircle(final Context context, final String shareString){
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			// The explicit component sends the intent only to that activity. If its package is not
			// installed, startActivity throws and the catch shows the install hint.
			ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			share.setComponent(comp);
			share.setType("image/*;text/*");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(UnifiedFileUtils.getImagePath() + "/ic_launcher.jpg")));
			share.putExtra(Intent.EXTRA_TEXT, shareString);
			share.putExtra("Kdescription", shareString);
			context.startActivity(share);
		} catch (Exception e) {
			AlertUtils.showToastView(context, Toast.LENGTH_SHORT, "请检查是否安装微信客户端，暂时无法分享到微信朋友圈");
			LogUtils.defaultLog(e);
		}
	}
	
	/** 分享到微信好友 */
	public final static void shareToWechatFriends(final Context context, final String shareString){
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			// Unlike the timeline variant above, this one attaches no image stream, only the text.
			ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			share.setComponent(componentName);
			share.setType("image/*;text/*");
			share.putExtra(Intent.EXTRA_TEXT, shareString);
			context.startActivity(share);
		} catch (Exception e) {
			AlertUtils.showToastView(context, Toast.LENGTH_SHORT, "请检查是否安装微信客户端，暂时无法分享给微信好友");
			LogUtils.defaultLog(e);
		}
	}
	
	/** 分享到微信朋友圈 */
	public final static void shareToWechatCircle(final Context context, final String shareString, final String picUrl){
		// There is no try/catch here, so any exception from WexinUtils reaches the caller.
		WexinUtils.getInstance().shareToWechatCircle(context, shareString, picUrl);
	}
	
	/** 分享到微信好友 */
	public final static void shareToWechatFriends(final Context context, final String shareString, final String picUrl){
		WexinUtils.getInstance().shareToWechatFriends(context, shareString, picUrl);
	}
	
	/** 分享到qq好友 */
	public final static void shareToQQFriends(final Context context, final String shareString){
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
			share.setComponent(componentName);
			share.setType("text/*");
			share.putExtra(Intent.EXTRA_TEXT, shareString);
			context.startActivity(share);
		} catch (Exception e) {
			AlertUtils.showToastView(context, Toast.LENGTH_SHORT, "请检查是否安装QQ客户端，暂时无法分享给QQ好友");
			LogUtils.defaultLog(e);
		}
	}
	
	/** 分享到新浪微博 */
	public final static void shareToSinaWeibo(final Context context, final String shareString){
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			// setPackage limits resolution to activities in that package. If none match,
			// startActivity throws and the toast is shown.
			share.setPackage("com.sina.weibo");
			share.setType("image/*;text/*");
			share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(UnifiedFileUtils.getImagePath()+ "/ic_launcher.jpg")));
		    share.putExtra(Intent.EXTRA_TEXT, shareString);
		    context.startActivity(share);
		} catch (Exception e) {
			AlertUtils.showToastView(context, Toast.LENGTH_SHORT, "请检查是否安装新浪微博客户端，暂时无法分享到新浪微博");
			LogUtils.defaultLog(e);
		}
	}
}
