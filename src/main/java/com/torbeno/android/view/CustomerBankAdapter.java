/*
 * Lists one customer's bank accounts. loadData takes a company id, a customer id and a user
 * number, queries CustBank rows through the shared DbSession and turns each row into a BankItem in
 * the inherited items list. getView shows only the bank name on each row and reuses views through
 * BankRowHolder. The three query keys stay in fields so CustomerBankFilter can run the same query
 * again, and findBankByName and getDefaultBank search whatever list is current.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.CustBank;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomerBankAdapter extends BaseListAdapter implements
		Filterable {

	protected static final String TAG = CustomerBankAdapter.class.getName();

	/**
	 * Query keys saved by loadData and read again by CustomerBankFilter to repeat the same query.
	 */
	int companyId, customerId;
	String userNo;

	public CustomerBankAdapter(MainMenuActivity activity,
			DbSession dbSession) {
		super(activity, dbSession);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.querycustbank, null);
			BankRowHolder rowHolder = new BankRowHolder();
			rowHolder.textViews[0] = (TextView) view
					.findViewById(R.id.querycustbank_textView1);

			view.setTag(rowHolder);
		}

		BankRowHolder holder = (BankRowHolder) view.getTag();
		holder.textViews[0].setText(((BankItem) items.get(position))
				.getBankName());

		return view;
	}

	@Override
	public void loadData(String... params) {
		// params must be company id, customer id and user number, in that order; a non-numeric
		// first or second value throws NumberFormatException.
		companyId = Integer.parseInt(params[0]);
		customerId = Integer.parseInt(params[1]);
		userNo = params[2];

		items = new ArrayList();

		CustBank m = new CustBank();
		m.setCompanyID(companyId);
		m.setCustomerID(customerId);
		m.setUserNO(userNo);
		List lt = m.queryByCustomer(dbSession);
		
		Log.d(TAG, "lt.size()=" + lt.size());

		Iterator iterator = lt.iterator();
		while (iterator.hasNext()) {
			CustBank c = (CustBank) iterator.next();

			BankItem bankItem = new BankItem();
			bankItem.setBankName(c.getBankName());
			bankItem.setBankNo(c.getBankNo());
			bankItem.setIsDefault(c.getIsDefault());

			Log.d(TAG, "BankName" + bankItem.getBankName()
					+ ",BankNo=" + bankItem.getBankNo());

			items.add(bankItem);
		}
	}

	@Override
	public Filter getFilter() {
		return new CustomerBankFilter(this);
	}

	/**
	 * Returns the first item whose bank name equals name exactly, or null when name is null or
	 * nothing matches.
	 */
	public BankItem findBankByName(String name) {
		BankItem result = null;

		if (name == null) {
			return result;
		}

		Iterator it = items.iterator();
		while (it.hasNext()) {
			BankItem item = (BankItem) it.next();

			if (item.getBankName().equals(name)) {
				result = item;
				break;
			}
		}

		return result;
	}
	
	/**
	 * Returns the first item whose flag is "Y", or null when no item has it; if two items are
	 * flagged, the earlier one in the list wins.
	 */
	public BankItem getDefaultBank()
	{
		BankItem result = null;

		Iterator it = items.iterator();
		while (it.hasNext()) {
			BankItem item = (BankItem) it.next();

			if (item.getIsDefault().equals("Y")) {
				result = item;
				break;
			}
		}

		return result;		
	}
}
