/*
 * Shows a caller-supplied list of TemporaryCredit records as three-column rows of account name,
 * remark and amount. setTemporaryCredits must run before loadData, which copies each record into a
 * TemporaryCreditItem in the inherited items list; nothing is queried here. getView reuses
 * FeeRowHolder views. It rebuilds each row with only columns 0 to 2, in the configured
 * columnOrder, applies nonzero widths to those columns and fills in the text.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.TemporaryCredit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TemporaryCreditAdapter extends BaseListAdapter {

	protected static final String TAG = TemporaryCreditAdapter.class.getName();

	/**
	 * Source records set from outside; loadData dereferences this list, so it must be set first.
	 */
	List temporaryCredits;

	MainMenuActivity activity;

	public TemporaryCreditAdapter(MainMenuActivity activity,
			DbSession dbSession) {
		super(activity, dbSession);

		// Three columns, matching the three TextViews in FeeRowHolder and the switch cases in
		// getView.
		setColumnCount(3);

		this.activity = activity;
	}

	public void setTemporaryCredits(List temporaryCredits) {
		this.temporaryCredits = temporaryCredits;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		Log.d(TAG, "position=" + position + ","
				+ ((TemporaryCreditItem) items.get(position))
						.getAccountName());

		if (view == null) {
			view = activity.getLayoutInflater().inflate(
					R.layout.displayfee_row, null);
			FeeRowHolder rowHolder = new FeeRowHolder();
			rowHolder.textViews[0] = (TextView) view
					.findViewById(R.id.displayfee_row_textView1);

			rowHolder.textViews[1] = (TextView) view
					.findViewById(R.id.displayfee_row_textView2);

			rowHolder.textViews[2] = (TextView) view
					.findViewById(R.id.displayfee_row_textView3);

			view.setTag(rowHolder);
		}

		FeeRowHolder holder = (FeeRowHolder) view.getTag();

		ViewGroup grandParet = (ViewGroup) (holder.textViews[0].getParent());
		grandParet.removeAllViews();

		// re-add the known columns in the configured order
		Iterator it = columnOrder.iterator();
		while (it.hasNext()) {
			int i = (Integer) it.next();

			// Indices other than 0, 1 and 2 fall through the switch, so only the three known
			// columns are added back.
			switch (i) {
			case 0:
				grandParet.addView(holder.textViews[i]);
				break;

			case 1:
				grandParet.addView(holder.textViews[i]);
				break;

			case 2:
				grandParet.addView(holder.textViews[i]);
				break;
			}
		}

		Iterator it2 = columnWidths.keySet().iterator();
		while (it2.hasNext()) {
			int i = (Integer) it2.next();
			int v = (Integer) columnWidths.get(i);

			// A width of 0 keeps the layout's own width; for example, {1=120} changes only the
			// remark column, to 120.
			if (v != 0) {
				switch (i) {
				case 0:
					LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.textViews[i]
							.getLayoutParams();
					layoutParams.width = v;
					break;

				case 1:
					layoutParams = (LinearLayout.LayoutParams) holder.textViews[i]
							.getLayoutParams();
					layoutParams.width = v;
					break;

				case 2:
					layoutParams = (LinearLayout.LayoutParams) holder.textViews[i]
							.getLayoutParams();
					layoutParams.width = v;
					break;
				}
			}
		}

		holder.textViews[0].setText(((TemporaryCreditItem) items
				.get(position)).getAccountName());
		holder.textViews[1].setText(((TemporaryCreditItem) items
				.get(position)).getAccountRemark());
		// The amount goes through String.valueOf with no company decimal formatting, so 1500.0
		// shows as "1500.0".
		holder.textViews[2].setText(String
				.valueOf(((TemporaryCreditItem) items.get(position))
						.getAccountAmount()));
		// Stores the bound position on the holder; nothing in this class reads it back.
		holder.position = position;

		return view;
	}

	@Override
	public void loadData(String... params) {

		// Logs the size of temporaryCredits before copying, so the list must already be set here.
		Log.d(TAG, "lt.size()=" + temporaryCredits.size());

		items = new ArrayList();

		Iterator iterator = temporaryCredits.iterator();
		while (iterator.hasNext()) {
			TemporaryCredit temporaryCredit = (TemporaryCredit) iterator
					.next();

			TemporaryCreditItem item = new TemporaryCreditItem();

			item.setAccountName(temporaryCredit.getAccountName());
			item.setAccountRemark(temporaryCredit.getAccountRemark());

			item.setAccountAmount(temporaryCredit.getAccountAmount());

			items.add(item);
		}

	}
}
