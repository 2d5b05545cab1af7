/*
 * Runs when a scheduled banner alarm fires: while the game is away it raises the app badge by one
 * and posts a notification with the alarm's title and message, which opens AppActivity when
 * tapped.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CBannerNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive( Context a_oContext, Intent a_oIntent )
	{
		// Alarms that fire while the game is in front are dropped, neither shown nor counted.
		if (AppActivity.isForeground)
			return;

		AppActivity.setBadgeCount(a_oContext, AppActivity.getBadgeCount(a_oContext) + 1);

		// The same id used at scheduling, so remove in CBannerNotificationManager can cancel this
		// notification; an intent without it gives 0.
		int id = a_oIntent.getIntExtra("id", 0);
		// Using the id as request code gives each notification its own tap intent.
		PendingIntent contentIntent = PendingIntent.getActivity(a_oContext, id, new Intent(a_oContext, AppActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(a_oContext)
				.setSmallIcon(a_oContext.getApplicationInfo().icon)
				.setContentTitle(a_oIntent.getStringExtra("title"))
				.setContentText(a_oIntent.getStringExtra("message"))
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.build();
		((NotificationManager) a_oContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}
}
