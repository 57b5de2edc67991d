/*
 * Replaces Geocoder.getFromLocation in the tests that install it. It ignores the coordinates and
 * maxResults, returns a single Address whose locality is city, and bumps asked each time. That
 * lets tests count fetches.
 */
package com.velbetro.weatherlivewallpaper;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's geocoder: every Geocoder answers with the one city set here, and counts the questions. */
@Implements(Geocoder.class)
public class ShadowCityGeocoder {
	/**
	 * Static, so it is shared across Geocoder instances. It stays null if Phone runs without a
	 * city property.
	 */
	static String city;
	static final AtomicInteger asked = new AtomicInteger();

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		asked.incrementAndGet();
		Address address = new Address(Locale.getDefault());
		address.setLocality(city);
		return Collections.singletonList(address);
	}
}
