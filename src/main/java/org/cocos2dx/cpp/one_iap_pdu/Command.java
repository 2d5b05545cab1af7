/*
 * Lists the One Store request methods; method() returns the constant's name, so the constant names
 * are the exact strings sent and cannot be renamed freely.
 */
package org.cocos2dx.cpp.one_iap_pdu;

public enum Command
{
	request_product_info,
	request_purchase_history,
	change_product_properties,
	check_purchasability,
	auth_item,
	whole_auth_item,
	item_use,
	monthly_withdraw;

	public String method() {
		return name();
	}
}
