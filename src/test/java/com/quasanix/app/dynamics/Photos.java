package com.quasanix.app.dynamics;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quasanix.photo.PhotoModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Picture files on the device, and the device's media store that lists them. */
final class Photos {

	private Photos() {
	}

	/** A JPEG file of that size in the app's cache directory. */
	static String file(String name, int width, int height) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		write(f, width, height);
		return f.getAbsolutePath();
	}

	static void write(File f, int width, int height) throws Exception {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	/** What PhotoSelectorActivity returns for these files. */
	static ArrayList<PhotoModel> models(String... paths) {
		ArrayList<PhotoModel> models = new ArrayList<PhotoModel>();
		for (String p : paths) {
			models.add(new PhotoModel(p));
		}
		return models;
	}

	/** Puts the pictures (path, album pairs, newest first) in the device's media store. */
	static void mediaStore(String... pathAndAlbum) {
		MediaStoreProvider.rows.clear();
		for (int i = 0; i + 1 < pathAndAlbum.length; i += 2) {
			MediaStoreProvider.rows.add(new String[] { pathAndAlbum[i], pathAndAlbum[i + 1] });
		}
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/** The images table of the media store: path and album name, filtered by album when asked. */
	public static class MediaStoreProvider extends ContentProvider {
		static final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME });
			for (String[] row : rows) {
				if (args == null || args[0].equals(row[1])) {
					c.addRow(row);
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
