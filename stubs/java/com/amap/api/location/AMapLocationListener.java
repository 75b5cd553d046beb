/* Stand-in for the AMap location SDK (old API, not served): the listener extends android's LocationListener, as the app expects. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
