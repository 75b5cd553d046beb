/*
 * Stand-in for the Baidu location SDK (not served by any registry): its location engine (native code and
 * Baidu's servers) is not available here, so no fix is ever delivered to the listeners.
 */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
	}

	/** Delivers nothing: there is no fix. */
	public void requestLocation() {
	}
}
