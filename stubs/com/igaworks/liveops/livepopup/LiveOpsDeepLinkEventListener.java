// Stand-in for the IGAWorks LiveOps SDK: a popup's deep link, as the player taps it.
package com.igaworks.liveops.livepopup;

public interface LiveOpsDeepLinkEventListener
{
	void onReceiveDeeplinkData(String deepLinkDataString);
}
