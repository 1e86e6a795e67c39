/*
 * Logs that the user declined the upgrade offered by VersionCheckTask's dialog; nothing else
 * happens.
 */
package com.torbeno.android;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.util.Log;

class VersionUpgradeCancelListener implements OnClickListener
{
	final VersionCheckTask owner;

	VersionUpgradeCancelListener(VersionCheckTask owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		Log.d(VersionCheckTask.TAG, "cancel upgrade...");
	}
}
