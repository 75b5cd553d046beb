/*
 * A plain mutable holder for a comment request, which ReplayBean extends with thread ids. No
 * setter validates, so unset ids stay 0 and unset content stays null.
 */
package com.quasanix.network.request;

/**
 * A comment on a dynamic; repliedId is the dynamic's author.
 */
public class CommentBean extends RequestBaseBean {
	private long dynamicId;
	private long repliedId;
	private String content;

	public long getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}
	public long getRepliedId() {
		return repliedId;
	}
	public void setRepliedId(long repliedId) {
		this.repliedId = repliedId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
