/*
 * Pairs a billing response code with a message; isSuccess is true only for
 * BILLING_RESPONSE_RESULT_OK, and toString gives e.g. "IabResult: Setup successful. (response 0)".
 */
package org.cocos2dx.cpp.util;

public class IabResult
{
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response " + mResponse + ")";
	}
}
