package com.torbeno.android;

import android.view.View;

/**
 * Click listener that clears the text of both note tabs.
 */
class ClearNotesListener implements View.OnClickListener {
	
	/** The this fragment. */
	final SubAddNoteFragment thisFragment;

	/**
	 * Instantiates a new clear notes listener.
	 * 
	 * @param af
	 *            the af
	 */
	ClearNotesListener(SubAddNoteFragment af) {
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
		// Either note fragment, or its note view, may not exist yet. Only the visible text is
		// cleared, and the stored copies change at the next onStop.
		if (thisFragment.outGoFragment != null && thisFragment.outGoFragment.noteEditText != null) {
			thisFragment.outGoFragment.noteEditText.setText("");
		}

		if (thisFragment.inComeFragment != null && thisFragment.inComeFragment.noteEditText != null) {
			thisFragment.inComeFragment.noteEditText.setText("");
		}
	}
}
