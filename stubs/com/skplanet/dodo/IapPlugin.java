// Stand-in for One Store's billing plugin: it answers unpaid; only a test's call marks a product paid.
package com.skplanet.dodo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

public class IapPlugin
{
	public interface RequestCallback {
		void onResponse(IapResponse data);

		void onError(String reqid, String errcode, String errmsg);
	}

	private static final String TAG = "IapPlugin";
	private static int sRequests = 0;

	private final SharedPreferences mPaid;

	private IapPlugin(Context context) {
		mPaid = paid(context);
	}

	private static SharedPreferences paid(Context context) {
		return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}

	/**
	 * Ignores mode, which in One Store's plugin chooses the development or release server.
	 */
	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin(context);
	}

	// A test's call: the player has paid for the product.
	public static void markPaid(Context context, String productId) {
		paid(context).edit().putBoolean(productId, true).commit();
	}

	public void exit() {
	}

	// params: key=value pairs joined with '&'
	public Bundle sendPaymentRequest(String params, RequestCallback callback) {
		// No payment screen appears. The answer comes only from what markPaid stored, so a product
		// never marked paid gets an error code and validity 0.
		Log.i(TAG, "payment " + params);
		String productId = "";
		for (String pair : params.split("&")) {
			if (pair.startsWith("product_id="))
				productId = pair.substring("product_id=".length());
		}
		JsonArray ids = new JsonArray();
		ids.add(productId);
		boolean paid = mPaid.getBoolean(productId, false);
		JsonObject result = result(paid ? "0000" : "9100", paid ? "purchased" : "not paid", ids);
		if (paid) {
			result.addProperty("txid", "TX" + UUID.randomUUID());
			result.addProperty("receipt", "receipt-" + UUID.randomUUID());
		}
		return answer("purchase", result, callback);
	}

	// json: {"method":"...","param":{"appid":"...","action":"...","product_id":[...]}}
	public Bundle sendCommandRequest(String json, RequestCallback callback) {
		Log.i(TAG, "command " + json);
		JsonObject command = JsonParser.parseString(json).getAsJsonObject();
		String method = command.get("method").getAsString();
		JsonObject param = command.getAsJsonObject("param");
		JsonArray ids = param.has("product_id") ? param.getAsJsonArray("product_id") : new JsonArray();
		String code = "0000";
		if (method.equals("change_product_properties") && param.has("action") && param.get("action").getAsString().equals("subtract_points")) {
			boolean allPaid = true;
			for (JsonElement id : ids)
				allPaid &= mPaid.getBoolean(id.getAsString(), false);
			if (allPaid) {
				for (JsonElement id : ids)
					mPaid.edit().remove(id.getAsString()).commit();
			} else {
				code = "9200";
			}
		}
		return answer(method, result(code, code.equals("0000") ? "success" : "not paid", ids), callback);
	}

	// validity of each product: 1 paid, 0 unpaid
	private JsonObject result(String code, String message, JsonArray ids) {
		JsonArray products = new JsonArray();
		for (JsonElement id : ids) {
			JsonObject product = new JsonObject();
			product.add("id", id);
			product.addProperty("validity", mPaid.getBoolean(id.getAsString(), false) ? 1 : 0);
			products.add(product);
		}
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("message", message);
		result.add("product", products);
		return result;
	}

	private Bundle answer(String method, JsonObject result, final RequestCallback callback) {
		JsonObject answer = new JsonObject();
		answer.addProperty("method", method);
		answer.add("result", result);
		final IapResponse response = new IapResponse(answer.toString());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse(response);
			}
		});
		Bundle req = new Bundle();
		req.putString("req.id", "REQ" + (++sRequests));
		return req;
	}
}
