/*
 * Runnable posted by AddCheckClickListener that clicks the first child of a row container and asks
 * the input method to show the keyboard for it.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.ViewGroup;

class ClickFirstChildRunnable implements Runnable {
	
	final AddCheckClickListener owner;
	private final ViewGroup group;
	
	ClickFirstChildRunnable(AddCheckClickListener p,ViewGroup group){owner=p;this.group=group;}

	public void run() {
	    Log.d(OrderFragment.TAG,"performClick...");     
	    // The group needs at least one child, or getChildAt(0) returns null.
	    group.getChildAt(0).performClick();
	    owner.owner.inputMethodManager.showSoftInput(group.getChildAt(0), 0);
	}

}
