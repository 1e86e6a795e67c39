/*
 * Click handler that finishes the owning task's activity, whatever view was clicked.
 */
package com.torbeno.android;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	RegisterPageTask owner;
	FinishClickListener(RegisterPageTask owner) {
		this.owner = owner;
	}
	
		@Override
    public void onClick(View v) {
			owner.activity.finish();
    }
}
