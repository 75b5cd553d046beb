/*
 * Wraps one picture's path with a checked flag used for selection. Equality and hashing use only
 * the path, so two models of the same file match in lists and sets whatever their checked state.
 */
package com.quasanix.photo;

import java.io.Serializable;

/**
 * A picture on the device that can be picked; equal when the paths are.
 */
public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String originalPath;
	private boolean checked;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof PhotoModel)) {
			return false;
		}
		String other = ((PhotoModel) o).originalPath;
		// Two null paths count as equal: new PhotoModel(null) equals another new PhotoModel(null),
		// and both hash to 0.
		return originalPath == null ? other == null : originalPath.equals(other);
	}

	@Override
	public int hashCode() {
		return originalPath == null ? 0 : originalPath.hashCode();
	}
}
