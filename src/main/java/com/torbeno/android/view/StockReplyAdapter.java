/*
 * Turns one order's detail lines into display records and binds them into a row of 15 text
 * columns. loadData reads the details through the database session, looks up product data and unit
 * ratios, builds per-unit quantity strings and computes each line's sale total or refund value
 * into a HistoryRecord, filling items. getView then reorders and sizes the row's columns from the
 * base adapter's columnOrder and columnWidths and fills each column from the record at that
 * position. Both methods share the kind-name tables and flags read in the constructor, and the
 * number formats and showDiff value set in loadData.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.BaseFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.StockReplyFragment;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.Products;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Renders order-detail lines as 15 recyclable columns, one HistoryRecord per row. Each row is
 * drawn in red or green by order kind, with an optional reply/difference breakdown per unit.
 */
public class StockReplyAdapter extends BaseListAdapter {

	protected static final String LOG_TAG = StockReplyAdapter.class.getName();
	/**
	 * Set from the fifth loadData argument when one is passed; only "Y" turns on the reply and
	 * difference text in columns 10 and 11. It keeps its previous value when a later call passes
	 * fewer than five arguments.
	 */
	String showDiff = "N";
	/**
	 * Copied from the activity once, in the constructor. When true, loadData treats a rank above 2
	 * as a refund and rescales the second unit by the product's ratio2.
	 */
	boolean subsumMode = false;
	/**
	 * Read once from the hosting fragment at construction, and only when that fragment is a
	 * StockReplyFragment; it decides whether column 8 takes up space.
	 */
	protected boolean showExtra = false;
	
	/**
	 * numberFormat formats column 9 with the fraction digits loadData sets (1 when none is given).
	 * priceFormat formats the rate in column 8 with the company's digit count. Both use the
	 * default locale.
	 */
	NumberFormat numberFormat = NumberFormat.getInstance();
	NumberFormat priceFormat = NumberFormat.getInstance();

	/**
	 * Tables from the hosting fragment's getParameters, keyed by a kind value in String form.
	 * Order kinds name the category column, pay kinds the remark column and deal kinds column 12.
	 * The first key of orderKindNames also decides which rank counts as a sale.
	 */
	TreeMap orderKindNames;
	TreeMap payKindNames;
	TreeMap dealKindNames;

	public StockReplyAdapter(MainMenuActivity activity, DbSession session) {
		super(activity, session);
		// Matches the 15 TextViews that each StockReplyViewHolder holds.
		setColumnCount(15);
		// The fragment in main_frameLayout1 is cast to BaseFragment, so construction throws
		// ClassCastException when another kind of fragment sits there.
		BaseFragment fragment = (BaseFragment) activity.getFragmentManager()
				.findFragmentById(R.id.main_frameLayout1);
		orderKindNames = fragment.getParameters(2);
		payKindNames = fragment.getParameters(1);
		dealKindNames = fragment.getParameters(6);
		subsumMode = activity.subsumMode;
		priceFormat.setMaximumFractionDigits(activity.company.getSdisctDecimal());//設定小數位數
		if (fragment instanceof StockReplyFragment)
			showExtra = ((StockReplyFragment) fragment).extraColumnVisible;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// A new row is inflated and its 15 views looked up only once. A recycled row reuses the
		// holder stored in its tag.
		if (view == null) {

			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.stockreply_row, null);

			StockReplyViewHolder holder = new StockReplyViewHolder();

			holder.views[0] = (TextView) view.findViewById(R.id.stockreply_row_textView1);
			holder.views[1] = (TextView) view.findViewById(R.id.stockreply_row_textView2);
			holder.views[2] = (TextView) view.findViewById(R.id.stockreply_row_textView3);
			holder.views[3] = (TextView) view.findViewById(R.id.stockreply_row_textView4);
			holder.views[4] = (TextView) view.findViewById(R.id.stockreply_row_textView5);
			holder.views[5] = (TextView) view.findViewById(R.id.stockreply_row_textView6);
			holder.views[6] = (TextView) view.findViewById(R.id.stockreply_row_textView7);
			holder.views[7] = (TextView) view.findViewById(R.id.stockreply_row_textView8);
			
			holder.views[8] = (TextView) view.findViewById(R.id.stockreply_row_textView9);
			
			holder.views[9] = (TextView) view.findViewById(R.id.stockreply_row_textView10);

			holder.views[10] = (TextView) view.findViewById(R.id.stockreply_row_textView11);
			holder.views[11] = (TextView) view.findViewById(R.id.stockreply_row_textView12);
			holder.views[12] = (TextView) view.findViewById(R.id.stockreply_row_textView13);
			// 庫存資訊為 R 時顯示第 11~13 欄
			if (activity instanceof MainMenuActivity){
				if (((MainMenuActivity) activity).sysProfile.getStockInfo().equals("R")){
					holder.views[10].setVisibility(View.VISIBLE);
					holder.views[11].setVisibility(View.VISIBLE);
					holder.views[12].setVisibility(View.VISIBLE);
				} 
			}
			
			holder.views[13] = (TextView) view.findViewById(R.id.stockreply_row_textView14);

			holder.views[14] = (TextView) view.findViewById(R.id.stockreply_row_textView15);
			view.setTag(holder);
		}
		
		StockReplyViewHolder holder = (StockReplyViewHolder) view.getTag();

		// Reorder views according to column order.
		ViewGroup root = (ViewGroup) holder.views[0].getParent();
		// Every column is detached, and only the indexes listed in columnOrder are added back, so
		// a column missing from that list is not shown. This runs on every bind, for new and
		// recycled rows alike.
		root.removeAllViews();
		for (int i : (LinkedList<Integer>) columnOrder)
			root.addView(holder.views[i]);

		// Set column widths.
		for (int i : (Set<Integer>) columnWidths.keySet()) {
			int width = (Integer) columnWidths.get(i);
			// A width of 0 leaves that view's current layout width unchanged.
			if (width != 0) {
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) (holder.views[i]
						.getLayoutParams());
				layout.width = width;
			}
		}
		
		// Columns 0 to 2 show the two product fields copied in loadData and the order-kind name; a
		// null value becomes an empty string.
		if (((HistoryRecord) items.get(position)).getMemo() == null) {
			holder.views[0].setText("");
		} else {
			holder.views[0].setText(((HistoryRecord) items.get(position)).getMemo());
		}

		if (((HistoryRecord) items.get(position)).getNote() == null) {
			holder.views[1].setText("");
		} else
			holder.views[1].setText(((HistoryRecord) items.get(position)).getNote());

		if (((HistoryRecord) items.get(position)).getCategory() == null) {
			holder.views[2].setText("");
		} else
			holder.views[2].setText((((HistoryRecord) items.get(position)).getCategory()));
		
		// A row whose rank differs from the first key of orderKindNames gets greenyellow, and the
		// rest get mistyrose. Outside subsum mode this is the same test loadData uses to choose
		// total or average. parseInt throws if that key is not numeric, and firstKey throws on an
		// empty table.
		if(((HistoryRecord) items.get(position)).getRank() != Integer.parseInt((String) orderKindNames.firstKey())) {
			view.setBackgroundResource(R.color.greenyellow);
		}else
			view.setBackgroundResource(R.color.mistyrose);

		// Columns 3, 5 and 4 show the slash-separated quantity strings that loadData builds from
		// the first, second and third quantity groups. views[5] takes the name string and views[4]
		// takes the title string.
		if (((HistoryRecord) items.get(position)).getCode() == null) {
			holder.views[3].setText("");
		} else
			holder.views[3].setText(((HistoryRecord) items.get(position)).getCode());

		if (((HistoryRecord) items.get(position)).getName() == null) {
			holder.views[5].setText("");
		} else
			holder.views[5].setText(((HistoryRecord) items.get(position)).getName());
			
		if (((HistoryRecord) items.get(position)).getTitle() == null) {
			holder.views[4].setText("");
		} else
			holder.views[4].setText(((HistoryRecord) items.get(position)).getTitle());
			
		// Column 6 shows the unit cost through String.valueOf, so neither number format trims it.
		if (((HistoryRecord) items.get(position)).getScore() != null)
			holder.views[6].setText(String.valueOf(((HistoryRecord) items.get(position)).getScore()));
		else
			holder.views[6].setText("");
		
		if (((HistoryRecord) items.get(position)).getLabel() == null) {
			holder.views[7].setText("");
		} else
			holder.views[7].setText(((HistoryRecord) items.get(position)).getLabel());

		// When showExtra is false, GONE hides column 8 so that it takes no space; its text is
		// still set.
		if (showExtra)
			holder.views[8].setVisibility(View.VISIBLE);
		else
			holder.views[8].setVisibility(View.GONE);

		if (((HistoryRecord) items.get(position)).getRate() == null) {
			holder.views[8].setText("");
		} else{
			holder.views[8].setText(priceFormat.format(((HistoryRecord) items.get(position)).getRate()));
		}

		// Column 9 is blank whenever the unit cost is null, even though loadData then computed a
		// value with a cost of 0. Otherwise the active flag picks the sale total or the refund
		// value.
		if (((HistoryRecord) items.get(position)).getScore() != null) {
			holder.views[9]
					.setText(((HistoryRecord) items.get(position)).getActive() ?numberFormat.format(((HistoryRecord) items
							.get(position)).getTotal()) :numberFormat.format(((HistoryRecord) items
									.get(position)).getAverage()));
		} else {
			holder.views[9].setText("");
		}
		
		// Reply quantities per unit. A null counts as 0, which leaves that unit out of the text
		// below.
		double amount = ((HistoryRecord) items.get(position)).getAmount() == null ? 0: ((HistoryRecord) items.get(position)).getAmount();
		double tax = ((HistoryRecord) items.get(position)).getTax() == null ? 0: ((HistoryRecord) items.get(position)).getTax();
		double discount = ((HistoryRecord) items.get(position)).getDiscount() == null ? 0: ((HistoryRecord) items.get(position)).getDiscount();
		
		// Column 12 shows nothing for a null or zero group id. Otherwise the id's string form is
		// looked up in dealKindNames, and an unknown id also shows nothing.
		holder.views[12]
		.setText(((HistoryRecord) items.get(position)).getGroupId() == null ? ""
				: ((HistoryRecord) items.get(position)).getGroupId().intValue() == 0 ? ""
						: (dealKindNames.get((((HistoryRecord) items.get(position))
								.getGroupId()).toString()) == null ? ""
								: (String) dealKindNames
										.get((((HistoryRecord) items.get(
												position)).getGroupId())
												.toString())));
		// Column 10 writes each positive reply quantity followed by its unit name, with no
		// separator. For example, amount 2 with unit1 "box" and tax 3 with unit2 "pc" give
		// "2.0box3.0pc".
		if (showDiff.equals("Y")) {
			StringBuffer buffer = new StringBuffer();
			if (amount > 0) 
				buffer.append(amount).append(((HistoryRecord) items.get(position)).getAddress());
			if (tax > 0) 
				buffer.append(tax).append(((HistoryRecord) items.get(position)).getCity());
			if (discount > 0) 
				buffer.append(discount).append(((HistoryRecord) items.get(position)).getZip());
			holder.views[10].setText(buffer.length() == 0 ? "" : buffer.toString());
			
			// Here rqty1 to rqty3 are the ordered totals per unit, summing that unit's quantity
			// from all three quantity groups. For example, QTY11 5, QTY21 0 and QTY31 1 give rqty1
			// 6.
			double rqty1 = ((HistoryRecord) items.get(position)).getWidth()
					+ ((HistoryRecord) items.get(position)).getWeight()
					+ ((HistoryRecord) items.get(position)).getSpeed();
			double rqty2 = ((HistoryRecord) items.get(position)).getHeight()
					+ ((HistoryRecord) items.get(position)).getVolume()
					+ ((HistoryRecord) items.get(position)).getDistance();
			double rqty3 = ((HistoryRecord) items.get(position)).getDepth()
					+ ((HistoryRecord) items.get(position)).getLength()
					+ ((HistoryRecord) items.get(position)).getAngle();
			// Column 11 shows ordered minus replied for each unit whose ordered total is positive,
			// even when the difference is zero or negative. With 6 ordered and 2 replied in "box"
			// it reads "4.0box".
			StringBuffer buffer1 = new StringBuffer();
			if (rqty1 > 0)
				buffer1.append(rqty1 - amount).append(((HistoryRecord) items.get(position)).getAddress());
			if (rqty2 > 0)
				buffer1.append(rqty2 - tax).append(((HistoryRecord) items.get(position)).getCity());
			if (rqty3 > 0)
				buffer1.append(rqty3 - discount).append(((HistoryRecord) items.get(position)).getZip());
			holder.views[11].setText(buffer1.length() == 0 ? "" : buffer1.toString());
		} else {
			// Both columns are cleared so that a recycled row does not keep text from an earlier
			// record.
			holder.views[10].setText("");
			holder.views[11].setText("");
		}

		// Column 13 shows the detail's note and column 14 the pay-kind name looked up in loadData.
		holder.views[13].setText(((HistoryRecord) items.get(position)).getDescription());

		holder.views[14].setText((((HistoryRecord) items.get(position)).getRemark() == null) ? "" : ((HistoryRecord) items.get(position)).getRemark());
		return view;
	}


	@Override
	public void loadData(String... params) {
		// Rebuilds the list from scratch. params holds: 0 tablet serial, 1 order id, 2 company id,
		// 3 fraction digits (null means 1), optional 4 the showDiff flag, optional 5 the unit
		// mode. The first four entries must exist, and 1, 2 and a non-null 3 must parse as
		// integers or NumberFormatException is thrown.
		items = new ArrayList();
		OrderDetail orderDetail = new OrderDetail();
		orderDetail.setTabletSerialNO(params[0]);
		orderDetail.setOrderID(Integer.parseInt(params[1]));
		orderDetail.setCompanyID(Integer.parseInt(params[2]));
		int decimal = params[3] == null ? 1 : Integer.parseInt(params[3]);//小數位數
		numberFormat.setMaximumFractionDigits(decimal);//小數位數
		if(params.length >= 5)
			showDiff = params[4] == null ? "N" : params[4];
		// Unlike showDiff, unitMode is local, so it returns to 0 on every call that omits it.
		int unitMode = 0;
		if(params.length >= 6)
			unitMode = params[5] == null ? 0 : Integer.parseInt(params[5]);
		List lstOrderDetail = orderDetail.getOrderDetailByOrdersKey(dbSession, 0);
		Log.d(LOG_TAG, "OrderDetail size=" + lstOrderDetail.size());

		Iterator iterate = lstOrderDetail.iterator();
		while (iterate.hasNext()) {
			orderDetail = (OrderDetail) iterate.next();
			// Copies the detail's keys and quantities into HistoryRecord fields under other names:
			// QTY11/12/13 become width/height/depth, QTY21/22/23 weight/volume/length, QTY31/32/33
			// speed/distance/angle, and unit1/2/3 address/city/zip.
			HistoryRecord item = new HistoryRecord();
			item.setRecordId(orderDetail.getSerialID());
			item.setSummary(orderDetail.getTabletSerialNO());
			item.setCount(orderDetail.getOrderID());
			item.setQuantity(orderDetail.getViewOrder());
			item.setOrderNo(orderDetail.getCompanyID());
			item.setLevel(orderDetail.getOrderSEQ());
			item.setRank(orderDetail.getOrderKind());
			item.setStatus(orderDetail.getPayKind());
			item.setFlags(orderDetail.getDealKind());
			item.setPosition(orderDetail.getItemID());
			item.setAddress(orderDetail.getUnit1());//單位1
			item.setCity(orderDetail.getUnit2());//單位2
			item.setZip(orderDetail.getUnit3());//單位3

			item.setWidth(orderDetail.getQTY11());
			item.setHeight(orderDetail.getQTY12());
			item.setDepth(orderDetail.getQTY13());
			item.setWeight(orderDetail.getQTY21());
			item.setVolume(orderDetail.getQTY22());
			item.setLength(orderDetail.getQTY23());
			item.setSpeed(orderDetail.getQTY31());
			item.setDistance(orderDetail.getQTY32());
			item.setAngle(orderDetail.getQTY33());

			item.setLabel(orderDetail.getPriceUnit());
			
			item.setScore(orderDetail.getUnitCost());
			item.setRate(orderDetail.getDiscRate());
			item.setDescription(orderDetail.getNote());
			// Pay and order kind names are looked up by the kind's String form. An unknown kind
			// leaves null, which getView shows as empty.
			item.setRemark((String) payKindNames.get(String.valueOf(orderDetail.getPayKind())));
			item.setCategory((String) orderKindNames.get(String.valueOf(orderDetail.getOrderKind())));

			Products products = new Products();
			products.setCompanyID(orderDetail.getCompanyID());
			products.setItemID(orderDetail.getItemID());
			// Product fields are copied only when this lookup leaves a non-negative rid; otherwise
			// columns 0 and 1 stay blank. The same products object supplies ratio2 in subsum mode
			// below.
			products.findByKey(dbSession);

			if (products.getRid() >= 0) {
				item.setMemo(products.getItemNO());// 商品編號
				item.setNote(products.getItemNM());// 商品品名
			}

			//單位
			if(unitMode == 0) {
				// For each unit that is set, code collects the first quantity group, name the
				// second and title the third, and each unit after the first is prefixed by "/". A
				// zero quantity prints as a single space. In mode 0 values are cast to int, so 2.7
				// shows "2" and 0.5 shows as a space. For example, unit1 and unit2 set with QTY11
				// 3 and QTY12 0 give code "3/ ".
				if (orderDetail.getUnit1() != null){
					item.setCode((item.getCode() == null ? "" : item.getCode())
							+ ((int)orderDetail.getQTY11() == 0 ? " "
							: (int)orderDetail.getQTY11()));
					item.setName((item.getName() == null ? "" : item.getName())
							+ ((int)orderDetail.getQTY21() == 0 ? " "
							: (int)orderDetail.getQTY21()));
					item.setTitle((item.getTitle() == null ? "" : item.getTitle())
							+ ((int)orderDetail.getQTY31() == 0 ? " "
							: (int)orderDetail.getQTY31()));
				}
				if (orderDetail.getUnit2() != null){
					item.setCode((item.getCode() == null ? "" : item.getCode())
							+ "/"
							+ ((int)orderDetail.getQTY12() == 0 ? " "
									: (int)orderDetail.getQTY12()));
					item.setName((item.getName() == null ? "" : item.getName())
							+ "/"
							+ ((int)orderDetail.getQTY22() == 0 ? " "
									: (int)orderDetail.getQTY22()));
					item.setTitle((item.getTitle() == null ? "" : item.getTitle())
							+ "/"
							+ ((int)orderDetail.getQTY32() == 0 ? " "
									: (int)orderDetail.getQTY32()));
				}
				if (orderDetail.getUnit3() != null){
					item.setCode((item.getCode() == null ? "" : item.getCode())
							+ "/"
							+ ((int)orderDetail.getQTY13() == 0 ? " "
									: (int)orderDetail.getQTY13()));
					item.setName((item.getName() == null ? "" : item.getName())
							+ "/"
							+ ((int)orderDetail.getQTY23() == 0 ? " "
									: (int)orderDetail.getQTY23()));
					item.setTitle((item.getTitle() == null ? "" : item.getTitle())
							+ "/"
							+ ((int)orderDetail.getQTY33() == 0 ? " "
									: (int)orderDetail.getQTY33()));
				}
			}else{
				// Other modes print the double unchanged, so 2 shows "2.0" and 2.5 shows "2.5". In
				// both modes a leading "/" appears when unit1 is null but a later unit is set.
				if (orderDetail.getUnit1() != null){
					item.setCode((item.getCode() == null ? "" : item.getCode())
							+ (orderDetail.getQTY11() == 0.0 ? " "
							: orderDetail.getQTY11()));
					item.setName((item.getName() == null ? "" : item.getName())
							+ (orderDetail.getQTY21() == 0.0 ? " "
							: orderDetail.getQTY21()));
					item.setTitle((item.getTitle() == null ? "" : item.getTitle())
							+ (orderDetail.getQTY31() == 0.0 ? " "
							: orderDetail.getQTY31()));
				}
				if (orderDetail.getUnit2() != null){
					item.setCode((item.getCode() == null ? "" : item.getCode())
							+ "/"
							+ ( orderDetail.getQTY12()== 0.0 ? " "
									: orderDetail.getQTY12()));
					item.setName((item.getName() == null ? "" : item.getName())
							+ "/"
							+ ( orderDetail.getQTY22()== 0.0 ? " "
									: orderDetail.getQTY22()));
					item.setTitle((item.getTitle() == null ? "" : item.getTitle())
							+ "/"
							+ ( orderDetail.getQTY32()== 0.0 ? " "
									: orderDetail.getQTY32()));
				}
				if (orderDetail.getUnit3() != null){
					item.setCode((item.getCode() == null ? "" : item.getCode())
							+ "/"
							+ ( orderDetail.getQTY13() == 0.0 ? " "
									: orderDetail.getQTY13()));
					item.setName((item.getName() == null ? "" : item.getName())
							+ "/"
							+ ( orderDetail.getQTY23() == 0.0 ? " "
									: orderDetail.getQTY23()));
					item.setTitle((item.getTitle() == null ? "" : item.getTitle())
							+ "/"
							+ ( orderDetail.getQTY33()== 0.0 ? " "
									: orderDetail.getQTY33()));
				}
			}

			//庫存單位轉換
			PrdtUnits prdtUnits = new PrdtUnits();
			// One PrdtUnits object is reused for four lookups keyed by company, item and unit.
			// Each ratio stays 1 when its unit is null or the lookup leaves a negative rid. ratio
			// belongs to the price unit held in label, and ratio1 to ratio3 belong to units 1 to
			// 3.
			prdtUnits.setCompanyID(item.getOrderNo());
			prdtUnits.setItemID(item.getPosition());

			double ratio = 1;
			if (item.getLabel() != null) { 
				prdtUnits.setUnit(item.getLabel());
				prdtUnits.findByKey(dbSession);
				if (prdtUnits.getRid() >= 0)
					ratio = prdtUnits.getRatio();
			}
			Log.d(LOG_TAG, "ratio=" + ratio);

			double ratio1 = 1;
			if (item.getAddress() != null) { 
				prdtUnits.setUnit(item.getAddress());
				prdtUnits.findByKey(dbSession);
				if (prdtUnits.getRid() >= 0)
					ratio1 = prdtUnits.getRatio();
			}
			Log.d(LOG_TAG, "ratio1=" + ratio1);
			
			double ratio2 = 1;
			if (item.getCity() != null) { 
				prdtUnits.setUnit(item.getCity());
				prdtUnits.findByKey(dbSession);
				if (prdtUnits.getRid() >= 0)
					ratio2 = prdtUnits.getRatio();
			}
			Log.d(LOG_TAG, "ratio2=" + ratio2);
			
			double ratio3 = 1;
			if (item.getZip() != null) { 
				prdtUnits.setUnit(item.getZip());
				prdtUnits.findByKey(dbSession);
				if (prdtUnits.getRid() >= 0)
					ratio3 = prdtUnits.getRatio();
			}
			Log.d(LOG_TAG, "ratio3=" + ratio3);
			
			double subsumSell = 0;
			double subsumRefund = 0;
			
			// The rate is a percentage; 100 applies the unit cost unchanged.
			double rate = 100;//折數
			if (item.getRate() != null)
				rate = item.getRate();
			
			// Line value = (QTY11*ratio1 + QTY12*ratio2 + QTY13*ratio3) * cost * rate/100 / ratio,
			// so only the first quantity group counts. For example, QTY11 2, ratio1 12, QTY12 3,
			// ratio2 1, cost 10, rate 90 and ratio 12 give 27 * 10 * 0.9 / 12 = 20.25.
			if (subsumMode) {
				 // Replaces ratio2 with the reciprocal of the product's ratio2, treating 0 as 1; a
				 // ratio2 of 4 gives 0.25.
				 ratio2 = 1.00 / (products.getRatio2()== 0 ? 1 : products.getRatio2());
				
				 // In this mode a rank above 2 is a refund (average, active false) and any other
				 // rank is a sale (total, active true).
				 if(item.getRank() > 2){
						subsumRefund = item.getWidth() * ratio1 + item.getHeight() * ratio2 + item.getDepth() * ratio3;
						item.setAverage(subsumRefund * (item.getScore() == null ? 0 : item.getScore()) * rate / 100 / ratio);
						item.setActive(false);
					}else{
						subsumSell = item.getWidth() * ratio1 + item.getHeight() * ratio2 + item.getDepth() * ratio3;
						item.setTotal(subsumSell * (item.getScore() == null ? 0 : item.getScore()) * rate / 100 / ratio);
						item.setActive(true);
					}
			} else {
				// Otherwise only a rank equal to the first key of orderKindNames is a sale, the
				// same test getView uses for the row colour.
				if(item.getRank() == Integer.parseInt((String) orderKindNames.firstKey())) {
					subsumSell = item.getWidth() * ratio1 + item.getHeight() * ratio2 + item.getDepth() * ratio3;
					item.setTotal(subsumSell * (item.getScore() == null ? 0 : item.getScore()) * rate / 100 / ratio);
					item.setActive(true);
				}else{
					subsumRefund = item.getWidth() * ratio1 + item.getHeight() * ratio2 + item.getDepth() * ratio3;
					item.setAverage(subsumRefund * (item.getScore() == null ? 0 : item.getScore()) * rate / 100 / ratio);
					item.setActive(false);
				}
			}
			
			// The group id and reply quantities are stored after the value calculation; getView
			// reads them for columns 10 to 12.
			item.setGroupId(orderDetail.getErrorID());
			item.setAmount(orderDetail.getRqty1());
			item.setTax(orderDetail.getRqty2());
			item.setDiscount(orderDetail.getRqty3());

			Log.d(LOG_TAG, "getQTY11=" + item.getWidth() + ",getQTY12=" + item.getHeight() + ",getQTY13=" + item.getDepth());
			Log.d(LOG_TAG, "ratio1=" + ratio1 + ",ratio2=" + ratio2 + ",ratio3=" + ratio3 + ",subsumSell=" + subsumSell);
			Log.d(LOG_TAG, "ratio1=" + ratio1 + ",ratio2=" + ratio2 + ",ratio3=" + ratio3 + ",subsumRefund=" + subsumRefund);
			
			items.add(item);


		}

	}
}
