/*
 * Builds a per-customer sales report for one user and day. loadData walks that day's orders, looks
 * up each order's customer and detail lines, converts quantities through unit ratios and sums
 * money or volume into one OrderLine per order. It then puts a totals row, a counts row and a
 * blank row in front. getView draws five cells per row, formats row 1 as whole numbers, and makes
 * customer rows clickable through CustomerOrdersClickListener, which reads items, activity and the
 * holder's index back from this adapter. Flags copied from MainMenuActivity in the constructor
 * decide which columns receive which sums.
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
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.Products;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class SalesStatisticsAdapter2 extends BaseListAdapter {

	protected static final String logTag = SalesStatisticsAdapter2.class.getName();
	NumberFormat quantityFormat = NumberFormat.getInstance();
	NumberFormat integerFormat = NumberFormat.getInstance();
	NumberFormat amountFormat = NumberFormat.getInstance();

	boolean priceBased = false;
	boolean kindFilter = false;
	boolean showSubsum = false;
	boolean useDeliverFlag = false;
	/**
	 * Only its first key is read, in loadData; it comes from the fragment's getParameters(2).
	 */
	TreeMap kindMap;
	String amountLabel;
	String countLabel;
	/**
	 * Typed as MainMenuActivity so company and the report flags can be read; it hides the
	 * inherited activity field.
	 */
	MainMenuActivity activity;

	public SalesStatisticsAdapter2(MainMenuActivity activity, DbSession dbConn) {
		super(activity, dbConn);
		setColumnCount(5);	
		// The fragment in main_frameLayout1 must be a BaseFragment when the adapter is built, or
		// this cast fails.
		kindMap = ((BaseFragment)activity.getFragmentManager().findFragmentById(R.id.main_frameLayout1)).getParameters(2);
		amountLabel = activity.getText(R.string.salesStatisticsMessage1).toString();
		countLabel = activity.getText(R.string.salesStatisticsMessage2).toString();
		integerFormat.setMaximumFractionDigits(0);
		integerFormat.setMinimumFractionDigits(0);
		amountFormat.setMaximumFractionDigits(2);			
		amountFormat.setMinimumFractionDigits(2);
		// The flags are copied once, so changing them on the activity later has no effect on an
		// existing adapter.
		priceBased = activity.priceBased;
		kindFilter = activity.kindFilter;
		showSubsum = activity.showSubsum;
		useDeliverFlag = activity.useDeliverFlag;
		
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.sales_statistics_row, null);

			FiveViewHolder holder = new FiveViewHolder();
			holder.textViews[0] = (TextView)convertView.findViewById(R.id.sales_statistics_rowtextView1);
			holder.textViews[1] = (TextView)convertView.findViewById(R.id.sales_statistics_rowtextView2);
			holder.textViews[2] = (TextView)convertView.findViewById(R.id.sales_statistics_rowtextView3);
			holder.textViews[3] = (TextView)convertView.findViewById(R.id.sales_statistics_rowtextView4);
			holder.textViews[4] = (TextView)convertView.findViewById(R.id.sales_statistics_rowtextView5);
			convertView.setTag(holder);
		}
		FiveViewHolder viewHolder = (FiveViewHolder)convertView.getTag();
		ViewGroup viewGroup=(ViewGroup)viewHolder.textViews[0].getParent();
		viewGroup.removeAllViews();
		for(int cellIndex: (LinkedList<Integer>) columnOrder)
			viewGroup.addView(viewHolder.textViews[cellIndex]);
		for(int key: (Set<Integer>) columnWidths.keySet())
		{
			int width=(Integer) columnWidths.get(key);
			if(width!=0)
			{
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)viewHolder.textViews[key].getLayoutParams();
				layoutParams.width = width;
			}
		}
		viewHolder.textViews[0].setText(((OrderLine) items.get(position)).getCode());
		// Only customer rows carry an amount (the customer ID), so only they turn blue and
		// clickable; the listener is cleared otherwise because the view may be recycled from a
		// customer row.
		if(((OrderLine) items.get(position)).getAmount()!=null) {
			viewHolder.textViews[0].setTextColor(activity.getResources().getColor(R.color.blue));
			viewHolder.textViews[0].setOnClickListener(new CustomerOrdersClickListener(this, viewHolder));
		} else {
			viewHolder.textViews[0].setTextColor(activity.getResources().getColor(R.color.black));
			viewHolder.textViews[0].setOnClickListener(null);
		}
		// Row 1 is the counts row built in loadData, so it uses the whole-number format; zeros
		// show as empty cells on every row.
		if(position==1) {
			viewHolder.textViews[1].setText(((OrderLine) items.get(position)).getUnitPrice()==0d? "":
				integerFormat.format(((OrderLine) items.get(position)).getUnitPrice()));		
			viewHolder.textViews[2].setText(((OrderLine) items.get(position)).getDiscountRate()==0d? "":
				amountFormat.format(((OrderLine) items.get(position)).getDiscountRate()));
			viewHolder.textViews[3].setText(((OrderLine) items.get(position)).getQuantity()==0d? "":
				integerFormat.format(((OrderLine) items.get(position)).getQuantity()));	
			viewHolder.textViews[4].setText(((OrderLine) items.get(position)).getTotalAmount()==0d? "":
					amountFormat.format(((OrderLine) items.get(position)).getTotalAmount()));		
		} else {
			viewHolder.textViews[1].setText(((OrderLine) items.get(position)).getUnitPrice()==0d? "":
				quantityFormat.format(((OrderLine) items.get(position)).getUnitPrice()));		
			viewHolder.textViews[2].setText(((OrderLine) items.get(position)).getDiscountRate()==0d? "":
				amountFormat.format(((OrderLine) items.get(position)).getDiscountRate()));
			viewHolder.textViews[3].setText(((OrderLine) items.get(position)).getQuantity()==0d? "":
				quantityFormat.format(((OrderLine) items.get(position)).getQuantity()));	
			viewHolder.textViews[4].setText(((OrderLine) items.get(position)).getTotalAmount()==0d? "":
					amountFormat.format(((OrderLine) items.get(position)).getTotalAmount()));	
		}
		// Columns 2 and 4 are only ever made visible here; without showSubsum they keep the
		// visibility the layout gives them.
		if(showSubsum) {
			viewHolder.textViews[2].setVisibility(View.VISIBLE);	
			viewHolder.textViews[4].setVisibility(View.VISIBLE);
		}
		// Set after binding, so a later click reads the position this view now shows.
		viewHolder.index = position;
		return convertView;
	}	

	/**
	 * @param String...strings
	 * [0] userNO, [1] fractionDigits, [2] issueDate
	 */
	@Override
	public void loadData(String...strings) {
		items=new ArrayList<OrderLine>();
		// A null second argument means one decimal place; with "2", 3.5 shows as 3.50.
		int fractionDigits = (strings[1]==null)? 1 : Integer.parseInt(strings[1]);	
		quantityFormat.setMinimumFractionDigits(fractionDigits);
		quantityFormat.setMaximumFractionDigits(fractionDigits);
		Orders ordersWhere = new Orders();
		ordersWhere.setUserNO(strings[0]);
		// The third argument must match the company's date format.
		ordersWhere.setOrderDT(DateUtils.parseDate(strings[2], activity.company.getDateFormat()));

		if (activity instanceof MainMenuActivity)
			ordersWhere.setCompanyID(((MainMenuActivity)activity).company.getCompanyID());
		List<Orders> ordersList=ordersWhere.getSomedayOrdersByUserNO(dbSession);
		for(Orders orders:ordersList)
		{
			OrderLine todayOrderLine = new OrderLine();
			todayOrderLine.setRemark(orders.getTabletSerialNO());
			todayOrderLine.setSequence(orders.getOrderID());
			OrderDetail orderDetailWhere = new OrderDetail();
			orderDetailWhere.setTabletSerialNO(orders.getTabletSerialNO());
			orderDetailWhere.setOrderID(orders.getOrderID());
			orderDetailWhere.setCompanyID(orders.getCompanyID());
			List<OrderDetail> orderDetailList=orderDetailWhere.getOrderDetailByOrdersKey(dbSession);
			Customers customerWhere = new Customers();
			customerWhere.setCompanyID(orders.getCompanyID());
			customerWhere.setUserNO(strings[0]);
			customerWhere.setCustomerID(orders.getCustomerID());
			customerWhere.findByKey(dbSession);
			// A negative rid means no customer was found; that order then gets no row and is only
			// logged.
			if(customerWhere.getRid()>=0)
			{
				// 客戶名稱
				todayOrderLine.setCode(customerWhere.getShortName());
				// Storing the customer ID in amount is what marks this line as a customer row in
				// getView.
				todayOrderLine.setAmount(customerWhere.getCustomerID());
				todayOrderLine.setUnit(customerWhere.getFullName());
				
				for(OrderDetail orderDetail:orderDetailList)
				{
					
					// One lookup object is reused for all four units: the unit is reset before
					// each findByKey, and a failed lookup leaves that ratio at 1.
					PrdtUnits prdtUnitsWhere = new PrdtUnits();
					prdtUnitsWhere.setCompanyID(orderDetail.getCompanyID());
					prdtUnitsWhere.setItemID(orderDetail.getItemID());
					double ratio = 1d;
					// 配貨單位
					if(orderDetail.getSunit()!=null)
					{
						prdtUnitsWhere.setUnit(orderDetail.getSunit());
						prdtUnitsWhere.findByKey(dbSession);
						if(prdtUnitsWhere.getRid()>=0)
							ratio = prdtUnitsWhere.getRatio(); 
					}
					Log.d(logTag, "ratio="+ratio);
					double ratio1 = 1d;
					// 單位1
					if(orderDetail.getUnit1()!=null)
					{
						prdtUnitsWhere.setUnit(orderDetail.getUnit1());
						prdtUnitsWhere.findByKey(dbSession);
						if(prdtUnitsWhere.getRid()>=0)
							ratio1 = prdtUnitsWhere.getRatio();
					}
					Log.d(logTag, "ratio1="+ratio1);
					double ratio2 = 1d;
					// 單位2
					if(orderDetail.getUnit2()!=null)
					{
						prdtUnitsWhere.setUnit(orderDetail.getUnit2());
						prdtUnitsWhere.findByKey(dbSession);
						if(prdtUnitsWhere.getRid()>=0)
							ratio2 = prdtUnitsWhere.getRatio();
					}
					Log.d(logTag, "ratio2="+ratio2);
					double ratio3 = 1d;
					// 單位3
					if(orderDetail.getUnit3()!=null)
					{
						prdtUnitsWhere.setUnit(orderDetail.getUnit3());
						prdtUnitsWhere.findByKey(dbSession);
						if(prdtUnitsWhere.getRid()>=0)
							ratio3 = prdtUnitsWhere.getRatio();
					}
					Log.d(logTag, "ratio3="+ratio3);
					// A missing sale price counts as 0, and a missing discount as 100, meaning full
					// price.
					double sprice = orderDetail.getSprice()==null? 0d:orderDetail.getSprice();
					double sdiscRate = 100d;
					if(orderDetail.getSdiscRate()!=null)
						sdiscRate = orderDetail.getSdiscRate();

					// 金額
					if(priceBased) {
						double c = 0d;
						// Kinds above 2 add to the quantity column (cell 3), the rest to the unit
						// price column (cell 1).
						if(orderDetail.getOrderKind()>2) {
							// For example, QTY11=2 with ratio1=12 and QTY12=3 with ratio2=1 give
							// 27; at sprice 10, rate 90 and ratio 12 that adds 27*10*90/100/12 =
							// 20.25.
							c = orderDetail.getQTY11()*ratio1+orderDetail.getQTY12()*ratio2+
									orderDetail.getQTY13()*ratio3;
							todayOrderLine.setQuantity(todayOrderLine.getQuantity()+c
									*sprice* sdiscRate / 100d/ratio);
						}else{
							c = orderDetail.getQTY11()*ratio1+orderDetail.getQTY12()*ratio2+
									orderDetail.getQTY13()*ratio3;
							todayOrderLine.setUnitPrice(todayOrderLine.getUnitPrice()+c
									*sprice* sdiscRate / 100d/ratio);
						}
					} else {
						boolean match = false;
						// firstKey throws if kindMap is empty, and parseInt throws if that key is
						// not numeric.
						if(orderDetail.getOrderKind()==Integer.parseInt((String)kindMap.firstKey()))
							match = true;
						// With kindFilter, kind 5 also counts as a sale; without it only the first
						// key's kind does.
						if(kindFilter) {
							if(match || (orderDetail.getOrderKind()==Integer.parseInt("5")))
								match = true;
							else
								match = false;
						}

						double sellQuantity = 0d;
						double returnQuantity = 0d;
						// Matching lines add money to the unit price column and the others to the
						// quantity column; with useDeliverFlag no money is added, and status only
						// records the last line's outcome, 1 or 2.
						if(match) {
							sellQuantity = orderDetail.getQTY11()*ratio1+orderDetail.getQTY12()*ratio2+
									orderDetail.getQTY13()*ratio3;
							if(!useDeliverFlag)
								todayOrderLine.setUnitPrice(todayOrderLine.getUnitPrice()+sellQuantity
										*sprice
										* sdiscRate / 100d/ratio);
							else 
								todayOrderLine.setStatus(1);
						} else {
							returnQuantity = orderDetail.getQTY11()*ratio1+orderDetail.getQTY12()*ratio2+
									orderDetail.getQTY13()*ratio3;
							if(!useDeliverFlag) 
								todayOrderLine.setQuantity(todayOrderLine.getQuantity()+returnQuantity
										*sprice
										* sdiscRate / 100d/ratio);
							else
								todayOrderLine.setStatus(2);
						}
						// Volume is the sold or returned quantity plus the QTY2x and QTY3x
						// quantities, times the product's cubic measure, divided by ratio1; it
						// goes to cell 2 for matching lines and cell 4 for the rest. For example,
						// 27 plus 3 at cubic measure 0.5 and ratio1 12 adds 1.25.
						if(showSubsum)
						{
							double subsumSell = 0d;
							double subsumReturn = 0d;
							if(match) {
								subsumSell = orderDetail.getQTY32()*ratio2+orderDetail.getQTY31()*ratio1+
										orderDetail.getQTY33()*ratio3+
										(orderDetail.getQTY21()*ratio1+orderDetail.getQTY22()*ratio2+
										orderDetail.getQTY23()*ratio3);
							} else {
								subsumReturn = orderDetail.getQTY32()*ratio2+orderDetail.getQTY31()*ratio1+
										orderDetail.getQTY33()*ratio3+
										(orderDetail.getQTY21()*ratio1+orderDetail.getQTY22()*ratio2+
										orderDetail.getQTY23()*ratio3);
							}
							Products products = new Products();
							products.setCompanyID(orderDetail.getCompanyID());
							products.setItemID(orderDetail.getItemID());
							products.findByKey(dbSession);
							// 容積
							if(match) {
								Log.d(logTag, "subsumSell="+(sellQuantity+subsumSell)+",ratio1="+ratio1+",CubicMeasure="+products.getCubicMeasure());
								todayOrderLine.setDiscountRate(todayOrderLine.getDiscountRate()+
										(sellQuantity+subsumSell)*products.getCubicMeasure()/ratio1);
							} else {
								Log.d(logTag, "subsumRefund="+(returnQuantity+subsumReturn)+",ratio1="+ratio1+",CubicMeasure="+products.getCubicMeasure());
								todayOrderLine.setTotalAmount(todayOrderLine.getTotalAmount()+
										(returnQuantity+subsumReturn)*products.getCubicMeasure()/ratio1);
							}
						}
					}
				}
				items.add(todayOrderLine);
			}
			else
				Log.e(logTag, "can not find customer,customerID="+orders.getCustomerID());
		}
		// Totals and counts are taken before the header rows are added, so those rows don't count
		// themselves.
		double _amount = 0d;
		double _quantity = 0d;
		double _discountRate = 0d;
		double _totalAmount = 0d;
		int amountCount = 0;
		int quantityCount = 0;
		for(OrderLine orderLine:(List<OrderLine>) items)
		{
			_amount += orderLine.getUnitPrice();
			_discountRate += orderLine.getDiscountRate();
			_quantity += orderLine.getQuantity();
			_totalAmount += orderLine.getTotalAmount();
			// Without the deliver flag, a customer counts once in each column where its sum is
			// non-zero; with it, the customer is counted by its final status.
			if(!useDeliverFlag) {
				if(orderLine.getUnitPrice()!=0)
					amountCount++;
				if(orderLine.getQuantity()!=0)
					quantityCount++;
			} else {
				if(orderLine.getStatus()==1)
					amountCount++;
				if(orderLine.getStatus()==2)
					quantityCount++;
			}
		}
		// Each add(0) pushes the earlier ones down, so the final order is totals, counts, blank,
		// then the customer rows.
		OrderLine space = new OrderLine();
		items.add(0, space);
		OrderLine counters = new OrderLine();
		counters.setCode(countLabel);
		counters.setUnitPrice((double)amountCount);
		counters.setQuantity((double)quantityCount);
		items.add(0, counters);
		OrderLine total = new OrderLine();
		total.setCode(amountLabel);
		total.setUnitPrice(_amount);
		total.setQuantity(_quantity);
		total.setDiscountRate(_discountRate);
		total.setTotalAmount(_totalAmount);
		items.add(0, total);
	}
}
