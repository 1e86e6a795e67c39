/*
 * Logs that the user declined the upgrade offered by UpdateChecker's dialog; nothing else happens.
 */
package com.torbeno.android;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;

class ApkUpgradeCancelListener implements OnClickListener
{
	final UpdateChecker owner;

	ApkUpgradeCancelListener(UpdateChecker owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		Log.d(UpdateChecker.TAG2, "cancel upgrade...");
	}
}
