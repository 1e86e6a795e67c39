/*
 * Shows undelivered sales-detail lines as a 13-column list. loadData queries NotDeliverSND records
 * for a user and company, optionally narrowed by sale number and sell date, and copies each record
 * into a NotDeliverRow in the inherited items list. If nothing matches, it shows an alert. getView
 * then rebuilds each row's column order and widths from the inherited columnOrder and
 * columnWidths, and formats the numbers with three NumberFormat instances whose decimals are fixed
 * from company settings in the constructor. loadData must run before rows are drawn, because
 * getView reads items by position.
 */
package com.torbeno.android.view;

import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.NotDeliverSND;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class NotDeliverAdapter extends BaseListAdapter {
	protected static final String TAG = NotDeliverAdapter.class.getName();
	
	/**
	 * Kept from the latest loadData call: the first and second arguments.
	 */
	private String userNo;
	
	/** company.ID */
	private int companyId;
	
	/**
	 * priceFormat is applied to the quantity (column 9) with the company's tkqty decimals,
	 * amountFormat to the unit price (column 11) and totalFormat to the line amount (column 12).
	 */
	NumberFormat priceFormat = NumberFormat.getInstance();
	NumberFormat amountFormat = NumberFormat.getInstance();
	NumberFormat totalFormat = NumberFormat.getInstance();
	
	MainMenuActivity mainActivity;
	
	public NotDeliverAdapter(MainMenuActivity _mainActivity,DbSession _jdbc) {
		super(_mainActivity,_jdbc);
		setColumnCount(13);
		this.mainActivity = _mainActivity;
		// Minimum and maximum are set to the same count, so every value shows exactly that many
		// decimals; with 2, a quantity of 3 prints as "3.00".
		priceFormat.setMinimumFractionDigits(_mainActivity.company.getTkqtyDecimal());
		priceFormat.setMaximumFractionDigits(_mainActivity.company.getTkqtyDecimal());	
		amountFormat.setMinimumFractionDigits(_mainActivity.company.getNsuprDecimal());
		amountFormat.setMaximumFractionDigits(_mainActivity.company.getNsuprDecimal());	
		totalFormat.setMinimumFractionDigits(_mainActivity.company.getNsamtDecimal());
		totalFormat.setMaximumFractionDigits(_mainActivity.company.getNsamtDecimal());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final RowHolder holder;

		// holder pattern
		if (convertView == null) {
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			// Inflated without a parent. The holder caches the 13 TextViews so that a recycled row
			// skips the findViewById lookups.
			convertView = layoutInflater.inflate(R.layout.notdeliversnd_row, null);

			holder = new RowHolder();
			holder.views[0] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView1);
			holder.views[1] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView2);
			holder.views[2] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView3);
			holder.views[3] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView4);
			holder.views[4] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView5);
			holder.views[5] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView6);
			holder.views[6] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView7);
			holder.views[7] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView8);
			holder.views[8] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView9);
			holder.views[9] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView10);
			holder.views[10] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView11);
			holder.views[11] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView12);
			holder.views[12] = (TextView) convertView.findViewById(R.id.notdeliversnd_row_textView13);
			
			// cache the views for the row
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		
		//remove child views from it's parent
		ViewGroup container = (ViewGroup) holder.views[0].getParent();
		container.removeAllViews();
		for(int child:columnOrder) {
			container.addView(holder.views[child]);
		}
		
		// width
		Set<Integer> ks = columnWidths.keySet();
		// Only nonzero widths are written. A zero entry leaves whatever width the layout params
		// already hold, including a width set on an earlier use of a recycled row.
		for (int key : ks) {
			int val = columnWidths.get(key);
			if (val != 0) {
				((android.widget.LinearLayout.LayoutParams) holder.views[key].getLayoutParams()).width = val;
			} 
		}
		

		final NotDeliverRow nd = (NotDeliverRow) items.get(position);
		holder.views[0].setText(nd.getCuspNo());

		holder.views[1].setText(nd.getCuspName());

		holder.views[2].setText(nd.getDeliverAdr());
		

		holder.views[3].setText(nd.getSaleNo());

		holder.views[4].setText(nd.getSaleName());
		
		// A null sell date shows as empty text; otherwise the date is formatted with the inherited
		// dateFormat.
		holder.views[5].setText(nd.getSellDate()==null?"":DateUtils.formatDate(nd.getSellDate(),dateFormat));

		holder.views[6].setText(nd.getItemNo());
		
		holder.views[7].setText(nd.getItemName());
		
		holder.views[8].setText(nd.getDimension());
		
		holder.views[9].setText(priceFormat.format(nd.getQuantity()));
		
		holder.views[10].setText(nd.getUnit());
		
		holder.views[11].setText(amountFormat.format(nd.getUprice()));
		
	        
		holder.views[12].setText(totalFormat.format(nd.getAmount()));
			

		return convertView;

	}


	/**
	 * Load records into list.
	 */
	@Override
	public void loadData(String... arg0) {
		// A new list replaces the old one, so rows from an earlier query do not carry over.
		items = new ArrayList<>();

		userNo = arg0[0];
		// The second argument must be an integer string; Integer.parseInt throws
		// NumberFormatException otherwise.
		companyId = Integer.parseInt(arg0[1]);
		
		// The third and fourth arguments are optional. If either is absent or empty, it becomes
		// null; for example, {"u1","3"} queries with saleNo and sellDate both null.
		String saleNo = arg0.length>2?DateUtils.isEmpty(arg0[2])?null:arg0[2]:null;
		
		String sellDateStr = arg0.length>3?DateUtils.isEmpty(arg0[3])?null:arg0[3]:null;
		// The sell date string is read with the company date format.
		Date sellDate =sellDateStr!=null?DateUtils.parseDate(sellDateStr,mainActivity.company.getDateFormat()):null;

		
		Log.d(TAG, "userNO=" + userNo);
		Log.d(TAG, "companyID=" + companyId);
		Log.d(TAG, "saleNo=" + saleNo);
		Log.d(TAG, "sellDate=" + sellDate);
		
		NotDeliverSND q = new NotDeliverSND();
		q.setUserNO(userNo);
		q.setCompanyID(companyId);
		q.setSaleNo(saleNo);
		q.setSellDate(sellDate);
		
		List<NotDeliverSND> lt = q.queryByUserNoCompanyID(dbSession);
		Log.d(TAG, "lt.size()=" + lt.size());
		
		// On an empty result, an alert built by the activity is shown and the list stays empty.
		if(lt.size()==0){
			String mmm = mainActivity.getString(R.string.notdeliversndMessage1);
			AlertDialog alertDialog = mainActivity.createAlertDialog(mainActivity.getString(R.string.Message37a), mmm) ;
			if(!alertDialog.isShowing()){
				alertDialog.show();
			}
		}
		if (lt.size() > 0) {
			// Every field of each record is copied, including ids that getView never displays.
			for (NotDeliverSND notdeliversnd : lt) {

				NotDeliverRow nd = new NotDeliverRow();
				
				nd.setSerialID(notdeliversnd.getSerialID());
				nd.setUserNo(notdeliversnd.getUserNO());
				nd.setCompanyId(notdeliversnd.getCompanyID());
				
				nd.setSellId(notdeliversnd.getSellId());
				nd.setSellSeq(notdeliversnd.getSellSeq());
				nd.setSellDate(notdeliversnd.getSellDate());
				
				nd.setCuspNo(notdeliversnd.getCuspNo());
				nd.setCuspName(notdeliversnd.getCuspName());
				
				nd.setDeliverView(notdeliversnd.getDeliverView());
				nd.setDeliverAdr(notdeliversnd.getDeliverAdr());
				
				nd.setSaleNo(notdeliversnd.getSaleNo());
				nd.setSaleName(notdeliversnd.getSaleName());
				
				nd.setItemNo(notdeliversnd.getItemNo());
				nd.setItemName(notdeliversnd.getItemName());
				nd.setDimension(notdeliversnd.getDimension());
				
				nd.setQuantity(notdeliversnd.getQuantity());
				nd.setUnit(notdeliversnd.getUnit());
				nd.setUprice(notdeliversnd.getUprice());
				nd.setAmount(notdeliversnd.getAmount());

				items.add(nd);
			}
		}

	}

}
