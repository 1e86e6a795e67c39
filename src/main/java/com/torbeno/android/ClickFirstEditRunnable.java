/*
 * Runnable posted by AddCheckReceiveClickListener that clicks the first child of a receive row
 * container and asks the input method to show the keyboard for that child.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.ViewGroup;

class ClickFirstEditRunnable implements Runnable {

	final AddCheckReceiveClickListener owner;
	private final ViewGroup group; 
	
	ClickFirstEditRunnable(AddCheckReceiveClickListener p, ViewGroup g){owner=p;group=g;}
	
	public void run() {
	    Log.d(OrderFragment.TAG,"performClick...");     
	    // The group needs at least one child, or getChildAt(0) returns null.
	    group.getChildAt(0).performClick();
	    owner.owner.inputMethodManager.showSoftInput(group.getChildAt(0), 0);
	}
}
