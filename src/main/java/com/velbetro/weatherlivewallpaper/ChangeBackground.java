package com.velbetro.weatherlivewallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Shows a notice that cannot be dismissed without tapping Ok. The Ok handler starts CreateWidgets
 * only when a connection is detected.
 */
public class ChangeBackground extends Activity {
	private GoogleApiClient mClient;
	AlertDialogManager alert;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_background);
		mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.APP_INDEX_API)
				.build();
		alert = new AlertDialogManager();
		
		
		//This alert dialog box will tell the user to go to and check widgets on the screen
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	 
				// set title
				alertDialogBuilder.setTitle("Weather Live Wallpaper..");
	 
				// set dialog message
				alertDialogBuilder
					.setMessage("This is a widget application. So you will find it on widgets section. Tap and hold a widget to activate")
					.setCancelable(false)
					.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							
							//Check whether internet connection is there or not
							ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
							// The service is started and the activity finished only when
							// connected. Otherwise the activity stays open and a second alert is
							// shown.
							if (cd.isConnectingToInternet()) {
								startService(new Intent(getApplicationContext(),CreateWidgets.class));
								finish();
							} else {
								// Internet Connection is not present
								alert.showAlertDialog(ChangeBackground.this,"No Internet Connection","Please connect your phone to the Internet & GPS",false);
							}
							
						}
					 
						});
	 
					// create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();
	 
					// show it
				alertDialog.show();		
	} 

	@Override
	protected void onStop() {
		super.onStop();
		// mClient is always built in onCreate, so it is non-null here.
		mClient.disconnect();	}
}
