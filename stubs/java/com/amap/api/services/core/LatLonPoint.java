/* Stand-in for the AMap search SDK (old API, not served): a point given by latitude and longitude. */
package com.amap.api.services.core;

public class LatLonPoint {
	public LatLonPoint(double latitude, double longitude) {
	}
}
