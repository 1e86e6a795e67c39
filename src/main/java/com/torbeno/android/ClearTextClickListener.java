/*
 * Empties the EditText whose id is in focusedViewId and gives it focus again.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.EditText;

class ClearTextClickListener implements View.OnClickListener {

	final OrderFragment owner;
	ClearTextClickListener(OrderFragment p){owner=p;}
	
	public void onClick(View v) {
		View findView = owner.rootView.findViewById(owner.focusedViewId);
	    // instanceof is false when findViewById returns null, so nothing happens if no field has
	    // focus.
	    if(findView instanceof EditText)
	    {
	      EditText editText = (EditText)findView;
	      editText.setText("");
	      editText.requestFocus();
	    }
	}

}
