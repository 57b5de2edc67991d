/*
 * Drives the launch activity through its opening notice in Robolectric. The tests check that the
 * notice can't be cancelled, that OK starts CreateWidgets and finishes the activity while online,
 * and that OK offline shows a no-internet alert and leaves the activity open.
 */
package com.velbetro.weatherlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ChangeBackgroundTest {
	/**
	 * JUnit builds a new instance for every test, so each test gets a freshly created, started and
	 * resumed activity.
	 */
	private final ActivityController<ChangeBackground> controller = Robolectric.buildActivity(ChangeBackground.class).setup();
	/**
	 * This is the notice the activity showed during setup, captured right after it.
	 */
	private final AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();

	private void tapOk() {
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted to the main looper, so the test can see the
		// started service or the new dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsNoticeThatOnlyOkCloses() {
		assertEquals("Weather Live Wallpaper..", shadowOf(notice).getTitle());
		assertTrue(shadowOf(notice).getMessage().toString().startsWith("This is a widget application."));
		// The notice can't be cancelled, so OK is the only way to close it.
		assertFalse(shadowOf(notice).isCancelable());
		assertTrue(notice.isShowing());
	}

	@Test
	public void okOnlineStartsCreateWidgetsAndFinishes() {
		tapOk();
		// This relies on Robolectric's default active network counting as connected.
		assertEquals(CreateWidgets.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertFalse(notice.isShowing());
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void okOfflineShowsNoInternetAlertAndStays() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector reports offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tapOk();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(notice, alert);
		assertEquals("No Internet Connection", shadowOf(alert).getTitle());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertFalse(controller.get().isFinishing());
	}
}
