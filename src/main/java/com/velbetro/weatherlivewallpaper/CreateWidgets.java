/*
 * Keeps the device wallpaper and this app's home-screen widgets in step with the weather at the
 * phone's location. onStart records the time of day and the widget ids, then starts a loop on a
 * static Handler. While GPSTracker can give a location, each run of the loop clears the app cache,
 * reads latitude and longitude, runs a CheckWeather task and repeats after 100 seconds. The task
 * fetches the current description and Celsius temperature from the weather service and the
 * locality from Geocoder in the background, keeping them in instance fields. Back on the main
 * thread it picks a day or night drawable by substring tests on the description, sets it as
 * wallpaper and calls changeTemp, which redraws each widget with the temperature, the city and an
 * ad view.
 */
package com.velbetro.weatherlivewallpaper;

import android.app.Service;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import buzzcity.android.sdk.BCADAdSize;
import buzzcity.android.sdk.BCADAdType;
import buzzcity.android.sdk.BCADAdView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateWidgets extends Service {

	/**
	 * One client for the whole process, shared by every instance and task; newInstance takes the
	 * class name as its user agent string.
	 */
	private static final AndroidHttpClient ANDROID_HTTP_CLIENT = AndroidHttpClient.newInstance(CreateWidgets.class.getName());
	private static final String LOG = "com.velbetro.widgetexample";
	/**
	 * Locality from the last Geocoder lookup, shown on each widget. It keeps its previous value
	 * when the lookup throws or returns no address.
	 */
	String city;
	double latitude;
	double longitude;
	/**
	 * Description from the last fetch. It is written on the task's background thread and read in
	 * onPostExecute, and stays null until a fetch has parsed a description.
	 */
	String weather;
	/**
	 * Static, so a later start, even on a new instance, can cancel the loop that an earlier start
	 * posted.
	 */
	static Handler handler;
	Context context;
	/**
	 * Last weatherDesc value parsed. The fetch method returns this field, so a failed fetch hands
	 * back the previous description.
	 */
	String condition;
	/**
	 * Celsius text from temp_C, set even when an entry has no weatherDesc. changeTemp prints it as
	 * it stands, so a null value shows as "Temp: null°C".
	 */
	String temp;
	AppWidgetManager appWidgetManager;
	int[] allWidgetIds;
	/**
	 * AM_PM and hour are set only in onStart and the repeating loop does not refresh them, so each
	 * run of the loop judges day or night by the time of the start that posted it.
	 */
	int AM_PM;
	int hour;
	/**
	 * Passed to each ad view built in changeTemp.
	 */
	String MY_BUZZCITY_PARTNER_ID = "YOUR_BUZZCITY_PARTNER_ID";
	String MY_BUZZCITY_APPLICATION_ID = "YOUR_BUZZCITY_APPLICATION_ID";
	String total_add;

	public void onStart(Intent intent, int startId) {
		Log.i(LOG, "Called");
		// Kept in a field because the loop and changeTemp use it after onStart has returned.
		context = this.getBaseContext();

		//For getting the time of the day so as to set the day and night icons
		Calendar cal = Calendar.getInstance();
		AM_PM = cal.get(Calendar.AM_PM);
		//Time

		hour = cal.get(Calendar.HOUR);
		System.out.println(cal.get(Calendar.HOUR));
		System.out.println(cal.get(Calendar.AM_PM));


		appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		System.out.println(" widgets "+allWidgetIds);
		// The ids come from EXTRA_APPWIDGET_IDS. When the start intent lacks it, as with the plain
		// intent from ChangeBackground, the loop below takes over the widgets already placed.
		if(allWidgetIds == null) {
			System.out.println(" widgets in if  "+allWidgetIds);
			allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetProvider.class));
		}

		// Created once per start and read on each run of the loop. When canGetLocation is false
		// the runnable does not post itself again, so the loop ends until the service is started
		// again.
		final GPSTracker gps = new GPSTracker(this.context);


		// Only one loop runs: the previous start's is removed, as stopSelf below does not remove
		// posted callbacks. The first run is posted with no delay, so it runs after onStart returns.
		if(handler != null)
			handler.removeCallbacksAndMessages(null);
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// check if GPS enabled     
				if(gps.canGetLocation()) {
					// The whole cache directory is emptied before each fetch.
					deleteCache(context);
					//For getting the latitude and longitude
					latitude = gps.getLatitude();
					longitude = gps.getLongitude();
					// CheckWeather reads the latitude and longitude fields when doInBackground
					// runs, so they must be set before execute.
					new CheckWeather().execute();
					// 100000 ms, so a new check starts about every 100 seconds while a location is
					// available.
					handler.postDelayed(this, 100000);
				}
			}
		}, 0);

		// stopSelf ends the service, but the posted runnable still holds this instance and keeps
		// running on the main looper.
		stopSelf();
		super.onStart(intent, startId);
	}

	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}
//To delete the previous cache 
	public static void deleteCache(Context context) {
		// Any exception during deletion is swallowed, so a failed cleanup does not stop the
		// weather check that follows.
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth first, because a directory that still has entries cannot be deleted. The first
	 * child that fails stops the walk and returns false, leaving the rest in place. A plain file
	 * skips the loop and is deleted directly. For cache/a/b.txt the order is b.txt, then a, then
	 * cache itself, since deleteCache passes the cache directory.
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	// This method will automatically changes the backgrounds based on weather condition of the day
	public void setWallpaper(int icon){
		// Replaces the system wallpaper with the drawable. An IOException is only printed, and the
		// old wallpaper stays.
		WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
		try {

			myWallpaperManager.setResource(icon);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//For setting the widget view 
	public void changeTemp() {
		// Called from onPostExecute on the main thread after each wallpaper change. For every
		// widget id it builds fresh RemoteViews, so each update carries one ad layout nested in
		// layout_container.
		System.out.println("hiiiiiiiiiiii");
		System.out.println("hiiiii widget"+allWidgetIds);
		// With no ids, no widget is drawn.
		if(allWidgetIds == null)
			System.out.println("hiiiii widget");
		else
			for (int widgetId : allWidgetIds) {
				System.out.println("widgetId "+widgetId);

				RemoteViews views = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.widget_adv_layout); 	               
				RemoteViews remoteViews = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.widget_layout);

				RelativeLayout adLayout = new RelativeLayout(context);
				adLayout.setLayoutParams(new ViewGroup.LayoutParams(  ViewGroup.LayoutParams.FILL_PARENT,  
						ViewGroup.LayoutParams.FILL_PARENT));  
				adLayout.setGravity(Gravity.CENTER_HORIZONTAL);	

				// A 320x50 image ad, placed in a full-size layout that centres it horizontally.
				BCADAdView adView = new BCADAdView(getApplicationContext(), BCADAdType.BCAD_TYPE_IMAGE, BCADAdSize.BCAD_SIZE_320x50);
				adView.partnerID = MY_BUZZCITY_PARTNER_ID;  
				adView.setApplicationID(MY_BUZZCITY_APPLICATION_ID);

				adLayout.addView(adView);

				views.apply(context,adView);

				System.out.println("temp "+temp);
				System.out.println("city "+city);


				// A null temp or city appears as the text null.
				remoteViews.setTextViewText(R.id.update, "Temp: "+temp+"°C");
				remoteViews.setTextViewText(R.id.weather_condition, String.valueOf(city));
				// Nests the ad layout inside the widget layout before the whole view is sent to
				// the widget.
				remoteViews.addView(R.id.layout_container, views);
				appWidgetManager.updateAppWidget(widgetId, remoteViews);


			}	
	}


	//Background async task to find out the temperature & weather condition of the place
	class CheckWeather extends AsyncTask<String, String, String> {

		/**
		 * Checking weather
		 * */
		protected String doInBackground(String... args) {

			// Runs off the main thread, and both calls block on the network. Results go to fields
			// that onPostExecute reads once the task completes.
			weather = fetchWeatherDescFromweatherForeCast(latitude, longitude);
			city=	fetchCityNameUsingGoogleMap(latitude,longitude);
			return null;
		}

		/**
		 * After completing background task
		 * **/
		protected void onPostExecute(String result) {
			// Tests run in order and the first match wins. They are case-sensitive substring
			// checks, so a lowercase word such as rain matches no Rain test and falls through to
			// the final else.
			System.out.println(weather);
			// Before any fetch has worked there is no weather, and wallpaper and widgets stay as they are.
			if(weather == null)
				return;

			// Calendar.HOUR is 0-11 and AM_PM is PM after noon, so night is 7:00-11:59 PM and
			// 12:00-5:59 AM. The 12 bound never matches.
			// Example: 21:30 gives AM_PM PM and hour 9, so it is night.
			if(((AM_PM == Calendar.PM && (hour >= 7 && hour <= 12)) || (AM_PM == Calendar.AM && (hour <= 5 && hour >= 0)))){
				System.out.println("this is for night");
				//This is for night time
				if(weather.indexOf("Clear") != -1){
					setWallpaper(R.drawable.clear_night);
					changeTemp();
				}else if(weather.indexOf("Overcast") != -1){
					setWallpaper(R.drawable.cloud_night);
					changeTemp();
				}else if(weather.indexOf("Warm") != -1){
					setWallpaper(R.drawable.moon_night);
					changeTemp();
				}else if(weather.indexOf("Cloud") != -1){
					setWallpaper(R.drawable.cloud_night);
					changeTemp();
				}else if(weather.indexOf("Sun") != -1 || weather.indexOf("Sunshine") != -1){
					setWallpaper(R.drawable.moon_night);
					changeTemp();
				}else if(weather.indexOf("Showers") != -1){	
					setWallpaper(R.drawable.rain_naight);
					changeTemp();
				}else if(weather.indexOf("Thunder") != -1 || weather.indexOf("t-storm") != -1){
					setWallpaper(R.drawable.thunder_cloud_night);
					changeTemp();
				}else if(weather.indexOf("Rain") != -1){
					setWallpaper(R.drawable.rain_naight);
					changeTemp();
				}else{
					setWallpaper(R.drawable.sky);
					changeTemp();
				}
			}else{
				// Day tests take word pairs first, then Partly phrases, then single words.
				// Example: Partly Cloudy lacks Clear, Sun, Shower, Warm, t-storm, Thunder, Rain
				// and Overcast, so it passes every pair and stops at the Partly Cloud test with
				// partly_cloud.
				if((weather.indexOf("Clear") != -1) && (weather.indexOf("Cloud") != -1)){
					setWallpaper(R.drawable.clear);
					changeTemp();
				}else if((weather.indexOf("Cloud") != -1) && (weather.indexOf("Sun") != -1)){
					setWallpaper(R.drawable.cloud_sunshine);
					changeTemp();
				}else if((weather.indexOf("Cloud") != -1) && (weather.indexOf("Shower") != -1)){
					setWallpaper(R.drawable.cloud_rain);
					changeTemp();
				}else if((weather.indexOf("Cloud") != -1) && (weather.indexOf("Warm") != -1)){
					setWallpaper(R.drawable.cloud_warm);
					changeTemp();
				}else if((weather.indexOf("Cloud") != -1) && ((weather.indexOf("t-storm") != -1) || (weather.indexOf("Thunder") != -1))){
					setWallpaper(R.drawable.thunder_cloud_strom);
					changeTemp();
				}else if((weather.indexOf("Cloud") != -1) && (weather.indexOf("Sunshine") != -1)){
					setWallpaper(R.drawable.cloud_sunshine);
					changeTemp();
				}else if((weather.indexOf("Cloud") != -1) && (weather.indexOf("Rain") != -1)){
					setWallpaper(R.drawable.cloud_rain);
					changeTemp();
				}else if((weather.indexOf("Cloud") != -1) && (weather.indexOf("Overcast") != -1)){
					setWallpaper(R.drawable.cloud_overcast);
					changeTemp();
				}else if((weather.indexOf("Sun") != -1) && (weather.indexOf("Shower") != -1)){
					setWallpaper(R.drawable.sun_rain);
					changeTemp();
				}else if((weather.indexOf("Sun") != -1) && (weather.indexOf("Warm") != -1)){
					setWallpaper(R.drawable.warm);
					changeTemp();
				}else if((weather.indexOf("Sun") != -1) && ((weather.indexOf("t-storm") != -1) || (weather.indexOf("Thunder") != -1))){
					setWallpaper(R.drawable.sun_thunder);
					changeTemp();
				}else if((weather.indexOf("Sun") != -1) && (weather.indexOf("Sunshine") != -1)){
					setWallpaper(R.drawable.sky);
					changeTemp();
				}else if((weather.indexOf("Sun") != -1) && (weather.indexOf("Rain") != -1)){
					setWallpaper(R.drawable.sun_rain);
					changeTemp();
				}else if((weather.indexOf("Sun") != -1) && (weather.indexOf("Overcast") != -1)){
					setWallpaper(R.drawable.sun_overcast);
					changeTemp();
				}else if((weather.indexOf("Shower") != -1) && (weather.indexOf("Warm") != -1)){
					setWallpaper(R.drawable.sun_rain);
					changeTemp();
				}else if((weather.indexOf("Shower") != -1) && ((weather.indexOf("t-storm") != -1) || (weather.indexOf("Thunder") != -1))){
					setWallpaper(R.drawable.thunder_rain);
					changeTemp();
				}else if((weather.indexOf("Shower") != -1) && (weather.indexOf("Rain") != -1)){
					setWallpaper(R.drawable.rain_day);
					changeTemp();
				}else if((weather.indexOf("Shower") != -1) && (weather.indexOf("Overcast") != -1)){
					setWallpaper(R.drawable.cloud_rain);
					changeTemp();
				}else if((weather.indexOf("Warm") != -1) && ((weather.indexOf("t-storm") != -1) || (weather.indexOf("Thunder") != -1))){
					setWallpaper(R.drawable.sun_thunder);
					changeTemp();
				}else if((weather.indexOf("Warm") != -1) && (weather.indexOf("Rain") != -1)){
					setWallpaper(R.drawable.sun_rain);
					changeTemp();
				}else if((weather.indexOf("Warm") != -1) && (weather.indexOf("Overcast") != -1)){
					setWallpaper(R.drawable.sun_overcast);
					changeTemp();
				}else if((weather.indexOf("t-storm") != -1) && ((weather.indexOf("Sunshine") != -1) || (weather.indexOf("Thunder") != -1))){
					setWallpaper(R.drawable.sun_thunder);
					changeTemp();
				}else if((weather.indexOf("t-storm") != -1) && ((weather.indexOf("Rain") != -1) || (weather.indexOf("Thunder") != -1))){
					setWallpaper(R.drawable.thunder_rain);
					changeTemp();
				}else if((weather.indexOf("t-storm") != -1) && ((weather.indexOf("Overcast") != -1) || (weather.indexOf("Thunder") != -1))){
					setWallpaper(R.drawable.thunder_cloud_strom);
					changeTemp();
				}else if((weather.indexOf("Rain") != -1) && (weather.indexOf("Overcast") != -1)){
					setWallpaper(R.drawable.cloud_rain);
					changeTemp();
				}else if(weather.indexOf("Partly Cloud") != -1){
					setWallpaper(R.drawable.partly_cloud);
					System.out.println("Partly Cloud");
					changeTemp();
				}else if((weather.indexOf("Partly Sunshine") != -1) || (weather.indexOf("Partly Sun") != -1)){
					setWallpaper(R.drawable.partly_sunny);
					changeTemp();
				}else if(weather.indexOf("Partly Overcast") != -1){
					setWallpaper(R.drawable.sky);
					changeTemp();
				}else if(weather.indexOf("Partly Showers") != -1){
					setWallpaper(R.drawable.rain_day);
					changeTemp();
				}else if(weather.indexOf("Partly Thunder") != -1){
					setWallpaper(R.drawable.thunder_strom);
					changeTemp();
				}else if(weather.indexOf("Partly Rain") != -1){
					setWallpaper(R.drawable.rain_day);
					changeTemp();
				}else if(weather.indexOf("Clear") != -1){
					setWallpaper(R.drawable.clear);
					changeTemp();
				}else if(weather.indexOf("Overcast") != -1){
					setWallpaper(R.drawable.overcast);
					changeTemp();
				}else if(weather.indexOf("Warm") != -1){
					setWallpaper(R.drawable.sky);
					changeTemp();
				}else if(weather.indexOf("Cloud") != -1){
					setWallpaper(R.drawable.cloud);
					changeTemp();
				}else if(weather.indexOf("Sun") != -1 || weather.indexOf("Sunshine") != -1){
					setWallpaper(R.drawable.sky);
					changeTemp();
				}else if(weather.indexOf("Showers") != -1){
					setWallpaper(R.drawable.rain_day);
					changeTemp();
				}else if(weather.indexOf("Thunder") != -1 || weather.indexOf("t-storm") != -1){
					setWallpaper(R.drawable.thunder_strom);
					changeTemp();
				}else if(weather.indexOf("Rain") != -1){
					setWallpaper(R.drawable.rain_day);
					changeTemp();
				}else{
					setWallpaper(R.drawable.sky);
					changeTemp();
				}
			}
		}
	}
	//This method will return the condition of the majority weather condition
	public String fetchWeatherDescFromweatherForeCast(double latitude,double longitude){
		// Blocking call made from doInBackground. It reads data.current_condition and, for each
		// entry, stores temp_C in temp and each weatherDesc value in condition, so with several
		// entries the last value wins. A network error, an error status, which
		// BasicResponseHandler raises as an exception, or a missing key is printed, and the
		// previous condition is returned.
		System.out.println("latitude "+latitude+"longitude"+longitude);
		// q carries latitude and longitude joined by "+". For example, 12.97 and 77.59 give
		// q=12.97+77.59. One day of JSON data is requested. The system property weather.url can
		// point the app at another server.
		String weatherUrl = System.getProperty("weather.url", "https://api.worldweatheronline.com")+"/free/v1/weather.ashx?q="+latitude+"+"+longitude+"&format=json&num_of_days=1&key=YOUR_WEATHER_API_KEY";
		JSONObject weatherResponse;
		JSONArray result;
		// the API key is left out of the log
		System.out.println(" weatherUrl "+weatherUrl.substring(0, weatherUrl.indexOf("&key=")));
		try {
			// The whole response body is read as one string and parsed as a single JSON object.
			weatherResponse = new JSONObject(ANDROID_HTTP_CLIENT.execute(new HttpGet(weatherUrl), new BasicResponseHandler()));
			System.out.println("weatherResponse::::::::::::  "+weatherResponse);
			JSONObject results =  weatherResponse.getJSONObject("data");
			System.out.println("results::::::::::::  "+results);

			// loop among forcast results.
			result = (JSONArray) results.get("current_condition");
			System.out.println("result::::::::::::  "+result);
			for (int j = 0; j < result.length(); j++) {
				JSONObject weatherCondition = result.getJSONObject(j);
				// getString throws JSONException when temp_C is absent, which ends the parse and
				// keeps the values already stored.
				temp = weatherCondition.getString("temp_C");
				System.out.println("temp "+temp);
				System.out.println("weatherCondition::::::::::::  "+weatherCondition);
				if (weatherCondition.has("weatherDesc")) {
					JSONArray weatherResult = (JSONArray) weatherCondition.get("weatherDesc");

					for (int k = 0; k < weatherResult.length(); k++) {
						JSONObject weatherDescription = weatherResult
								.getJSONObject(k);

						condition = weatherDescription.getString("value");
						System.out.println("condition::::::::::::  "+condition);

					}

				}
			}

		}  catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return condition;
	}

	//This method will give the city name using google geo coder
	private String fetchCityNameUsingGoogleMap(double latitude, double longitude) {
		// Asks Geocoder for at most one address near the point.
		Geocoder geocoder= new Geocoder(getApplicationContext(), Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
			if(addresses.size() > 0) 
			{
				// getLocality can be null for an address, and the widget then shows null.
				city = addresses.get(0).getLocality();			
			}

		} catch (Exception ex) {
			System.out.println("exception  "+ex);
			// A failed lookup is only logged, so the previous city is returned.
			Log.d("Error", ex.getMessage());
		}
		return city;
	}
}
