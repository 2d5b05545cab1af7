/*
 * Shows at most one blocking progress dialog at a time through a static reference; showLoading
 * does nothing while one is up, and hideLoading does nothing when none is.
 */
package org.cocos2dx.cpp;

import android.app.ProgressDialog;
import android.content.Context;

public class CIndicateDlg
{
	private static ProgressDialog	sDialog	= null;

	public static void showLoading( Context a_oContext )
	{
		if (sDialog != null)
			return;

		sDialog = new ProgressDialog(a_oContext);
		// Not cancelable, so back cannot dismiss it; only hideLoading does.
		sDialog.setCancelable(false);
		sDialog.show();
	}

	public static void hideLoading()
	{
		if (sDialog != null) {
			sDialog.dismiss();
			sDialog = null;
		}
	}
}
