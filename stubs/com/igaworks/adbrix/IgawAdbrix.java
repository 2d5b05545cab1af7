// Stand-in for the IGAWorks adbrix SDK: it logs each call.
package com.igaworks.adbrix;

import android.util.Log;

import com.igaworks.IgawCommon;
import com.igaworks.adbrix.interfaces.ADBrixInterface;

public class IgawAdbrix
{
	public static void setCustomCohort(ADBrixInterface.CohortVariable cohort, String value) {
		Log.i(IgawCommon.TAG, "setCustomCohort " + cohort + " " + value);
	}
}
