package com.torbeno.android.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.Customers;

import java.util.ArrayList;
import java.util.List;

/**
 * The customers of the customer search (InputScreen): number, short name, telephone, address and
 * visit flag, one InputScreenItem per customer.
 */
public class InputScreenAdapter extends BaseListAdapter {

	protected static final String TAG = InputScreenAdapter.class.getName();

	public InputScreenAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FiveViewHolder holder;
		if (convertView == null) {
			convertView = hostActivity.getLayoutInflater().inflate(R.layout.addvisitcustomer_row, null);
			holder = new FiveViewHolder();
			holder.textViews[0] = (TextView) convertView.findViewById(R.id.addvisitcustomer_row_textView1);
			holder.textViews[1] = (TextView) convertView.findViewById(R.id.addvisitcustomer_row_textView2);
			holder.textViews[2] = (TextView) convertView.findViewById(R.id.addvisitcustomer_row_textView3);
			holder.textViews[3] = (TextView) convertView.findViewById(R.id.addvisitcustomer_row_textView4);
			holder.textViews[4] = (TextView) convertView.findViewById(R.id.addvisitcustomer_row_textView5);
			convertView.setTag(holder);
		} else {
			holder = (FiveViewHolder) convertView.getTag();
		}
		InputScreenItem item = (InputScreenItem) items.get(position);
		holder.textViews[0].setText(item.getCustomerNo());
		holder.textViews[1].setText(item.getShortName());
		holder.textViews[2].setText(item.getTel());
		holder.textViews[3].setText(item.getAddress());
		holder.textViews[4].setText(item.getBeVisit());
		for (int i = 0; i < 5; i++) {
			holder.textViews[i].setActivated(item.isHighlighted());
		}
		holder.index = position;
		return convertView;
	}

	/**
	 * The customers of params[0] (user no) and params[1] (company ID); params[2] keeps those whose
	 * BeVisit is that flag and params[3] those of that CustType, each when given and not null.
	 */
	@Override
	public void loadData(String... params) {
		Customers where = new Customers();
		where.setUserNO(params[0]);
		where.setCompanyID(Integer.parseInt(params[1]));
		if (params.length > 2)
			where.setBeVisit(params[2]);
		if (params.length > 3 && !DateUtils.isEmpty(params[3]))
			where.setCustType(Integer.parseInt(params[3]));
		fill(where.getCustomersByUserNoCompanyID(dbSession));
	}

	/**
	 * The customers of params[0] (user no) whose short name holds the last param; the params in
	 * between are not read (the search passes null for them).
	 */
	public void searchByName(String... params) {
		Customers where = new Customers();
		where.setUserNO(params[0]);
		where.setShortName(params[params.length - 1]);
		fill(where.searchByKeyWord(dbSession));
	}

	/**
	 * The customers of params[0] (user no) whose number starts with the last param; the params in
	 * between are not read (the search passes null for them).
	 */
	public void searchByNo(String... params) {
		Customers where = new Customers();
		where.setUserNO(params[0]);
		where.setCustomerNO(params[params.length - 1]);
		fill(where.searchByKeyWord(dbSession));
	}

	private void fill(List customers) {
		Log.d(TAG, "customers=" + customers.size());
		items = new ArrayList();
		for (Object o : customers) {
			Customers customer = (Customers) o;
			InputScreenItem item = new InputScreenItem();
			item.setCustomerNo(customer.getCustomerNO());
			item.setShortName(customer.getShortName());
			item.setTel(customer.getTel1());
			item.setAddress(customer.getAddress());
			item.setBeVisit(customer.getBeVisit());
			items.add(item);
		}
	}
}
