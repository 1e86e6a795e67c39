/*
 * Swallows long clicks: returning true marks the event as handled, so no context menu or other
 * long-press action follows.
 */
package com.torbeno.android;

import android.view.View;
import android.view.View.OnLongClickListener;

class ConsumeLongClickListener implements OnLongClickListener {
	final TakeOrderFragment activity;

	ConsumeLongClickListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}
	
	@Override
	public boolean onLongClick(View arg0) {
		return true;
	}
}
