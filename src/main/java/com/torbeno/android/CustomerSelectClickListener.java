/*
 * Always opens the InputScreen. The selected row's ReportRecord is attached only when the
 * selection is valid and still inside the adapter's current item count.
 */
package com.torbeno.android;

import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ReportRecord;

class CustomerSelectClickListener implements android.view.View.OnClickListener
{
    final FragmentFactory fragment;

    CustomerSelectClickListener(final FragmentFactory owner)
    {
        fragment = owner;
    }

    @Override
    public void onClick(final View v)
    {
        BaseFragment fragment = InputScreen.newInstance(R.id.mainmenu_item71);
		// The count check skips a saved position that is past the end of the adapter's current
		// items, so the screen opens with no customer.
		if ((this.fragment.selectedPosition != AdapterView.INVALID_POSITION) && (this.fragment.selectedPosition < this.fragment.adapter.getCount()))
		{
			fragment.getArguments().putSerializable("CustomerBundleKey", (ReportRecord) this.fragment.adapter.getItem(this.fragment.selectedPosition));
		}
		this.fragment.activity.showFragment(fragment);
    }
}
