/*
 * Reacts to the string in the intent's "DATA" extra. A value starting with "TOAST:" is shown
 * whole, prefix included, as a short toast. A value starting with "DISPLAY:" makes the activity's
 * imBadge visible and starts its blink animation. Any other value is only logged.
 */
package com.torbeno.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

class ImsReceiver extends BroadcastReceiver {
	final MainMenuActivity activity;
	BaseFragment currentFragment = null;

	ImsReceiver(MainMenuActivity pMainMenuAct) {
		this.activity= pMainMenuAct;
	}
	
	@Override
	public void onReceive(Context arg0, Intent arg1) {
		Log.d(MainMenuActivity.TAG,"intentReceiverIMS..."+arg1.getAction());
		String str=arg1.getStringExtra("DATA");				
		Log.i(MainMenuActivity.TAG,str);
		currentFragment=(BaseFragment)this.activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		// The prefix checks are case-sensitive, so "toast:" causes no UI change.
		if ( str.startsWith ("TOAST:") )
		{
			Toast.makeText(this.activity.getApplicationContext(),
					str,
					Toast.LENGTH_SHORT).show();
		}
		else if ( str.startsWith ("DISPLAY:") ){
			//show icon to notify new messages
			this.activity.imBadge.setVisibility(View.VISIBLE);
			this.activity.imBadge.startAnimation(activity.blinkAnimation);
		}
	}
	
};
