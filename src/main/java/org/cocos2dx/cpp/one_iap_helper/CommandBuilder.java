/*
 * Every public method hands its Command plus the optional action and product ids to build, which
 * serializes them with Gson. Key order is fixed by the LinkedHashMaps, method then param holding
 * appid, action and product_id, and a null part is left out rather than written, which the
 * exact-string checks in OneStoreTest rely on.
 */
package org.cocos2dx.cpp.one_iap_helper;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

import org.cocos2dx.cpp.one_iap_pdu.Command;

// Builds One Store's JSON commands: {"method":"...","param":{"appid":"...","action":"...","product_id":[...]}}
public class CommandBuilder
{
	private final Gson mGson = new Gson();

	/**
	 * No action or product ids, so param holds only appid.
	 */
	public String requestProductInfo(String appid) {
		return build(Command.request_product_info, appid, null, null);
	}

	public String requestPurchaseHistory(String appid, String[] productIds) {
		return build(Command.request_purchase_history, appid, null, productIds);
	}

	public String changeProductProperties(String appid, String action, String[] productIds) {
		return build(Command.change_product_properties, appid, action, productIds);
	}

	public String checkPurchasability(String appid, String[] productIds) {
		return build(Command.check_purchasability, appid, null, productIds);
	}

	public String authItem(String appid, String[] productIds) {
		return build(Command.auth_item, appid, null, productIds);
	}

	public String wholeAuthItem(String appid) {
		return build(Command.whole_auth_item, appid, null, null);
	}

	public String itemUse(String appid, String[] productIds) {
		return build(Command.item_use, appid, null, productIds);
	}

	public String monthlyWithdraw(String appid, String[] productIds) {
		return build(Command.monthly_withdraw, appid, null, productIds);
	}

	private String build(Command command, String appid, String action, String[] productIds) {
		// LinkedHashMap keeps insertion order, so appid always comes first, then action, then
		// product_id.
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("appid", appid);
		if (action != null)
			param.put("action", action);
		if (productIds != null)
			param.put("product_id", productIds);
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		// method() is the constant's name, so Command.item_use writes "item_use".
		json.put("method", command.method());
		json.put("param", param);
		return mGson.toJson(json);
	}
}
