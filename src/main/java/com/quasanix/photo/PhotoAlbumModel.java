package com.quasanix.photo;

/**
 * An album (a folder of pictures): name, number of pictures, path of the newest one.
 */
public class PhotoAlbumModel {

	private final String name;
	private final int count;
	private final String recent;
	private boolean check;

	public PhotoAlbumModel(String name, int count, String recent) {
		this.name = name;
		this.count = count;
		this.recent = recent;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	/** Local path of the newest picture, shown as the album's cover. */
	public String getRecent() {
		return recent;
	}

	/** Marks the album being shown. */
	public void setCheck(boolean check) {
		this.check = check;
	}
}
