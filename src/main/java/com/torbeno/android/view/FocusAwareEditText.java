/*
 * An editor that drops its focus when the back key arrives before the input method handles it,
 * then lets the normal key handling run.
 */
package com.torbeno.android.view;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

class FocusAwareEditText extends EditText {
	
	final ReceiveListAdapter owner;

	public FocusAwareEditText (
			final ReceiveListAdapter owner, 
			Context context) {
		super(context);
		this.owner = owner;
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {	
		if (keyCode == KeyEvent.KEYCODE_BACK) {				
			clearFocus();									
		}													
		return super.onKeyPreIme(keyCode, event);			
	}														
}
