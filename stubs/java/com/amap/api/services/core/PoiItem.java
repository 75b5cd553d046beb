/* Stand-in for the AMap search SDK (old API, not served): a place found by a search. No search here finds one. */
package com.amap.api.services.core;

public class PoiItem {
	public String getTitle() {
		return null;
	}

	public String getSnippet() {
		return null;
	}
}
