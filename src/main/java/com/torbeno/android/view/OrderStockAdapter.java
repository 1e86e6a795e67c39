/*
 * Shows the stock lines of one order as four-column rows: item number, item name, a slash-joined
 * quantity text and a note. loadData queries OrderStock rows by tablet serial, order and company,
 * looks each item up in Products and stores OrderStockItem objects in the inherited items list,
 * which getView reads by position. getView reuses a StockRowHolder kept in the row's tag, re-adds
 * the cells in the inherited columnOrder, applies columnWidths and marks selected rows as
 * activated. Quantity decimals are read from the company settings once in the constructor, so a
 * changed setting takes effect only in a new adapter.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.BaseFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.TakeOrderFragment;
import com.torbeno.android.om.OrderStock;
import com.torbeno.android.om.Products;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class OrderStockAdapter extends BaseListAdapter {

	protected static final String TAG = OrderStockAdapter.class.getName();
	/**
	 * Copied from the TakeOrderFragment's discRateLayout flag; stays false when the main fragment
	 * is of any other type.
	 */
	protected boolean selectable = false;
	protected boolean editable = false;
	boolean readOnly = false;

	/**
	 * Formats quantities with exactly the company's getTkqtyDecimal digits; with 2 digits, 5
	 * prints as 5.00 in an English locale.
	 */
	NumberFormat qtyFormat = NumberFormat.getInstance();
	TreeMap detailMap;
	TreeMap summaryMap;

	public OrderStockAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		setColumnCount(4);
		readOnly = activity.readOnly;
		// The fragment in main_frameLayout1 must be a BaseFragment; another type throws
		// ClassCastException, and an empty frame gives null, which fails on the next line.
		BaseFragment fragment = (BaseFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		detailMap = fragment.getParameters(2);
		summaryMap = fragment.getParameters(1);

		qtyFormat.setMinimumFractionDigits(activity.company.getTkqtyDecimal());
		qtyFormat.setMaximumFractionDigits(activity.company.getTkqtyDecimal());

		if (fragment instanceof TakeOrderFragment) {
			selectable = ((TakeOrderFragment) fragment).discRateLayout;
			editable = ((TakeOrderFragment) fragment).priceMarkShown;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.sub_stock_row, null);
			// Create a holder with references to the four cell views
			StockRowHolder hd = new StockRowHolder();
			hd.cells[0] = (TextView) convertView.findViewById(R.id.sub_stock_row_textView1);
			hd.cells[1] = (TextView) convertView.findViewById(R.id.sub_stock_row_textView2);
			hd.cells[2] = (TextView) convertView.findViewById(R.id.sub_stock_row_textView3);
			hd.cells[3] = (TextView) convertView.findViewById(R.id.sub_stock_row_textView4);

			convertView.setTag(hd); // Store the holder as the row's tag
		}

		StockRowHolder hd = (StockRowHolder) convertView.getTag(); // Returns the stored holder
		// The row container is found through the first cell's parent and emptied so the cells can
		// be re-added in a new order, because addView throws for a child that still has a parent.
		ViewGroup row = (ViewGroup) hd.cells[0].getParent();
		row.removeAllViews();

		// re-add cells in the configured column order
		Iterator iter = columnOrder.iterator();
		while (iter.hasNext()) {
			int i = (int) iter.next();
			row.addView(hd.cells[i]);
		}

		// adjust column width
		Iterator iter2 = columnWidths.keySet().iterator();
		while (iter2.hasNext()) {
			int i = (int) iter2.next();
			int w = (int) columnWidths.get(i);
			// A width of 0 keeps the width from the layout; any other value is written into the
			// cell's existing LayoutParams.
			if (w != 0) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hd.cells[i].getLayoutParams();
				params.width = w;
			}
		}
		// -- Sets the current information
		hd.cells[0].setText(((OrderStockItem) items.get(position)).getItemNo());
		hd.cells[1].setText(((OrderStockItem) items.get(position)).getItemName());
		hd.cells[2].setText(((OrderStockItem) items.get(position)).getDisplayText());
		hd.cells[3].setText(((OrderStockItem) items.get(position)).getNote());

		// Both branches are needed because a recycled row keeps the activated state of whatever
		// item it showed before.
		if (((OrderStockItem) items.get(position)).isSelected()) {
			for (int i = 0; i < 4; i++) {
				hd.cells[i].setActivated(true);
			}
		}
		else {
			for (int i = 0; i < 4; i++) {
				hd.cells[i].setActivated(false);
			}
		}
		return convertView;
	}

	@Override
	public void loadData(String... params) {

		items = new ArrayList();
		OrderStock os = new OrderStock();
		// params holds tablet serial, order ID and company ID in that order; the last two go
		// through Integer.parseInt, so non-numeric text throws NumberFormatException.
		os.setTabletSerialNO(params[0]);
		os.setOrderID(Integer.parseInt(params[1]));
		os.setCompanyID(Integer.parseInt(params[2]));
		List ltOS = os.getOrderStockByOrdersKey(dbSession);
		Log.d(TAG, "OrderStock size=" + ltOS.size());

		Iterator it = ltOS.iterator();
		while (it.hasNext()) {
			OrderStock x = (OrderStock) it.next();
			OrderStockItem item = new OrderStockItem();
			item.setSerialId(x.getSerialID());
			item.setTabletSerialNo(x.getTabletSerialNO());
			item.setOrderId(x.getOrderID());
			item.setViewOrder(x.getViewOrder());
			item.setCompanyId(x.getCompanyID());
			item.setOrderSeq(x.getOrderSEQ());
			item.setOrderKind(x.getOrderKind());
			item.setItemId(x.getItemID());
			item.setUnit1(x.getUnit1());
			item.setUnit2(x.getUnit2());
			item.setUnit3(x.getUnit3());
			item.setQty1(x.getQTY11());
			item.setQty2(x.getQTY12());
			item.setQty3(x.getQTY13());
			item.setNote(x.getNote());
			item.setOrdersSerialId(x.getOrdersSerialID());

			/** get Item Info **/
			Products wItem = new Products();
			wItem.setCompanyID(x.getCompanyID());
			wItem.setItemID(x.getItemID());
			wItem.findByKey(dbSession);
			// A negative rid means no product matched, leaving item number, name and supplier
			// null.
			if (wItem.getRid() >= 0) {
				item.setItemNo(wItem.getItemNO());
				item.setItemName(wItem.getItemNM());
				item.setSupplierNo(wItem.getSuplNO());
			}

			// Each unit that is set adds one quantity slot, with zero shown as a space and every
			// slot after the first prefixed by a slash; with units 1 and 2 set, quantities 5 and 0
			// and no decimals, the text is "5/ ". A missing first unit makes the text start with a
			// slash, and with no unit set displayText stays null.
			if (x.getUnit1() != null)
				item.setDisplayText((item.getDisplayText() == null ? "" : item.getDisplayText()) + (x.getQTY11() == 0 ? " " : qtyFormat.format(x.getQTY11())));
			if (x.getUnit2() != null)
				item.setDisplayText((item.getDisplayText() == null ? "" : item.getDisplayText()) + "/" + (x.getQTY12() == 0 ? " " : qtyFormat.format(x.getQTY12())));
			if (x.getUnit3() != null)
				item.setDisplayText((item.getDisplayText() == null ? "" : item.getDisplayText()) + "/" + (x.getQTY13() == 0 ? " " : qtyFormat.format(x.getQTY13())));

			items.add(item);
		}

	}

}
