/*
 * Feeds a thirteen-column list of one customer's SE22 statistics rows. The constructor takes the
 * customer from the statistics fragment in the main frame and fixes a whole-number format.
 * loadData rebuilds items from the local database and logs each entity's fields. getView reorders
 * and resizes the cached cells from the inherited columnOrder and columnWidths on every bind, then
 * fills them. It blanks columns whose key field is null and sets background and activated state
 * both ways, so recycled rows never keep a previous row's look.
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
import com.torbeno.android.Se22StatisticsFragment;
import com.torbeno.android.om.SE22;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class Se22StatisticsAdapter extends BaseListAdapter {
	/**
	 * 日志记录TAG
	 */
	protected static final String logTag = Se22StatisticsAdapter.class.getName();

	/** 数字格式,保留整数 */
	NumberFormat integerFormat = NumberFormat.getInstance();
	
	public Se22StatisticsAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		setColumnCount(13);
		this.mainActivity = activity;
		BaseFragment fragment = (BaseFragment) 
				activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1); 
		if (fragment instanceof Se22StatisticsFragment) {
			// Only a Se22StatisticsFragment supplies a customer; otherwise customer stays null and
			// loadData gives an empty list.
			customer = ((Se22StatisticsFragment)fragment).customer;
		}
 		// Zero fraction digits round every shown value to a whole number, so 12.6 displays as 13.
 		integerFormat.setMinimumFractionDigits(0); // 保留整数
		integerFormat.setMaximumFractionDigits(0);
	}
	
	private MainMenuActivity mainActivity;
	
	/**
	 * Its status value serves as the customer ID in the SE22 query.
	 */
	private ReportRecord customer;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Cells are looked up once per inflated row and cached in the tag for recycled rows.
		if (rowView == null) {
			rowView = activity.getLayoutInflater().inflate(
					R.layout.se22_statistics_row, null);
			ThirteenViewHolder viewHolder = new ThirteenViewHolder();
			viewHolder.textViews[0] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView1);
			viewHolder.textViews[1] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView2);
			viewHolder.textViews[2] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView3);
			viewHolder.textViews[3] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView4);
			viewHolder.textViews[4] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView5);
			viewHolder.textViews[5] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView6);
			viewHolder.textViews[6] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView7);
			viewHolder.textViews[7] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView8);
			viewHolder.textViews[8] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView9);
			viewHolder.textViews[9] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView10);
			viewHolder.textViews[10] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView11);
			viewHolder.textViews[11] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView12);
			viewHolder.textViews[12] = (TextView) rowView.findViewById(R.id.se22_statistics_rowtextView13);

			rowView.setTag(viewHolder);
		} 
		// The tag always holds a ThirteenViewHolder, because only this method sets it.
		ThirteenViewHolder holder = (ThirteenViewHolder) rowView.getTag();
				
		// 调整列显示位置
		ViewGroup llayout = (ViewGroup) holder.textViews[0].getParent();
		// Rebuilding the child order on each bind keeps recycled rows in the current columnOrder;
		// all thirteen cells must share the first cell's parent.
		llayout.removeAllViews();
		for (int i : (LinkedList<Integer>) columnOrder) {
			llayout.addView(holder.textViews[i]);
		}

		// 调整列的宽度
 		Set<Integer> keys = columnWidths.keySet();
		for (Iterator<Integer> it = keys.iterator(); it.hasNext();) {
			Integer index = (Integer) it.next();
			int width = (Integer) columnWidths.get(index);
			// Zero means no override, so the layout's own width stays.
			if (width != 0) {
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) holder.textViews[index].getLayoutParams();
				layout.width = width;
			}
		}
		// Every bind rereads the record at position; a null value in columns 0 to 2 shows as empty
		// text.
		holder.textViews[0].setText(((Se22Record) items.get( position )).getPrdtmassNm());
		holder.textViews[1].setText(((Se22Record) items.get( position )).getItemNo());
		holder.textViews[2].setText(((Se22Record) items.get( position )).getItemNm());  
		// Units join with slashes, skipping null ones without dropping the slash before later
		// ones: A, B, C give A/B/C; null, B, null give /B; all null give empty text.
		String unit = "";
		if (((Se22Record) items.get( position )).getUnit1() != null) {
			unit = ((Se22Record) items.get( position )).getUnit1();
		}
		if (((Se22Record) items.get( position )).getUnit2() != null) {
 			unit = unit + "/" + ((Se22Record) items.get( position )).getUnit2();
 		}
		if (((Se22Record) items.get( position )).getUnit3() != null) {
			unit = unit + "/" + ((Se22Record) items.get( position )).getUnit3();
 		}
		holder.textViews[3].setText(unit);
	   	
		// Columns 4 to 11 are filled only when prdtmassNm is non-null, and cleared otherwise.
		if (((Se22Record) items.get( position )).getPrdtmassNm() != null) {
			holder.textViews[4].setText(integerFormat.format(((Se22Record) items.get( position )).getQty1())); 
			holder.textViews[5].setText(integerFormat.format(((Se22Record) items.get( position )).getQty2()));
			holder.textViews[6].setText(integerFormat.format(((Se22Record) items.get( position )).getQty3())); 
			holder.textViews[7].setText(integerFormat.format(((Se22Record) items.get( position )).getAmount()));
			
			holder.textViews[8].setText(integerFormat.format(((Se22Record) items.get( position )).getGroupQty1()));
			holder.textViews[9].setText(integerFormat.format(((Se22Record) items.get( position )).getGroupQty2()));
			holder.textViews[10].setText(integerFormat.format(((Se22Record) items.get( position )).getGroupQty3()));
			holder.textViews[11].setText(integerFormat.format(((Se22Record) items.get( position )).getGroupAmount()));
		} else {
			// Clearing matters because a recycled row still holds the previous row's text.
			for (int i = 4; i <= 11; i++) {
				holder.textViews[i].setText("");
			}
		}
		// Column 12 shows "begin-end" dates and is filled only when itemNo is non-null, and
		// cleared otherwise.
		if (((Se22Record) items.get( position )).getItemNo() != null) {
			holder.textViews[12].setText(
					DateUtils.formatDate(((Se22Record) items.get( position )).getBegDate(), dateFormat)
					+ "-" + 
					DateUtils.formatDate(((Se22Record) items.get( position )).getEndDate(), dateFormat));
		} else {
			holder.textViews[12].setText("");
		}

    	// The null check runs first, so a row with a null name gets white instead of throwing;
    	// only a name equal to the literal gets the highlight colour.
    	if (((Se22Record) items.get( position )).getPrdtmassNm() != null && ((Se22Record) items.get( position )).getPrdtmassNm().equals("小計")) {
 			rowView.setBackgroundResource(R.color.greenyellow); 
 	     } else {
 			rowView.setBackgroundResource(R.color.white);
 	    }

		// Activated state is set on every cell either way, so state-based styling marks subtotal
		// rows and a recycled row drops the state.
		if (((Se22Record) items.get( position )).isSubtotal()) {
			for (int i = 0; i < 13 ; i++) {
				holder.textViews[i].setActivated(true);
			}
		} else {
			for (int i = 0; i < 13 ; i++) {
				holder.textViews[i].setActivated(false);
			}
		}
		return rowView;
	}

 	/**
 	 * params is ignored; the customer comes from the constructor.
 	 */
 	@Override
	public void loadData(String... params) {
		// Items are replaced before the customer check, so no customer means an empty list.
		items = new ArrayList<>();
		if (customer == null)
			return;
		
  		//从本地数据库获取某个客户的SE22资料
		SE22 om = new SE22();
		om.setCompanyID(mainActivity.company.getCompanyID());
		om.setCustomerID(customer.getStatus());
 		// Queries SE22 rows for the company and customer set on the query object; unlike the SE20
 		// adapter, there is no decimals parameter.
 		List<SE22> list = om.queryByCustomer( dbSession);
 		Log.d(logTag, "total=" + list.size());
 
 		for (SE22 entity : list) {
   			// Each entity's group, dates, item, units and amounts go to the debug log before
   			// copying.
   			Log.d(logTag, "om.getPrdtmassNM()=" + entity.getPrdtmassNM());
 			Log.d(logTag, "om.getBegDT()=" + entity.getBegDT());
 			Log.d(logTag, "om.getEndDT()=" + entity.getEndDT());
 			Log.d(logTag, "om.getItemID()=" + entity.getItemID());
 			Log.d(logTag, "om.getItemNO()=" + entity.getItemNO());
 			Log.d(logTag, "om.getItemNM()=" + entity.getItemNM());
 			
 		  	Log.d(logTag, "om.getUnit1()=" + entity.getUnit1());
  			Log.d(logTag, "om.getUnit2()=" + entity.getUnit2());
 		 	Log.d(logTag, "om.getUnit3()=" + entity.getUnit3());
 		 
 			Log.d(logTag, "om.getAmount()=" + entity.getAmount());
  			Log.d(logTag, "om.getGroupAmount()=" + entity.getGroupAmount());
 
 			// 查询出的数据写入到 items 中
 			Se22Record se22Record = new Se22Record();
 			// Fields are copied one to one; no totals are computed here, and group values come
 			// straight from the entity.
 			se22Record.setSerialId(entity.getSerialID());
 			se22Record.setCompanyId(entity.getCompanyID());
 			se22Record.setCustomerId(entity.getCustomerID());
 			se22Record.setPrdtmassId(entity.getPrdtmassID());
 			se22Record.setPrdtmassNo(entity.getPrdtmassNO());
 			se22Record.setPrdtmassNm(entity.getPrdtmassNM());
 			se22Record.setBegDate(entity.getBegDT());
 			se22Record.setEndDate(entity.getEndDT());
 			se22Record.setItemId(entity.getItemID());
 			se22Record.setItemNo(entity.getItemNO());
 			se22Record.setItemNm(entity.getItemNM());
 			se22Record.setUnit1(entity.getUnit1());
 			se22Record.setUnit2(entity.getUnit2());
 			se22Record.setUnit3(entity.getUnit3());
 			se22Record.setQty1(entity.getQty1());
 			se22Record.setQty2(entity.getQty2());
 			se22Record.setQty3(entity.getQty3());
 			se22Record.setAmount(entity.getAmount());
 			se22Record.setGroupQty1(entity.getGroupQty1());
 			se22Record.setGroupQty2(entity.getGroupQty2());
 			se22Record.setGroupQty3(entity.getGroupQty3());
 			se22Record.setGroupAmount(entity.getGroupAmount());
 			
 			
 			items.add(se22Record);
  		}
  	}
 
}
