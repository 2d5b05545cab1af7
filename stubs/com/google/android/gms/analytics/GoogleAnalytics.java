// Stand-in for Google Analytics: trackers that log their hits.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics
{
	static final String TAG = "GoogleAnalytics";
	private static final GoogleAnalytics sInstance = new GoogleAnalytics();
	private final Logger mLogger = new Logger();

	public static GoogleAnalytics getInstance(Context context) {
		return sInstance;
	}

	public Logger getLogger() {
		return mLogger;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}

	/**
	 * Loads no XML configuration; the tracking id is made from the resource number.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker("config " + configResId);
	}

	public void reportActivityStart(Activity activity) {
		Log.i(TAG, "activity start " + activity.getLocalClassName());
	}

	public void reportActivityStop(Activity activity) {
		Log.i(TAG, "activity stop " + activity.getLocalClassName());
	}
}
