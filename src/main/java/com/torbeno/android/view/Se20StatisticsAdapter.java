/*
 * Feeds an eight-column list of one customer's SE20 sales records. The constructor takes the
 * customer from the statistics fragment in the main frame. loadData must run next, because it sets
 * both number formats and rebuilds items from the local database, running one customer lookup per
 * record. getView then reorders and resizes the cached cells from the inherited columnOrder and
 * columnWidths before writing each record's values, so the layout follows the current settings on
 * every bind.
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
import com.torbeno.android.Se20StatisticsFragment;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.SE20;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Se20StatisticsAdapter extends BaseListAdapter {
	/**
	 * 日志记录TAG
	 */
	protected static final String logTag = Se20StatisticsAdapter.class.getName();

	/** 单价的数字格式,小数位数由参数决定,默认 1 位,末尾的0不丢弃 */
	NumberFormat decimalFormat = NumberFormat.getInstance();


	/** 数量的数字格式 */
	NumberFormat amountFormat = NumberFormat.getInstance();

	
	public Se20StatisticsAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		setColumnCount(8);
		this.mainActivity = activity;
		// Only a Se20StatisticsFragment supplies a customer; any other fragment, or none, leaves
		// customer null, and loadData then gives an empty list.
		BaseFragment fragment = (BaseFragment) 
				activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1); 
		if (fragment instanceof Se20StatisticsFragment) {
			customer = ((Se20StatisticsFragment)fragment).customer;
		}
	}
	
	private MainMenuActivity mainActivity;
	
	/**
	 * Set only in the constructor; its status value is used as the customer ID in the query.
	 */
	private ReportRecord customer;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Inflate and look up the cells only for a fresh row; recycled rows reuse the holder
		// stored in the tag.
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(
					R.layout.se20_statistics_row, null);
			EightViewHolder viewHolder = new EightViewHolder();
			viewHolder.textViews[0] = (TextView) rowView.findViewById(R.id.se20_statistics_rowtextView1);
			viewHolder.textViews[1] = (TextView) rowView.findViewById(R.id.se20_statistics_rowtextView2);
			viewHolder.textViews[2] = (TextView) rowView.findViewById(R.id.se20_statistics_rowtextView3);
			viewHolder.textViews[3] = (TextView) rowView.findViewById(R.id.se20_statistics_rowtextView4);
			viewHolder.textViews[4] = (TextView) rowView.findViewById(R.id.se20_statistics_rowtextView5);
			viewHolder.textViews[5] = (TextView) rowView.findViewById(R.id.se20_statistics_rowtextView6);
			viewHolder.textViews[6] = (TextView) rowView.findViewById(R.id.se20_statistics_rowtextView7);
			viewHolder.textViews[7] = (TextView) rowView.findViewById(R.id.se20_statistics_rowtextView8);

			rowView.setTag(viewHolder);
		} 
		EightViewHolder holder = (EightViewHolder) rowView.getTag();
				
		// 调整列显示位置
		ViewGroup llayout = (ViewGroup) holder.textViews[0].getParent();
		// Re-adding the cells in columnOrder on every bind lets recycled rows follow the current
		// order; this relies on all eight cells sharing one parent.
		llayout.removeAllViews();
		for (int i : (LinkedList<Integer>) columnOrder) {
			llayout.addView(holder.textViews[i]);
		}

		// 调整列的宽度
 		Set<Integer> keys = columnWidths.keySet();
		for (Iterator<Integer> it = keys.iterator(); it.hasNext();) {
			Integer index = (Integer) it.next();
			int width = (Integer) columnWidths.get(index);
			// A width of 0 keeps the layout's own width for that cell.
			if (width != 0) {
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.textViews[index].getLayoutParams();
				layout.width = width;
			}
		}
		holder.textViews[0].setText(((Se20Record) items.get( position )).getShortName());
		holder.textViews[1].setText(((Se20Record) items.get( position )).getAccountName());
		holder.textViews[2].setText(((Se20Record) items.get( position )).getItemNo());
		holder.textViews[3].setText(((Se20Record) items.get( position )).getItemName());
		holder.textViews[4].setText(amountFormat.format(((Se20Record) items.get( position )).getEnsureMonths()));
		holder.textViews[5].setText(DateUtils.formatDate(((Se20Record) items.get( position )).getSellDate(), dateFormat));
		// With two quantity decimals, 3 and "kg" display as 3.00kg.
		holder.textViews[6].setText(amountFormat.format(((Se20Record) items.get( position )).getQuantity())
				+ ((Se20Record) items.get( position )).getQtUnit());
		holder.textViews[7].setText(decimalFormat.format(((Se20Record) items.get( position )).getUnitPrice()));
		return rowView;
	}



	@Override
	public void loadData(String... params) {
		// Items are replaced before the customer check, so a missing customer clears the list
		// instead of leaving old rows.
		items = new ArrayList<>();
		if (customer == null)
			return;
		
		int decimalFraction = 1;
		// params[1] holds the unit price decimals; the array needs at least two entries, and a
		// non-numeric value makes parseInt throw NumberFormatException.
		if (params[1] != null) {
 			decimalFraction = Integer.parseInt(params[1]);
		}
		
		// Equal minimum and maximum keep trailing zeros: with 2 digits, 12.5 shows as 12.50, and
		// the default of 1 shows 12.5.
		decimalFormat.setMinimumFractionDigits(decimalFraction);
		decimalFormat.setMaximumFractionDigits(decimalFraction);
		
		// 数量的小数位数
		amountFormat.setMinimumFractionDigits(mainActivity.company.getTkqtyDecimal());
		amountFormat.setMaximumFractionDigits(mainActivity.company.getTkqtyDecimal());
 		
		//从本地数据库获取某个客户的SE20资料
		SE20 om = new SE20();
		om.setCompanyID(mainActivity.company.getCompanyID());
		om.setCustomerID(customer.getStatus());
		// Returns the SE20 rows for the company and customer set on the query object.
		List<SE20> list = om.queryByCustomer( dbSession);
 		Log.d(logTag, "total=" + list.size());
 		for (SE20 entity : list) {
 			// 查询出的数据写入到 items 中
 			Se20Record se20Record = new Se20Record();
 			se20Record.setSerialId(entity.getSerialID());
 			se20Record.setCompanyId(entity.getCompanyID());
 			se20Record.setCustomerId(entity.getCustomerID());
 			se20Record.setItemNo(entity.getPRDT_ITEM_NO());
 			se20Record.setItemName(entity.getPRDT_CH_NAME());
 			se20Record.setDimension(entity.getPRDT_DIMENSION());
 			se20Record.setEnsureMonths(entity.getPDDA_ENSURE_MONTHS());
 			se20Record.setSellDate(entity.getSELL_DATE());
 			se20Record.setQuantity(entity.getSEDL_QUANTITY());
 			se20Record.setQtUnit(entity.getSEDL_QT_UNIT());
 			se20Record.setUnitPrice(entity.getSEDL_UPRICE());
 			se20Record.setDiscountRate(entity.getSEDL_DISCRATE());
 			se20Record.setAmount(entity.getSEDL_AMOUNT());

 			// This local Customers object hides the customer field inside the loop; one findByKey
 			// lookup runs per record, keyed by company, the record's customer ID and the account
 			// number.
 			Customers customer = new Customers();
 			customer.setCompanyID(mainActivity.company.getCompanyID());
 			customer.setCustomerID(se20Record.getCustomerId());
 			customer.setUserNO(mainActivity.account.getAccountNo());
 			customer.findByKey(dbSession);
 			se20Record.setCustomerNo(customer.getCustomerNO());
 			se20Record.setShortName(customer.getShortName());
 			se20Record.setAccountName(mainActivity.account.getAccountName());
 			items.add(se20Record);
 		}
  	}
 }
