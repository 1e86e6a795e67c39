/*
 * Same focus tracking as InputFocusListener, writing the focused view's id or -1 to focusedViewId;
 * it differs only in logging under OrderFragment.logTag.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;

class InputFocusListener2 implements View.OnFocusChangeListener{

	final OrderFragment owner;
	InputFocusListener2(OrderFragment p){owner=p;}
	
	public void onFocusChange(View v, boolean hasFocus) {
	    if(hasFocus)
	    {
	      Log.d(OrderFragment.logTag,"input focus="+v.getId());
	      owner.focusedViewId = v.getId();
	    }else
	    {
	      Log.d(OrderFragment.logTag,"input leave focus="+v.getId());
	      owner.focusedViewId = -1;
	    }
	}

}
