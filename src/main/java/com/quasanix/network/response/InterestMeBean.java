/*
 * Serializable holder of four counters: viewers and followers in total, plus the new ones of each.
 * It does not extend ResponseBaseBean and keeps its fields private behind getters and setters.
 */
package com.quasanix.network.response;

import java.io.Serializable;

public class InterestMeBean implements Serializable {
	private static final long serialVersionUID = -9158558842636789839L;
	/**
	 * Plain ints with no checks; any count never set reads as 0.
	 */
	private int viewerCount;
	private int newViewerCount;
	private int attentionedCount;
	private int newAttentionedCount;

	public int getViewerCount() {
		return viewerCount;
	}
	public void setViewerCount(int viewerCount) {
		this.viewerCount = viewerCount;
	}
	public int getNewViewerCount() {
		return newViewerCount;
	}
	public void setNewViewerCount(int newViewerCount) {
		this.newViewerCount = newViewerCount;
	}
	public int getAttentionedCount() {
		return attentionedCount;
	}
	public void setAttentionedCount(int attentionedCount) {
		this.attentionedCount = attentionedCount;
	}
	public int getNewAttentionedCount() {
		return newAttentionedCount;
	}
	public void setNewAttentionedCount(int newAttentionedCount) {
		this.newAttentionedCount = newAttentionedCount;
	}
}
