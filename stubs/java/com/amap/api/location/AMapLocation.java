/* Stand-in for the AMap location SDK (old API with LocationManagerProxy, not served): a location fix. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(String provider) {
		super(provider);
	}
}
