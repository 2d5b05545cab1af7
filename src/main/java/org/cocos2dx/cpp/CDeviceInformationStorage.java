/*
 * Gives the game a per-install identifier and a JSON summary of the device. The identifier is a
 * random UUID created on first request and kept in private shared preferences, so later calls and
 * later launches return the same value; init must run first to supply the context.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CDeviceInformationStorage
{
	private static final CDeviceInformationStorage	sInstance	= new CDeviceInformationStorage();
	private static final String						PREFS_NAME	= "CDeviceInformationStorage";
	private static final String						KEY_UUID	= "uuid";

	private Context	mContext	= null;

	public static CDeviceInformationStorage getInstance()
	{
		return sInstance;
	}

	public void init( Context a_oContext )
	{
		mContext = a_oContext.getApplicationContext();
	}

	public String getUniqueIdentifier()
	{
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the value is stored before it is returned.
			prefs.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

	public String getDeviceInformation()
	{
		JSONObject info = new JSONObject();
		try {
			info.put("uuid", getUniqueIdentifier());
			info.put("model", Build.MODEL);
			info.put("os", Build.VERSION.RELEASE);
			info.put("language", Locale.getDefault().getLanguage());
			info.put("country", Locale.getDefault().getCountry());
			// appVersion is put last, so a failed package lookup only leaves that key out while
			// the fields already put are still returned.
			info.put("appVersion", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
		} catch (JSONException | PackageManager.NameNotFoundException e) {
			// The error is printed and whatever the object holds so far is returned.
			e.printStackTrace();
		}
		return info.toString();
	}
}
