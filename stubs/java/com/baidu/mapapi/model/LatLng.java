/* Stand-in for the Baidu map SDK (not served by any registry): a geographic point. */
package com.baidu.mapapi.model;

public class LatLng {
	public LatLng(double latitude, double longitude) {
	}
}
