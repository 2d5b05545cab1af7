// Stand-in for the IGAWorks LiveOps SDK: popup button events.
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupEventListener
{
	void onPopupClick();

	void onCancelPopupBtnClick();
}
