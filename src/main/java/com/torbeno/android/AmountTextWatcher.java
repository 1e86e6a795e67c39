package com.torbeno.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import java.text.ParseException;

/**
 * Checks each edit of the receive amount, restores the previous text when the length or decimal
 * places go over the limits, then saves the parsed amount.
 */
class AmountTextWatcher implements TextWatcher {
	
		String previoutsText;
		final OrderFragment owner;
		
		AmountTextWatcher(OrderFragment context){
			this.owner = context;
		}

		@Override
		public void afterTextChanged(Editable s) {
			int inputAllowDigit = owner.activity.companyInfo.getInputAllowDigit();
			int editText1_MaxLength = owner.getResources().getInteger(R.integer.main_receive_editText1_max_length);//收款金額最大長度
			// This is the position of the first dot, or -1 when there is none. With a max length
			// of 8, "12345678.5" passes but "123456789" is rolled back.
			int dotCount = s.toString().indexOf(".");
			if(dotCount>editText1_MaxLength || (dotCount<0 && s.toString().length()>editText1_MaxLength)){
				owner.receiveEditText.setText(previoutsText);
				owner.receiveEditText.setSelection(previoutsText.length()-1);
				return;
			}
			Log.d(owner.logTag, "inputAllowDigit="+inputAllowDigit);
			// This counts the digits after the dot. For "12.345" the dot is at 2, so 6-2-1=3
			// decimals, which is compared with the company's allowed count.
			if(dotCount!=-1 && (s.toString().length()-dotCount-1>inputAllowDigit)){
				owner.receiveEditText.setText(previoutsText);
				owner.receiveEditText.setSelection(previoutsText.length()-1);
			}
			
			double d=0;
			String inputText=s.toString();
			try {
				Number n =  owner.numberFormat.parse(inputText);
				d=n.doubleValue();
			} catch (ParseException e) {
				Log.d(owner.logTag, "not number...");		
				
				// A lone "-" or "." is an unfinished entry and is not saved. Empty text falls
				// through and saves a zero amount.
				if(!inputText.equals("-") && !inputText.equals(".")){
					if(!inputText.equals("")){
						String notNumber = owner.getResources().getString(R.string.takeorderMessage10);
						owner.buildDialog(owner.getResources().getString(R.string.takeorderMessage1a), notNumber).show();
						return;
					}
				}else{
					return;
				}											
			}			
			// Zero is stored as null, so clearing the field clears the amount.
			owner.receiveRecord.setReceiveAmt(d==0?null:d);
			owner.receiveRecord.doUpdate(OrderFragment.db);
			
			// A negative rid after doUpdate is treated as a failed save, and the totals are then
			// left as they were.
			if(owner.receiveRecord.getRid()>=0){
				Log.i(owner.logTag , "ReceiveAmt update to " + owner.receiveRecord.getReceiveAmt() );
				owner.recalculate();
				owner.refreshViews();				
			}else{				
				Log.w(owner.logTag, "ReceiveAmt update failed! "+owner.receiveRecord.getReceiveAmt());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// This snapshot lets afterTextChanged roll back rejected input.
			previoutsText=s.toString();
			Log.d(owner.logTag, "beforeTextChanged:"+s+",start="+start+",count="+count+",after="+after);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d(owner.logTag, "onTextChanged:"+s+",start="+start+",before="+before+",count="+count);			
		}

	}
