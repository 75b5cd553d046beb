/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (old API, not served): AMap's location service
 * cannot be reached here, so no fix is ever reported to the listeners.
 */
package com.amap.api.location;

import android.content.Context;

public class LocationManagerProxy {
	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/** Never calls the listener back: there is no fix. */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
	}

	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
	}

	public void destroy() {
	}
}
