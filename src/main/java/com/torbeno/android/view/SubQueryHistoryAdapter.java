/*
 * Shows one customer's sale history for an item as a list of rows built from sale detail records.
 * loadData queries those records through the database session, using the XML query when the
 * activity's data source type is "XML", and copies each record into a SaleRecordItem in items.
 * getView then formats those fields into the thirteen cells of a recycled row. The constructor
 * must run first, because it loads the phrase descriptions, kind labels and number formats that
 * getView reads. Column order and widths come from the base adapter and are applied every time a
 * row is drawn.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.LayoutInflater;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Adapter for the sale history list. Each row has 13 text cells filled from a SaleRecordItem built
 * from a SellDetail in loadData.
 */
public class SubQueryHistoryAdapter extends BaseListAdapter {
	protected static final String logTag = SubQueryHistoryAdapter.class.getName();
	/**
	 * Maps a phrase number to its description for kind-1 phrases; loadPhrases fills it once and
	 * getView reads it for cell 7.
	 */
	TreeMap phraseMap = new TreeMap();
	/**
	 * amountFormat and rateFormat take their fraction digits from company settings, while
	 * priceFormat takes them from filter parameter 6; all three use the default locale.
	 */
	NumberFormat amountFormat = NumberFormat.getInstance();
	NumberFormat priceFormat = NumberFormat.getInstance();
	NumberFormat rateFormat = NumberFormat.getInstance();
	/**
	 * The constructor replaces this with the activity's data source type, and loadData compares it
	 * with "XML" to pick the query.
	 */
	String dbType = "DB";
	/**
	 * When true, getView forces cells 2, 10 and 11 visible and hides cell 8.
	 */
	boolean xmlMode = false;
	/**
	 * Holds the kind labels from host parameter set 7, keyed by the kind number as a String.
	 */
	TreeMap labelMap;

	public SubQueryHistoryAdapter(MainMenuActivity iActivity, DbSession iSession) {
		super(iActivity, iSession);
		// Thirteen matches the length of SubQueryRowHolder.cells and the thirteen text views
		// looked up in getView.
		setColumnCount(13);
		// Reads dbSession, so this call has to come after the super call.
		loadPhrases();
		amountFormat.setMinimumFractionDigits(iActivity.company.getNsamtDecimal());
		amountFormat.setMaximumFractionDigits(iActivity.company.getNsamtDecimal());
		rateFormat.setMinimumFractionDigits(iActivity.company.getSdisctDecimal());
		rateFormat.setMaximumFractionDigits(iActivity.company.getSdisctDecimal());

		// The cast assumes the fragment in the main frame is a BaseFragment.
		BaseFragment host = (BaseFragment) iActivity.getFragmentManager().findFragmentById(
				R.id.main_frameLayout1);

		labelMap = host.getParameters(7);
		TreeMap filterMap = host.getParameters(5);

		// A missing or non-numeric parameter 6 leaves 0 digits: with "2", 1234.6 formats as
		// 1,234.60 in an English locale, while with "x" it formats as 1,235.
		int priceF = 0;
		String priceFString = (String) filterMap.get("6");
		if (priceFString != null) {
			try {
				priceF = Integer.parseInt(priceFString);
			} catch (NumberFormatException e) {
			}
		}
		priceFormat.setMaximumFractionDigits(priceF);
		priceFormat.setMinimumFractionDigits(priceF);
		// These are copied once here, so later changes to the activity are not seen by loadData or
		// getView.
		dbType = iActivity.dataSourceType;
		xmlMode = iActivity.xmlMode;
	}

	private void loadPhrases() {
		Phrase myPhrase = new Phrase();
		myPhrase.setPhkindNO(1);
		List priceMarkList = myPhrase.getPhraseByPhkindNO(dbSession);
		// The map is filled only when getRid is non-negative after the query; otherwise it stays
		// empty and cell 7 is blank on every row.
		if (myPhrase.getRid() >= 0L) {
			Phrase pms = null;
			for (int i = 0; i < priceMarkList.size(); i++) {
				pms = (Phrase) priceMarkList.get(i);
				// A later phrase with the same number replaces the earlier description.
				phraseMap.put(pms.getPhraseNO(), pms.getPhraseDESC());
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SubQueryRowHolder rowHolder = null;
		// Only a fresh row is inflated and wired up; a recycled convertView already carries its
		// holder and row container in its tags.
		if (convertView == null) {
			LayoutInflater li = activity.getLayoutInflater();
			convertView = li.inflate(R.layout.subqueryhistory_row, null);

			rowHolder = new SubQueryRowHolder();
			rowHolder.cells[0] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView1);
			rowHolder.cells[1] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView2);
			rowHolder.cells[2] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView3);
			rowHolder.cells[3] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView4);
			rowHolder.cells[4] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView5);
			rowHolder.cells[5] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView6);
			rowHolder.cells[6] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView7);
			rowHolder.cells[7] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView8);
			rowHolder.cells[8] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView9);
			rowHolder.cells[9] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView10);
			rowHolder.cells[10] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView11);
			rowHolder.cells[11] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView12);
			rowHolder.cells[12] = (TextView) convertView
					.findViewById(R.id.subqueryhistory_row_textView13);
			convertView.setTag(rowHolder);
			// Stores the cells' parent under a view-id key, so the row container can still be
			// found after its children are removed.
			convertView.setTag(R.id.subqueryhistory_row_textView1, rowHolder.cells[0].getParent());
		}
		{
			rowHolder = (SubQueryRowHolder) convertView.getTag();
			// rebuild the row in the configured column order
			ViewGroup row = (ViewGroup) convertView.getTag(R.id.subqueryhistory_row_textView1);
			// Every cell is detached and re-added in columnOrder, so a cell left out of that list
			// is not shown. Each index must be 0 to 12 and appear at most once, because adding a
			// view that already has a parent throws IllegalStateException.
			row.removeAllViews();
			for (int no : (LinkedList<Integer>) this.columnOrder) {
				row.addView(rowHolder.cells[no]);
			}
			for (int key : (Set<Integer>) columnWidths.keySet()) {
				int width = (Integer) columnWidths.get(key);
				// A width of 0 keeps the cell's current width. A nonzero width changes the cell's
				// LinearLayout params in place, and the change stays with that recycled cell.
				if (width != 0) {
					LinearLayout.LayoutParams lLParams = (LinearLayout.LayoutParams) rowHolder.cells[key]
							.getLayoutParams();
					lLParams.width = width;
				}
			}

			if (((SaleRecordItem) items.get(position)).getOrderDate() != null) {
				rowHolder.cells[0].setText(DateUtils.formatDate(
						((SaleRecordItem) items.get(position)).getOrderDate(), dateFormat));
			} else {
				rowHolder.cells[0].setText("");
			}
			// Kind 0 shows a blank; any other kind is looked up as a String, so kind 4 uses
			// labelMap.get("4").
			rowHolder.cells[1]
					.setText(((SaleRecordItem) items.get(position)).getOrderKind() == 0 ? " "
							: (String) labelMap.get(String
									.valueOf(((SaleRecordItem) items.get(position))
											.getOrderKind())));
			rowHolder.cells[2].setText(((SaleRecordItem) items.get(position))
					.getTitle());
			// Cell 3 formats the amount field with the price decimals, and cell 5 formats the
			// discount field with the amount decimals.
			rowHolder.cells[3].setText(priceFormat
					.format(((SaleRecordItem) items.get(position)).getAmount()));
			rowHolder.cells[4]
					.setText(((SaleRecordItem) items.get(position)).getUnitName() == null ? " "
							: ((SaleRecordItem) items.get(position)).getUnitName());
			rowHolder.cells[5].setText(amountFormat
					.format(((SaleRecordItem) items.get(position)).getDiscount()));
			// A tax of exactly 0 shows a blank instead of a formatted zero.
			rowHolder.cells[6]
					.setText(((SaleRecordItem) items.get(position)).getTax() == 0 ? " "
							: rateFormat.format(((SaleRecordItem) items
									.get(position)).getTax()));
			// The remark is used as the phraseMap key, and a number with no phrase shows a blank.
			rowHolder.cells[7]
					.setText(phraseMap.get(((SaleRecordItem) items.get(position))
							.getRemark()) == null ? " "
							: (String) phraseMap
									.get(((SaleRecordItem) items.get(position))
											.getRemark()));
			// Shows Y only for status 1; any other value shows nothing.
			rowHolder.cells[8]
					.setText(((SaleRecordItem) items.get(position)).getStatus() == 1 ? "Y"
							: "");
			rowHolder.cells[9].setText(((SaleRecordItem) items.get(position))
					.getCode());
			rowHolder.cells[10].setText(((SaleRecordItem) items.get(position))
					.getDeliveryDate() == null ? "" : DateUtils.formatDate(
					((SaleRecordItem) items.get(position)).getDeliveryDate(), dateFormat));
			rowHolder.cells[11].setText(((SaleRecordItem) items.get(position))
					.getCreateDate() == null ? "" : DateUtils.formatDate(
					((SaleRecordItem) items.get(position)).getCreateDate(), dateFormat));
			rowHolder.cells[12].setText(((SaleRecordItem) items.get(position))
					.getMemo());

			// Outside xml mode the cells keep the visibility set by the layout, which stays
			// consistent on recycled rows because the constructor sets xmlMode.
			if (xmlMode) {
				rowHolder.cells[2].setVisibility(View.VISIBLE);
				rowHolder.cells[8].setVisibility(View.GONE);
				rowHolder.cells[10].setVisibility(View.VISIBLE);
				rowHolder.cells[11].setVisibility(View.VISIBLE);
			}
			// deal kinds above 3 are highlighted in red
			if (((SaleRecordItem) items.get(position)).getOrderKind() > 3) {
				rowHolder.cells[0].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[1].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[2].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[3].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[4].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[5].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[6].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[7].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[8].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[9].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[10].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[11].setTextColor(activity.getResources().getColor(
						R.color.red));
				rowHolder.cells[12].setTextColor(activity.getResources().getColor(
						R.color.red));

			} else {
				// Black is set explicitly because a recycled row may still be red from a previous
				// position.
				rowHolder.cells[0].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[1].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[2].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[3].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[4].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[5].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[6].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[7].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[8].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[9].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[10].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[11].setTextColor(activity.getResources().getColor(
						R.color.black));
				rowHolder.cells[12].setTextColor(activity.getResources().getColor(
						R.color.black));
			}
		}
		return convertView;
	}

	@Override
	public void loadData(String... iValue) {
		// Each call replaces items with a new list, so earlier results are dropped even when the
		// query returns nothing.
		items = new ArrayList();
		{
			SellDetail lSD = new SellDetail();
			// iValue must hold at least three values: a company id and a customer id that must
			// parse as ints or throw NumberFormatException, then the item number. A fourth value,
			// if present, may be null.
			lSD.setCompanyID(Integer.parseInt(iValue[0]));
			lSD.setCustomerID(Integer.parseInt(iValue[1]));
			lSD.setItemNo(iValue[2]);
			if (iValue.length > 3) {
				lSD.setCustDelverViewOrder(iValue[3] == null ? null
						: Integer.valueOf(iValue[3]));
			}
			List ltSD = null;
			// Any type other than exactly "XML" uses the regular query.
			if (dbType.equals("XML")) {
				ltSD = lSD.getSellDetailOrderBySellDateXML(dbSession);
			} else {
				ltSD = lSD.getSellDetailOrderBySellDate(dbSession);
			}

			Log.d(logTag, "ltSD size=" + ltSD.size());
			if (ltSD.size() > 0) {
				for (SellDetail tmpSD : (List<SellDetail>) ltSD) {
					// The names do not line up: quantity goes to amount, unit price to discount,
					// discount rate to tax, price mark to status, note to code, pay type to
					// remark, sKind to title and sell title to memo. getView reads these same
					// fields, so a change here needs the matching change there.
					SaleRecordItem lSRI = new SaleRecordItem();
					lSRI.setSerialId(tmpSD.getSerialID());
					lSRI.setOrderDate(tmpSD.getSellDate());
					lSRI.setOrderKind(tmpSD.getDealKind());
					lSRI.setAmount(tmpSD.getQuantity());
					lSRI.setUnitName(tmpSD.getqTUnit());
					lSRI.setDiscount(tmpSD.getuPrice());
					lSRI.setTax(tmpSD.getDiscRate());
					lSRI.setStatus(tmpSD.getPriceMark());
					lSRI.setCode(tmpSD.getNote());
					lSRI.setRemark(tmpSD.getSellPayType());
					// sendDate feeds cell 10 and the detail's order date feeds cell 11, while
					// sellDate went to cell 0.
					lSRI.setDeliveryDate(tmpSD.getSendDate());
					lSRI.setCreateDate(tmpSD.getOrderDate());
					lSRI.setTitle(tmpSD.getsKind());
					lSRI.setMemo(tmpSD.getSellTitle());
					items.add(lSRI);
				}
			}
		}
	}
}
