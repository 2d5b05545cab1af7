/*
 * Checks banner notifications end to end through AppActivity's request methods: alarms are read
 * back from the shadow AlarmManager as id@seconds strings, and firing one shows whether the
 * receiver posts a notification and counts the badge, depending on whether the game is in front.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class BannerNotificationTest extends GameTest
{
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private static String banner(int id, int time) {
		// Builds one entry in the format CBannerNotificationManager reads, e.g. banner(2, 3600)
		// gives id 2, time 3600, "Title 2" and "Message 2".
		return "{\"id\":" + id + ",\"time\":" + time + ",\"title\":\"Title " + id + "\",\"message\":\"Message " + id + "\"}";
	}

	// id and seconds from now of each scheduled alarm
	private List<String> scheduled(long now) {
		List<String> list = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			list.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) + "@" + (alarm.triggerAtTime - now) / 1000);
		// Natural string order, so the comparison does not depend on the order the alarms were set
		// in.
		list.sort(null);
		return list;
	}

	@Test
	public void addAndRemoveScheduleAndCancelAlarms() {
		launch();
		long now = System.currentTimeMillis();
		AppActivity.requestAddBannerNotification(banner(1, 60));
		AppActivity.requestAddBannerNotificationList("[" + banner(2, 3600) + "," + banner(3, 86400) + "]");
		// The requests take effect only once the main looper has run.
		idle();
		assertEquals(List.of("1@60", "2@3600", "3@86400"), scheduled(now));

		// Not JSON, so it is logged and dropped, leaving the three alarms.
		AppActivity.requestAddBannerNotification("not a notification");
		idle();
		assertEquals(3, scheduled(now).size());

		AppActivity.requestRemoveBannerNotification("1");
		AppActivity.requestRemoveBannerNotificationList("[3]");
		idle();
		assertEquals(List.of("2@3600"), scheduled(now));
	}

	@Test
	public void dueNotificationShowsOnlyWhileTheGameIsAway() {
		AppActivity activity = launch();
		AppActivity.requestAddBannerNotification(banner(7, 60));
		idle();
		AppActivity.requestAddBannerNotification(banner(8, 120));
		idle();

		// The game is resumed, so the receiver returns early with no notification and no badge.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		idle();
		assertEquals(0, shadowOf(notifications).size());

		controller.pause();
		// Pausing takes the game out of the foreground; the earlier fire used up alarm 7, so this
		// fires alarm 8, as the title check confirms.
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		idle();
		assertEquals(1, shadowOf(notifications).size());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Title 8", shadowOf(shown).getContentTitle());
		assertEquals("Message 8", shadowOf(shown).getContentText());
		assertEquals(1, AppActivity.getBadgeCount(activity));

		controller.resume();
		// Resuming sets the badge back to 0.
		assertEquals(0, AppActivity.getBadgeCount(activity));
	}
}
