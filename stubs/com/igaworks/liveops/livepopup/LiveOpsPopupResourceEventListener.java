// Stand-in for the IGAWorks LiveOps SDK: whether popups were received.
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupResourceEventListener
{
	void onReceiveResource(boolean isReceive);
}
