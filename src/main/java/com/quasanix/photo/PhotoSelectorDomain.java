package com.quasanix.photo;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.quasanix.app.activity.mm.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's pictures from MediaStore on a worker thread; the listeners are called on
 * the main thread.
 */
public class PhotoSelectorDomain {

	/** Number of pictures in the recent list. */
	private static final int RECENT_COUNT = 100;
	private static final String[] PROJECTION = { MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
	private static final String ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public PhotoSelectorDomain(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The newest pictures of all albums. */
	public void getReccent(final PhotoSelectorActivity.OnLocalReccentListener listener) {
		loadPhotos(null, listener);
	}

	/** The pictures of the album of that name, newest first. */
	public void getAlbum(String albumName, PhotoSelectorActivity.OnLocalReccentListener listener) {
		if (albumName == null) {
			deliver(new ArrayList<PhotoModel>(), listener);
		} else {
			loadPhotos(albumName, listener);
		}
	}

	/** All albums, newest first, after the recent pseudo-album (PhotoSelectorActivity.RECCENT_PHOTO, all pictures). */
	public void updateAlbum(final PhotoSelectorActivity.OnLocalAlbumListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PhotoAlbumModel> albums = new ArrayList<PhotoAlbumModel>();
				Map<String, String> covers = new LinkedHashMap<String, String>();
				Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				String newest = null;
				int total = 0;
				Cursor cursor = query(null);
				if (cursor != null) {
					try {
						while (cursor.moveToNext()) {
							String path = cursor.getString(0);
							String bucket = cursor.getString(1);
							if (path == null || bucket == null) {
								continue;
							}
							if (newest == null) {
								newest = path;
							}
							total++;
							if (!covers.containsKey(bucket)) {
								covers.put(bucket, path);
								counts.put(bucket, 0);
							}
							counts.put(bucket, counts.get(bucket) + 1);
						}
					} finally {
						cursor.close();
					}
				}
				PhotoAlbumModel recent = new PhotoAlbumModel(PhotoSelectorActivity.RECCENT_PHOTO, total, newest);
				recent.setCheck(true);
				albums.add(recent);
				for (Map.Entry<String, String> entry : covers.entrySet()) {
					albums.add(new PhotoAlbumModel(entry.getKey(), counts.get(entry.getKey()), entry.getValue()));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onAlbumLoaded(albums);
					}
				});
			}
		}).start();
	}

	/** Pictures of one album, or the RECENT_COUNT newest of all when albumName is null. */
	private void loadPhotos(final String albumName, final PhotoSelectorActivity.OnLocalReccentListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<PhotoModel> photos = new ArrayList<PhotoModel>();
				Cursor cursor = query(albumName);
				if (cursor != null) {
					try {
						while (cursor.moveToNext() && (albumName != null || photos.size() < RECENT_COUNT)) {
							if (cursor.getString(0) != null) {
								photos.add(new PhotoModel(cursor.getString(0)));
							}
						}
					} finally {
						cursor.close();
					}
				}
				deliver(photos, listener);
			}
		}).start();
	}

	private void deliver(final List<PhotoModel> photos, final PhotoSelectorActivity.OnLocalReccentListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPhotoLoaded(photos);
			}
		});
	}

	/** Images of the album (all when null), newest first; null when the store cannot be read. */
	private Cursor query(String albumName) {
		try {
			return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
					albumName == null ? null : MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?",
					albumName == null ? null : new String[] { albumName }, ORDER);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
