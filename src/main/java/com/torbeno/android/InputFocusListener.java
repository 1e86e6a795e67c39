/*
 * Records which input view has focus by writing its id to focusedViewId, or -1 when it loses
 * focus. BackspaceClickListener and ClearTextClickListener look the view up by that id.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;

class InputFocusListener implements View.OnFocusChangeListener{
	
	final OrderFragment owner;
	
	InputFocusListener(OrderFragment owner){this.owner = owner;}

	public void onFocusChange(View v, boolean hasFocus) {
	    if(hasFocus)
	    {
	      Log.d(OrderFragment.TAG,"input focus="+v.getId());
	      owner.focusedViewId = v.getId();
	    }else
	    {
	      Log.d(OrderFragment.TAG,"input leave focus="+v.getId());
	      // -1 makes the later findViewById lookups find no EditText, so those buttons do nothing.
	      owner.focusedViewId = -1;
	    }
	}

}
