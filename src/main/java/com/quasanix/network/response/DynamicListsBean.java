/*
 * Wraps a list of DynamicBean posts, which starts empty.
 */
package com.quasanix.network.response;

import java.util.ArrayList;

public class DynamicListsBean extends ResponseBaseBean {
	private static final long serialVersionUID = 1L;
	public ArrayList<DynamicBean> list = new ArrayList<DynamicBean>();
}
