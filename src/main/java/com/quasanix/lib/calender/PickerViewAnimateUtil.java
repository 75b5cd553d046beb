/*
 * Maps a dialog gravity plus an in/out flag to a slide animation resource; only Gravity.BOTTOM has
 * one, and any other gravity yields -1.
 */
package com.quasanix.lib.calender;

import android.view.Gravity;

import com.quasanix.app.R;

public class PickerViewAnimateUtil {
	private static final int INVALID = -1;

	/**
	 * 获取Dialog 动画
	 */
	public static int getAnimationResource(int gravity, boolean isInAnimation) {
		switch (gravity) {
		case Gravity.BOTTOM:
			return isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
		}

		return INVALID;
	}
}
