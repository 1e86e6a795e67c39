/*
 * Shows contract query results as twenty-column rows whose order and widths come from the
 * inherited column settings. loadData turns its string parameters into a ContractSND query for the
 * session's company. It converts each result into a ContractRecord with computed sell and quantity
 * ratios, and shows an alert when nothing matches. getView lays out, fills and formats each row.
 * The kind passed to loadData decides which of two column groups is visible, so loadData must run
 * before the first getView.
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
import com.torbeno.android.om.ContractSND;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContractListAdapter extends BaseListAdapter {

	protected static final String TAG = ContractListAdapter.class.getName();
	
	/**
	 * Set from params[0] in loadData. getView calls kind.equals, so it must be set before any row
	 * is drawn.
	 */
	String kind;
	NumberFormat priceFormat = NumberFormat.getInstance();	//for 單價
	NumberFormat amountFormat = NumberFormat.getInstance();	//for 金額
	NumberFormat rateFormat = NumberFormat.getInstance();	//for 數量
	MainMenuActivity activity;
	
	public ContractListAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
		// Twenty matches the TextView array in ContractRowHolder, so indices in columnOrder and
		// columnWidths must lie in 0 to 19.
		this.setColumnCount(20);
		this.activity = activity;
		// Only the price format is fixed at two fraction digits, so 12.5 shows as 12.50;
		// amountFormat and rateFormat keep the locale defaults.
		priceFormat.setMinimumFractionDigits(2);
		priceFormat.setMaximumFractionDigits(2);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContractRowHolder holder;
		// Views are looked up once per inflated row and kept in the holder tag for recycled rows.
		if (convertView == null) {
			convertView = this.hostActivity.getLayoutInflater().inflate(R.layout.contractsnd_row, null);
			holder = new ContractRowHolder();
			holder.textViews[0] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView1);
			holder.textViews[1] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView2);
			holder.textViews[2] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView3);
			holder.textViews[3] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView4);
			holder.textViews[4] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView5);
			holder.textViews[5] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView6);
			holder.textViews[6] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView7);
			holder.textViews[7] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView8);
			holder.textViews[8] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView9);
			holder.textViews[9] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView10);
			holder.textViews[10] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView11);
			holder.textViews[11] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView12);
			holder.textViews[12] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView13);
			holder.textViews[13] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView14);
			holder.textViews[14] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView15);
			holder.textViews[15] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView16);
			holder.textViews[16] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView17);
			holder.textViews[17] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView18);
			holder.textViews[18] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView19);
			holder.textViews[19] = (TextView) convertView.findViewById(R.id.contractsnd_row_textView20);
			convertView.setTag(holder);
		} else {
			holder = (ContractRowHolder) convertView.getTag();
		}

		//依欄位順序將 TextView 重新加到 LinearLayout 中
		ViewGroup vg = (ViewGroup) holder.textViews[0].getParent();
		// A recycled row still holds its views in the old order, and adding a child that already
		// has a parent would throw, so all views are removed first. Any index missing from
		// columnOrder leaves that view out of the row.
		vg.removeAllViews();
		Iterator itr = columnOrder.iterator();
		while(itr.hasNext()) {
			int index = ((Integer)itr.next()).intValue();
			vg.addView(holder.textViews[index]);
		}
		
		//依據已設定過的長度大小設定欄寬, 長度為 0 時不設定
		Set s = columnWidths.keySet();
		Iterator itr2 = s.iterator();
		while(itr2.hasNext()) {
			int index = ((Integer)itr2.next()).intValue();
			int width = ((Integer)columnWidths.get(index)).intValue();
			// A stored width of 0 means keep the width from the layout, so only nonzero entries
			// are applied.
			if(width != 0) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.textViews[index].getLayoutParams();
				lp.width = width;			
			}
		}
		
		//設定畫面值
		holder.textViews[0].setText(((ContractRecord)items.get(position)).getKind());
		// Null dates show as empty text; other dates are formatted with the inherited dateFormat
		// pattern.
		holder.textViews[1].setText(((ContractRecord)items.get(position)).getBegDate()==null?"":DateUtils.formatDate(((ContractRecord)items.get(position)).getBegDate(), dateFormat));
		holder.textViews[2].setText(((ContractRecord)items.get(position)).getEndDate()==null?"":DateUtils.formatDate(((ContractRecord)items.get(position)).getEndDate(), dateFormat));
		holder.textViews[3].setText(((ContractRecord)items.get(position)).getSalesNo());
		holder.textViews[4].setText(((ContractRecord)items.get(position)).getSalesName());
		holder.textViews[5].setText(((ContractRecord)items.get(position)).getCuspNo());
		holder.textViews[6].setText(((ContractRecord)items.get(position)).getCuspName());
		
		// The Integer quantity uses toString, with no grouping or fraction handling.
		holder.textViews[7].setText(((ContractRecord)items.get(position)).getStoreQty()==null?"":((ContractRecord)items.get(position)).getStoreQty().toString());
		holder.textViews[8].setText(((ContractRecord)items.get(position)).getClassify());
		holder.textViews[9].setText(((ContractRecord)items.get(position)).getAmount()==null?"":amountFormat.format((((ContractRecord)items.get(position)).getAmount())));
		holder.textViews[10].setText(((ContractRecord)items.get(position)).getSendRate()==null?"":priceFormat.format((((ContractRecord)items.get(position)).getSendRate())));
		holder.textViews[11].setText(((ContractRecord)items.get(position)).getSellAmount()==null?"":amountFormat.format((((ContractRecord)items.get(position)).getSellAmount())));
		holder.textViews[12].setText(((ContractRecord)items.get(position)).getFactSend()==null?"":priceFormat.format((((ContractRecord)items.get(position)).getFactSend())));
		// sellRatio and qtyRatio are primitive doubles, so they need no null check and show 0.00
		// when loadData could not compute them.
		holder.textViews[13].setText(priceFormat.format((((ContractRecord)items.get(position)).getSellRatio())));
		
		holder.textViews[14].setText(((ContractRecord)items.get(position)).getQuantity()==null?"":rateFormat.format((((ContractRecord)items.get(position)).getQuantity())));
		holder.textViews[15].setText(((ContractRecord)items.get(position)).getRewardAmount()==null?"":amountFormat.format((((ContractRecord)items.get(position)).getRewardAmount())));
		holder.textViews[16].setText(((ContractRecord)items.get(position)).getSellQty()==null?"":rateFormat.format((((ContractRecord)items.get(position)).getSellQty())));
		holder.textViews[17].setText(priceFormat.format((((ContractRecord)items.get(position)).getQtyRatio())));
		holder.textViews[18].setText(((ContractRecord)items.get(position)).getFactReward()==null?"":amountFormat.format((((ContractRecord)items.get(position)).getFactReward())));
		holder.textViews[19].setText(((ContractRecord)items.get(position)).getRemark());
		
		// Both branches set all ten views, because a recycled row may still carry the other kind's
		// visibility. For 粉狀, columns 9 to 13 (amount, send rate, sell amount, fact send, sell
		// ratio) show and columns 14 to 18 (quantity, reward, sell qty, qty ratio, fact reward)
		// hide. Any other kind is the reverse.
		if(kind.equals("粉狀")) {
			holder.textViews[9].setVisibility(View.VISIBLE);
			holder.textViews[10].setVisibility(View.VISIBLE);
			holder.textViews[11].setVisibility(View.VISIBLE);
			holder.textViews[12].setVisibility(View.VISIBLE);
			holder.textViews[13].setVisibility(View.VISIBLE);
			holder.textViews[14].setVisibility(View.GONE);
			holder.textViews[15].setVisibility(View.GONE);
			holder.textViews[16].setVisibility(View.GONE);
			holder.textViews[17].setVisibility(View.GONE);
			holder.textViews[18].setVisibility(View.GONE);
		} else {
			holder.textViews[9].setVisibility(View.GONE);
			holder.textViews[10].setVisibility(View.GONE);
			holder.textViews[11].setVisibility(View.GONE);
			holder.textViews[12].setVisibility(View.GONE);
			holder.textViews[13].setVisibility(View.GONE);
			holder.textViews[14].setVisibility(View.VISIBLE);
			holder.textViews[15].setVisibility(View.VISIBLE);
			holder.textViews[16].setVisibility(View.VISIBLE);
			holder.textViews[17].setVisibility(View.VISIBLE);
			holder.textViews[18].setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	@Override
	public void loadData(String... params) {
		// Items are replaced, not appended, on each load.
		items = new ArrayList();
		kind = params[0];
		
		// Only "1" gives true, and a non-numeric value makes parseInt throw NumberFormatException.
		boolean isSingle = (Integer.parseInt(params[1])==1)?true:false;
		String cuspNo = null;
		// params[2] to params[4] are optional: customer number, salesperson number and year, which
		// default to null, null and 0.
		if(params.length > 2) {
			cuspNo = params[2];
		}
		String salesNo = null;
		if(params.length > 3) {
			String salesNoLike = params[3];
			// An empty salesperson number is treated like an absent one and stays null.
			if(!DateUtils.isEmpty(salesNoLike)) {
				salesNo = salesNoLike;
			}
		}
		int year = 0;
		if(params.length > 4) {
			String yearS = params[4];
			// parseInt throws if the year text is not a number, so a blank year must be left out
			// rather than passed.
			year = Integer.parseInt(yearS);
		}
		Log.d(TAG, "kind=" + kind);
		Log.d(TAG, "isSingle=" + isSingle);
		Log.d(TAG, "cuspNo=" + cuspNo);
		Log.d(TAG, "salesNo=" + salesNo);
		Log.d(TAG, "year=" + year);
		
		ContractSND contractSND = new ContractSND();
		// The company comes from the session, so results are limited to the session's company.
		contractSND.setCompanyID(dbSession.getCompanyID());
		contractSND.setKind(kind);
		contractSND.setCuspNo(cuspNo);
		contractSND.setSalesNo(salesNo);
		contractSND.setSingle(isSingle);
		contractSND.setYear(year);
		List lt = contractSND.query(dbSession);
		Log.d(TAG, "lt size=" + lt.size());
		// With no rows, an alert built by MainMenuActivity.createAlertDialog is shown and items
		// stays empty.
		if(lt.size() == 0) {
			String message = activity.getString(R.string.contractsndMessage1);
			AlertDialog ad = activity.createAlertDialog(activity.getString(R.string.Message37a), message);
			if(!ad.isShowing()) {
				ad.show();
			}
		}
		
		if(lt.size() > 0) {
			Iterator itr = lt.iterator();
			while(itr.hasNext()) {
				ContractSND record = (ContractSND) itr.next();
				ContractRecord cr = new ContractRecord();
				
				cr.setSerialId(record.getSerialID());
				cr.setCompanyId(record.getCompanyID());
				cr.setKind(record.getKind());
				cr.setBegDate(record.getBegDate());
				cr.setEndDate(record.getEndDate());
				cr.setStoreQty(record.getStoreQty());
				cr.setClassify(record.getClassify());
				cr.setAmount(record.getAmount());
				cr.setSendRate(record.getSendRate());
				cr.setSellAmount(record.getSellAmount());
				cr.setFactSend(record.getFactSend());
				cr.setQuantity(record.getQuantity());
				cr.setRewardAmount(record.getRewardAmount());
				cr.setSellQty(record.getSellQty());
				cr.setFactReward(record.getFactReward());
				cr.setRemark(record.getRemark());
				cr.setSalesNo(record.getSalesNo());
				cr.setSalesName(record.getSalesName());
				cr.setCuspNo(record.getCuspNo());
				cr.setCuspName(record.getCuspName());
				// The ratio stays 0.0 when either operand is null. For example, sellAmount 750 and
				// amount 1000 give 750/1000*100 = 75.0, shown as 75.00 in column 13.
				cr.setSellRatio((record.getSellAmount()!=null && record.getAmount()!=null)?record.getSellAmount().doubleValue()/record.getAmount().doubleValue()*100.0:0.0);
				// The same rule holds for quantities: sellQty 30 over quantity 40 gives 75.0,
				// shown in column 17.
				cr.setQtyRatio((record.getSellQty()!=null && record.getQuantity()!=null)?record.getSellQty().doubleValue()/record.getQuantity().doubleValue()*100.0:0.0);
				items.add(cr);
			}
		}
	}
	
}
