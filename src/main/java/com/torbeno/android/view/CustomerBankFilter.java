/*
 * Filter for CustomerBankAdapter that does not narrow the list. It runs the adapter's CustBank
 * query again on the filter thread and swaps in the fresh BankItem list on the UI thread. The
 * constraint text is only logged: any non-null constraint reloads all of the customer's banks. A
 * null constraint leaves values null, so publishResults changes nothing.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.widget.Filter;

import com.torbeno.android.om.CustBank;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CustomerBankFilter extends Filter {

	final CustomerBankAdapter adapter;

	CustomerBankFilter(CustomerBankAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults result = new FilterResults();
		List tmpList;

		if (constraint != null) {

			Log.d(CustomerBankAdapter.TAG, "constraint=" + constraint);
			ArrayList newItems = new ArrayList();

			CustBank m = new CustBank();
			m.setCompanyID(adapter.companyId);
			m.setCustomerID(adapter.customerId);
			m.setUserNO(adapter.userNo);
			// Uses the keys stored by the adapter's last loadData, so the reload returns the same
			// customer's accounts as the list it replaces.
			tmpList = m.queryByCustomer(adapter.dbSession);
			Log.d(CustomerBankAdapter.TAG, "queryByCustomer,size=" + tmpList.size());
			
			Iterator iterator = tmpList.iterator();
			while (iterator.hasNext()) {
				CustBank c = (CustBank) iterator.next();

				BankItem bankItem = new BankItem();
				bankItem.setBankName(c.getBankName());
				bankItem.setBankNo(c.getBankNo());
				bankItem.setIsDefault(c.getIsDefault());

				newItems.add(bankItem);
			}

			result.values = newItems;
			result.count = newItems.size();
		}

		return result;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		// The adapter items are replaced and the adapter notified whenever a reload ran.
		if (results != null && results.values != null) {
			adapter.items = (ArrayList) results.values;
			adapter.notifyDataSetChanged();
		}
	}

}
