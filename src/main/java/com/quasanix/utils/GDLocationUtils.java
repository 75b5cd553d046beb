/*
 * A single shared instance from getInstance runs one network location request at a time.
 * location(context) starts it, and onLocationChanged stops it, stores the coordinates when the fix
 * is usable and then calls every registered listener. Listeners therefore need to be added before
 * the fix arrives. isLocationSuccess, getLatitude and getLongitude keep the last good fix, and a
 * failed fix leaves them as they were.
 */
package com.quasanix.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * AMap (Gaode) location: asks for one fix, keeps the last one and tells the registered listeners.
 */
public class GDLocationUtils implements AMapLocationListener {

	public interface LocationInterface {
		void onSuccessLocation(AMapLocation location);

		void onFailedLocation();
	}

	/**
	 * Created on first use; getInstance is synchronized so concurrent first calls still share one
	 * object.
	 */
	private static GDLocationUtils instance;

	/**
	 * setLocationInterface skips null and listeners already present, so each one is called once
	 * per fix.
	 */
	private final List<LocationInterface> listeners = new ArrayList<LocationInterface>();
	/**
	 * Non-null only while a request runs; location() treats it as the running flag, and stop()
	 * clears it so a later call can start again.
	 */
	private LocationManagerProxy manager;
	private boolean locationSuccess;
	private double latitude;
	private double longitude;

	public static synchronized GDLocationUtils getInstance() {
		if (instance == null) {
			instance = new GDLocationUtils();
		}
		return instance;
	}

	public void setLocationInterface(LocationInterface listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeLocationInterface(LocationInterface listener) {
		listeners.remove(listener);
	}

	/** Starts a network fix (every 2 s or 10 m until one arrives); a request already running is kept. */
	public void location(Context context) {
		if (manager != null) {
			return;
		}
		manager = LocationManagerProxy.getInstance(context.getApplicationContext());
		manager.requestLocationData("lbs", 2000L, 10.0f, this);
		manager.setGpsEnable(false);
	}

	public boolean isLocationSuccess() {
		return locationSuccess;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** A fix at (0, 0) or none counts as a failure; either way the request stops. */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Stopping before notifying clears manager, so a listener that calls location() from its
		// callback starts a new request instead of being ignored.
		stop();
		boolean ok = location != null && (location.getLatitude() != 0.0d || location.getLongitude() != 0.0d);
		if (ok) {
			locationSuccess = true;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		// Iterates a copy, so a listener may add or remove listeners during its callback without
		// breaking the loop.
		for (LocationInterface listener : new ArrayList<LocationInterface>(listeners)) {
			if (ok) {
				listener.onSuccessLocation(location);
			} else {
				listener.onFailedLocation();
			}
		}
	}

	private void stop() {
		if (manager != null) {
			manager.removeUpdates(this);
			manager.destroy();
			manager = null;
		}
	}

	/**
	 * The plain Location overload and the provider callbacks do nothing; fixes are handled only by
	 * the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
