/*
 * Reacts to a new order-kind choice by reading the chosen CodeName and first rejecting kinds this
 * customer may not use. A blocked choice puts orderKindSpinner back to position 0, shows an alert
 * and returns before any color change. Otherwise it colors the header text view and layout, sets
 * pendingRefresh, and when enabled swaps the stock icon and panels and shows or hides the
 * price-mark controls. With the tab layout, the position-based colors overwrite the code-based
 * ones.
 */
package com.torbeno.android;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.view.CodeName;

class PhraseSelectedListener implements OnItemSelectedListener {

	final TakeOrderFragment activity;

	PhraseSelectedListener(TakeOrderFragment takeOrderAactivity2) {
		activity = takeOrderAactivity2;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		// Read from the spinner that fired, so it already holds the position just selected,
		// whatever its name says.
		int oldPosition = arg0.getSelectedItemPosition();

			Log.d(TakeOrderFragment.TAG, "sp1 getSelectedItemPosition="
					+ activity.orderKindSpinner.getSelectedItemPosition());
			Log.d(TakeOrderFragment.TAG, "arg2=" + arg2);

			// The selected item must be a CodeName; its code carries the order kind.
			CodeName omview = (CodeName) arg0.getSelectedItem();

			Log.d(TakeOrderFragment.TAG, "omview.getPhraseNO()=" + omview.getCode());

			// A non-numeric code keeps the default of 1, which falls into the mistyrose branch
			// below.
			int topSpinnerPhraseID = 1;
			try {
				topSpinnerPhraseID = Integer.parseInt(omview.getCode());
			} catch (NumberFormatException ne) {

			}

			Log.d(TakeOrderFragment.TAG, "viewQNU.getNoReturn()="
					+ activity.customer.getTag());

			// Customers whose getTag is "Y" are blocked from some kinds: with the tab layout by
			// spinner position above 1, otherwise by code 2 or 3.
			if (activity.activity.useTabLayout) {
				if (activity.customer.getTag().equals("Y")) {

					if (activity.orderKindSpinner.getSelectedItemPosition() > 1) {
						String trfailMessage = activity.getResources().getString(
								R.string.takeorderMessage14a);
						AlertDialog db = activity.createAlertDialog(
								activity.getResources().getString(
										R.string.takeorderMessage1a), trfailMessage);
						// Reset before the alert shows, so the spinner no longer displays the
						// blocked kind.
						activity.orderKindSpinner.setSelection(0);
						db.show();
						return;
					}

				}
			} else {
				if (activity.customer.getTag().equals("Y")) {
					if (topSpinnerPhraseID == 2 || topSpinnerPhraseID == 3) {
						String trfailMessage = activity.getResources().getString(
								R.string.takeorderMessage14a);
						AlertDialog db = activity.createAlertDialog(
								activity.getResources().getString(
										R.string.takeorderMessage1a), trfailMessage);
						activity.orderKindSpinner.setSelection(0);
						db.show();
						return;

					}
				}
			}

			// Starting value only; each branch below sets it again.
			activity.pendingRefresh = true;

			// Code 2 paints yellow and code 3 greenyellow, and both clear pendingRefresh; any
			// other code paints mistyrose and sets it.
			if (topSpinnerPhraseID == 2) {

				activity.pendingRefresh = false;
				((TextView) activity.activity
						.findViewById(R.id.main_takeorder_textView5))
						.setBackgroundResource(R.color.yellow);
				((LinearLayout) activity.activity
						.findViewById(R.id.main_takeorder_linearLayout9))
						.setBackgroundResource(R.color.yellow);
			} else if (topSpinnerPhraseID == 3) {
				activity.pendingRefresh = false;
				((TextView) activity.activity
						.findViewById(R.id.main_takeorder_textView5))
						.setBackgroundResource(R.color.greenyellow);
				((LinearLayout) activity.activity
						.findViewById(R.id.main_takeorder_linearLayout9))
						.setBackgroundResource(R.color.greenyellow);
			} else {
				activity.pendingRefresh = true;
				((TextView) activity.activity
						.findViewById(R.id.main_takeorder_textView5))
						.setBackgroundResource(R.color.mistyrose);
				((LinearLayout) activity.activity
						.findViewById(R.id.main_takeorder_linearLayout9))
						.setBackgroundResource(R.color.mistyrose);
			}

			// With tabs, the position decides instead: 2 is yellow, 3 or 4 greenyellow, anything
			// else mistyrose. Example: code "2" at position 1 ends mistyrose with pendingRefresh
			// true.
			if (activity.activity.useTabLayout) {
				if (oldPosition == 2) {

					activity.pendingRefresh = false;
					((TextView) activity.activity
							.findViewById(R.id.main_takeorder_textView5))
							.setBackgroundResource(R.color.yellow);
					((LinearLayout) activity.activity
							.findViewById(R.id.main_takeorder_linearLayout9))
							.setBackgroundResource(R.color.yellow);
				} else if (oldPosition == 3 || oldPosition == 4) {
					activity.pendingRefresh = false;
					((TextView) activity.activity
							.findViewById(R.id.main_takeorder_textView5))
							.setBackgroundResource(R.color.greenyellow);
					((LinearLayout) activity.activity
							.findViewById(R.id.main_takeorder_linearLayout9))
							.setBackgroundResource(R.color.greenyellow);
				} else {
					activity.pendingRefresh = true;
					((TextView) activity.activity
							.findViewById(R.id.main_takeorder_textView5))
							.setBackgroundResource(R.color.mistyrose);
					((LinearLayout) activity.activity
							.findViewById(R.id.main_takeorder_linearLayout9))
							.setBackgroundResource(R.color.mistyrose);
				}
			}

			// Code "4" shows the stock icon and makes the panels visible; any other code shows the
			// sell icon and hides them.
			if (activity.activity.stockIconEnabled) {
				if (omview.getCode().equals("4")) {
					((ImageView) activity.rootView
							.findViewById(R.id.main_takeorder_imageView3))
							.setImageResource(R.drawable.stock);
					activity.setPanelsVisible(true);
				} else {
					((ImageView) activity.rootView
							.findViewById(R.id.main_takeorder_imageView3))
							.setImageResource(R.drawable.sellb);
					activity.setPanelsVisible(false);
				}
			}

			// Code "5" paints salmon over any earlier color and hides the price-mark icon and box.
			// Other codes show them only when priceMarkShown is set.
			if (activity.activity.salmonModeEnabled) {

				if (omview.getCode().equals("5")) {
					((TextView) activity.activity
							.findViewById(R.id.main_takeorder_textView5))
							.setBackgroundResource(R.color.salmon);
					((LinearLayout) activity.activity
							.findViewById(R.id.main_takeorder_linearLayout9))
							.setBackgroundResource(R.color.salmon);

					activity.priceMarkIcon.setVisibility(View.GONE);
					activity.priceMarkCheck.setVisibility(View.GONE);
				} else {
					if (activity.priceMarkShown) {
						activity.priceMarkIcon.setVisibility(View.VISIBLE);
						activity.priceMarkCheck.setVisibility(View.VISIBLE);
					} else {
						activity.priceMarkIcon.setVisibility(View.GONE);
						activity.priceMarkCheck.setVisibility(View.GONE);
					}

				}

			}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// Only logs; the current colors and flags stay as they are.
		Log.d(TakeOrderFragment.TAG, "sp1 onNothingSelected");
	}

}
