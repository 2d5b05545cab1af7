// Stand-in for the Play Store's billing service: it answers unpaid; only a test's calls fill its catalogue and buy.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreService extends IInAppBillingService.Stub
{
	private static final String TAG = "PlayStore";

	private final Context mContext;
	private final Map<String, String> mCatalogue = new LinkedHashMap<String, String>();
	private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>(); // token -> sku, data, signature

	public PlayStoreService(Context context) {
		mContext = context;
	}

	// A test's call: puts an item into the catalogue.
	public void addSku(String sku, String price, String currency, long micros) throws JSONException {
		mCatalogue.put(sku, new JSONObject().put("productId", sku).put("price", price)
				.put("price_currency_code", currency).put("price_amount_micros", micros).toString());
	}

	// A test's call: the player pays for sku; answers what the purchase screen hands back.
	public Intent buy(String sku) throws JSONException {
		String token = UUID.randomUUID().toString();
		String data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("productId", sku)
				.put("purchaseToken", token).toString();
		String signature = "signature-" + token;
		mOwned.put(token, new String[] { sku, data, signature });
		Log.i(TAG, "bought " + data);
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
				.putExtra("INAPP_DATA_SIGNATURE", signature);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return "inapp".equals(type) ? 0 : 3;
	}

	/**
	 * Ignores type, so a subscription query also gets in-app items; the Play Store answers only
	 * items of the type asked for.
	 */
	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (mCatalogue.containsKey(sku))
				details.add(mCatalogue.get(sku));
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Log.i(TAG, "buy intent " + sku + " payload " + developerPayload);
		Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/**
	 * Ignores type and continuationToken: every owned item comes back in one answer with no
	 * INAPP_CONTINUATION_TOKEN. The Play Store lists only the type asked for and may page its
	 * answer.
	 */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] owned : mOwned.values()) {
			skus.add(owned[0]);
			data.add(owned[1]);
			signatures.add(owned[2]);
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		boolean owned = mOwned.remove(purchaseToken) != null;
		Log.i(TAG, "consume " + purchaseToken + (owned ? "" : ": not owned"));
		return owned ? 0 : 8;
	}
}
