/*
 * Opens TakeOrderFragment for the selected list row, with its ReportRecord under
 * "CustomerBundleKey". Two cases show an alert instead: no row is selected, or the row's category
 * equals "Y". The category case uses a different message resource from the no-selection case,
 * under the same title.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ReportRecord;

class OrderClickListener implements android.view.View.OnClickListener
{
    final FragmentFactory fragment;

    OrderClickListener(final FragmentFactory owner)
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
			final ReportRecord reportRecord = (ReportRecord) this.fragment.adapter.getItem(this.fragment.selectedPosition);
			// Category "Y" blocks ordering here, the opposite of the check-stock listener, which
			// blocks "N" rows.
			if (reportRecord.getCategory().equals("Y"))
			{
				final String tmpDeleteMessage1 = this.fragment.getResources().getString(R.string.querynotuploadDialogMessage7);
				this.fragment.createAlertDialog(this.fragment.getResources().getString(R.string.querynotuploadDialogMessage5), tmpDeleteMessage1).show();
			}
			else
			{
				BaseFragment fragment = TakeOrderFragment.newInstance(R.id.mainmenu_item4);
				fragment.getArguments().putSerializable("CustomerBundleKey", reportRecord);
				this.fragment.activity.showFragment(fragment);
			}
		}
    }
}
