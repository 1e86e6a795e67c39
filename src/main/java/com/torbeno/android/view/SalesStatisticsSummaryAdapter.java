/*
 * Shows one summary row per record returned by SEe5a.queryAllSEe5, followed by a totals row.
 * loadData copies each record into a SalesSummaryItem while summing six of its figures, then
 * appends a row titled from SHD_salesStatisticsSummary that holds those sums. getView draws eight
 * cells: sales number, name, then amount, returned, bad debt, sell cost, gross profit and
 * receivable, all through one number format whose decimal places loadData sets.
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
import com.torbeno.android.om.SEe5a;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SalesStatisticsSummaryAdapter extends BaseListAdapter{

	protected static final String logTag = SalesStatisticsSummaryAdapter.class.getName();
	NumberFormat numberFormat = NumberFormat.getInstance();
	/**
	 * Label placed in the sales number cell of the totals row.
	 */
	private String summaryTitle;
	
	public SalesStatisticsSummaryAdapter(MainMenuActivity context, DbSession dbConn) {
		super(context, dbConn);
		// Eight cells per row, matching SalesSummaryViewHolder's array.
		setColumnCount(8);
		summaryTitle = context.getResources().getText(R.string.SHD_salesStatisticsSummary).toString();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflates and caches the eight cells once per new view; recycled views reuse the holder
		// stored in the tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.shd_sales_statistics_row, null);

			SalesSummaryViewHolder holder = new SalesSummaryViewHolder();
			holder.cells[0] = (TextView)convertView.findViewById(R.id.SHD_sales_statistics_rowtextView1);
			holder.cells[1] = (TextView)convertView.findViewById(R.id.SHD_sales_statistics_rowtextView2);
			holder.cells[2] = (TextView)convertView.findViewById(R.id.SHD_sales_statistics_rowtextView3);
			holder.cells[3] = (TextView)convertView.findViewById(R.id.SHD_sales_statistics_rowtextView4);
			holder.cells[4] = (TextView)convertView.findViewById(R.id.SHD_sales_statistics_rowtextView5);
			holder.cells[5] = (TextView)convertView.findViewById(R.id.SHD_sales_statistics_rowtextView6);
			holder.cells[6] = (TextView)convertView.findViewById(R.id.SHD_sales_statistics_rowtextView7);
			holder.cells[7] = (TextView)convertView.findViewById(R.id.SHD_sales_statistics_rowtextView8);
			convertView.setTag(holder);
		}
		SalesSummaryViewHolder viewHolder = (SalesSummaryViewHolder)convertView.getTag();
		ViewGroup viewGroup=(ViewGroup)viewHolder.cells[0].getParent();
		// Same column rebuild as the other adapters: only indices in columnOrder are re-added, in
		// that order.
		viewGroup.removeAllViews();
		
		for(int cellIndex: (LinkedList<Integer>) columnOrder)
			viewGroup.addView(viewHolder.cells[cellIndex]);
		
		for(int key: (Set<Integer>) columnWidths.keySet())
		{
			int width=(Integer) columnWidths.get(key);
			// Zero keeps the layout width; the cast needs the cells to sit in a LinearLayout.
			if(width!=0)
			{
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.cells[key].getLayoutParams();
				layoutParams.width = width;
			}
		}
		viewHolder.cells[0].setText(((SalesSummaryItem) items.get(position)).getSalesNo());
		viewHolder.cells[1].setText(((SalesSummaryItem) items.get(position)).getSaleName());
		viewHolder.cells[2].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getAmount()));	
		viewHolder.cells[3].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getReturned()));	
		viewHolder.cells[4].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getBadDebt()));	
		viewHolder.cells[5].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getSellCost()));	
		viewHolder.cells[6].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getGrossProfit()));	
		viewHolder.cells[7].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getReceivable()));	
		return convertView;
	}	
	
	/**
	 * @param String[1] decimal digit
	 */
	@Override
	public void loadData(String...strings) {
		// Replaces the list, so a reload never stacks a second totals row onto the first.
		items=new ArrayList<SalesSummaryItem>();
		// The second argument sets the decimals: null gives one, otherwise it must parse as an
		// int, and with two digits 3.5 shows as 3.50.
		int fractionDigits = (strings[1]==null)? 1 : Integer.parseInt(strings[1]);
		numberFormat.setMinimumFractionDigits(fractionDigits);
		numberFormat.setMaximumFractionDigits(fractionDigits);
		
		SEe5a where = new SEe5a();
		// No filter is set on the where object, and every record the query returns becomes a row.
		List<SEe5a> resultList = where.queryAllSEe5(dbSession);
		Log.d(logTag, "total="+resultList.size());
		double amountSum = 0d;
		double returnedSum = 0d;
		double badDebtSum = 0d;
		double sellCostSum = 0d;
		double grossProfitSum = 0d;
		double receivableSum = 0d;
		
		for(SEe5a result:resultList)
		{
			SalesSummaryItem summaryItem = new SalesSummaryItem();
			summaryItem.setSerialID(result.getSerialID());
			summaryItem.setSalesNo(result.getSALE_SALES_NO());
			summaryItem.setSaleName(result.getSALE_NAME());
			summaryItem.setAmount(result.getS_AMOUNT());
			amountSum += result.getS_AMOUNT();
			summaryItem.setReturned(result.getS_RETURNED());
			returnedSum += result.getS_RETURNED();
			summaryItem.setBadDebt(result.getS_BAD_DEBT());
			badDebtSum += result.getS_BAD_DEBT();
			// Sample, sale, back and send costs and the two rates are copied, but they are neither
			// summed nor shown.
			summaryItem.setSampleCost(result.getS_SAMPLE_COST());
			summaryItem.setSellCost(result.getS_SELL_COST());
			sellCostSum += result.getS_SELL_COST();
			summaryItem.setSaleCost(result.getS_SALE_COST());
			summaryItem.setBackCost(result.getS_BACK_COST());
			summaryItem.setSendCost(result.getS_SEND_COST());
			summaryItem.setReceivable(result.getS_RECEIVABLE());
			receivableSum += result.getS_RECEIVABLE();
			summaryItem.setGrossProfit(result.getS_GROSS_PROFIT());
			grossProfitSum += result.getS_GROSS_PROFIT();
			summaryItem.setRate(result.getS_RATE());
			summaryItem.setReturnRate(result.getS_RETURN_RATE());
			items.add(summaryItem);
		}
		
		// The totals row is appended last, so it takes the final position; its name, serial ID and
		// unsummed fields keep their defaults.
		SalesSummaryItem summaryItem = new SalesSummaryItem();
		summaryItem.setSalesNo(summaryTitle);
		summaryItem.setAmount(amountSum);
		summaryItem.setReturned(returnedSum);
		summaryItem.setBadDebt(badDebtSum);
		summaryItem.setSellCost(sellCostSum);
		summaryItem.setGrossProfit(grossProfitSum);
		summaryItem.setReceivable(receivableSum);
		items.add(summaryItem);
		
	}

}
