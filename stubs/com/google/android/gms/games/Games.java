// Stand-in for Google Play Games: the signed-in player, achievements unlocked and their screen.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games
{
	public static class Players {
		public static Player getCurrentPlayer(GoogleApiClient client) {
			// Uses the account name as id; Play Games issues its own.
			return new Player(client.getAccountName());
		}
	}

	public static class Achievements {
		public static void unlock(GoogleApiClient client, String id) {
			Log.i("Games", "unlock " + id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
