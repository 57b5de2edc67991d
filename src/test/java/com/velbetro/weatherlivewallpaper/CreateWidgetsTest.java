package com.velbetro.weatherlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import weather.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCityGeocoder.class)
public class CreateWidgetsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
	private final WallpaperManager wallpaper = WallpaperManager.getInstance(app);
	private HttpServer weather;
	private int widgetId;
	private CreateWidgets service;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which then goes into weather.url.
		weather = WeatherStandIn.start(0, "stubs/weather/places.csv");
		System.setProperty("weather.url", "http://127.0.0.1:" + weather.getAddress().getPort());
		ShadowCityGeocoder.city = "Bengaluru";
		// The counter is static, so it is reset here; otherwise counts would carry over between
		// tests.
		ShadowCityGeocoder.asked.set(0);
	}

	@After
	public void tearDown() {
		weather.stop(0);
	}

	static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	/** Places the widget and starts the service that it asks for, by day. */
	private void placeWidget() {
		widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidgetProvider.class, R.layout.widget_layout);
		// Placing the widget runs WeatherWidgetProvider.onUpdate, which queues the start intent
		// that is taken here and delivered with start id 1.
		service = Robolectric.buildService(CreateWidgets.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		// Pins the clock fields at 10 AM, so the wallpaper always comes from the day table
		// whatever the real time is.
		service.AM_PM = Calendar.AM;
		service.hour = 10;
	}

	private View widget() {
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
	}

	private String text(int id) {
		return ((TextView) widget().findViewById(id)).getText().toString();
	}

	private void waitForTemperature(String expected) throws InterruptedException {
		// Polls for up to 100 × 50 ms, about 5 seconds, idling the main looper each time so
		// results posted from the background get applied.
		for (int i = 0; i < 100 && !text(R.id.update).equals(expected); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Asserting after the loop reports the last text seen if the wait ran out.
		assertEquals(expected, text(R.id.update));
	}

	private void refreshInBengaluru(String provider) throws InterruptedException {
		locationManager.setProviderEnabled(provider, true);
		locationManager.setLastKnownLocation(provider, fix(provider, 12.9, 77.6));
		placeWidget();
		waitForTemperature("Temp: 27°C");
	}

	@Test
	public void refreshWritesTemperatureCityAndWallpaper() throws Exception {
		refreshInBengaluru(LocationManager.NETWORK_PROVIDER);
		assertEquals("Bengaluru", text(R.id.weather_condition));
		// One refresh must leave exactly one child in the container, not one per refresh.
		assertEquals(1, ((ViewGroup) widget().findViewById(R.id.layout_container)).getChildCount());
		assertTrue(wallpaper.hasResourceWallpaper(R.drawable.partly_cloud));
	}

	@Test
	public void refreshRepeatsEvery100SecondsWithTheLatestFix() throws Exception {
		refreshInBengaluru(LocationManager.GPS_PROVIDER);
		// Delivers a new GPS fix to the registered listeners, so the next refresh uses it and not
		// the first fix.
		locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.5, -0.1));
		// Advancing the fake clock 100 seconds runs the next scheduled refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		waitForTemperature("Temp: 8°C");
		assertTrue(wallpaper.hasResourceWallpaper(R.drawable.rain_day));
	}

	@Test
	public void noticeStartTakesOverTheWidgetsLoop() throws Exception {
		refreshInBengaluru(LocationManager.GPS_PROVIDER);
		locationManager.simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.5, -0.1));
		// A second start with no widget ids. The geocoder count then checks that only one loop
		// survives.
		Robolectric.buildService(CreateWidgets.class, new Intent(app, CreateWidgets.class)).create().startCommand(0, 2);
		waitForTemperature("Temp: 8°C");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One geocoder call for the first refresh, one for this start and one after the 100
		// seconds make 3. Two surviving loops would give 4.
		assertEquals("one loop left, so one more fetch", 3, ShadowCityGeocoder.asked.get());
	}

	@Test
	public void noLocationProviderFetchesNothing() throws Exception {
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		locationManager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		placeWidget();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(R.id.update));
		// A zero next-task time means nothing is left queued on the main looper, so no repeat was
		// scheduled.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void failedFetchKeepsThePreviousWeather() {
		service = Robolectric.buildService(CreateWidgets.class).create().get();
		// Calling onPostExecute(null) on the main thread before any fetch must show nothing and
		// must not throw.
		service.new CheckWeather().onPostExecute(null); // no fetch has worked yet: nothing to show
		assertEquals("Partly Cloudy", service.fetchWeatherDescFromweatherForeCast(12.9, 77.6));
		weather.stop(0);
		// With the server stopped the fetch fails, so it returns the last good description, and
		// temp keeps the last good value, 27.
		assertEquals("Partly Cloudy", service.fetchWeatherDescFromweatherForeCast(51.5, -0.1));
		assertEquals("27", service.temp);
	}

	private void assertWallpaper(int amPm, int hour, String weather, int drawable) {
		service.AM_PM = amPm;
		service.hour = hour;
		service.weather = weather;
		// Runs only the result step, on the main thread, so the wallpaper choice comes from the
		// fields just set.
		service.new CheckWeather().onPostExecute(null);
		assertTrue(weather + " at " + hour + (amPm == Calendar.AM ? " AM" : " PM"), wallpaper.hasResourceWallpaper(drawable));
	}

	@Test
	public void dayAndNightTablesPickTheWallpaper() {
		service = Robolectric.buildService(CreateWidgets.class).create().get();
		// by day: a two-word case before its one-word case, a pair before its single words, the fallback
		assertWallpaper(Calendar.AM, 10, "Partly Cloudy", R.drawable.partly_cloud);
		assertWallpaper(Calendar.AM, 10, "Cloudy with Showers", R.drawable.cloud_rain);
		assertWallpaper(Calendar.AM, 10, "Fog", R.drawable.sky);
		assertWallpaper(Calendar.AM, 10, "Clear", R.drawable.clear);
		// the night branch's hours: 7 to 11 PM and 12 to 5 AM
		assertWallpaper(Calendar.PM, 7, "Overcast", R.drawable.cloud_night);
		assertWallpaper(Calendar.AM, 5, "Overcast", R.drawable.cloud_night);
		// At 6 PM the day table still applies, and Overcast there gives the overcast drawable.
		assertWallpaper(Calendar.PM, 6, "Overcast", R.drawable.overcast);
		assertWallpaper(Calendar.AM, 0, "Overcast", R.drawable.cloud_night);
		// by night: its own order and fallback
		assertWallpaper(Calendar.PM, 9, "Clear", R.drawable.clear_night);
		assertWallpaper(Calendar.PM, 9, "Thunder Showers", R.drawable.rain_naight);
		assertWallpaper(Calendar.PM, 9, "Fog", R.drawable.sky);
	}
}
