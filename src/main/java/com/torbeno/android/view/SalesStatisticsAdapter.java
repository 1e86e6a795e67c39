/*
 * Shows a sales summary as an eight-column list and ends it with a totals row. loadData sets the
 * shared numberFormat's precision from params[1]. It then turns each record from queryAllSEe5 into
 * a SalesSummaryItem while summing six measures, and appends a summary item labelled with a
 * resource string. getView arranges each row's cells by the base adapter's columnOrder and
 * columnWidths and prints sales number, name and the six measures. The chosen precision takes
 * effect only once loadData has run.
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
import com.torbeno.android.om.SEe5;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SalesStatisticsAdapter extends BaseListAdapter {
    protected static final String logTag = SalesStatisticsAdapter.class
            .getName();

    /**
     * Uses the default locale; fraction digits come from loadData and apply to every row drawn
     * afterwards, the totals row included.
     */
    NumberFormat numberFormat = NumberFormat.getInstance();
    /**
     * Label shown in the sales-number cell of the totals row.
     */
    private String title;

    public SalesStatisticsAdapter(MainMenuActivity activity, DbSession session) {
        super(activity, session);
        // Eight matches the cells in SalesStatisticsHolder.
        setColumnCount(8);
        // Read once here, so the label reflects the resource configuration active when the adapter
        // is built.
        title = activity.getResources().getText(R.string.SHD_salesStatisticsSummary).toString();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view = null;
        // Only a new row inflates the layout and caches its eight TextViews in a holder tag; a
        // recycled row reuses its existing holder.
        if (convertView == null) {
            LayoutInflater layoutInflater = hostActivity.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.shd_sales_statistics_row,
                    null);
            SalesStatisticsHolder holder = new SalesStatisticsHolder();
            holder.cells[0] = (TextView) view
                    .findViewById(R.id.SHD_sales_statistics_rowtextView1);
            holder.cells[1] = (TextView) view
                    .findViewById(R.id.SHD_sales_statistics_rowtextView2);
            holder.cells[2] = (TextView) view
                    .findViewById(R.id.SHD_sales_statistics_rowtextView3);
            holder.cells[3] = (TextView) view
                    .findViewById(R.id.SHD_sales_statistics_rowtextView4);
            holder.cells[4] = (TextView) view
                    .findViewById(R.id.SHD_sales_statistics_rowtextView5);
            holder.cells[5] = (TextView) view
                    .findViewById(R.id.SHD_sales_statistics_rowtextView6);
            holder.cells[6] = (TextView) view
                    .findViewById(R.id.SHD_sales_statistics_rowtextView7);
            holder.cells[7] = (TextView) view
                    .findViewById(R.id.SHD_sales_statistics_rowtextView8);
            view.setTag(holder);
        } else {
            view = convertView;
        }
        SalesStatisticsHolder holder = (SalesStatisticsHolder) view.getTag();
        // remove all child views.
        ViewGroup group = (ViewGroup) holder.cells[0].getParent();
        // Cells are detached and re-added on every call so a recycled row follows the current
        // columnOrder; an index absent from columnOrder leaves that cell out, and one listed twice
        // makes addView throw because the cell already has a parent.
        group.removeAllViews();
        Iterator iterator = columnOrder.iterator();
        while (iterator.hasNext()) {
            Integer value = (Integer) iterator.next();
            int column = value.intValue();
            group.addView(holder.cells[column]);
        }
        // Keys are column indexes and values Integer widths; 0 keeps the cell's existing layout
        // width, and the cast assumes the cells sit in a LinearLayout.
        iterator = columnWidths.keySet().iterator();
        while (iterator.hasNext()) {
            Integer value = (Integer) iterator.next();
            int column = value.intValue();
            int width = ((Integer) columnWidths.get(value)).intValue();
            if (width != 0) {
                LayoutParams params = (LayoutParams) holder.cells[column]
                        .getLayoutParams();
                params.width = width;
            }
        }

        // Cells 2 to 7 show amount, returned, bad debt, sell cost, gross profit and receivable;
        // the other values stored on each item are not displayed.
        holder.cells[0].setText(((SalesSummaryItem) items.get(position)).getSalesNo());
        holder.cells[1].setText(((SalesSummaryItem) items.get(position)).getSaleName());
        holder.cells[2].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getAmount()));
        holder.cells[3].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getReturned()));
        holder.cells[4].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getBadDebt()));
        holder.cells[5].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getSellCost()));
        holder.cells[6].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getGrossProfit()));
        holder.cells[7].setText(numberFormat.format(((SalesSummaryItem) items.get(position)).getReceivable()));
        return view;

    }

    @Override
    public void loadData(String... params) {
        // Replaces the list on each call, so a reload never appends to old rows.
        items = new ArrayList();
        // params needs at least two entries because params[1] is read; a null there keeps one
        // decimal place, and non-numeric text throws NumberFormatException. Example: "2" shows
        // 1234.567 as 1,234.57, while null shows it as 1,234.6 in an English locale.
        int decimal = 1;
        if (params[1] != null) {
            decimal = Integer.parseInt(params[1]);
        }
        // Minimum and maximum are set alike so every value shows exactly that many fraction
        // digits, e.g. 5 with two digits prints as 5.00; a negative count is treated as 0.
        numberFormat.setMinimumFractionDigits(decimal);
        numberFormat.setMaximumFractionDigits(decimal);
        SEe5 where = new SEe5();
        List list = where.queryAllSEe5(dbSession);
        Log.d(logTag, "total=" + list.size());
        Iterator iterator = list.iterator();
        // Running sums cover only the six displayed measures; the sample, sale, back and send
        // costs and both rates are copied per row but not totalled.
        double totalAmount = 0;
        double totalReturned = 0;
        double totalBadDebt = 0;
        double totalSellCost = 0;
        double totalGrossProfit = 0;
        double totalReceivable = 0;
        // Each record yields one row in query order, and its measures are added to the totals as
        // they are copied.
        while (iterator.hasNext()) {
            SEe5 saleReport = (SEe5) iterator.next();
            SalesSummaryItem item = new SalesSummaryItem();
            item.setSerialID(saleReport.getSerialID());
            item.setSalesNo(saleReport.getSALE_SALES_NO());
            item.setSaleName(saleReport.getSALE_NAME());
            item.setAmount(saleReport.getS_AMOUNT());
            totalAmount += saleReport.getS_AMOUNT();
            item.setReturned(saleReport.getS_RETURNED());
            totalReturned += saleReport.getS_RETURNED();
            item.setBadDebt(saleReport.getS_BAD_DEBT());
            totalBadDebt += saleReport.getS_BAD_DEBT();
            item.setSampleCost(saleReport.getS_SAMPLE_COST());
            item.setSellCost(saleReport.getS_SELL_COST());
            totalSellCost += saleReport.getS_SELL_COST();
            item.setSaleCost(saleReport.getS_SALE_COST());
            item.setBackCost(saleReport.getS_BACK_COST());
            item.setSendCost(saleReport.getS_SEND_COST());
            item.setReceivable(saleReport.getS_RECEIVABLE());
            totalReceivable += saleReport.getS_RECEIVABLE();
            item.setGrossProfit(saleReport.getS_GROSS_PROFIT());
            totalGrossProfit += saleReport.getS_GROSS_PROFIT();
            item.setRate(saleReport.getS_RATE());
            item.setReturnRate(saleReport.getS_RETURN_RATE());
            items.add(item);
        }
        // Always appended, so an empty query still gives a single row of zeros; only the label and
        // the six totals are set on it.
        SalesSummaryItem item = new SalesSummaryItem();
        item.setSalesNo(title);
        item.setAmount(totalAmount);
        item.setReturned(totalReturned);
        item.setBadDebt(totalBadDebt);
        item.setSellCost(totalSellCost);
        item.setGrossProfit(totalGrossProfit);
        item.setReceivable(totalReceivable);
        items.add(item);
    }
}
