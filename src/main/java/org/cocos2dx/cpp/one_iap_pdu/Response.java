/*
 * Gson target for a One Store answer: method names the request, and result carries the code,
 * message, transaction id, receipt and product list; toString writes the object back out as JSON.
 */
package org.cocos2dx.cpp.one_iap_pdu;

import java.util.List;

import com.google.gson.Gson;

public class Response
{
	public String method;
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
		public List<Product> product;
	}

	public static class Product {
		public String id;
		public int validity;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
