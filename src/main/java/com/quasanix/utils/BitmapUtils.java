package com.quasanix.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap to upload bytes.
 */
public class BitmapUtils {

	/** JPEG bytes at full quality; null for a null bitmap. */
	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		return compressAndGenImage(bitmap, Integer.MAX_VALUE);
	}

	/** JPEG bytes, quality lowered step by step until they fit in maxKb (or quality 10); null for a null bitmap. */
	public static byte[] compressAndGenImage(Bitmap bitmap, int maxKb) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}
}
