package com.torbeno.android;

import android.content.DialogInterface;

/**
 * Negative button of the delete-all confirmation: closes it and deletes nothing.
 */
class SubDetailCancelListener implements DialogInterface.OnClickListener {

	final SubDetailFragment fragment;

	SubDetailCancelListener(SubDetailFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
