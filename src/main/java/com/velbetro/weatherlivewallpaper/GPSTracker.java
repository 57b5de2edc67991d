/*
 * Registers for fixes from the GPS and network providers and remembers the newest one, seeded from
 * a last-known fix. Until any fix arrives, both coordinates read as 0. Construct it on a thread
 * with a Looper, because requestLocationUpdates delivers callbacks there.
 */
package com.velbetro.weatherlivewallpaper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Keeps the latest location fix from the GPS and network providers. canGetLocation is true while
 * either provider is on.
 */
public class GPSTracker implements LocationListener {
	private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
	private LocationManager locationManager;
	private Location location;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : PROVIDERS) {
			// A minimum time and distance of 0 ask for every update the provider has. Each one
			// replaces location through onLocationChanged.
			locationManager.requestLocationUpdates(provider, 0, 0, this);
			// GPS is asked first, so its last-known fix wins over the network's when both exist.
			if (location == null)
				location = locationManager.getLastKnownLocation(provider);
		}
	}

	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public double getLatitude() {
		// With no fix the result is 0, so callers cannot tell "no location" from the point 0,0.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	public void onLocationChanged(Location location) {
		this.location = location;
	}
}
