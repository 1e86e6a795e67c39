/*
 * Validates each edit of the receive-amount field and saves the parsed value to the owner's
 * selected order. beforeTextChanged keeps the pre-edit text so afterTextChanged can put it back
 * when a limit is broken. Text that passes is parsed with the owner's numberFormat, stored and
 * written through doUpdate. Totals and status are refreshed only when the order's rid is
 * non-negative afterwards.
 */
package com.torbeno.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import java.text.ParseException;

/**
 * Checks each edit of the receive amount, restores the previous text when the length or decimal
 * places go over the limits, and otherwise saves the parsed amount.
 */
class AmountTextWatcher implements TextWatcher {
	
		/**
		 * Set by beforeTextChanged on every edit, so afterTextChanged can restore exactly the text
		 * as it was before the rejected change.
		 */
		String previoutsText;
		final OrderFragment owner;
		
		AmountTextWatcher(OrderFragment context){
			this.owner = context;
		}

		@Override
		public void afterTextChanged(Editable s) {
			int inputAllowDigit = owner.activity.company.getAcDecimal();
			int editText1_MaxLength = owner.getResources().getInteger(R.integer.main_receive_editText1_max_length);//收款金額最大長度
			// The index of the first dot equals the number of characters before it, and it is -1
			// when there is no dot. For example, "1234.5" gives 4.
			int dotCount = s.toString().indexOf(".");
			// With a dot, only the integer part is measured against the maximum length; without
			// one, the whole string is.
			if(dotCount>editText1_MaxLength || (dotCount<0 && s.toString().length()>editText1_MaxLength)){
				owner.receiveEditText.setText(previoutsText);
				// setText puts the cursor back at the start, so it is moved to the end where
				// typing continues.
				owner.receiveEditText.setSelection(owner.receiveEditText.length());
				return;
			}
			Log.d(OrderFragment.TAG, "inputAllowDigit="+inputAllowDigit);
			// Fraction digits are length minus dot index minus one. For example, "12.345" gives
			// 6-2-1=3, which is rejected when getAcDecimal returns 2.
			if(dotCount!=-1 && (s.toString().length()-dotCount-1>inputAllowDigit)){
				owner.receiveEditText.setText(previoutsText);
				owner.receiveEditText.setSelection(owner.receiveEditText.length());
				return;
			}
			
			double d=0;
			String inputText=s.toString();
			try {
				// NumberFormat.parse reads from the start of the string and throws ParseException
				// only when no number begins there.
				Number n =  owner.numberFormat.parse(inputText);
				d=n.doubleValue();
			} catch (ParseException e) {
				Log.d(OrderFragment.TAG, "not number...");		
				
				// A lone "-" or "." is an unfinished entry and returns without saving. Empty text
				// falls through with d=0 and clears the amount. Any other unparseable text shows
				// an alert and returns.
				if(!inputText.equals("-") && !inputText.equals(".")){
					if(!inputText.equals("")){
						String notNumber = owner.getResources().getString(R.string.takeorderMessage10);
						owner.createAlertDialog(owner.getResources().getString(R.string.takeorderMessage1a), notNumber).show();
						return;
					}
				}else{
					return;
				}											
			}			
			// Zero is stored as null, so "0" and an empty field both leave the order with no
			// receive amount.
			owner.selectedOrder.setReceiveAmt(d==0?null:d);
			owner.selectedOrder.doUpdate(OrderFragment.dbHelper);
			
			// A negative rid is logged as a failed update, and totals and status are not
			// refreshed.
			if(owner.selectedOrder.getRid()>=0){
				Log.i(OrderFragment.TAG , "ReceiveAmt update to " + owner.selectedOrder.getReceiveAmt() );
				owner.refreshTotals();
				owner.refreshStatus();				
			}else{				
				Log.w(OrderFragment.TAG, "ReceiveAmt update failed! "+owner.selectedOrder.getReceiveAmt());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			previoutsText=s.toString();
			Log.d(OrderFragment.TAG, "beforeTextChanged:"+s+",start="+start+",count="+count+",after="+after);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d(OrderFragment.TAG, "onTextChanged:"+s+",start="+start+",before="+before+",count="+count);			
		}

	}
