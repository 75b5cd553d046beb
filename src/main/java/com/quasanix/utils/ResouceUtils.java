/*
 * Looks up colors, strings, color state lists and pixel dimensions through the Resources of
 * Common.application. Every lookup catches any exception, logs it and returns a fallback (0, an
 * empty string or an empty ColorStateList) instead of throwing.
 */
package com.quasanix.utils;

import android.content.res.ColorStateList;

import maybug.architecture.common.Common;
import maybug.architecture.utils.LogUtils;

/** 获取资源类 (包括values里面的) */
public class ResouceUtils {
	
	/** 获取颜色 */
	public final static int getColor(final int resId) {
		int color = 0;
		try {
			color = Common.application.getResources().getColor(resId);
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}
		return color;
	}
	
	/** 获取String */
	public final static String getString(final int resId) {
		String value = "";
		try {
			value = Common.application.getResources().getString(resId);
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}
		return value;
	}
	
	/** 获取color色值状态 */
	public final static ColorStateList getColorStateList(final int resId){
		// Empty state and color arrays give callers a non-null list when the lookup fails.
		ColorStateList colorStateList = new ColorStateList(new int[][]{}, new int[]{});
		try {
			colorStateList = Common.application.getResources().getColorStateList(resId);
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}
		return colorStateList;
	}
	
	/** 获取dimension尺寸 */
	public final static int getDimenPix(final int resId){
		int value = 0;
		try {
			value = Common.application.getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}
		return value;
	}
	
	/** 根据strings name 获取strings属性值 */
	public final static String getString(final String stringName){
		String string = "";
		try {
			// The name is lowercased and qualified as package:string/name. An unknown name makes
			// getIdentifier return 0, and the id-based getString then logs and returns the empty
			// string.
			string = getString(Common.application.getResources().getIdentifier(Common.application.getPackageName() + ":string/" + stringName.toLowerCase(), null, null));
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}
		return string;
	}
}
