/*
 * Writes the two tab notes into the stored order when Save is clicked. The order is looked up by
 * the serial ID the parent saved in preferences. note1 takes the OutGo text and note2 the InCome
 * text, from the live view or else from preferences. Comma checking and marker rewriting then run
 * before doUpdate and the return to the main menu.
 */
package com.torbeno.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torbeno.android.om.Orders;

/**
 * Click listener that saves both notes into the order and returns to the
 * main menu.
 */
class SaveNoteListener implements View.OnClickListener {
	
	/** The this fragment. */
	final SubAddNoteFragment thisFragment;

	/**
	 * Instantiates a new save note listener.
	 * 
	 * @param af
	 *            the af
	 */
	SaveNoteListener(SubAddNoteFragment af) {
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
		Orders orders = new Orders();
		SharedPreferences pref = thisFragment.activity
				.getPreferences(Context.MODE_PRIVATE);

		// -1 is used when no serial ID was ever stored.
		orders.setSerialID(pref.getLong(
				"SubAddNoteFragment.OrdersSerialIDKey", -1));
		orders.queryBySerialID(SubAddNoteFragment.dbHelper);
		// A negative rid after the query means no order matched, and the click then changes
		// nothing on screen.
		if (orders.getRid() < 0) {
			Log.i(SubAddNoteFragment.TAG, "Order not found, order notes not updated!");
			return;
		}

		Log.d(SubAddNoteFragment.TAG,
				"refOutGo="
						+ ((thisFragment.outGoFragment == null) ? "null"
								: thisFragment.outGoFragment.toString()));
		Log.d(SubAddNoteFragment.TAG,
				"refInCome="
						+ ((thisFragment.inComeFragment == null) ? "null"
								: thisFragment.inComeFragment.toString()));
		// Live text wins. A tab whose fragment or note view was never created uses the stored
		// note, and if there is none, note1 is left as the query loaded it.
		if (thisFragment.outGoFragment != null && thisFragment.outGoFragment.noteEditText != null) {
			// Only note1 and note2 are set here, and the other order fields keep the values loaded
			// by queryBySerialID.
			orders.setNote1(thisFragment.outGoFragment.noteEditText.getText()
					.toString());
		} else {
			if (pref.getString("SubAddNoteFragment.NoteOutGoKey", null) != null) {
				orders.setNote1(pref.getString(
						"SubAddNoteFragment.NoteOutGoKey", null));
			}
		}

		if (thisFragment.inComeFragment != null && thisFragment.inComeFragment.noteEditText != null) {
			orders.setNote2(thisFragment.inComeFragment.noteEditText.getText()
					.toString());
		} else {
			if (pref.getString("SubAddNoteFragment.NoteInComeKey", null) != null) {
				orders.setNote2(pref.getString(
						"SubAddNoteFragment.NoteInComeKey", null));
			}
		}

		// comma check flag
		if (thisFragment.activity.commaCheckEnabled) {
			// With checking on, a comma in either note shows an alert and returns before doUpdate,
			// so neither note is saved and the screen stays open.
			if (((orders.getNote1() != null) && orders.getNote1().contains(","))
					|| ((orders.getNote2() != null) && orders.getNote2()
							.contains(","))) {
				String messageStr = thisFragment.getResources().getString(
						R.string.subaddnoteMessage2);
				String titleStr = thisFragment.getResources()
						.getString(R.string.querynotuploadDialogMessage5);
				thisFragment.createAlertDialog(titleStr, messageStr).show();
				return;
			}
		}

		String kpString = "---~~~seperate_line~~~---";
		String mpString = "---~~~xseperate_linex~~~---";
		// replaceAll takes a regex, but neither marker holds regex metacharacters, so each
		// occurrence is swapped literally for the second marker.
		if ((orders.getNote1() != null) && orders.getNote1().contains(kpString)) {
			Log.w(SubAddNoteFragment.TAG, "replace keyward..." + orders.getNote1());
			orders.setNote1(orders.getNote1().replaceAll(kpString, mpString));
		}

		if ((orders.getNote2() != null) && orders.getNote2().contains(kpString)) {
			Log.w(SubAddNoteFragment.TAG, "replace keyward..." + orders.getNote2());
			orders.setNote2(orders.getNote2().replaceAll(kpString, mpString));
		}

		orders.doUpdate(SubAddNoteFragment.dbHelper);

		// After doUpdate the toast shows only for a non-negative rid, while the return to the main
		// menu below runs either way.
		if (orders.getRid() >= 0) {
			Toast.makeText(thisFragment.getActivity().getBaseContext(),
					"order notes updated!", Toast.LENGTH_LONG).show();
			Log.i(SubAddNoteFragment.TAG, "order notes updated!");
		}

		BaseFragment newFragment = FragmentFactory
				.newInstance(R.id.mainmenu_item51);
		thisFragment.activity.showFragment(newFragment);
	}
}
