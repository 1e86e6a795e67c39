/*
 * Focus listener that clears the uir003 message view on any focus change, whether focus is gained
 * or lost, when the current layout has that view.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.TextView;

class FocusClearListener implements View.OnFocusChangeListener {
	RegisterPageTask owner;
	FocusClearListener(RegisterPageTask owner) {
		this.owner = owner;
	}
	
		@Override
    public void onFocusChange(View v, boolean hasFocus) {
			TextView textView11 =
	        (TextView) owner.activity.findViewById(R.id.uir003_textView11);
	    if (textView11 != null) {
		    textView11.setText("");
	    }
    }
}
