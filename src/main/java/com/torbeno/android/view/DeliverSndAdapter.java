/*
 * Shows a user's delivery rows in a 17-column table. loadData takes a user number, a company id,
 * and optionally a sales number and a date. It queries DeliverSND through the DbSession, shows an
 * alert when no rows come back, and copies each result into a DeliverSndItem. getView rebuilds
 * each row: it puts its 17 TextViews back in the inherited columnOrder, applies the nonzero
 * columnWidths, and fills in the text. Quantity, unit price and amount use the company's decimal
 * places, which the constructor sets up.
 */
package com.torbeno.android.view;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.DeliverSND;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DeliverSndAdapter extends BaseListAdapter {

	protected static final String TAG = DeliverSndAdapter.class.getName();
	private String userNo;
	private int companyId;

	/**
	 * One formatter per numeric column, each fixed to one company decimal count, with grouping for
	 * the default locale; for example, with 2 decimals, 1234.5 becomes 1,234.50 in an English
	 * locale.
	 */
	NumberFormat quantityFormat = NumberFormat.getInstance();
	NumberFormat unitPriceFormat = NumberFormat.getInstance();
	NumberFormat amountFormat = NumberFormat.getInstance();

	/**
	 * Kept as MainMenuActivity so the constructor and loadData can read company settings and build
	 * alert dialogs.
	 */
	MainMenuActivity activity;

	public DeliverSndAdapter(MainMenuActivity activity,
			DbSession dbSession) {
		super(activity, dbSession);

		// 17 matches the size of DeliverSndRowHolder.textViews, which getView indexes with the
		// configured column numbers.
		setColumnCount(17);

		this.activity = activity;

		// ＜數量＞格式化
		quantityFormat.setMinimumFractionDigits(activity.company
				.getTkqtyDecimal());
		// When the minimum and maximum are equal, every value shows exactly that many digits: with
		// 2, the value 3 shows as 3.00 and 3.456 rounds to 3.46.
		quantityFormat.setMaximumFractionDigits(activity.company
				.getTkqtyDecimal());

		// ＜單價＞格式化
		unitPriceFormat.setMinimumFractionDigits(activity.company
				.getNsuprDecimal());
		unitPriceFormat.setMaximumFractionDigits(activity.company
				.getNsuprDecimal());

		// ＜總計＞格式化
		amountFormat.setMinimumFractionDigits(activity.company
				.getNsamtDecimal());
		amountFormat.setMaximumFractionDigits(activity.company
				.getNsamtDecimal());
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates the row only for a new view and caches all 17 TextViews in the tag; a recycled
		// view reuses them.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.deliversnd_row,
					null);
			DeliverSndRowHolder rowHolder = new DeliverSndRowHolder();

			rowHolder.textViews[0] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView1);
			rowHolder.textViews[1] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView2);
			rowHolder.textViews[2] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView3);
			rowHolder.textViews[3] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView4);
			rowHolder.textViews[4] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView5);
			rowHolder.textViews[5] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView6);
			rowHolder.textViews[6] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView7);
			rowHolder.textViews[7] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView8);
			rowHolder.textViews[8] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView9);
			rowHolder.textViews[9] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView10);
			rowHolder.textViews[10] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView11);
			rowHolder.textViews[11] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView12);
			rowHolder.textViews[12] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView13);
			rowHolder.textViews[13] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView14);
			rowHolder.textViews[14] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView15);
			rowHolder.textViews[15] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView16);
			rowHolder.textViews[16] = (TextView) view
					.findViewById(R.id.deliversnd_row_textView17);

			view.setTag(rowHolder);
		}

		DeliverSndRowHolder holder = (DeliverSndRowHolder) view.getTag();
		// The row container is the first TextView's parent. Emptying it lets the loop below put
		// the columns back in the configured order, and any column left out of columnOrder stays
		// off the row.
		ViewGroup grandParet = (ViewGroup) (holder.textViews[0].getParent());
		grandParet.removeAllViews();

		// re-add the columns in the configured order
		Iterator it = columnOrder.iterator();
		while (it.hasNext()) {
			int i = (Integer) it.next();
			grandParet.addView(holder.textViews[i]);
		}

		// apply configured column widths (0 keeps the layout width)
		Iterator it2 = columnWidths.keySet().iterator();
		while (it2.hasNext()) {
			int i = (Integer) it2.next();
			int v = (Integer) columnWidths.get(i);

			if (v != 0) {
				// The cast expects the columns to sit in a LinearLayout; the width is written into
				// the view's existing params object.
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.textViews[i]
						.getLayoutParams();
				layoutParams.width = v;
			}
		}

		holder.textViews[0].setText(((DeliverSndItem) items
				.get(position)).getCuspNo());
		holder.textViews[1].setText(((DeliverSndItem) items
				.get(position)).getCuspName());
		holder.textViews[2].setText(((DeliverSndItem) items
				.get(position)).getDeliverAdr());
		holder.textViews[3].setText(((DeliverSndItem) items
				.get(position)).getSaleNo());
		holder.textViews[4].setText(((DeliverSndItem) items
				.get(position)).getSaleName());
		// A null delivery date shows as an empty cell; otherwise the date is formatted with the
		// inherited dateFormat pattern.
		holder.textViews[5]
				.setText(((DeliverSndItem) items.get(position))
						.getSndsDate() == null ? "" : DateUtils.formatDate((((DeliverSndItem) items
						.get(position)).getSndsDate()), this.dateFormat));

		holder.textViews[6].setText(((DeliverSndItem) items
				.get(position)).getSndsNo());
		holder.textViews[7].setText(((DeliverSndItem) items
				.get(position)).getSndsKind());
		holder.textViews[8].setText(((DeliverSndItem) items
				.get(position)).getItemNo());
		holder.textViews[9].setText(((DeliverSndItem) items
				.get(position)).getItemName());
		holder.textViews[10].setText(((DeliverSndItem) items
				.get(position)).getDimension());
		holder.textViews[11].setText(((DeliverSndItem) items
				.get(position)).getDealKind());
		// Quantity, unit price and amount use the digit counts of the company set in the
		// constructor.
		holder.textViews[12].setText(quantityFormat
				.format(((DeliverSndItem) items.get(position))
						.getQuantity()));
		holder.textViews[13].setText(((DeliverSndItem) items
				.get(position)).getUnit());
		holder.textViews[14].setText(unitPriceFormat
				.format(((DeliverSndItem) items.get(position))
						.getUprice()));
		holder.textViews[15].setText(amountFormat
				.format(((DeliverSndItem) items.get(position))
						.getAmount()));
		holder.textViews[16].setText(((DeliverSndItem) items
				.get(position)).getRemark());

		return view;
	}

	@Override
	public void loadData(String... params) {
		// Starts a new list on each call, so rows from an earlier query never mix with the new
		// ones.
		items = new ArrayList();

		// params holds the user number, then the company id, which must parse as an int, then an
		// optional sales number and an optional date string. A blank or missing optional value
		// becomes null before the query.
		userNo = params[0];
		companyId = Integer.parseInt(params[1]);

		String saleNo = null;
		if ((params.length > 2) && DateUtils.isEmpty(params[2]) == false) {
			saleNo = params[2];
		}
		
		String sndsDateStr = null;
		if ((params.length > 3) && DateUtils.isEmpty(params[3]) == false) {
			sndsDateStr = params[3];
		}
		
		Date sndsDate = null;
		// The date string must match the company date format.
		if (sndsDateStr != null) {
			sndsDate = DateUtils.parseDate(sndsDateStr,
					activity.company.getDateFormat());
		}
		
		Log.d(TAG, "userNO=" + userNo);
		Log.d(TAG, "companyID=" + companyId);
		Log.d(TAG, "saleNo=" + saleNo);
		Log.d(TAG, "sndsDate=" + sndsDate);
		
		DeliverSND m = new DeliverSND();
		m.setUserNO(userNo);
		m.setCompanyID(companyId);
		m.setSaleNo(saleNo);
		m.setSndsDate(sndsDate);
		// The query reads the user, company, sales number and date from m, so all four setters
		// must run before it.
		List lt = m.queryByUserNoCompanyID(dbSession);
		Log.d(TAG, "lt.size()=" + lt.size());

		// An empty result raises a message dialog; items stays empty, so the list shows no rows.
		if (lt.size() == 0) {
			String text = activity
					.getString(R.string.deliversndMessage1);

			final AlertDialog dialog = activity.createAlertDialog(
					activity.getString(R.string.Message37a), text);
			if (dialog.isShowing() == false) {
				dialog.show();
			}
		}

		if (lt.size() > 0) {
			Iterator iterator = lt.iterator();
			while (iterator.hasNext()) {
				DeliverSND deliverSND = (DeliverSND) iterator.next();

				DeliverSndItem item = new DeliverSndItem();

				// Copies each field one to one; quantity, unit price and amount stay boxed
				// Doubles, and getView passes them to the formatters.
				item.setSerialId(deliverSND.getSerialID());
				item.setUserNo(deliverSND.getUserNO());
				item.setCompanyId(deliverSND.getCompanyID());
				item.setCuspNo(deliverSND.getCuspNo());
				item.setCuspName(deliverSND.getCuspName());
				item.setDeliverAdr(deliverSND.getDeliverAdr());
				item.setSaleNo(deliverSND.getSaleNo());
				item.setSaleName(deliverSND.getSaleName());
				item.setSndsDate(deliverSND.getSndsDate());
				item.setSndsNo(deliverSND.getSndsNo());
				item.setSndsKind(deliverSND.getSndsKind());
				item.setItemNo(deliverSND.getItemNo());
				item.setItemName(deliverSND.getItemName());
				item.setDimension(deliverSND.getDimension());
				item.setDealKind(deliverSND.getDealKind());
				item.setQuantity(deliverSND.getQuantity());
				item.setUnit(deliverSND.getUnit());
				item.setUprice(deliverSND.getUprice());
				item.setAmount(deliverSND.getAmount());
				item.setRemark(deliverSND.getRemark());

				items.add(item);
			}
		}

	}

}
