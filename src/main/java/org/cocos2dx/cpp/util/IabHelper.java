/*
 * Checks that Play Store in-app billing is available and reads purchase results. startSetup binds
 * to the Play Store billing service and reports through the listener whether in-app billing is
 * supported, and dispose unbinds that connection. handleActivityResult judges a purchase screen's
 * returned intent without touching the service, and logDebug prints only after
 * enableDebugLogging(true).
 */
package org.cocos2dx.cpp.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	private static final String TAG = "IabHelper";

	private final Context mContext;
	private boolean mDebugLog = false;
	private ServiceConnection mServiceConn;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				IInAppBillingService billing = IInAppBillingService.Stub.asInterface(service);
				// Starts as unavailable, so a null binder or a failed remote call reports failure
				// rather than success.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					// Asks whether billing API version 3 supports in-app items for this package.
					if (billing != null)
						response = billing.isBillingSupported(3, mContext.getPackageName(), "inapp");
				} catch (RemoteException e) {
					logDebug("isBillingSupported failed: " + e);
				}
				finishSetup(listener, response);
			}
		};
		// The explicit package restricts the bind to the Play Store app.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		// When the bind cannot start, the listener is called at once on this thread with
		// BILLING_UNAVAILABLE; otherwise it is called later from onServiceConnected.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE))
			finishSetup(listener, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
	}

	public void dispose() {
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		// Cleared so a second dispose does not unbind again.
		mServiceConn = null;
	}

	private void finishSetup(OnIabSetupFinishedListener listener, int response) {
		// Only response 0 counts as success; any other code, e.g. 3, gets "Billing unavailable."
		// but keeps its own number.
		IabResult result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing unavailable.");
		logDebug(result.toString());
		listener.onIabSetupFinished(result);
	}

	// false: the data holds a purchase for the caller to process; true: this helper took the result as a failure
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The decision rests on data alone: a missing RESPONSE_CODE counts as OK, and both the
		// purchase JSON and its signature must be present. A null intent or one with RESPONSE_CODE
		// 1 returns true; requestCode is only logged.
		boolean purchased = data != null
				&& data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK) == BILLING_RESPONSE_RESULT_OK
				&& data.getStringExtra("INAPP_PURCHASE_DATA") != null
				&& data.getStringExtra("INAPP_DATA_SIGNATURE") != null;
		logDebug("Purchase result for request " + requestCode + ": " + (purchased ? "purchased" : "failed"));
		return !purchased;
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
