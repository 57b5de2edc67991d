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
	public void placingWidgetStartsCreateWidgetsWithItsId() {
		Application app = RuntimeEnvironment.getApplication();
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidgetProvider.class, R.layout.widget_layout);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(CreateWidgets.class.getName(), started.getComponent().getClassName());
		assertArrayEquals(new int[] {id}, started.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
	}
}
