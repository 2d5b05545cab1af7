// Stand-in for Google Cloud Messaging: registration answers a new id made here.
package com.google.android.gms.gcm;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String senderId) throws IOException {
		// Made locally, without contacting a server.
		String regId = senderId + ":" + UUID.randomUUID();
		Log.i("GoogleCloudMessaging", "register " + regId);
		return regId;
	}
}
