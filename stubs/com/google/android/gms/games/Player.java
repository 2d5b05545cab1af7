// Stand-in for Google Play Games' player.
package com.google.android.gms.games;

public class Player
{
	private final String mPlayerId;

	Player(String playerId) {
		mPlayerId = playerId;
	}

	public String getPlayerId() {
		return mPlayerId;
	}
}
