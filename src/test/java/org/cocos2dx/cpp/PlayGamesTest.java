package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PlayGamesTest extends GameTest
{
	private AppActivity launchWithAccount() {
		// GoogleApiClient.connect signs in the first account of type com.google; without one it
		// reports SIGN_IN_REQUIRED, which signInWithoutAnAccountFails relies on.
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		return launch();
	}

	private static int count(String call) {
		return Collections.frequency(natives(), call);
	}

	@Test
	public void signInOnceForThePlayerThenSignOut() {
		AppActivity activity = launchWithAccount();
		activity.googlePlay_signIn();
		// A second sign-in while already connected must not log in again: exactly one
		// afterLogin(2) is expected.
		activity.googlePlay_signIn();
		assertEquals(1, count("afterLogin(2)"));
		assertTrue(activity.checkGooglePlaySignIn());
		assertEquals("player@example.com", activity.getSnsID());

		activity.googlePlay_signOut();
		assertEquals(1, count("afterLogout()"));
		assertEquals("", activity.getSnsID());
		assertFalse(activity.checkGooglePlaySignIn());

		activity.googlePlay_signIn();
		// Request 5 answered with result code 10001 must lead to a second afterLogout.
		activity.onActivityResult(5, 10001, null);
		assertEquals(2, count("afterLogout()"));
	}

	@Test
	public void signInWithoutAnAccountFails() {
		AppActivity activity = launch();
		activity.googlePlay_signIn();
		assertEquals(1, count("loginFailed()"));
		assertFalse(activity.checkGooglePlaySignIn());
	}

	@Test
	public void achievementsNeedASignedInPlayer() {
		AppActivity activity = launchWithAccount();
		// Before sign-in, unlocking and opening the achievements screen must do nothing: no Games
		// log line and no activity started.
		activity.unLockAchievement_count(3);
		activity.showAchievements();
		assertTrue(logs("Games").isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		activity.googlePlay_signIn();
		// After sign-in, the achievements intent is the next activity started for a result, with
		// request code 5.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(5, screen.requestCode);
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
		activity.unLockAchievement_count(3);
		assertEquals("unlock achievement_id_3", logs("Games").get(0));
	}
}
