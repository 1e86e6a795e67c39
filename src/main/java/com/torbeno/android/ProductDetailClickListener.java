/*
 * Makes the same checks as the order button, with an alert when no row is selected or the row's
 * category is "Y". A valid row instead opens OrderFragment under the mainmenu_item72 id and
 * receives its ReportRecord under "CustomerBundleKey".
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ReportRecord;

class ProductDetailClickListener implements android.view.View.OnClickListener
{
    final FragmentFactory fragment;

    ProductDetailClickListener(final FragmentFactory owner)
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
			// Only the exact value "Y" is rejected; every other category, including "N", goes on
			// to the order screen.
			if (reportRecord.getCategory().equals("Y"))
			{
				final String tmpDeleteMessage1 = this.fragment.getResources().getString(R.string.querynotuploadDialogMessage7);
				this.fragment.createAlertDialog(this.fragment.getResources().getString(R.string.querynotuploadDialogMessage5), tmpDeleteMessage1).show();
			}
			else
			{
				BaseFragment fragment = OrderFragment.newInstance(R.id.mainmenu_item72);
				fragment.getArguments().putSerializable("CustomerBundleKey", reportRecord);
				this.fragment.activity.showFragment(fragment);
			}
		}
    }
}
