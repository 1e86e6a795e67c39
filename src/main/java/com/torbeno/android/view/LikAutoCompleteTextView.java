package com.torbeno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * The discount-rate field of the take-order screen (main_takeorder_editText1_1), which offers the
 * discount-rate phrases as suggestions.
 */
public class LikAutoCompleteTextView extends AutoCompleteTextView {

	public LikAutoCompleteTextView(Context context) {
		super(context);
	}

	public LikAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
