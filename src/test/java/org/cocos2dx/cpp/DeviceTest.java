/*
 * Checks the device services AppActivity exposes to the game: the device-information message and
 * its persistent UUID, a one-second vibration, the loading indicator that blocks touch, clipboard
 * text, and the connectivity status that is both returned and sent to the native side.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DeviceTest extends GameTest
{
	@Test
	public void deviceInformationReachesTheGameWithAUuidKeptAcrossStarts() throws Exception {
		AppActivity activity = launch();
		AppActivity.requestDeviceInformation("");
		idle();

		// The latest native call carries the JSON as sendDeviceMessage(...); the prefix and the
		// closing parenthesis are cut off before parsing.
		String message = lastNative();
		assertTrue(message.startsWith("sendDeviceMessage("));
		JSONObject info = new JSONObject(message.substring("sendDeviceMessage(".length(), message.length() - 1));
		assertEquals(activity.getUUID(), info.getString("uuid"));
		assertEquals("1.0", info.getString("appVersion"));
		// os is Build.VERSION.RELEASE and appVersion the package's versionName, as set up for the
		// test run.
		assertEquals("15", info.getString("os"));
		// A second launch in the same test reads the UUID back from shared preferences instead of
		// generating a new one.
		assertEquals(activity.getUUID(), launch().getUUID());
	}

	@Test
	public void vibrateRunsForOneSecond() {
		launch();
		AppActivity.requestVibrate("");
		idle();

		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// requestVibrate runs the vibrator for 1000 ms.
		assertEquals(1000, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void indicatorBlocksTouchWhileItShows() {
		AppActivity activity = launch();
		activity.openIndicate();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
		// The dialog cannot be cancelled with back, and the GL view stops taking touches while it
		// shows.
		assertFalse(shadowOf(dialog).isCancelable());
		assertFalse(Cocos2dxGLSurfaceView.isGLViewTouchEnabled);

		activity.closeIndicate();
		idle();
		assertFalse(dialog.isShowing());
		// Touch comes back when the indicator closes.
		assertTrue(Cocos2dxGLSurfaceView.isGLViewTouchEnabled);
		// A second close with nothing open must run without error.
		activity.closeIndicate();
		idle();
	}

	@Test
	public void clipboardAndConnectivityQueries() {
		AppActivity activity = launch();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("code", "COUPON1"));
		assertEquals("COUPON1", activity.getClipBoard());
		clipboard.clearPrimaryClip();
		// An empty clipboard reads as an empty string, not null.
		assertEquals("", activity.getClipBoard());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each status query also reports a code to the native side, 1 for Wi-Fi, 2 for mobile data
		// and 0 for no network, checked in that order at the end.
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		assertEquals("Wifi enabled", AppActivity.getConnectivityStatusString(activity));
		shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertEquals("Mobile data enabled", AppActivity.getConnectivityStatusString(activity));
		// A null active network means not connected.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("Not connected to Internet", AppActivity.getConnectivityStatusString(activity));
		assertEquals(List.of("reconnectNetwork(1)", "reconnectNetwork(2)", "reconnectNetwork(0)"),
				natives().subList(natives().size() - 3, natives().size()));
	}

	private static NetworkInfo network(int type) {
		// A connected, available network of the given type.
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}
}
