package com.torbeno.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torbeno.android.om.Account;
import com.torbeno.android.om.SysProfile;

/** Logs the screen going on and off while the instant messenger service runs, for the user and profile it serves. */
class ScreenReceiverForInstantMessenger extends BroadcastReceiver {
	private static final String TAG = ScreenReceiverForInstantMessenger.class.getName();
	SysProfile sysProfile;
	Account account;

	void setSysProfile(SysProfile sysProfile) {
		this.sysProfile = sysProfile;
	}

	void setAccount(Account account) {
		this.account = account;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, intent.getAction() + " user=" + (account == null ? null : account.getAccountNo()));
	}
}
