/*
 * Walks the storage permission flow shown at launch: after an explanation dialog the game asks for
 * read, then write storage. Granting both starts the intro, a refusal shows a dialog offering
 * Retry or Exit, and a second refusal after Retry offers Settings or Exit.
 */
package org.cocos2dx.cpp;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionTest extends GameTest
{
	// Install grants the normal permissions; the walk asks for storage after its explanation.
	private AppActivity launchAndAcceptExplanation() {
		// Only these permissions are granted, so the storage ones still have to be asked for.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, "com.android.vending.BILLING",
				"com.google.android.c2dm.permission.RECEIVE", "com.mobirix.warvillage.permission.C2D_MESSAGE");
		AppActivity activity = launch();
		// Accepts the explanation dialog shown at launch.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		return activity;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Lets posted work run after the click.
		idle();
	}

	/**
	 * Fails unless the last request asked for this permission first, then answers it with result.
	 */
	private static void answer(AppActivity activity, String permission, int result) {
		// The system's answer comes back as the permission screen's result, as on a device.
		assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] { permission })
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result }));
	}

	private static AlertDialog refusal(String positive) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button reads Retry on the first refusal and Settings after a retry; the
		// negative reads Exit in both.
		assertEquals(positive, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		return dialog;
	}

	@Test
	public void grantedWalkEndsInTheIntro() {
		AppActivity activity = launchAndAcceptExplanation();
		// Read is asked first and write next.
		answer(activity, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_GRANTED);
		answer(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_GRANTED);

		assertTrue(natives().contains("startIntro()"));
		// Both grants set the flag getPermissionOK reports.
		assertTrue(activity.getPermissionOK());
	}

	@Test
	public void refusedStorageOffersRetryAndExit() {
		AppActivity activity = launchAndAcceptExplanation();
		answer(activity, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_DENIED);

		assertFalse(activity.getPermissionOK());
		// Exit finishes the activity without starting the intro.
		click(refusal("Retry"), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertFalse(natives().contains("startIntro()"));
	}

	@Test
	public void refusedAgainAfterRetryOffersTheAppSettings() {
		AppActivity activity = launchAndAcceptExplanation();
		answer(activity, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_DENIED);
		click(refusal("Retry"), AlertDialog.BUTTON_POSITIVE);
		answer(activity, Manifest.permission.READ_EXTERNAL_STORAGE, PERMISSION_DENIED);
		// After a second refusal the positive button opens the app's settings page.
		click(refusal("Settings"), AlertDialog.BUTTON_POSITIVE);

		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The data URI names this app's own package.
		assertEquals("package:com.mobirix.warvillage", settings.getDataString());
	}
}
