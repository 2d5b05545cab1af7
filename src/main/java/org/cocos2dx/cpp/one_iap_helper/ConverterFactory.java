/*
 * Parses One Store answer JSON into Response objects with Gson; every getConverter call returns a
 * fresh Converter, whatever type is passed.
 */
package org.cocos2dx.cpp.one_iap_helper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.cocos2dx.cpp.one_iap_pdu.Response;

public class ConverterFactory
{
	public static class Converter {
		private final Gson mGson = new Gson();

		// null when the text is no answer
		public Response fromJson(String json) {
			try {
				// Keys missing from the text leave their fields null, or 0 for validity; unknown
				// keys are ignored.
				return mGson.fromJson(json, Response.class);
			} catch (JsonParseException e) {
				// Malformed text such as "{not json" gives null, so callers must check for it.
				return null;
			}
		}
	}

	public static Converter getConverter() {
		return getConverter("json");
	}

	// JSON is the one format the answers come in.
	public static Converter getConverter(String type) {
		return new Converter();
	}
}
