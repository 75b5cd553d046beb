/*
 * Search result holding one string, which is empty until filled in.
 */
package com.quasanix.network.response;

/**
 * 
 * 搜索到的结果的bean
 *
 */
public class SearchResponseBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	/** 用户的 昵称  */
	public String result = "";
	
}
