/*
 * Shows the stored RP101 rows of one company as an eight-column list of customer number, short
 * name and six amounts. loadData parses the company id from params[0], takes the list returned by
 * queryByAll and copies each record into an Rp101StatisticsItem. getView arranges each row's cells
 * by the base adapter's columnOrder and columnWidths and prints the amounts as whole numbers.
 * Unlike the receive and sales lists, no totals row is appended.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.om.RP101;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Rp101StatisticsAdapter extends BaseListAdapter {
    protected static final String logTag = Rp101StatisticsAdapter.class
            .getName();

    /**
     * Default-locale format fixed to zero fraction digits in the constructor; it rounds half-even,
     * so 1234.5 shows as 1,234 and 1235.5 as 1,236 in an English locale.
     */
    NumberFormat numberFormat = NumberFormat.getInstance();

    public Rp101StatisticsAdapter(MainMenuActivity activity, DbSession session) {
        super(activity, session);
        // Eight matches the cells in Rp101StatisticsHolder and the eight TextViews looked up in
        // getView.
        setColumnCount(8);
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(0);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = null;
        // Only a new row inflates the layout and caches its eight TextViews in a holder tag; a
        // recycled row reuses its existing holder.
        if (convertView == null) {
            LayoutInflater layoutInflater = hostActivity.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.rp101_statistics_row, null);
            Rp101StatisticsHolder holder = new Rp101StatisticsHolder();
            holder.cells[0] = (TextView) view
                    .findViewById(R.id.rp101_statistics_rowtextView1);
            holder.cells[1] = (TextView) view
                    .findViewById(R.id.rp101_statistics_rowtextView2);
            holder.cells[2] = (TextView) view
                    .findViewById(R.id.rp101_statistics_rowtextView3);
            holder.cells[3] = (TextView) view
                    .findViewById(R.id.rp101_statistics_rowtextView4);
            holder.cells[4] = (TextView) view
                    .findViewById(R.id.rp101_statistics_rowtextView5);
            holder.cells[5] = (TextView) view
                    .findViewById(R.id.rp101_statistics_rowtextView6);
            holder.cells[6] = (TextView) view
                    .findViewById(R.id.rp101_statistics_rowtextView7);
            holder.cells[7] = (TextView) view
                    .findViewById(R.id.rp101_statistics_rowtextView8);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        Rp101StatisticsHolder holder = (Rp101StatisticsHolder) view.getTag();
        // remove all child views.
        ViewGroup group = (ViewGroup) holder.cells[0].getParent();
        // Cells are detached and re-added on every call so a recycled row follows the current
        // columnOrder; an index absent from columnOrder leaves that cell out, and one listed twice
        // makes addView throw because the cell already has a parent.
        group.removeAllViews();
        Iterator iterator = columnOrder.iterator();
        while (iterator.hasNext()) {
            Integer value =(Integer)iterator.next();
            int column = value.intValue();
            group.addView(holder.cells[column]);
        }
        // Keys are column indexes and values Integer widths; 0 keeps the cell's existing layout
        // width, and the cast assumes the cells sit in a LinearLayout.
        iterator = columnWidths.keySet().iterator();
        while (iterator.hasNext()) {
            Integer value =(Integer)iterator.next();
            int column = value.intValue();
            int width = ((Integer) columnWidths.get(value)).intValue();
            if (width != 0) {
                LayoutParams params = (LayoutParams) holder.cells[column]
                        .getLayoutParams();
                params.width = width;
            }
        }
        // Each field goes to a fixed cell index, so values stay under their column wherever
        // columnOrder placed it; cells 2 to 7 carry the first to sixth amounts in order.
        holder.cells[0].setText(((Rp101StatisticsItem) items.get(position)).getCustomerNo());
        holder.cells[1].setText(((Rp101StatisticsItem) items.get(position)).getShortName());
        holder.cells[2].setText(numberFormat.format(((Rp101StatisticsItem) items.get(position)).getFirstAmount()));
        holder.cells[3].setText(numberFormat.format(((Rp101StatisticsItem) items.get(position)).getSecondAmount()));
        holder.cells[4].setText(numberFormat.format(((Rp101StatisticsItem) items.get(position)).getThirdAmount()));
        holder.cells[5].setText(numberFormat.format(((Rp101StatisticsItem) items.get(position)).getFourthAmount()));
        holder.cells[6].setText(numberFormat.format(((Rp101StatisticsItem) items.get(position)).getFifthAmount()));
        holder.cells[7].setText(numberFormat.format(((Rp101StatisticsItem) items.get(position)).getSixthAmount()));
        return view;

    }

    @Override
    public void loadData(String... params) {
        // Replaces the list on each call, so a reload never appends to old rows; an empty query
        // result leaves the list empty.
        items = new ArrayList();
        // params[0] must hold a decimal integer company id; Integer.parseInt throws
        // NumberFormatException for null, empty or non-numeric text, before any query runs.
        RP101 where = new RP101();
        where.setCompanyID(Integer.parseInt(params[0]));
        // Entries are cast to RP101 below, so the list must hold only RP101 objects; rows keep the
        // list's order.
        List list = where.queryByAll(dbSession);
        Log.d(logTag, "total=" + list.size());
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            RP101 rp101 = (RP101) iterator.next();
            Rp101StatisticsItem item = new Rp101StatisticsItem();
            // Ids are copied along with the displayed fields, and amount0 to amount5 become first
            // to sixth in order.
            item.setSerialId(rp101.getSerialID());
            item.setCompanyId(rp101.getCompanyID());
            item.setCustomerId(rp101.getCustomerID());
            item.setCustomerNo(rp101.getCustomerNO());
            item.setShortName(rp101.getShortName());
            item.setFirstAmount(rp101.getAmount0());
            item.setSecondAmount(rp101.getAmount1());
            item.setThirdAmount(rp101.getAmount2());
            item.setFourthAmount(rp101.getAmount3());
            item.setFifthAmount(rp101.getAmount4());
            item.setSixthAmount(rp101.getAmount5());
            items.add(item);
        }
    }
}
