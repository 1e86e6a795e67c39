/*
 * Gesture callback for the order screen that logs a double tap and returns true to mark it
 * consumed; no other gesture is overridden.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final TakeOrderFragment fragment;

	GestureListener(TakeOrderFragment f) {
		this.fragment = f;
	}

	@Override
    public boolean onDoubleTap(MotionEvent e) {
		Log.d(TakeOrderFragment.TAG, "onDoubleTap called");
		return true;
	}
}
