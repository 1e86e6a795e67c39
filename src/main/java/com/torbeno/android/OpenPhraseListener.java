package com.torbeno.android;

import android.view.View;

/**
 * Click listener that opens the phrase selection screen.
 */
class OpenPhraseListener implements View.OnClickListener {
	
	/** The this fragment. */
	final SubAddNoteFragment thisFragment;

	/**
	 * Instantiates a new open phrase listener.
	 * 
	 * @param af
	 *            the af
	 */
	OpenPhraseListener(SubAddNoteFragment af) {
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
		// Leaves this screen for phrase selection. A returned phrase is inserted at the cursor
		// each note fragment saved in onStop.
		BaseFragment f = BulletinFragment
				.newInstance25(R.layout.sub_selectphrase);

		thisFragment.activity.showFragment(f);
	}

}
