package com.quasanix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone actions: dialler, browser download, app settings, media scan.
 */
public class PhoneUtils {

	/** Opens the dialler with a "tel:" url. */
	public static void callPhone(Activity activity, String telUrl) {
		start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse(telUrl)));
	}

	/** Hands a link to the browser: an .apk link it downloads, a page of another site it shows. */
	public static void updateAppUrl(Activity activity, String apkUrl) {
		start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
	}

	/** Opens this app's settings page (to grant a permission that was denied). */
	public static void openApplicationManage(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		start(context, intent);
	}

	/** Asks the media scanner to index the camera and picture folders, so new photos are listed. */
	public static void updateSDCard(Context context) {
		List<String> paths = new ArrayList<String>();
		collectFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
		collectFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
		MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
	}

	private static void collectFiles(File dir, List<String> paths) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collectFiles(child, paths);
			} else {
				paths.add(child.getPath());
			}
		}
	}

	private static void start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// nothing on the device handles it
		}
	}
}
