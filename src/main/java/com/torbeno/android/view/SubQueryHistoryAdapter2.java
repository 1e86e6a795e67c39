/*
 * Shows a customer's sale history for one item as twelve-column rows. The constructor loads a
 * phrase map for pay-type names and fixes decimal digits for prices, discount rates and
 * quantities. loadData then queries SellDetail rows, from the database or from the XML variant
 * depending on dataSource, and turns each into a SellHistoryItem whose quantity text is already
 * built. getView reuses a HistoryRowHolder, re-adds the cells in the inherited columnOrder,
 * applies columnWidths, fills the cells from the item at that position and colours the whole row
 * by sell kind.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.BaseFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.Phrase;
import com.torbeno.android.om.SellDetail;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class SubQueryHistoryAdapter2 extends BaseListAdapter {

	protected static final String logTag = SubQueryHistoryAdapter2.class.getName();

	/**
	 * Maps phrase numbers of phrase kind 1 to their descriptions; getView looks up each item's pay
	 * type here.
	 */
	TreeMap phrases = new TreeMap();
	/**
	 * Digit counts are set in the constructor: amountFormat from getNsuprDecimal for the unit
	 * price, priceFormat from getSdisctDecimal for the discount rate, and qtyFormat from a
	 * fragment parameter for quantities.
	 */
	NumberFormat amountFormat = NumberFormat.getInstance();
	NumberFormat qtyFormat = NumberFormat.getInstance();
	NumberFormat priceFormat = NumberFormat.getInstance();
	/**
	 * Overwritten in the constructor by activity.dataSourceType. Only the exact, case-sensitive value
	 * "XML" selects the XML query in loadData.
	 */
	String dataSource = "DB";

	@SuppressWarnings("deprecation")
	public SubQueryHistoryAdapter2(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		setColumnCount(12);
		loadPhrases();
		amountFormat.setMinimumFractionDigits(activity.company.getNsuprDecimal());
		amountFormat.setMaximumFractionDigits(activity.company.getNsuprDecimal());
		priceFormat.setMinimumFractionDigits(activity.company.getSdisctDecimal());
		priceFormat.setMaximumFractionDigits(activity.company.getSdisctDecimal());

		int qtyDecimal = 0;
		// Quantity digits come from key "6" of parameter map 5 of the fragment in
		// main_frameLayout1. A missing or non-numeric value leaves 0 digits, so under
		// NumberFormat's half-even rounding 1.5 prints as 2 and 2.5 also as 2; a value of "2"
		// makes 1.5 print as 1.50.
		String qtyText = (String) ((BaseFragment) activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1)).getParameters(5).get("6");
		if (qtyText != null) {
			try {
				qtyDecimal = Integer.parseInt(qtyText);
			} catch (NumberFormatException ignore) {}
		}

		qtyFormat.setMaximumFractionDigits(qtyDecimal);
		qtyFormat.setMinimumFractionDigits(qtyDecimal);
		dataSource = activity.dataSourceType;
		
	}

	private void loadPhrases() {
		Phrase x = new Phrase();
		x.setPhkindNO(1);
		List ph = x.getPhraseByPhkindNO(dbSession);
		// The rid is checked on the query object, not on the returned rows; only a non-negative
		// rid fills the map, and a later row with the same phrase number replaces an earlier one.
		if (x.getRid() >= 0) {
			for (int i = 0; i < ph.size(); i++) {
				Phrase y = (Phrase) ph.get(i);
				phrases.put(y.getPhraseNO(), y.getPhraseDESC());
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.subqueryhistory_row_v3, null);
			// Create a holder with references to the twelve cell views
			HistoryRowHolder hd = new HistoryRowHolder();
			hd.cells[0] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView1);
			hd.cells[1] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView2);
			hd.cells[2] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView3);
			hd.cells[3] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView4);
			hd.cells[4] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView5);
			hd.cells[5] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView6);
			hd.cells[6] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView7);
			hd.cells[7] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView8);
			hd.cells[8] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView9);
			hd.cells[9] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView10);
			hd.cells[10] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView11);
			hd.cells[11] = (TextView) convertView.findViewById(R.id.subqueryhistory_row_v3_textView12);
			convertView.setTag(hd); // Store the holder as the row's tag
			// Kept under a keyed tag because a cell left out of columnOrder has no parent after
			// removeAllViews, so the container could not be found through that cell on later
			// calls.
			convertView.setTag(R.id.subqueryhistory_row_v3_textView1, hd.cells[0].getParent());
		}

		HistoryRowHolder hd = (HistoryRowHolder) convertView.getTag(); // Returns the stored holder
		// The row is the first cell's parent, kept in a tag when the row was made. All cells must be removed before re-adding,
		// since addView throws when a child already has a parent. A column index missing from
		// columnOrder is not shown.
		ViewGroup row = (ViewGroup) convertView.getTag(R.id.subqueryhistory_row_v3_textView1);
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
		if (((SellHistoryItem) items.get(position)).getSellDate() != null)
			hd.cells[0].setText(DateUtils.formatDate(((SellHistoryItem) items.get(position)).getSellDate(), dateFormat));
		else
			hd.cells[0].setText("");
		hd.cells[1].setText(((SellHistoryItem) items.get(position)).getSKind());
		hd.cells[2].setText(((SellHistoryItem) items.get(position)).getSellQty());
		hd.cells[3].setText(((SellHistoryItem) items.get(position)).getSendQty());
		hd.cells[4].setText(((SellHistoryItem) items.get(position)).getGiveQty());
		hd.cells[5].setText(amountFormat.format(((SellHistoryItem) items.get(position)).getUnitPrice()));
		hd.cells[6].setText(((SellHistoryItem) items.get(position)).getPriceUnit());
		// A discount rate of exactly 0.0 shows a single space instead of a formatted zero.
		hd.cells[7].setText(((SellHistoryItem) items.get(position)).getDiscRate() == 0.0 ? " " : priceFormat.format(((SellHistoryItem) items.get(position)).getDiscRate()));
		// A pay type with no entry in phrases shows a space; any other pay type shows its
		// description.
		hd.cells[8].setText(phrases.get(((SellHistoryItem) items.get(position)).getSellPayType()) == null ? " " : (String) phrases.get(((SellHistoryItem) items.get(position)).getSellPayType()));
		// Only priceMark 1 shows Y; any other value leaves the cell empty.
		hd.cells[9].setText(((SellHistoryItem) items.get(position)).getPriceMark() == 1 ? "Y" : "");
		hd.cells[10].setText(((SellHistoryItem) items.get(position)).getNote());
		hd.cells[11].setText(((SellHistoryItem) items.get(position)).getSellTitle());

		// color control
		if (((SellHistoryItem) items.get(position)).getSellKind() > 3) {
			hd.cells[0].setTextColor(activity.getResources().getColor(R.color.red));
			hd.cells[1].setTextColor(activity.getResources().getColor(R.color.red));
			hd.cells[2].setTextColor(activity.getResources().getColor(R.color.red));
			hd.cells[3].setTextColor(activity.getResources().getColor(R.color.red));
			hd.cells[4].setTextColor(activity.getResources().getColor(R.color.red));
			hd.cells[5].setTextColor(activity.getResources().getColor(R.color.red));
			hd.cells[6].setTextColor(activity.getResources().getColor(R.color.red));
			hd.cells[7].setTextColor(activity.getResources().getColor(R.color.red));
			hd.cells[8].setTextColor(activity.getResources().getColor(R.color.red));
			hd.cells[9].setTextColor(activity.getResources().getColor(R.color.red));
			hd.cells[10].setTextColor(activity.getResources().getColor(R.color.red));
			hd.cells[11].setTextColor(activity.getResources().getColor(R.color.red));
		}
		else {
			hd.cells[0].setTextColor(activity.getResources().getColor(R.color.black));
			hd.cells[1].setTextColor(activity.getResources().getColor(R.color.black));
			hd.cells[2].setTextColor(activity.getResources().getColor(R.color.black));
			hd.cells[3].setTextColor(activity.getResources().getColor(R.color.black));
			hd.cells[4].setTextColor(activity.getResources().getColor(R.color.black));
			hd.cells[5].setTextColor(activity.getResources().getColor(R.color.black));
			hd.cells[6].setTextColor(activity.getResources().getColor(R.color.black));
			hd.cells[7].setTextColor(activity.getResources().getColor(R.color.black));
			hd.cells[8].setTextColor(activity.getResources().getColor(R.color.black));
			hd.cells[9].setTextColor(activity.getResources().getColor(R.color.black));
			hd.cells[10].setTextColor(activity.getResources().getColor(R.color.black));
			hd.cells[11].setTextColor(activity.getResources().getColor(R.color.black));
		}

		return convertView;
	}

	@Override
	public void loadData(String... params) {
		// Load sell details from CompanyID^CustomerID^ItemNo
		items = new ArrayList();
		SellDetail s = new SellDetail();

		// params holds company ID, customer ID and item number, plus an optional fourth view-order
		// value that may be null; the first two and a non-null fourth go through Integer.parseInt
		// and throw on non-numeric text.
		s.setCompanyID(Integer.parseInt(params[0]));
		s.setCustomerID(Integer.parseInt(params[1]));
		s.setItemNo(params[2]);
		// Without a fourth parameter the view order is never set; an explicit null passes null to
		// the setter.
		if (params.length > 3) {
			s.setCustDelverViewOrder(params[3] == null ? null : Integer.parseInt(params[3]));
		}

		Log.d(logTag, "CompanyID=" + params[0] + "CustomerID=" + params[1] + "ItemNo=" + params[2]);

		List ltSD;
		if (dataSource.equals("XML")) {
			ltSD = s.getSellDetailOrderBySellDateXML(dbSession);
		}
		else {
			ltSD = s.getSellDetailOrderBySellDate(dbSession);
		}
		Log.d(logTag, "ltSD size=" + ltSD.size());

		Iterator it = ltSD.iterator();
		while (it.hasNext()) {
			SellDetail x = (SellDetail) it.next();
			SellHistoryItem item = new SellHistoryItem();
			item.setSerialId(x.getSerialID());
			item.setSellDate(x.getSellDate());
			item.setSellKind(x.getSellKind());
			item.setSKind(x.getsKind());

			String value = "";

			// build sellQtyDesc
			if (x.getSellQty1() != 0 || x.getSellQty2() != 0 || x.getSellQty3() != 0) {
				// A non-zero value that rounds to zero, such as 0.4 with 0 digits, still counts as
				// present and prints as 0.
				value += x.getSellQty1() == 0 ? "" : qtyFormat.format(x.getSellQty1());
				value += x.getSellQty2() == 0 ? "" : (value.length() == 0 ? ("0/" + qtyFormat.format(x.getSellQty2())) : ("/" + qtyFormat.format(x.getSellQty2())));
				value += x.getSellQty3() == 0 ? "" : (value.length() == 0 ? ("0/0/" + qtyFormat.format(x.getSellQty3())) : ((x.getSellQty2() == 0 ? "/0/" : "/") + qtyFormat.format(x.getSellQty3())));
			}

			// When all three quantities are zero the text stays empty and is stored as a single
			// space.
			item.setSellQty(value.equals("") ? " " : value);

			value = "";
			// build sendQtyDesc
			if (x.getSendQty1() != 0 || x.getSendQty2() != 0 || x.getSendQty3() != 0) {
				// Same slot rules as the sell quantities, applied to the sent amounts.
				value += x.getSendQty1() == 0 ? "" : qtyFormat.format(x.getSendQty1());
				value += x.getSendQty2() == 0 ? "" : (value.length() == 0 ? ("0/" + qtyFormat.format(x.getSendQty2())) : ("/" + qtyFormat.format(x.getSendQty2())));
				value += x.getSendQty3() == 0 ? "" : (value.length() == 0 ? ("0/0/" + qtyFormat.format(x.getSendQty3())) : ((x.getSendQty2() == 0 ? "/0/" : "/") + qtyFormat.format(x.getSendQty3())));
			}

			item.setSendQty(value.equals("") ? " " : value);

			value = "";
			// build giveQtyDesc
			if (x.getGiveQty1() != 0 || x.getGiveQty2() != 0 || x.getGiveQty3() != 0) {
				// Same slot rules as the sell quantities, applied to the given amounts.
				value += x.getGiveQty1() == 0 ? "" : qtyFormat.format(x.getGiveQty1());
				value += x.getGiveQty2() == 0 ? "" : (value.length() == 0 ? ("0/" + qtyFormat.format(x.getGiveQty2())) : ("/" + qtyFormat.format(x.getGiveQty2())));
				value += x.getGiveQty3() == 0 ? "" : (value.length() == 0 ? ("0/0/" + qtyFormat.format(x.getGiveQty3())) : ((x.getGiveQty2() == 0 ? "/0/" : "/") + qtyFormat.format(x.getGiveQty3())));
			}

			item.setGiveQty(value.equals("") ? " " : value);

			// Price, discount rate, pay type and price mark stay raw here; getView formats them or
			// maps them through phrases.
			item.setUnitPrice(x.getuPrice());
			item.setPriceUnit(x.getPriceUnit());
			item.setDiscRate(x.getDiscRate());
			item.setSellPayType(x.getSellPayType());
			item.setNote(x.getNote());
			item.setPriceMark(x.getPriceMark());
			item.setSellTitle(x.getSellTitle());
			items.add(item);
		}
	}

}
