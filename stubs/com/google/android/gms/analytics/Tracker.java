// Stand-in for a Google Analytics tracker: each hit sent is logged with the screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker
{
	private final String mTrackingId;
	private String mScreenName = null;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	/**
	 * Only logs; no hit is dispatched to Analytics.
	 */
	public void send(Map<String, String> params) {
		Log.i(GoogleAnalytics.TAG, "hit " + mTrackingId + " screen " + mScreenName + " " + params);
	}
}
