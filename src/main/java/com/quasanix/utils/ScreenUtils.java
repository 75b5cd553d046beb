/*
 * Adds two helpers: the title-bar height read from a dimension resource, and a screenshot of an
 * activity's decor view with the status-bar strip cropped off.
 */
package com.quasanix.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.quasanix.app.R;

/** 屏幕相关工具 */
public class ScreenUtils extends maybug.architecture.utils.ScreenUtils {
	
	/** 获取标题栏高度 */
	public static final int getTitleBarHeight(){
		return ResouceUtils.getDimenPix(R.dimen.app_title_bar_height);
	}

	/** 获取屏幕快照 (去掉状态栏部分) */
	public static Bitmap getScreenShots(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		int statusBarHeight = getScreenBarHeight(activity);
		int width = getScreenWidth();
		int height = getScreenHeight();
		Matrix matrix = new Matrix();
		Bitmap b = null;
		if(b1 != null){
			// Crops from y = statusBarHeight for the screen height minus that height, e.g. a
			// 1920-pixel screen with a 60-pixel bar gives 1860 rows; b stays null when no drawing
			// cache was produced.
			b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height	- statusBarHeight, matrix, false);
		}
		view.destroyDrawingCache();
		return b;
	}
}
