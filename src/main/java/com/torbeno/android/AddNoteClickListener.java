/*
 * Opens the add-note screen for the row selected in the owning FragmentFactory's list, handing
 * that row's ReportRecord to the new fragment under "CustomerBundleKey". The owner's
 * selectedPosition and adapter are read at click time, so the row used is whichever is selected
 * when the button is pressed.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ReportRecord;

class AddNoteClickListener implements android.view.View.OnClickListener
{
    final FragmentFactory fragment;

    AddNoteClickListener(final FragmentFactory owner)
    {
        fragment = owner;
    }

    @Override
    public void onClick(final View v)
    {
		// With no row selected, an alert built from string resources is shown and no screen opens.
		if (this.fragment.selectedPosition == AdapterView.INVALID_POSITION)
		{
			final String tmpDeleteMessage1 = this.fragment.getResources().getString(R.string.subaddnoteMessage1);
			this.fragment
				.createAlertDialog(this.fragment.getResources().getString(R.string.querynotuploadDialogMessage5), tmpDeleteMessage1)
				.show();
		}
		else
		{
			BaseFragment fragment = SubAddNoteFragment.newInstance31(R.layout.sub_addnote);
			fragment.getArguments().putSerializable("CustomerBundleKey", (ReportRecord) this.fragment.adapter.getItem(this.fragment.selectedPosition));
			this.fragment.activity.showFragment(fragment);
		}
    }
}
