/*
 * Base for the Robolectric tests: launch binds PlayStoreService as the billing service, runs the
 * activity to the resumed state and drains the main looper. natives reads the log lines
 * ShadowAppActivity writes for each native call, so tests note natives().size() before an action
 * and compare newNatives(from) afterwards.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.PlayStoreService;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.ShadowAppActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Launches AppActivity as Android does, with the stand-in Play Store bound, and reads what the C++ side was told.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest
{
	protected final Application app = RuntimeEnvironment.getApplication();
	/**
	 * One store per test; tests add SKUs and buy through it before or after launch.
	 */
	protected final PlayStoreService store = new PlayStoreService(app);
	/**
	 * Kept so tests can pause and resume the launched activity.
	 */
	protected ActivityController<AppActivity> controller;

	protected AppActivity launch() {
		// Matches the exact intent IabHelper.startSetup binds with, so that bind succeeds and
		// connects to store.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "PlayStoreService"), store);
		// AsyncTasks run inline on the calling thread, so their work completes before launch
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setup drives the activity through create, start and resume.
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		// Runs anything posted to the main looper during start-up.
		idle();
		return controller.get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	protected static List<String> natives() {
		return logs(ShadowAppActivity.TAG);
	}

	protected static String lastNative() {
		List<String> natives = natives();
		// Throws when nothing has been logged yet.
		return natives.get(natives.size() - 1);
	}

	protected static List<String> newNatives(int from) {
		List<String> natives = natives();
		// Messages from index from onward, that is, those logged since the caller noted the size.
		return natives.subList(from, natives.size());
	}
}
