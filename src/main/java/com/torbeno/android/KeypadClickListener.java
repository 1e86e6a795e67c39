/*
 * Types an on-screen keypad button's label into whichever EditText the owner records in
 * focusedViewId. The sign button pressed while the receive field is focused is prepended to the
 * whole text. Any other label is inserted at the cursor. The soft keyboard is then hidden and
 * focus given back to the field.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

class KeypadClickListener implements View.OnClickListener {
		final OrderFragment owner;	
		
		KeypadClickListener(OrderFragment context){
			this.owner = context;
		}

		@Override
		public void onClick(View v) {				
			// When the recorded view is not an EditText, or is not found, the click does nothing.
			View view = owner.rootView.findViewById(owner.focusedViewId);
			if(view instanceof EditText){
				EditText et = (EditText) view;	
				if((((Button) v).getId()==owner.signButton.getId()) && (et.getId()==owner.receiveEditText.getId())){
					// For example, pressing "-" on "50" gives "-50", and each further press
					// prepends another sign.
					et.setText(((Button) v).getText().toString() +  et.getText().toString());				
					et.setSelection(et.getText().length());									
				}else{
					int original_length = et.getText().length();										
					int cursor = et.getSelectionStart();
					String text1 = et.getText().toString().substring(0,cursor);
					String text2 = et.getText().toString().substring(cursor, original_length);
					et.setText(text1 + ((Button) v).getText().toString() +  text2);
					// setSelection beyond the text length throws, so the cursor is moved only when
					// the text is at least as long as cursor plus label.
					if(et.getText().length()>=(cursor+((Button) v).getText().toString().length())){
						et.setSelection(cursor+((Button) v).getText().toString().length());		
					}					
				}
				owner.inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
				et.requestFocus();							
			}
			
		}
	}
