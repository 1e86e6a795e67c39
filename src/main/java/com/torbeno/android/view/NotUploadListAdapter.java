package com.torbeno.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.Orders;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders that are not uploaded yet, one ReportRecord per order with its customer: the
 * home list, and the customer the order screens fall back to.
 */
public class NotUploadListAdapter extends BaseListAdapter {

	public NotUploadListAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder2 holder;
		if (convertView == null) {
			convertView = hostActivity.getLayoutInflater().inflate(R.layout.querynotupload_row, null);
			holder = new ViewHolder2();
			holder.textViews[0] = (TextView) convertView.findViewById(R.id.querynotupload_row_textView1);
			holder.textViews[1] = (TextView) convertView.findViewById(R.id.querynotupload_row_textView2);
			holder.textViews[2] = (TextView) convertView.findViewById(R.id.querynotupload_row_textView3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder2) convertView.getTag();
		}
		ReportRecord record = (ReportRecord) items.get(position);
		holder.textViews[0].setText(record.getTitle());
		holder.textViews[1].setText(record.getCode());
		holder.textViews[2].setText(record.getKind());
		return convertView;
	}

	/**
	 * params[0] is the account number, params[1] the company ID. An order whose customer is not
	 * found is left out.
	 */
	@Override
	public void loadData(String... params) {
		items = new ArrayList();
		Orders where = new Orders();
		where.setUserNO(params[0]);
		where.setCompanyID(Integer.parseInt(params[1]));
		where.setUploadFlag("N");
		List<Orders> orders = where.getOrdersByUserNO(dbSession);
		// today's orders already uploaded stay listed (category "Y"): their stock reply is asked here
		for (Orders today : where.getTodayOrdersByUserNO(dbSession)) {
			if ("Y".equals(today.getUploadFlag())) {
				orders.add(today);
			}
		}
		for (Orders order : orders) {
			Customers customer = new Customers();
			customer.setCompanyID(order.getCompanyID());
			customer.setUserNO(params[0]);
			customer.setCustomerID(order.getCustomerID());
			customer.findByKey(dbSession);
			if (customer.getRid() < 0) {
				continue;
			}
			ReportRecord record = new ReportRecord();
			record.setRecordId(order.getSerialID());
			record.setRank(order.getOrderID());
			record.setStatus(order.getCustomerID());
			record.setScore(order.getDeliverViewOrder());
			record.setKind(order.getNote1());
			record.setLabel(order.getNote2());
			record.setCategory(order.getUploadFlag());
			record.setGroup(order.getReplyFlag());
			record.setTitle(customer.getCustomerNO());
			record.setCode(customer.getShortName());
			record.setName(customer.getFullName());
			record.setMemo(customer.getPayType());
			record.setExtra(customer.getPriceGrade());
			record.setPriority(customer.getPromoteGroupID());
			record.setDescription(customer.getIsLimit());
			record.setAmount(customer.getDiscRate());
			// the take-order screen's rules and header: no-return flag, settle day, bill days
			// and back rate
			record.setTag(customer.getNoReturn());
			record.setLevel(customer.getSettleDay());
			record.setLimit(customer.getBillDays());
			record.setRatio(customer.getBackRate() == null ? 0 : customer.getBackRate());
			// the HEB camera's folder label: the customer's type (a customer keeps no unit or colour)
			record.setTypeName(String.valueOf(customer.getCustType()));
			items.add(record);
		}
	}
}
