/*
 * Request parameters for a paged query about another user: that user's id, a relation code, and
 * paging that starts at page 1 with 10 entries unless the setters change it.
 */
package com.quasanix.network.request;

public class AboutUserBean extends RequestBaseBean {
	private int otherSideId;
	private int relation;
	private int currentPage = 1;
	private int pageSize = 10;

	public int getOtherSideId() {
		return otherSideId;
	}
	public void setOtherSideId(int otherSideId) {
		this.otherSideId = otherSideId;
	}
	public int getRelation() {
		return relation;
	}
	public void setRelation(int relation) {
		this.relation = relation;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	@Override
	public String toString() {
		// Prints all four fields, so a logged request shows exactly what was sent.
		return "AboutUserBean [otherSideId=" + otherSideId + ", relation="
				+ relation + ", currentPage=" + currentPage + ", pageSize="
				+ pageSize + "]";
	}
	
	
}
