/*
 * Schedules and cancels local notifications from JSON strings: each entry becomes an alarm that
 * later broadcasts to CBannerNotificationReceiver, which posts the notification. init must run
 * before any add or remove, since every path uses the context it stores. Entries are keyed by
 * their integer id, which serves as both the PendingIntent request code and the notification id,
 * so remove can cancel the pending alarm and also a notification already shown.
 */
package org.cocos2dx.cpp;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CBannerNotificationManager
{
	private static final CBannerNotificationManager	sInstance	= new CBannerNotificationManager();
	private static final String						TAG			= "CBannerNotification";

	private Context	mContext	= null;

	public static CBannerNotificationManager getInstance()
	{
		return sInstance;
	}

	public void init( Context a_oContext )
	{
		// The application context is kept so the singleton never holds on to an activity.
		mContext = a_oContext.getApplicationContext();
	}

	// {"id":7,"time":3600,"title":"...","message":"..."}, time in seconds from now
	public void addBannerNotification( String a_sMessage )
	{
		try {
			// A parse error or a missing id, title, message or time key throws JSONException, and
			// the entry is only logged.
			add(new JSONObject(a_sMessage));
		} catch (JSONException e) {
			Log.w(TAG, "dropped " + a_sMessage, e);
		}
	}

	public void addBannerNotificationList( String a_sMessage )
	{
		try {
			JSONArray list = new JSONArray(a_sMessage);
			// A bad element stops the loop; entries before it stay scheduled.
			for (int i = 0; i < list.length(); i++)
				add(list.getJSONObject(i));
		} catch (JSONException e) {
			Log.w(TAG, "dropped " + a_sMessage, e);
		}
	}

	public void removeBannerNotification( String a_sMessage )
	{
		try {
			// Surrounding spaces are trimmed; a non-numeric id is logged and ignored.
			remove(Integer.parseInt(a_sMessage.trim()));
		} catch (NumberFormatException e) {
			Log.w(TAG, "dropped " + a_sMessage, e);
		}
	}

	public void removeBannerNotificationList( String a_sMessage )
	{
		try {
			JSONArray list = new JSONArray(a_sMessage);
			for (int i = 0; i < list.length(); i++)
				remove(list.getInt(i));
		} catch (JSONException e) {
			Log.w(TAG, "dropped " + a_sMessage, e);
		}
	}

	private void add( JSONObject a_oNotification ) throws JSONException
	{
		int id = a_oNotification.getInt("id");
		Intent intent = new Intent(mContext, CBannerNotificationReceiver.class)
				.putExtra("id", id)
				.putExtra("title", a_oNotification.getString("title"))
				.putExtra("message", a_oNotification.getString("message"));
		// time is seconds from now, so "time":3600 triggers 3,600,000 ms after the current clock.
		long time = System.currentTimeMillis() + a_oNotification.getLong("time") * 1000;
		// PendingIntent matching ignores extras, so reusing an id replaces that id's earlier
		// alarm, and FLAG_UPDATE_CURRENT swaps in the new title and message.
		getAlarmManager().set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	private void remove( int a_iID )
	{
		Intent intent = new Intent(mContext, CBannerNotificationReceiver.class);
		// An intent with no extras still matches the scheduled one, because the match uses the
		// component and request code, not the extras.
		getAlarmManager().cancel(PendingIntent.getBroadcast(mContext, a_iID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(a_iID);
	}

	private AlarmManager getAlarmManager()
	{
		return (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}
}
