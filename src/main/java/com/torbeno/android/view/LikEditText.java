package com.torbeno.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that can keep the soft keyboard from coming up when it takes focus, for fields that
 * the on-screen keypad or the barcode scanner fill. The keyboard shows as usual until
 * setHideSoftKeyBoard(true).
 */
public class LikEditText extends EditText {

	private boolean hideSoftKeyBoard = false;

	public LikEditText(Context context) {
		super(context);
	}

	public LikEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isHideSoftKeyBoard() {
		return hideSoftKeyBoard;
	}

	public void setHideSoftKeyBoard(boolean hideSoftKeyBoard) {
		this.hideSoftKeyBoard = hideSoftKeyBoard;
		setShowSoftInputOnFocus(!hideSoftKeyBoard);
	}
}
