package com.torbeno.android;

import android.view.View;

/**
 * Click listener that returns to the main menu without saving.
 */
class CancelNoteListener implements View.OnClickListener {
	
	/** The this fragment. */
	final SubAddNoteFragment thisFragment;

	/**
	 * Instantiates a new cancel note listener.
	 * 
	 * @param af
	 *            the af
	 */
	CancelNoteListener(SubAddNoteFragment af) {
		super();
		thisFragment = af;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Leaves without touching the order. The note fragments still write their text to
		// preferences in onStop.
		BaseFragment newFragment = FragmentFactory
				.newInstance(R.id.mainmenu_item51);
		thisFragment.activity.showFragment(newFragment);
	}

}
