/*
 * Checks the One Store path with IapPlugin answering inside the test: a buy returns a receipt only
 * after the product is marked paid, check-remain walks the ruby products and consumes each paid
 * one, and the builders and converter keep their exact wire formats. IapPlugin logs each request
 * it receives, which historyRequests counts.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.skplanet.dodo.IapPlugin;

import java.util.List;

import org.cocos2dx.cpp.one_iap_helper.CommandBuilder;
import org.cocos2dx.cpp.one_iap_helper.ConverterFactory;
import org.cocos2dx.cpp.one_iap_helper.ParamsBuilder;
import org.cocos2dx.cpp.one_iap_pdu.Response;
import org.junit.Test;

public class OneStoreTest extends GameTest
{
	private AppActivity launchOneStore() {
		AppActivity activity = launch();
		// The store is switched after launch, so start-up runs as in the Google tests.
		activity.iap_type = activity.IAP_ONESTORE;
		return activity;
	}

	private static long historyRequests() {
		// Counts the history requests IapPlugin logged under its tag.
		return logs("IapPlugin").stream().filter(m -> m.contains("request_purchase_history")).count();
	}

	@Test
	public void buyAnswersTheReceiptOnlyWhenPaid() {
		AppActivity activity = launchOneStore();
		activity.iap_buy("tid1", "Ruby_300");
		idle();
		// Unpaid, so afterBuy gets four empty fields.
		assertEquals("afterBuy(, , , )", lastNative());

		// Marks the product id that a Ruby_300 buy uses as paid.
		IapPlugin.markPaid(app, "0910042391");
		activity.iap_buy("tid2", "Ruby_300");
		idle();
		// Paid, so afterBuy carries the product name, app id, receipt and transaction id.
		assertTrue(lastNative(), lastNative().matches("afterBuy\\(Ruby_300, YOUR_ONESTORE_APP_ID, receipt-[-0-9a-f]+, TX[-0-9a-f]+\\)"));
		// The payment request carries its parameters in ParamsBuilder form, with the product name
		// unencoded.
		assertTrue(logs("IapPlugin").contains("payment appid=YOUR_ONESTORE_APP_ID&product_id=0910042391&product_name=300 루비&tid=tid2"));
	}

	@Test
	public void checkRemainWalksTheRubiesAndConsumesEachPaidOne() {
		AppActivity activity = launchOneStore();
		activity.iap_checkRemain("Ruby_300");
		idle();
		// With nothing paid, the walk makes six history requests and then reports failure.
		assertEquals(6, historyRequests());
		assertEquals("payProduct(0, , 0, )", lastNative());

		IapPlugin.markPaid(app, "0910042393");
		IapPlugin.markPaid(app, "0910042395");
		int from = natives().size();
		activity.iap_checkRemain("Ruby_300");
		idle();
		// The second walk makes eight more history requests, 3+3+2, while it consumes the two paid
		// products.
		assertEquals(6 + 3 + 3 + 2, historyRequests());
		// One successful payProduct per paid product in the walk's order, then the failure message
		// ends the walk.
		assertEquals(List.of("payProduct(1, 0910042393, 1, )", "payProduct(1, 0910042395, 1, )", "payProduct(0, , 0, )"),
				newNatives(from));
		activity.iap_buy("tid3", "Ruby_1000");
		idle();
		// Buying without a paid mark still gets an empty afterBuy.
		assertEquals("afterBuy(, , , )", lastNative());
	}

	@Test
	public void commandsParamsAndResponsesKeepTheirFormats() {
		CommandBuilder builder = new CommandBuilder();
		// Exact strings, so key order and the omission of unused keys are part of the format.
		assertEquals("{\"method\":\"request_purchase_history\",\"param\":{\"appid\":\"A1\",\"product_id\":[\"p1\",\"p2\"]}}",
				builder.requestPurchaseHistory("A1", new String[] { "p1", "p2" }));
		assertEquals("{\"method\":\"change_product_properties\",\"param\":{\"appid\":\"A1\",\"action\":\"subtract_points\",\"product_id\":[\"p1\"]}}",
				builder.changeProductProperties("A1", "subtract_points", new String[] { "p1" }));
		assertEquals("{\"method\":\"whole_auth_item\",\"param\":{\"appid\":\"A1\"}}", builder.wholeAuthItem("A1"));
		// An empty tid value is kept as "tid=".
		assertEquals("appid=A1&product_id=p1&tid=", new ParamsBuilder().put("appid", "A1").put("product_id", "p1").put("tid", "").build());

		Response response = ConverterFactory.getConverter("json").fromJson(
				"{\"method\":\"request_purchase_history\",\"result\":{\"code\":\"0000\",\"txid\":\"T1\",\"receipt\":\"R1\",\"product\":[{\"id\":\"p1\",\"validity\":1}]}}");
		assertEquals("request_purchase_history", response.method);
		assertEquals("0000", response.result.code);
		assertEquals("T1", response.result.txid);
		assertEquals("R1", response.result.receipt);
		assertEquals("p1", response.result.product.get(0).id);
		assertEquals(1, response.result.product.get(0).validity);
		// Malformed text gives null rather than an exception.
		assertNull(ConverterFactory.getConverter().fromJson("{not json"));
	}
}
