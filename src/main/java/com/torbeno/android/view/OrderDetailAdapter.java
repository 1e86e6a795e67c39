/*
 * Builds and shows the lines of one order as a 17-column list. loadData reads the order's detail
 * rows, joins each one with its product and unit ratios, builds the quantity strings and computes
 * a line amount into a HistoryRecord. getView then binds those records to recycled rows,
 * reordering and resizing columns from the base adapter's columnOrder and columnWidths. The
 * constructor needs the activity's pricing flags, the current fragment's kind tables and the
 * company's decimal settings. loadData must run before getView, since it replaces items and sets
 * the quantity decimals.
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
import com.torbeno.android.TakeOrderFragment;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.Products;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class OrderDetailAdapter extends BaseListAdapter {

	protected static final String TAG = OrderDetailAdapter.class.getName();
	
	/**
	 * Value 1 shows columns 9 to 11 and makes column 12 depend on factor being present; any other
	 * value hides those columns and makes column 12 depend on score.
	 */
	public int displayMode = 0;
	public boolean showExtraOne = false;
	/**
	 * Copied from the fragment only when it is a TakeOrderFragment; it toggles column 14, the
	 * price mark.
	 */
	public boolean showExtraTwo = false;
	/**
	 * Taken from the activity; it switches the row colours, which of name and title goes into
	 * columns 4 and 5, and which amount formula loadData uses.
	 */
	boolean useAltPricing = false;
    /**
     * When set, rank 5 is coloured salmon and priced like the first order kind in the standard
     * formula.
     */
    boolean includeSpecial= false;
    
	/**
	 * Its decimals are set on each loadData call; the price and amount formats get theirs once, in
	 * the constructor.
	 */
	NumberFormat quantityFormat = NumberFormat.getInstance();
	NumberFormat priceFormat = NumberFormat.getInstance();
	NumberFormat amountFormat = NumberFormat.getInstance();
	/**
	 * Both maps are keyed by kind codes as strings; the first key of orderKindNames, parsed as an
	 * int, marks the base order kind used for colouring and pricing.
	 */
	TreeMap orderKindNames;
	TreeMap payKindNames;
    /**
     * One instance shared by every row; DetailClickListener opens its barcode dialog.
     */
    SubAddProductsAdapter noteDialog;
	
	public OrderDetailAdapter(MainMenuActivity context, DbSession session) {
		super(context, session);
		setColumnCount(17);
		useAltPricing = ((MainMenuActivity)context).useAltPricing;
        includeSpecial = ((MainMenuActivity)context).includeSpecialKind;
		// Assumes the fragment in main_frameLayout1 is a BaseFragment; orderKindNames comes from
		// its parameter set 2 and payKindNames from set 1.
		BaseFragment fragment = (BaseFragment) context.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		orderKindNames = fragment.getParameters(2);
		payKindNames = fragment.getParameters(1);
		// Setting minimum and maximum to the same value fixes the decimals: with 2, a price of 3.5
		// prints as 3.50 and 3.456 rounds to 3.46.
		priceFormat.setMinimumFractionDigits(context.company.getNsuprDecimal());
		priceFormat.setMaximumFractionDigits(context.company.getNsuprDecimal());
		amountFormat.setMinimumFractionDigits(context.company.getNsamtDecimal());
		amountFormat.setMaximumFractionDigits(context.company.getNsamtDecimal());
		// Any other fragment leaves both column flags false.
		if (fragment instanceof TakeOrderFragment) {
			showExtraOne = ((TakeOrderFragment)fragment).discRateLayout;
			showExtraTwo = ((TakeOrderFragment)fragment).priceMarkShown;
		}
		/* 創建 dialog 共用的 adapter */
		noteDialog = new SubAddProductsAdapter(context, session);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// Only a freshly inflated row looks up its views; the holder stored as the tag keeps them
		// by column index, with indices 9 to 11 bound to the "a" views.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getLayoutInflater();			
			v = vi.inflate(R.layout.sub_detail_row, null);			
			DetailViewHolder holder = new DetailViewHolder();
			holder.textViews[0] = (TextView) v.findViewById(R.id.sub_detail_row_textView1);
			holder.textViews[1] = (TextView) v.findViewById(R.id.sub_detail_row_textView2);
			holder.textViews[2] = (TextView) v.findViewById(R.id.sub_detail_row_textView3);
			holder.textViews[3] = (TextView) v.findViewById(R.id.sub_detail_row_textView4);
			holder.textViews[4] = (TextView) v.findViewById(R.id.sub_detail_row_textView5);
			holder.textViews[5] = (TextView) v.findViewById(R.id.sub_detail_row_textView6);
			holder.textViews[6] = (TextView) v.findViewById(R.id.sub_detail_row_textView7);
			holder.textViews[7] = (TextView) v.findViewById(R.id.sub_detail_row_textView8);
			holder.textViews[8] = (TextView) v.findViewById(R.id.sub_detail_row_textView9);
			holder.textViews[9] = (TextView) v.findViewById(R.id.sub_detail_row_textView7a);
			holder.textViews[10] = (TextView) v.findViewById(R.id.sub_detail_row_textView8a);
			holder.textViews[11] = (TextView) v.findViewById(R.id.sub_detail_row_textView9a);
			holder.textViews[12] = (TextView) v.findViewById(R.id.sub_detail_row_textView10);
			holder.textViews[13] = (TextView) v.findViewById(R.id.sub_detail_row_textView11);
			holder.textViews[14] = (TextView) v.findViewById(R.id.sub_detail_row_textView12);
			holder.textViews[15] = (TextView) v.findViewById(R.id.sub_detail_row_textView13);
			holder.textViews[16] = (TextView) v.findViewById(R.id.sub_detail_row_textView14);
			v.setTag(holder);
		}		
		DetailViewHolder holder = (DetailViewHolder) v.getTag();
		// Every bind strips the row container and re-adds the views in columnOrder, so a column
		// missing from columnOrder is not shown and a recycled row picks up any change in order.
		ViewGroup parent1 = (ViewGroup) holder.textViews[0].getParent();
		parent1.removeAllViews();
		for (int index : (LinkedList<Integer>) columnOrder)
			parent1.addView(holder.textViews[index]);
		// A width of 0 keeps the layout's own width; any other value overrides it, which needs
		// LinearLayout params on each view.
		for (int index : (Set<Integer>) columnWidths.keySet()) {
            int value = (Integer) columnWidths.get(index);
			if (value != 0) 
				((LinearLayout.LayoutParams) holder.textViews[index].getLayoutParams()).width = value;
		}
		holder.textViews[0].setText(((HistoryRecord) items.get(position)).getMemo());
		holder.textViews[1].setText(((HistoryRecord) items.get(position)).getNote());
		holder.textViews[2].setText(((HistoryRecord) items.get(position)).getCategory());
		// Every branch sets a background, so a recycled row never keeps the previous record's
		// colour. Here rank 3 is yellow, rank 4 or more greenyellow, and rank 2 or less mistyrose.
		if (useAltPricing) {
			if (((HistoryRecord) items.get(position)).getRank() > 2) {
				if (((HistoryRecord) items.get(position)).getRank() == 3)
					v.setBackgroundResource(R.color.yellow);    // 根據訂單類別設定背景色
				else
					v.setBackgroundResource(R.color.greenyellow);
			}
			else 
				v.setBackgroundResource(R.color.mistyrose);
		} else {
			// Rank equal to the first order kind is mistyrose, rank 2 yellow, anything else
			// greenyellow; with first key "1", ranks 1, 2 and 4 give mistyrose, yellow and
			// greenyellow.
			if (((HistoryRecord) items.get(position)).getRank() != Integer.parseInt((String) orderKindNames.firstKey()))    // 根據訂單類別設定背景色
				if (((HistoryRecord) items.get(position)).getRank() == 2)
					v.setBackgroundResource(R.color.yellow);    // 根據訂單類別設定背景色
				else
					v.setBackgroundResource(R.color.greenyellow);
			else 
				v.setBackgroundResource(R.color.mistyrose);
            // Runs after the colour above, so with includeSpecial a rank 5 row ends up salmon
            // whatever it was given before.
            if (includeSpecial) {
                if (((HistoryRecord) items.get(position)).getRank() == 5)
		            v.setBackgroundResource(R.color.salmon);    // 根據訂單類別設定背景色
            }
		}
		// Code, name and title hold the unit quantity strings built in loadData.
		holder.textViews[3].setText(((HistoryRecord) items.get(position)).getCode());
		if (useAltPricing) {
			holder.textViews[4].setText(((HistoryRecord) items.get(position)).getName());
			holder.textViews[5].setText(((HistoryRecord) items.get(position)).getTitle());
		}
		else {
			holder.textViews[5].setText(((HistoryRecord) items.get(position)).getName());
			holder.textViews[4].setText(((HistoryRecord) items.get(position)).getTitle());
		}
		// Null values print as empty text, since NumberFormat rejects null.
		holder.textViews[6].setText(((HistoryRecord) items.get(position)).getScore() == null ? "" : 
						priceFormat.format(((HistoryRecord) items.get(position)).getScore()));
		holder.textViews[7].setText(((HistoryRecord) items.get(position)).getLabel() == null ? "" : 
						((HistoryRecord) items.get(position)).getLabel());
		holder.textViews[8].setVisibility(View.VISIBLE);
		if (((HistoryRecord) items.get(position)).getRate() != null) 
			holder.textViews[8].setText(amountFormat.format(((HistoryRecord) items.get(position)).getRate()));		
		else
			holder.textViews[8].setText("");
		holder.textViews[9].setText(((HistoryRecord) items.get(position)).getFactor() == null ? "" :
							priceFormat.format(((HistoryRecord) items.get(position)).getFactor()));
		holder.textViews[10].setText(((HistoryRecord) items.get(position)).getTag() == null ? "" : 
							((HistoryRecord) items.get(position)).getTag());
		holder.textViews[11].setText(((HistoryRecord) items.get(position)).getLimit() == null ? "" : 
						amountFormat.format(((HistoryRecord) items.get(position)).getLimit()));
		if (displayMode == 1) {
			holder.textViews[9].setVisibility(View.VISIBLE);
			holder.textViews[10].setVisibility(View.VISIBLE);
			holder.textViews[11].setVisibility(View.VISIBLE);
		}
		else {
			holder.textViews[9].setVisibility(View.GONE);
			holder.textViews[10].setVisibility(View.GONE);
			holder.textViews[11].setVisibility(View.GONE);
		}
		// Column 12 shows the total when loadData marked the record active and the average
		// otherwise; loadData fills only the one it picks. It stays blank when factor (mode 1) or
		// score (other modes) is null.
		if (displayMode == 1) {
			if (((HistoryRecord) items.get(position)).getFactor() != null) 
				holder.textViews[12].setText(((HistoryRecord) items.get(position)).getActive() ?
						quantityFormat.format(((HistoryRecord) items.get(position)).getTotal()) : 
						quantityFormat.format(((HistoryRecord) items.get(position)).getAverage()));
			else
				holder.textViews[12].setText("");
		}
		else {
			if (((HistoryRecord) items.get(position)).getScore() != null) 
				holder.textViews[12].setText(((HistoryRecord) items.get(position)).getActive() ?
						quantityFormat.format(((HistoryRecord) items.get(position)).getTotal()) : 
						quantityFormat.format(((HistoryRecord) items.get(position)).getAverage()));
			else
				holder.textViews[12].setText("");
		}
		holder.textViews[13].setText(((HistoryRecord) items.get(position)).getRemark());		
		if (showExtraTwo) {
			holder.textViews[14].setVisibility(View.VISIBLE);
		}
		else 
			holder.textViews[14].setVisibility(View.GONE);
		// Shows Y whenever a price mark is present, whatever its value.
		holder.textViews[14].setText(((HistoryRecord) items.get(position)).getPriority() == null ? "" : "Y");		
		holder.textViews[15].setText(((HistoryRecord) items.get(position)).getBranch() );
		// A row with a barcode is shown in blue and made tappable.
		if (!DateUtils.isEmpty(((HistoryRecord) items.get(position)).getBranch())) {            
			holder.textViews[15].setTextColor(activity.getResources().getColor(R.color.blue));
			// A new listener per bind; it reads holder.rowIndex only when tapped.
			holder.textViews[15].setOnClickListener(new DetailClickListener(this, holder));
		}
		else {
			// Copying column 16's colours undoes the blue left on a recycled row.
			// setOnClickListener(null) still marks the view clickable, so clickability is turned
			// off explicitly afterwards.
			holder.textViews[15].setTextColor(holder.textViews[16].getTextColors());
			holder.textViews[15].setOnClickListener(null);
			holder.textViews[15].setClickable(false);
		}
		holder.textViews[16].setText(((HistoryRecord) items.get(position)).getDescription());
		// All 17 views take the record's enabled state as their activated state, so
		// activated-state styling follows the record.
		if (((HistoryRecord) items.get(position)).isEnabled()) {
			for (int i = 0; i < 17; i++) 
				holder.textViews[i].setActivated(true);
		}
		else {
			for (int i = 0; i < 17; i++)
				holder.textViews[i].setActivated(false);
		}
        // Set last, so the click listener resolves the row this view now shows.
        holder.rowIndex = position;
		return v;
	}

	@Override
	public void loadData(String... params) {
		// A fresh list replaces the old one, so each call shows only this order's lines.
		items = new ArrayList<HistoryRecord>();
		HistoryRecord rcd;
		OrderDetail query = new OrderDetail();
		// params[0] to [3] must be present: tablet serial, order id, company id and quantity
		// decimals, where a null [3] means 1 decimal; the ids go through Integer.parseInt and
		// throw on non-numeric text.
		query.setTabletSerialNO(params[0]);
		query.setOrderID(Integer.parseInt(params[1]));
		query.setCompanyID(Integer.parseInt(params[2]));
		int format;
		if (params[3] == null ) format = 1; 
		else format = Integer.parseInt(params[3]);
		quantityFormat.setMinimumFractionDigits(format);
		quantityFormat.setMaximumFractionDigits(format);
        int dealKind;
		// Optional trailing arguments: params[4] is the deal kind passed to the query and
		// params[5] the order sequence that picks how quantities print; missing or null each mean
		// 0.
		if (params.length >= 5) {
			if (params[4] == null) dealKind = 0; 
			else dealKind = Integer.parseInt(params[4]);
		}
		else 
			dealKind = 0;
        int orderSeq;
		if (params.length >= 6) {
			if (params[5] == null) orderSeq = 0;
			else orderSeq = Integer.parseInt(params[5]);
		}
		else
			orderSeq = 0;
		List<OrderDetail>ltD = query.getOrderDetailByOrdersKey(dbSession,dealKind);
		Log.d(TAG,"OrderDetail size="+ltD.size());
		// The record's generic setters carry detail fields: rank is the order kind, status the pay
		// kind, orderNo the company, position the item, address, city and zip units 1 to 3, width
		// to depth QTY11 to QTY13, weight to length QTY21 to QTY23, speed to angle QTY31 to QTY33,
		// score the unit cost, rate the discount rate, and factor, tag and limit the Sprice, Sunit
		// and SdiscRate values.
		for (OrderDetail mdl : ltD) {
			rcd = new HistoryRecord();
			rcd.setRecordId(mdl.getSerialID());
			rcd.setSummary(mdl.getTabletSerialNO());
			rcd.setCount(mdl.getOrderID());
			rcd.setQuantity(mdl.getViewOrder());
			rcd.setOrderNo(mdl.getCompanyID());
			rcd.setLevel(mdl.getOrderSEQ());
			rcd.setRank(mdl.getOrderKind());
			rcd.setStatus(mdl.getPayKind());
			rcd.setFlags(mdl.getDealKind());
			rcd.setPosition(mdl.getItemID());
			rcd.setAddress(mdl.getUnit1());
			rcd.setCity(mdl.getUnit2());
			rcd.setZip(mdl.getUnit3());
			rcd.setWidth(mdl.getQTY11());
			rcd.setHeight(mdl.getQTY12());
			rcd.setDepth(mdl.getQTY13());
			rcd.setWeight(mdl.getQTY21());
			rcd.setVolume(mdl.getQTY22());
			rcd.setLength(mdl.getQTY23());
			rcd.setSpeed(mdl.getQTY31());
			rcd.setDistance(mdl.getQTY32());
			rcd.setAngle(mdl.getQTY33());
			rcd.setLabel(mdl.getPriceUnit());
			rcd.setScore(mdl.getUnitCost());
			rcd.setRate(mdl.getDiscRate());
			rcd.setDescription(mdl.getNote());
			rcd.setPriority(mdl.getPriceMark());
			// A kind code absent from the name maps leaves remark or category null.
			rcd.setRemark((String) payKindNames.get(String.valueOf(mdl.getPayKind())));
			rcd.setCategory((String) orderKindNames.get(String.valueOf(mdl.getOrderKind())));
			rcd.setFactor(mdl.getSprice());
			rcd.setTag(mdl.getSunit());
			rcd.setLimit(mdl.getSdiscRate());
			
			// A non-negative rid after findByKey counts as a found product; otherwise memo, note,
			// barcode and the other product fields stay unset, and the barcode column gets no
			// link.
			Products prdt = new Products();
			prdt.setCompanyID(mdl.getCompanyID());
			prdt.setItemID(mdl.getItemID());
			prdt.findByKey(dbSession);
			if (prdt.getRid() >= 0) {
				rcd.setMemo(prdt.getItemNO());
				rcd.setNote(prdt.getItemNM());
				rcd.setSequence(prdt.getKind());
				rcd.setRegion(prdt.getNoReturn());
				rcd.setBranch(prdt.getBarCode());
				rcd.setDivision(prdt.getSuplNO());
				rcd.setSuffix(prdt.getUnit5());
				rcd.setBonus(prdt.getSellMultiple());
				rcd.setMinValue(prdt.getRatio1());
				rcd.setMaxValue(prdt.getRatio2());
				rcd.setMidValue(prdt.getRatio3());
				rcd.setHint(prdt.getSubClassify());
				rcd.setMargin(prdt.getCubicMeasure());
			}			
			// Builds three slash-joined strings, code from QTY11 to QTY13, name from QTY21 to
			// QTY23 and title from QTY31 to QTY33, with one segment per non-null unit. With
			// orderSeq 0, quantities are truncated to int: QTY11 2, QTY12 0, unit1 box, unit2 pc
			// and unit3 null give code "2box/ ", since a zero becomes a single space. A null unit1
			// with unit2 set makes the string start with a slash.
			if (orderSeq == 0) {
				if (mdl.getUnit1() != null) {
					rcd.setCode((rcd.getCode() == null ? "" : rcd.getCode()) + 
							((int) mdl.getQTY11() == 0 ?  " " : (int) mdl.getQTY11() + mdl.getUnit1()));
					rcd.setName((rcd.getName() == null ? "" : rcd.getName()) + 
							((int) mdl.getQTY21() == 0 ?  " " : (int) mdl.getQTY21() + mdl.getUnit1()));
					rcd.setTitle((rcd.getTitle() == null ? "" : rcd.getTitle()) + 
							((int) mdl.getQTY31() == 0 ?  " " : (int) mdl.getQTY31() + mdl.getUnit1()));
				}
				if (mdl.getUnit2() != null) {
					rcd.setCode((rcd.getCode() == null ? "" : rcd.getCode()) + "/" + 
							((int) mdl.getQTY12() == 0 ?  " " : (int) mdl.getQTY12() + mdl.getUnit2()));
					rcd.setName((rcd.getName() == null ? "" : rcd.getName()) + "/" +  
							((int) mdl.getQTY22() == 0 ?  " " : (int) mdl.getQTY22() + mdl.getUnit2()));
					rcd.setTitle((rcd.getTitle() == null ? "" : rcd.getTitle()) + "/" + 
							((int) mdl.getQTY32() == 0 ?  " " : (int) mdl.getQTY32() + mdl.getUnit2()));
				}
				if (mdl.getUnit3() != null) {
					rcd.setCode((rcd.getCode() == null ? "" : rcd.getCode()) + "/" + 
							((int) mdl.getQTY13() == 0 ?  " " : (int) mdl.getQTY13() + mdl.getUnit3()));
					rcd.setName((rcd.getName() == null ? "" : rcd.getName()) + "/" +  
							((int) mdl.getQTY23() == 0 ?  " " : (int) mdl.getQTY23() + mdl.getUnit3()));
					rcd.setTitle((rcd.getTitle() == null ? "" : rcd.getTitle()) + "/" +  
							((int) mdl.getQTY33() == 0 ?  " " : (int) mdl.getQTY33() + mdl.getUnit3()));
				}
			}
			else {
				// A non-zero orderSeq appends the quantity without truncating it to an int.
				if (mdl.getUnit1() != null) {
					rcd.setCode((rcd.getCode() == null ? "" : rcd.getCode()) + 
							(mdl.getQTY11() == 0 ?  " " : mdl.getQTY11() + mdl.getUnit1()));
					rcd.setName((rcd.getName() == null ? "" : rcd.getName()) + 
							(mdl.getQTY21() == 0 ?  " " : mdl.getQTY21() + mdl.getUnit1()));
					rcd.setTitle((rcd.getTitle() == null ? "" : rcd.getTitle()) + 
							(mdl.getQTY31() == 0 ?  " " : mdl.getQTY31() + mdl.getUnit1()));
				}
				if (mdl.getUnit2() != null) {
					rcd.setCode((rcd.getCode() == null ? "" : rcd.getCode()) + "/" + 
							(mdl.getQTY12() == 0 ?  " " : mdl.getQTY12() + mdl.getUnit2()));
					rcd.setName((rcd.getName() == null ? "" : rcd.getName()) + "/" +  
							(mdl.getQTY22() == 0 ?  " " : mdl.getQTY22() + mdl.getUnit2()));
					rcd.setTitle((rcd.getTitle() == null ? "" : rcd.getTitle()) + "/" + 
							(mdl.getQTY32() == 0 ?  " " : mdl.getQTY32() + mdl.getUnit2()));
				}
				if (mdl.getUnit3() != null) {
					rcd.setCode((rcd.getCode() == null ? "" : rcd.getCode()) + "/" + 
							(mdl.getQTY13() == 0 ?  " " : mdl.getQTY13() + mdl.getUnit3()));
					rcd.setName((rcd.getName() == null ? "" : rcd.getName()) + "/" +  
							(mdl.getQTY23() == 0 ?  " " : mdl.getQTY23() + mdl.getUnit3()));
					rcd.setTitle((rcd.getTitle() == null ? "" : rcd.getTitle()) + "/" +  
							(mdl.getQTY33() == 0 ?  " " : mdl.getQTY33() + mdl.getUnit3()));
				}
			}
			// One PrdtUnits object is reused for four lookups by unit name; each ratio stays 1
			// when the unit is null or no row is found. minimum is the ratio of the sale unit in
			// tag, and threshold1 to threshold3 those of units 1 to 3.
			PrdtUnits unit = new PrdtUnits();
			unit.setCompanyID(rcd.getOrderNo());
			unit.setItemID(rcd.getPosition());
			double minimum = 1;
			if (rcd.getTag() != null) {
				unit.setUnit(rcd.getTag());
				unit.findByKey(dbSession);
				if (unit.getRid() >= 0) minimum = unit.getRatio();
			}
			Log.d(TAG, "ratio=" + minimum);
			double threshold1 = 1;
			if (rcd.getAddress() != null) {
				unit.setUnit(rcd.getAddress());
				unit.findByKey(dbSession);
				if (unit.getRid() >= 0) threshold1 = unit.getRatio();
			}
			Log.d(TAG, "ratio1=" + threshold1);
			double threshold2 = 1;
			if (rcd.getCity() != null) {
				unit.setUnit(rcd.getCity());
				unit.findByKey(dbSession);
				if (unit.getRid() >= 0) threshold2 = unit.getRatio();
			}
			Log.d(TAG, "ratio2=" + threshold2);
			double threshold3 = 1;
			if (rcd.getZip() != null) {
				unit.setUnit(rcd.getZip());
				unit.findByKey(dbSession);
				if (unit.getRid() >= 0) threshold3 = unit.getRatio();
			}
			Log.d(TAG, "ratio3=" + threshold3);
			// Both percentages default to 100, meaning no reduction; radius takes the discount
			// rate and bound the limit value.
			double radius = 100, bound = 100;
			if (rcd.getRate() != null) radius = rcd.getRate();
			if (rcd.getLimit() != null) bound = rcd.getLimit();
			// Alternate pricing is (QTY11*ratio1 + QTY12/product ratio2 + QTY13*ratio3) * unit
			// cost * discount rate/100 / minimum, with a zero ratio2 treated as 1. For example
			// QTY11 2, ratio1 12, QTY12 3, ratio2 4, QTY13 0, unit cost 10, rate 90 and minimum 1
			// give (24 + 0.75) * 10 * 0.9 = 222.75.
			if (useAltPricing) {
			   double promote = 1.0 / (prdt.getRatio2() == 0 ? 1 : prdt.getRatio2());
			   // Rank above 2 stores the result as average and inactive, otherwise as total and
			   // active, which decides what column 12 shows.
			   if (rcd.getRank() > 2) {
			       rcd.setAverage((rcd.getWidth() * threshold1 + rcd.getHeight() * promote + 
			            	       	rcd.getDepth() * threshold3) * (rcd.getScore() == null ? 0 : rcd.getScore()) * radius / 100 / minimum);
			       rcd.setActive(false);
			   }
			   else { 	   
			       rcd.setTotal((rcd.getWidth() * threshold1 + rcd.getHeight() * promote + 
  			            	 	rcd.getDepth() * threshold3) * (rcd.getScore() == null ? 0 : rcd.getScore()) * radius / 100 / minimum);
		           rcd.setActive(true);
			   }
			}
			else {
                int orderKind = rcd.getRank();
                // The first order kind, and rank 5 when includeSpecial is set, goes to total and
                // active; any other rank goes to average and inactive.
                boolean checkA = orderKind == Integer.parseInt((String) orderKindNames.firstKey());
                if (includeSpecial) {
                    checkA = checkA || orderKind == Integer.parseInt("5");
                }
                if (checkA) {
   			       // Uses all three unit ratios, the factor and the limit percentage: QTY11 1,
   			       // ratio1 24, QTY12 2, ratio2 6, QTY13 0, factor 5, limit 100 and minimum 6 give
   			       // (24 + 12) * 5 / 6 = 30.
   			       rcd.setTotal((rcd.getWidth() * threshold1 + rcd.getHeight() * threshold2 + rcd.getDepth() * threshold3) * 
	            	       	(rcd.getFactor() == null ? 0 : rcd.getFactor()) * bound / 100 / minimum);
		           rcd.setActive(true);
   			    }
			    else {
   			       rcd.setAverage((rcd.getWidth() * threshold1 + rcd.getHeight() * threshold2 + rcd.getDepth() * threshold3) * 
	            	    	   	(rcd.getFactor() == null ? 0 : rcd.getFactor()) * bound / 100 / minimum);
                   rcd.setActive(false);
			    }
			}			
			items.add(rcd);
		}
	}
    
}
