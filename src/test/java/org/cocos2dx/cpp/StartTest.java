/*
 * Launches AppActivity once and checks three start-up effects. The first is the permission dialog,
 * whose custom title is the permissionTitle string. The second is a push id stored in preferences
 * and returned by getDevicePushID, and the third is a badge count that a pause followed by a
 * resume sets back to 0.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import com.mobirix.warvillage.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// The start: launches the game as Android does and prints what it logs.
public class StartTest extends GameTest
{
	@Test
	public void launchReachesThePermissionWalkRegistersForPushAndResetsTheBadge() {
		ShadowLog.stream = System.out;
		AppActivity activity = launch();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		TextView title = (TextView) shadowOf(dialog).getCustomTitleView();
		System.out.println("Dialog shown: " + title.getText());
		assertEquals(activity.getString(R.string.permissionTitle), title.getText().toString());

		String regId = activity.getSharedPreferences("AppActivity", 0).getString(AppActivity.PROPERTY_REG_ID, "");
		assertFalse(regId.isEmpty());
		assertEquals(regId, activity.getDevicePushID());

		AppActivity.setBadgeCount(activity, 3);
		// The badge of 3 is set after launch, so only the pause and resume can bring it back to 0.
		controller.pause().resume();
		assertEquals(0, AppActivity.getBadgeCount(activity));
	}
}
