// Stand-in for Google Play services' client: it signs in the device's Google account, if there is one.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class GoogleApiClient
{
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(int errorCode);
	}

	public static final int SIGN_IN_REQUIRED = 4;

	private final Context mContext;
	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private Account mAccount = null;

	public GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		mContext = context;
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	/**
	 * Calls back before returning, while the real client connects asynchronously and reports
	 * failure with a ConnectionResult, not a bare code.
	 */
	public void connect() {
		Account[] accounts = AccountManager.get(mContext).getAccountsByType("com.google");
		if (accounts.length == 0) {
			Log.i("GoogleApiClient", "connect: no Google account");
			mFailedListener.onConnectionFailed(SIGN_IN_REQUIRED);
		} else {
			mAccount = accounts[0];
			Log.i("GoogleApiClient", "connect: " + mAccount.name);
			mCallbacks.onConnected(null);
		}
	}

	public void disconnect() {
		Log.i("GoogleApiClient", "disconnect");
		mAccount = null;
	}

	public boolean isConnected() {
		return mAccount != null;
	}

	public String getAccountName() {
		return mAccount.name;
	}
}
