// Stand-in for the game's C++ side: a Robolectric shadow that logs each native call of AppActivity.
package org.cocos2dx.lib;

import android.text.TextUtils;
import android.util.Log;

import org.cocos2dx.cpp.AppActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(AppActivity.class)
public class ShadowAppActivity extends ShadowActivity
{
	public static final String TAG = "natives";

	/**
	 * Formats a call as name(args) with ", " between the arguments, for example afterLogin(2); the
	 * tests count these exact strings.
	 */
	private static void log(String name, Object... args) {
		Log.i(TAG, name + "(" + TextUtils.join(", ", args) + ")");
	}

	@Implementation
	protected void reconnectNetwork(int a_iConnState) { log("reconnectNetwork", a_iConnState); }

	@Implementation
	protected void startIntro() { log("startIntro"); }

	@Implementation
	protected void closeNoticePopup() { log("closeNoticePopup"); }

	@Implementation
	protected void setPopupAction(String action) { log("setPopupAction", action); }

	@Implementation
	protected static void sendDeviceMessage(String a_sMessage) { log("sendDeviceMessage", a_sMessage); }

	// The real key is hidden in the C++ code; none is made here.
	@Implementation
	protected String getKey() { return ""; }

	@Implementation
	protected void initIapPrice() { log("initIapPrice"); }

	@Implementation
	protected void setIapPrice(String item, String price) { log("setIapPrice", item, price); }

	@Implementation
	protected void setReceiptData(String data) { log("setReceiptData", data); }

	@Implementation
	protected void iapError() { log("iapError"); }

	@Implementation
	protected void reqIapAuth(String publicKey, String purchaseData, String signature, String productID, String orderID) {
		log("reqIapAuth", publicKey, purchaseData, signature, productID, orderID);
	}

	@Implementation
	protected void afterLogin(int type) { log("afterLogin", type); }

	@Implementation
	protected void afterLogout() { log("afterLogout"); }

	@Implementation
	protected void loginFailed() { log("loginFailed"); }

	@Implementation
	protected void afterBuy(String itemID, String appID, String receipt, String txID) { log("afterBuy", itemID, appID, receipt, txID); }

	@Implementation
	protected void payProduct(int valid, String productId, int continueFlag, String orderID) {
		log("payProduct", valid, productId, continueFlag, orderID);
	}

	@Implementation
	protected void permissionAlert() { log("permissionAlert"); }
}
