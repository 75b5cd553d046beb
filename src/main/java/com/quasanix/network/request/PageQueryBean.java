package com.quasanix.network.request;

/**
 * Paging of a list request. Pages start at 1; an unset bean asks for the first page of 10.
 */
public class PageQueryBean extends RequestBaseBean {
	private int currentPage = 1;
	private int pageSize = 10;

	public PageQueryBean() {
	}

	public PageQueryBean(int currentPage, int pageSize) {
		this.currentPage = currentPage;
		this.pageSize = pageSize;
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
}
