/*
 * Joins key=value pairs with '&' in call order, appending values as given without encoding; an
 * empty value still yields "key=".
 */
package org.cocos2dx.cpp.one_iap_helper;

public class ParamsBuilder
{
	private final StringBuilder mParams = new StringBuilder();

	public ParamsBuilder put(String key, String value) {
		if (mParams.length() > 0)
			mParams.append('&');
		mParams.append(key).append('=').append(value);
		return this;
	}

	public String build() {
		return mParams.toString();
	}
}
