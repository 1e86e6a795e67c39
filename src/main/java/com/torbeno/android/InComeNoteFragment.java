/*
 * Edits the InCome note, which SaveNoteListener stores as the order's note2, inside the parent's
 * tab content. onCreateView restores the text and cursor from the activity's private preferences,
 * and splices in the parent's pending phrase when InCome was the last tab. onStop writes both
 * back, so the next view sees them, and so does SaveNoteListener when this view is absent.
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
 * The Class InComeNoteFragment.
 */
public class InComeNoteFragment extends Fragment {
	
	/** The tag. */
	protected final String tag;
	
	/** The this fragment. */
	final SubAddNoteFragment thisFragment;

	/** The note edit text. */
	EditText noteEditText;

	/**
	 * Instantiates a new in come note fragment.
	 * 
	 * @param af
	 *            the af
	 */
	InComeNoteFragment(SubAddNoteFragment af) {
		super();
		thisFragment = af;
		tag = "SubAddNoteInComeFragment";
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
		String savedData3 = pref.getString("SubAddNoteFragment.NoteInComeKey",
				null);
		// The cursor defaults to 0, so when no position is stored a phrase goes to the front of
		// the note.
		int savedData4 = pref.getInt("SubAddNoteFragment.NoteInComeCursorKey",
				0);
		Log.d(tag, "saved data:" + savedData3);
		if (savedData3 != null) {
			noteEditText.setText(savedData3);
		}

		// Example: stored text "abcd", cursor 2 and phrase "XY" give "abXYcd" with the cursor at
		// 4, just after the phrase.
		if ((thisFragment.pendingPhrase != null)
				&& thisFragment.lastSelectedTag.equals("InCome")) {
			// insert the picked phrase at the saved cursor position
			String first = noteEditText.getText().subSequence(0, savedData4)
					.toString();
			String second = noteEditText
					.getText()
					.subSequence(savedData4, noteEditText.getText().length())
					.toString();

			noteEditText.setText(first + thisFragment.pendingPhrase + second);
			noteEditText.setSelection(savedData4
					+ thisFragment.pendingPhrase.length());
			// Clearing the phrase keeps a later view creation from inserting it a second time.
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
		// The stored cursor is the selection start, which the next onCreateView uses as the
		// insertion point.
		if (noteEditText.getText() != null) {
			editor.putString("SubAddNoteFragment.NoteInComeKey", noteEditText
					.getText().toString());
			editor.putInt("SubAddNoteFragment.NoteInComeCursorKey",
					noteEditText.getSelectionStart());
			Log.d(tag,
					"INCOME getSelectionStart:"
							+ noteEditText.getSelectionStart());
		}
		editor.commit();
	}

}
