/*
 * Edits the OutGo note, which SaveNoteListener stores as the order's note1, and works like
 * InComeNoteFragment except for its preference keys and tab tag. Its view takes text and cursor
 * from the activity's private preferences and adds the parent's pending phrase when OutGo was last
 * selected. onStop saves both back under the OutGo keys.
 */
package com.torbeno.android;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * The Class OutGoNoteFragment.
 */
public class OutGoNoteFragment extends Fragment {
	
	/** The this fragment. */
	final SubAddNoteFragment thisFragment;

	/** The note edit text. */
	EditText noteEditText;
	
	/** The tag. */
	protected final String tag;

	/**
	 * Instantiates a new out go note fragment.
	 * 
	 * @param af
	 *            the af
	 */
	OutGoNoteFragment(SubAddNoteFragment af) {
		super();
		thisFragment = af;
		tag = "SubAddNoteOutGoFragment";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(tag, "onCreateView start!");
		super.onCreateView(inflater, container, savedInstanceState);
		View pv = inflater.inflate(R.layout.sub_addnote_note, container, false);
		noteEditText = (EditText) pv
				.findViewById(R.id.sub_addnote_note_editText1);
		SharedPreferences pref = thisFragment.activity
				.getPreferences(Context.MODE_PRIVATE);

		// Null means nothing is stored yet, and the EditText then keeps the text it was inflated
		// with.
		String savedData3 = pref.getString("SubAddNoteFragment.NoteOutGoKey",
				null);
		int savedData4 = pref.getInt("SubAddNoteFragment.NoteOutGoCursorKey",
				0);
		Log.d(tag, "restore from SharedPreferences:" + savedData3);
		if (savedData3 != null) {
			noteEditText.setText(savedData3);
		}

		// Only the tab named by lastSelectedTag takes the phrase, so the InCome fragment created
		// on the same screen leaves it alone.
		if ((thisFragment.pendingPhrase != null)
				&& thisFragment.lastSelectedTag.equals("OutGo")) {
			// insert the picked phrase at the saved cursor position
			String first = noteEditText.getText().subSequence(0, savedData4)
					.toString();
			String second = noteEditText
					.getText()
					.subSequence(savedData4, noteEditText.getText().length())
					.toString();

			noteEditText.setText(first + thisFragment.pendingPhrase + second);
			// The cursor ends right after the inserted phrase: saved position 3 and phrase "abc"
			// give selection 6.
			noteEditText.setSelection(savedData4
					+ thisFragment.pendingPhrase.length());
			thisFragment.pendingPhrase = null;
		}

		return pv;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Fragment#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		SharedPreferences pref = thisFragment.activity
				.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Text and cursor go into one commit, so the next view restores a matching pair.
		if (noteEditText.getText() != null) {
			editor.putString("SubAddNoteFragment.NoteOutGoKey", noteEditText
					.getText().toString());

			editor.putInt("SubAddNoteFragment.NoteOutGoCursorKey",
					noteEditText.getSelectionStart());
			Log.d(tag, "OUTGO getSelectionStart:"
					+ noteEditText.getSelectionStart());
		}
		editor.commit();
	}
}
