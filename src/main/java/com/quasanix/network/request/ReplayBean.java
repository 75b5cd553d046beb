package com.quasanix.network.request;

/**
 * A reply inside a comment thread: the dynamic, author (repliedId) and content of a comment, plus
 * commentId, the top comment, and parentId, the comment or reply answered.
 */
public class ReplayBean extends CommentBean {
	private long commentId;
	private long parentId;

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
}
