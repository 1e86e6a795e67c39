/*
 * Opens the query-history screen for the selected list row, passing its ReportRecord under
 * "CustomerBundleKey". If no row is selected, an alert built from string resources is shown
 * instead.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ReportRecord;

class CustomerDetailClickListener implements android.view.View.OnClickListener
{
    final FragmentFactory fragment;

    CustomerDetailClickListener(final FragmentFactory owner)
    {
        fragment = owner;
    }

    @Override
    public void onClick(final View v)
    {
		if (this.fragment.selectedPosition == AdapterView.INVALID_POSITION)
		{
			final String tmpDeleteMessage1 = this.fragment.getResources().getString(R.string.subaddnoteMessage1);
			this.fragment.createAlertDialog(this.fragment.getResources().getString(R.string.querynotuploadDialogMessage5), tmpDeleteMessage1).show();
		}
		else
		{
			// The row is put into the bundle returned by getArguments, so newInstance has to
			// create that bundle before this call.
			BaseFragment fragment = QueryHistoryFragment.newInstance(R.id.mainmenu_item53);
			fragment.getArguments().putSerializable("CustomerBundleKey", (ReportRecord) this.fragment.adapter.getItem(this.fragment.selectedPosition));
			this.fragment.activity.showFragment(fragment);
		}
    }
}
