package com.quasanix.photo;

import android.app.Activity;

/**
 * Screen helpers of the photo picker.
 */
public class CommonUtils {

	/** Screen width in pixels. */
	public static int getWidthPixels(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
}
