/*
 * Turns a stock-reply status code from the intent's "DATA" extra into feedback on the fragment in
 * main_frameLayout1. Null and "0000" are ignored. "1101", "1102" and "1000" each open an alert
 * with their own message. "0001" calls updateReplyFlag, but only on a StockReplyFragment. Any
 * other code opens a general alert. Every alert passes takeorderMessage1a as its first string.
 */
package com.torbeno.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class StockReplyReceiver extends BroadcastReceiver {
	final MainMenuActivity activity;
	BaseFragment currentFragment = null;
	
	StockReplyReceiver(MainMenuActivity pMainMenuAct) {
		this.activity= pMainMenuAct;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		Log.d(MainMenuActivity.TAG,"intentReceiverRealStockReply..."+arg1.getAction());
		// This cast is unconditional, so the frame must hold a BaseFragment; the alert branches
		// also call it directly.
		currentFragment=(BaseFragment)this.activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		String str = arg1.getStringExtra("DATA");
		Log.i(MainMenuActivity.TAG,String.valueOf(str));
		if(str!=null && !str.equals("0000")){
			if(str.equals("1101")){
				currentFragment.createAlertDialog(
					activity.getResources().getString(R.string.takeorderMessage1a),
					activity.getResources().getString(R.string.stockreplyMessage1)
				).show();				
			}else if(str.equals("1102")){
				currentFragment.createAlertDialog(
					activity.getResources().getString(R.string.takeorderMessage1a),
					activity.getResources().getString(R.string.stockreplyMessage2)
				).show();				
			}else if(str.equals("1000")){
				currentFragment.createAlertDialog(
					activity.getResources().getString(R.string.takeorderMessage1a),
					activity.getResources().getString(R.string.stockreplyMessage3)
				).show();
			}
			else if(str.equals("0001")){
				if(currentFragment instanceof StockReplyFragment){
					StockReplyFragment srf=(StockReplyFragment)currentFragment;
					srf.updateReplyFlag();					
				}
			}
			else{
				currentFragment.createAlertDialog(
						activity.getResources().getString(R.string.takeorderMessage1a),
						activity.getResources().getString(R.string.Message28)
					).show();		
			}
		}
	}
};
