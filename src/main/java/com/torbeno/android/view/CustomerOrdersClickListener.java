/*
 * Opens a customer order list fragment when a customer name cell in the sales statistics list is
 * tapped, and passes the tapped row's item in the fragment's arguments.
 */
package com.torbeno.android.view;

import android.view.View;

import com.torbeno.android.BaseFragment;
import com.torbeno.android.CustomerOrderListFragment;
import com.torbeno.android.R;

import java.io.Serializable;

class CustomerOrdersClickListener implements View.OnClickListener {
	final SalesStatisticsAdapter2 owner;
	private final FiveViewHolder holder;

	CustomerOrdersClickListener(SalesStatisticsAdapter2 ssa, FiveViewHolder viewHolder) {
		owner = ssa;
		holder = viewHolder;
	}
	
	@Override
	public void onClick(View view) {
		BaseFragment fragment=CustomerOrderListFragment.newInstance8(R.layout.customer_orders_list);
		// Reads holder.index at click time, so a recycled holder gives the row it was last bound
		// to.
		fragment.getArguments().putSerializable("CustomerIDBundleKey", (Serializable) owner.items.get(holder.index));
		fragment.showFragment(fragment, owner.activity.getFragmentManager());
	}
	
}
