package com.quasanix.network.request;

/**
 * Paging plus a search keyword (sent as keyWord). No caller sets the keyword, so it stays empty
 * and the whole list is asked for.
 */
public class KeywordPageQueryBean extends PageQueryBean {
	private String keyword = "";

	public KeywordPageQueryBean() {
	}

	public KeywordPageQueryBean(int currentPage, int pageSize) {
		super(currentPage, pageSize);
	}

	public String getKeyword() {
		return keyword;
	}
}
