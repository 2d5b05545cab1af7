// Stand-in for the IGAWorks LiveOps SDK: it logs each call and shows the popups of PopUpHandler.
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.liveops.livepopup.LiveOpsDeepLinkEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;
import com.igaworks.liveops.livepopup.PopUpHandler;

import java.util.ArrayList;

public class IgawLiveOps
{
	public static void initialize(Context context) {
		Log.i(IgawCommon.TAG, "LiveOps initialize");
	}

	public static void setStackingNotificationOption(Context context, boolean stacking, boolean bigText, String title, String summary, String bigTitle, String bigSummary) {
		Log.i(IgawCommon.TAG, "LiveOps setStackingNotificationOption " + stacking + " " + bigText);
	}

	public static void setNotificationIconStyle(Context context, String smallIcon, String largeIcon, int color) {
		Log.i(IgawCommon.TAG, "LiveOps setNotificationIconStyle " + smallIcon + " " + largeIcon);
	}

	public static void resume(Activity activity) {
		Log.i(IgawCommon.TAG, "LiveOps resume");
	}

	public static void setTargetingData(Context context, String key, String value) {
		Log.i(IgawCommon.TAG, "LiveOps setTargetingData " + key + " " + value);
	}

	public static void enableService(Context context, boolean enable) {
		Log.i(IgawCommon.TAG, "LiveOps enableService " + enable);
	}

	public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
		Log.i(IgawCommon.TAG, "LiveOps requestPopupResource");
		listener.onReceiveResource(!PopUpHandler.currentPopupCpList.isEmpty());
	}

	public static void showPopUp(Activity activity, String space, LiveOpsDeepLinkEventListener listener) {
		Log.i(IgawCommon.TAG, "LiveOps showPopUp " + space);
		// Shows no popup: each queued deep link goes to the listener at once, as though tapped.
		// Iterating a copy lets the listener change the list meanwhile.
		for (String deepLink : new ArrayList<String>(PopUpHandler.currentPopupCpList))
			listener.onReceiveDeeplinkData(deepLink);
	}

	public static void setLiveOpsPopupEventListener(LiveOpsPopupEventListener listener) {
	}

	public static void destroyAllPopups() {
		Log.i(IgawCommon.TAG, "LiveOps destroyAllPopups");
		PopUpHandler.currentPopupCpList.clear();
	}
}
