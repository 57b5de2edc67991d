/*
 * Checks that placing widgets makes WeatherWidgetProvider start CreateWidgets with every placed
 * widget id.
 */
package com.velbetro.weatherlivewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetProviderTest {

	@Test
	public void placingWidgetStartsCreateWidgetsWithAllTheIds() {
		Application app = RuntimeEnvironment.getApplication();
		int first = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidgetProvider.class, R.layout.widget_layout);
		int second = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidgetProvider.class, R.layout.widget_layout);
		// Each placement queues its own start. The first carries only the first id, so it is
		// skipped and the second, holding both ids, is checked.
		shadowOf(app).getNextStartedService();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CreateWidgets.class.getName(), started.getComponent().getClassName());
		assertArrayEquals(new int[] {first, second}, started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
	}
}
