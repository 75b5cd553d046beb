package com.quasanix.network.request;

/**
 * A reply inside a comment thread: commentId is the top comment, parentId the comment or reply
 * answered, repliedId its author.
 */
public class ReplayBean extends RequestBaseBean {
	private long dynamicId;
	private long commentId;
	private long parentId;
	private long repliedId;
	private String content;

	public long getDynamicId() {
		return dynamicId;
	}
	public void setDynamicId(long dynamicId) {
		this.dynamicId = dynamicId;
	}
	public long getCommentId() {
		return commentId;
	}
	public void setCommentId(long commentId) {
		this.commentId = commentId;
	}
	public long getParentId() {
		return parentId;
	}
	public void setParentId(long parentId) {
		this.parentId = parentId;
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
