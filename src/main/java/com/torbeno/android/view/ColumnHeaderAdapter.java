package com.torbeno.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;

import java.text.NumberFormat;
import java.util.List;

/**
 * The rows of SalesStatisticsFragment2: one SalesStatisticsItem per salesperson, as the server's
 * SA66 answer gives them (setItems), in nine columns: sales no, name, kind, sell, cost, returned,
 * giveaway, commission and profit amounts. The amounts show with the company's amount decimals.
 */
public class ColumnHeaderAdapter extends BaseListAdapter {

	NumberFormat amountFormat = NumberFormat.getInstance();

	public ColumnHeaderAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		setColumnCount(9);
		amountFormat.setMinimumFractionDigits(activity.company.getNsamtDecimal());
		amountFormat.setMaximumFractionDigits(activity.company.getNsamtDecimal());
	}

	/** Shows the rows of a query answer in place of the earlier ones. */
	public void setItems(List<SalesStatisticsItem> items) {
		this.items = items;
	}

	/** The rows come from the server (setItems); there is nothing to load from the tablet. */
	@Override
	public void loadData(String... params) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.zfs_sales_statistics_row, null);
			TextView[] cells = new TextView[9];
			cells[0] = (TextView) convertView.findViewById(R.id.ZFS_sales_statistics_rowtextView1);
			cells[1] = (TextView) convertView.findViewById(R.id.ZFS_sales_statistics_rowtextView2);
			cells[2] = (TextView) convertView.findViewById(R.id.ZFS_sales_statistics_rowtextView3);
			cells[3] = (TextView) convertView.findViewById(R.id.ZFS_sales_statistics_rowtextView4);
			cells[4] = (TextView) convertView.findViewById(R.id.ZFS_sales_statistics_rowtextView5);
			cells[5] = (TextView) convertView.findViewById(R.id.ZFS_sales_statistics_rowtextView6);
			cells[6] = (TextView) convertView.findViewById(R.id.ZFS_sales_statistics_rowtextView7);
			cells[7] = (TextView) convertView.findViewById(R.id.ZFS_sales_statistics_rowtextView8);
			cells[8] = (TextView) convertView.findViewById(R.id.ZFS_sales_statistics_rowtextView9);
			convertView.setTag(cells);
		}
		TextView[] cells = (TextView[]) convertView.getTag();
		// the cells in the column order, with the widths set on the headers
		ViewGroup row = (ViewGroup) cells[0].getParent();
		row.removeAllViews();
		for (int column : columnOrder) {
			row.addView(cells[column]);
		}
		for (int column : columnWidths.keySet()) {
			int width = columnWidths.get(column);
			if (width != 0) {
				((LinearLayout.LayoutParams) cells[column].getLayoutParams()).width = width;
			}
		}
		SalesStatisticsItem item = (SalesStatisticsItem) items.get(position);
		cells[0].setText(item.getSalesNo());
		cells[1].setText(item.getSalesName());
		cells[2].setText(item.getKind());
		cells[3].setText(amountFormat.format(item.getSellAmount()));
		cells[4].setText(amountFormat.format(item.getCostAmount()));
		cells[5].setText(amountFormat.format(item.getBackAmount()));
		cells[6].setText(amountFormat.format(item.getSendAmount()));
		cells[7].setText(amountFormat.format(item.getCommissionAmount()));
		cells[8].setText(amountFormat.format(item.getProfitAmount()));
		return convertView;
	}
}
