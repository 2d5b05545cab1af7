/*
 * Holds a purchase's JSON text and its signature exactly as received, without parsing either.
 */
package org.cocos2dx.cpp.util;

public class Purchase
{
	private final String mOriginalJson;
	private final String mSignature;

	public Purchase(String originalJson, String signature) {
		mOriginalJson = originalJson;
		mSignature = signature;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}
}
