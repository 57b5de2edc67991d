/*
 * Runs the whole app as a phone would, using only what the manifest and resources declare. It
 * finds the launcher activity and taps OK on its notice, finds the widget provider and its initial
 * layout, and places one widget. Then it starts every queued service, waits for the temperature
 * and prints the notice, the widget text and the chosen wallpaper. Location and city come from the
 * latitude, longitude and city system properties, and parseDouble fails when latitude or longitude
 * is missing.
 */
package com.velbetro.weatherlivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.xmlpull.v1.XmlPullParser;

import weather.WeatherStandIn;

/**
 * The start, not a test: runs the app in Robolectric the way a phone does, the host's part only.
 * mvn -B -q test -Dtest=Phone -Dlatitude=12.97 -Dlongitude=77.59 -Dcity=Bengaluru
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCityGeocoder.class)
public class Phone {

	@Test
	public void run() throws Exception {
		HttpServer weather = WeatherStandIn.start(0, "stubs/weather/places.csv");
		System.setProperty("weather.url", "http://127.0.0.1:" + weather.getAddress().getPort());
		ShadowCityGeocoder.city = System.getProperty("city");
		Application app = RuntimeEnvironment.getApplication();
		PackageManager packageManager = app.getPackageManager();
		ShadowLocationManager locationManager = shadowOf(app.getSystemService(LocationManager.class));
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, CreateWidgetsTest.fix(LocationManager.GPS_PROVIDER,
				Double.parseDouble(System.getProperty("latitude")), Double.parseDouble(System.getProperty("longitude"))));

		Intent launcher = packageManager.getLaunchIntentForPackage(app.getPackageName());
		// The activity class comes from the launch intent, not from a class name written here.
		Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Notice: " + shadowOf(notice).getTitle() + "\n        " + shadowOf(notice).getMessage());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// Finds the widget provider as the package's receiver for APPWIDGET_UPDATE, asking for
		// meta-data so its provider XML can be loaded. get(0) fails if no such receiver exists.
		ActivityInfo provider = packageManager.queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setPackage(app.getPackageName()), PackageManager.GET_META_DATA).get(0).activityInfo;
		XmlResourceParser info = provider.loadXmlMetaData(packageManager, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		// Advances the parser to the root element, whose attributes hold initialLayout. A missing
		// attribute gives layout 0.
		while (info.next() != XmlPullParser.START_TAG) {
		}
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Placing the widget triggers its onUpdate, which queues another service start beside the
		// one queued by tapping OK.
		int id = widgets.createWidget(Class.forName(provider.name).asSubclass(AppWidgetProvider.class),
				info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0));

		// Drains the queue of started services, creating and starting each one, so every start the
		// app asked for actually runs.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; )
			Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
					.create().startCommand(0, 1);
		// Waits up to about 5 seconds for the update text to become non-empty, idling the main
		// looper so background results land.
		for (int i = 0; i < 100 && ((TextView) widgets.getViewFor(id).findViewById(R.id.update)).getText().length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		System.out.println("Widget: " + ((TextView) widgets.getViewFor(id).findViewById(R.id.update)).getText()
				+ "\n        " + ((TextView) widgets.getViewFor(id).findViewById(R.id.weather_condition)).getText());
		// The wallpaper is set by resource id, so the name is found by checking every drawable
		// field of R against the WallpaperManager shadow.
		for (Field drawable : R.drawable.class.getFields())
			if (WallpaperManager.getInstance(app).hasResourceWallpaper(drawable.getInt(null)))
				System.out.println("Wallpaper: " + drawable.getName());
		weather.stop(0);
	}
}
