// Stand-in for the IGAWorks LiveOps SDK: the deep-link data of the popups the service sent (none unless a test puts one in).
package com.igaworks.liveops.livepopup;

import java.util.ArrayList;

public class PopUpHandler
{
	public static ArrayList<String> currentPopupCpList = new ArrayList<String>();
}
