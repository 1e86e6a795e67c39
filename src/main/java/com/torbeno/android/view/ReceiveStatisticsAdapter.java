/*
 * Builds a four-column list of per-order received amounts and balances and ends it with a totals
 * row. loadData fills items from the orders returned for a user number. For each order it looks up
 * the customer and sums that order's OrderCheck amounts into a balance. getView arranges each
 * row's cells by the base adapter's columnOrder and column widths, then prints customer number,
 * name, received amount and balance. The constructor needs the fragment in main_frameLayout1 to
 * already be a ReceiveStatisticsFragment, whose numberFormat formats both amounts.
 */
package com.torbeno.android.view;

import android.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torbeno.android.BaseFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.ReceiveStatisticsFragment;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.OrderCheck;
import com.torbeno.android.om.Orders;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class ReceiveStatisticsAdapter extends BaseListAdapter {
    protected static final String logTag = ReceiveStatisticsAdapter.class
            .getName();

    ReceiveStatisticsFragment listFragment;
    /**
     * Filled once in the constructor from getParameters(2) of the fragment in main_frameLayout1.
     */
    TreeMap columnWidths;

    public ReceiveStatisticsAdapter(MainMenuActivity activity, DbSession session) {
        super(activity, session);
        setColumnCount(4);
        FragmentManager fm = activity.getFragmentManager();
        // Whatever fragment occupies main_frameLayout1 at construction time; a null here fails at
        // getParameters with NullPointerException, and a BaseFragment of another type fails at the
        // cast two lines below.
        BaseFragment fragment = (BaseFragment) fm.findFragmentById(R.id.main_frameLayout1);
        columnWidths = fragment.getParameters(2);
        listFragment = (ReceiveStatisticsFragment) fragment;
    }

    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        View view = null;
        // Only a new row inflates the layout and caches its four TextViews in a holder tag; a
        // recycled row reuses the holder it already carries.
        if (convertView == null) {
            LayoutInflater layoutInflater = hostActivity.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.receive_statistics_row, null);
            ReceiveStatisticsHolder holder = new ReceiveStatisticsHolder();
            holder.cells[0] = (TextView) view
                    .findViewById(R.id.receive_statistics_rowtextView1);
            holder.cells[1] = (TextView) view
                    .findViewById(R.id.receive_statistics_rowtextView2);
            holder.cells[2] = (TextView) view
                    .findViewById(R.id.receive_statistics_rowtextView3);
            holder.cells[3] = (TextView) view
                    .findViewById(R.id.receive_statistics_rowtextView4);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        ReceiveStatisticsHolder holder = (ReceiveStatisticsHolder) view.getTag();
        // remove all child views.
        ViewGroup group = (ViewGroup) holder.cells[0].getParent();
        // Cells are detached and re-added on every call so a recycled row follows the current
        // columnOrder; a column index absent from columnOrder is left out of the row, and one
        // listed twice makes addView throw because that cell already has a parent.
        group.removeAllViews();
        Iterator iterator = columnOrder.iterator();
        while (iterator.hasNext()) {
            Integer value = (Integer) iterator.next();
            int column = value.intValue();
            group.addView(holder.cells[column]);
        }
        // Keys are column indexes and values are Integer widths; a width of 0 keeps the cell's
        // existing layout width, and the cast assumes the cells sit in a LinearLayout.
        iterator = getColumnWidths().keySet().iterator();
        while (iterator.hasNext()) {
            Integer value = (Integer) iterator.next();
            int column = value.intValue();
            int width = ((Integer) getColumnWidths().get(value)).intValue();
            if (width != 0) {
                LayoutParams params = (LayoutParams) holder.cells[column]
                        .getLayoutParams();
                params.width = width;
            }
        }
        // Each field goes to a fixed cell index, so a value stays under its column wherever
        // columnOrder placed that cell; the totals row has a null name, which TextView shows as
        // empty.
        holder.cells[0].setText(((ReceiveStatisticsItem) items.get(position)).getCustomerNo());
        holder.cells[1].setText(((ReceiveStatisticsItem) items.get(position)).getCustomerName());
        holder.cells[2].setText(listFragment.numberFormat.format(((ReceiveStatisticsItem) items.get(position)).getReceiveAmount()));
        holder.cells[3].setText(listFragment.numberFormat.format(((ReceiveStatisticsItem) items.get(position)).getBalance()));
        return view;

    }

    @Override
    public void loadData(String... params) {
        // A fresh list replaces the previous items on each call, so reloading never appends to old
        // rows; params[0] must be present and is used as the user number.
        items = new ArrayList();
        Orders where = new Orders();
        where.setUserNO(params[0]);
        // The company filter is set only when the host is a MainMenuActivity; otherwise companyID
        // stays unset on the query object.
        if (hostActivity instanceof MainMenuActivity) {
            MainMenuActivity activity = (MainMenuActivity) hostActivity;
            where.setCompanyID(activity.company.getCompanyID());
        }
        List<Orders> ordersList = where.getTodayOrdersByUserNO(dbSession);
        double totalReceive = 0;
        double totalBalance = 0;
        Iterator<Orders> iterator = ordersList.iterator();
        while (iterator.hasNext()) {
            Orders orders = iterator.next();
            ReceiveStatisticsItem item = new ReceiveStatisticsItem();
            Log.d(logTag, "ReceiveAmt=" + orders.getReceiveAmt()
                    + ",serialID=" + orders.getSerialID());
            // A missing received amount counts as 0 rather than failing on unboxing.
            double value = (orders.getReceiveAmt() == null) ? 0 : orders
                    .getReceiveAmt().doubleValue();
            item.setReceiveAmount(value);
            OrderCheck orderCheck = new OrderCheck();
            orderCheck.setOrdersSerialID(orders.getSerialID());
            // Checks are fetched before the customer lookup, so they are queried even for an order
            // whose row is later dropped.
            List orderCheckList = orderCheck.queryByOrdersSerialID(dbSession);
            Customers customers = new Customers();
            customers.setCompanyID(orders.getCompanyID());
            customers.setUserNO(params[0]);
            customers.setCustomerID(orders.getCustomerID());
            customers.findByKey(dbSession);
            // A negative rid after findByKey marks a customer that was not found; that order gets
            // no row and adds nothing to either total. Example: orders received 100 and null, with
            // checks 30 and 20 on the first and none on the second, give rows (100, 50) and (0, 0)
            // and totals 100 and 50.
            if (customers.getRid() >= 0) {
                item.setCustomerNo(customers.getCustomerNO());
                item.setCustomerName(customers.getShortName());
                Iterator iterator2 = orderCheckList.iterator();
                while (iterator2.hasNext()) {
                    OrderCheck theOrderCheck = (OrderCheck) iterator2.next();
                    // Balance starts at the item's default 0.0, so it ends as the plain sum of the
                    // order's check amounts, or 0 when there are none.
                    item.setBalance(item.getBalance()
                            + theOrderCheck.getAmount());
                }
                // Like the balance, the received amount counts toward the total only with its row.
                totalReceive += value;
                totalBalance += item.getBalance();
                items.add(item);
            } else {
                Log.e(logTag, "can not find customer,customerID="
                        + orders.getCustomerID());
            }
        }
        // Always appended, so an empty order list still yields one row with both totals at 0; it
        // carries a fixed label in the customer-number cell and no name.
        ReceiveStatisticsItem item = new ReceiveStatisticsItem();
        item.setCustomerNo("合計:");
        item.setReceiveAmount(totalReceive);
        item.setBalance(totalBalance);
        items.add(item);
    }
}
