/*
 * Builds and shows a one-button alert on the given context. A null status leaves the icon off.
 * Tapping OK only closes the dialog, because the button has no listener.
 */
package com.velbetro.weatherlivewallpaper;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a simple alert with a title, a message and an OK button. status, when given, picks a
 * success or a failure icon.
 */
public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		if (status != null)
			alertDialogBuilder.setIcon(status ? android.R.drawable.presence_online : android.R.drawable.presence_busy);
		alertDialogBuilder.setPositiveButton("OK", null);
		alertDialogBuilder.create().show();
	}
}
