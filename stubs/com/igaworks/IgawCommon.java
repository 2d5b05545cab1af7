// Stand-in for the IGAWorks analytics SDK: it logs each call.
package com.igaworks;

import android.app.Activity;
import android.util.Log;

public class IgawCommon
{
	public static final String TAG = "IGAWorks";

	public static void startApplication(Activity activity) {
		Log.i(TAG, "startApplication");
	}

	public static void startSession(Activity activity) {
		Log.i(TAG, "startSession");
	}

	public static void endSession() {
		Log.i(TAG, "endSession");
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "setUserId " + userId);
	}
}
