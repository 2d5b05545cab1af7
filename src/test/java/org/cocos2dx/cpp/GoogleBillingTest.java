/*
 * Checks Google Play billing through AppActivity and PlayStoreService: price display after
 * google_on, the buy flow through onActivityResult, and the consume and check-remain walks over
 * owned purchases, all read from the native call log. payProduct(0, , 0, ) is the failure or
 * end-of-walk message.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class GoogleBillingTest extends GameTest
{
	private static String purchase(Intent bought, String field) throws Exception {
		// Reads one field of the purchase JSON carried by a purchase intent.
		return new JSONObject(bought.getStringExtra("INAPP_PURCHASE_DATA")).getString(field);
	}

	private static String auth(String key, Intent bought) throws Exception {
		// The authorization message expected after a purchase: key, purchase JSON, signature,
		// productId and orderId, separated by commas.
		return "reqIapAuth(" + key + ", " + bought.getStringExtra("INAPP_PURCHASE_DATA") + ", " + bought.getStringExtra("INAPP_DATA_SIGNATURE")
				+ ", " + purchase(bought, "productId") + ", " + purchase(bought, "orderId") + ")";
	}

	private static List<String> consumed(Intent bought) throws Exception {
		// Each consumed purchase yields two messages: its signature via setReceiptData, then a
		// successful payProduct with productId and orderId.
		return List.of("setReceiptData(" + bought.getStringExtra("INAPP_DATA_SIGNATURE") + ")",
				"payProduct(1, " + purchase(bought, "productId") + ", 1, " + purchase(bought, "orderId") + ")");
	}

	@Test
	public void pricesAreShownWithTaxForWon() throws Exception {
		// Prices are given in micros, so 1100000000 is 1,100 won.
		store.addSku("iap_ruby_300", "₩1,100", "KRW", 1100000000L);
		store.addSku("iap_ruby_500", "₩33,000", "KRW", 33000000000L);
		store.addSku("iap_pkg_001", "$0.99", "USD", 990000L);
		AppActivity activity = launch();
		int from = natives().size();
		activity.google_on();
		idle();

		// Won prices get 10% added, 1,100 to 1,210 and 33,000 to 36,300, while the dollar price
		// stays as listed; initIapPrice comes first and the SKUs follow in the order they were
		// added.
		assertEquals(List.of("initIapPrice()", "setIapPrice(iap_ruby_300, ₩1,210)", "setIapPrice(iap_ruby_500, ₩36,300)",
				"setIapPrice(iap_pkg_001, $0.99)"), newNatives(from));
	}

	@Test
	public void buyAsksForAuthOrReportsFailure() throws Exception {
		AppActivity activity = launch();
		activity.google_on();
		idle();
		activity.iap_buy("tid1", "Ruby_300");
		// Purchase screens are launched with request code 1001.
		assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		// Ruby_300 maps to the SKU iap_ruby_300.
		assertEquals("iap_ruby_300", shadowOf(app).getNextStartedActivity().getStringExtra("sku"));

		Intent bought = store.buy("iap_ruby_300");
		int from = natives().size();
		// A complete purchase intent leads to reqIapAuth, with an empty key argument in this flow.
		activity.onActivityResult(1001, Activity.RESULT_OK, bought);
		// A cancel with no data, and then a nonzero RESPONSE_CODE, each report failure.
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, null);
		activity.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 1));
		assertEquals(List.of(auth("", bought), "payProduct(0, , 0, )", "payProduct(0, , 0, )"), newNatives(from));

		// Once the billing service is disconnected, a buy reports failure at once.
		activity.mServiceConn.onServiceDisconnected(null);
		from = natives().size();
		activity.iap_buy("tid2", "Ruby_300");
		assertEquals(List.of("payProduct(0, , 0, )"), newNatives(from));
	}

	@Test
	public void consumeUsesUpEveryOwnedPurchaseInTurn() throws Exception {
		AppActivity activity = launch();
		Intent first = store.buy("iap_ruby_300");
		Intent second = store.buy("iap_pkg_001");
		int from = natives().size();
		// With "x" as argument, both owned purchases are consumed in turn, and the walk ends with
		// the failure message.
		activity.iap_consume("x");

		List<String> expected = new ArrayList<String>(consumed(first));
		expected.addAll(consumed(second));
		expected.add("payProduct(0, , 0, )");
		assertEquals(expected, newNatives(from));
		// Consuming the first token again gives 8, so it is no longer owned.
		assertEquals(8, store.consumePurchase(3, "", purchase(first, "purchaseToken")));
	}

	@Test
	public void checkRemainAsksForAuthOfAnOwnedPurchaseWithoutConsumingIt() throws Exception {
		AppActivity activity = launch();
		activity.iap_checkRemain("Ruby_300");
		// With nothing owned, the check reports failure.
		assertEquals("payProduct(0, , 0, )", lastNative());
		Intent first = store.buy("iap_ruby_500");
		int from = natives().size();
		// Clears the iap_ruby_500 purchase so only the next one is owned.
		activity.iap_consume("x");
		List<String> expected = new ArrayList<String>(consumed(first));
		expected.add("payProduct(0, , 0, )");
		assertEquals(expected, newNatives(from));

		Intent bought = store.buy("iap_ruby_300");
		activity.iap_checkRemain("Ruby_300");
		// An owned iap_ruby_300 is sent for authorization with base64EncodedPublicKey as key, and
		// it stays owned afterwards.
		assertEquals(auth(activity.base64EncodedPublicKey, bought), lastNative());
		assertTrue(store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").contains("iap_ruby_300"));
	}
}
