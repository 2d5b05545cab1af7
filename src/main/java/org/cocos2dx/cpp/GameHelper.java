/*
 * Wraps one GoogleApiClient for a BaseGameActivity: sign-in connects the client, sign-out
 * disconnects it, and the client's connection callbacks, registered to this helper, forward
 * success or failure to the activity's onSignInSucceeded or onSignInFailed.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	private final BaseGameActivity mActivity;
	private final GoogleApiClient mGoogleApiClient;

	public GameHelper(BaseGameActivity activity) {
		mActivity = activity;
		// The helper itself serves as both the connection and the failure listener.
		mGoogleApiClient = new GoogleApiClient(activity, this, this);
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public void beginUserInitiatedSignIn() {
		mGoogleApiClient.connect();
	}

	public void signOut() {
		mGoogleApiClient.disconnect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		mActivity.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(int errorCode) {
		mActivity.onSignInFailed();
	}
}
