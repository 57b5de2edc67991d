/*
 * Relays each widget update to the CreateWidgets service in a single start intent. That keeps all
 * refreshing in one place.
 */
package com.velbetro.weatherlivewallpaper;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The home-screen widget: each update starts CreateWidgets with the ids of all the placed widgets, as
 * its one refresh loop fills them all.
 */
public class WeatherWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context.getApplicationContext(), CreateWidgets.class);
		// Sends every placed widget id, not just the ones in this update. After a second widget is
		// placed, the intent carries both ids.
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetProvider.class)));
		context.startService(intent);
	}
}
