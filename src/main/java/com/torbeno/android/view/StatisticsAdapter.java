/*
 * Shows a 16-column table of SE35 records for the customer chosen in the current
 * Se35StatisticsFragment. The constructor captures that customer from the fragment in the main
 * frame layout. loadData queries the company's SE35 rows for that customer, copies each into a
 * StatisticsItem and keeps the last row's date in lastDate. getView reorders and sizes each row's
 * cells from columnOrder and columnWidths. It then fills in item number, name, unit and thirteen
 * two-decimal quantities, and marks every cell activated when the item is highlighted.
 */
package com.torbeno.android.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbeno.android.BaseFragment;
import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.R;
import com.torbeno.android.Se35StatisticsFragment;
import com.torbeno.android.om.SE35;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 銷售記錄表ListAdapter
 */
public class StatisticsAdapter extends BaseListAdapter {

    protected static final String logTag = StatisticsAdapter.class.getName();
    /**
     * Used by loadData to read the current company's ID.
     */
    private MainMenuActivity mainActivity;

    /**
     * Shared by all quantity cells; the constructor fixes it at exactly two fraction digits, so 3
     * shows as 3.00, with the default locale's separators.
     */
    NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Its getStatus value is used as the customer ID in loadData; it stays null when the frame
     * does not hold a Se35StatisticsFragment, and loadData then yields an empty list.
     */
    private ReportRecord customer;
    /**
     * Not reset by loadData, so an empty query leaves the previous value.
     */
    public Date lastDate;

    public StatisticsAdapter(MainMenuActivity mainActivity, DbSession dbSession) {
        super(mainActivity, dbSession);
        // Sixteen matches the cells in se35_statistics_row and in StatisticsViewHolder that
        // getView fills.
        setColumnCount(16);
        this.mainActivity = mainActivity;
        // The customer is captured once here, so if the fragment later assigns a different
        // customer, this adapter keeps the old one. A fragment in that frame that is not a
        // BaseFragment makes the cast throw.
        BaseFragment fm = (BaseFragment) mainActivity.getFragmentManager().findFragmentById(R.id.main_frameLayout1);
        if (fm instanceof Se35StatisticsFragment) {
            customer = ((Se35StatisticsFragment) fm).customer;
        }
        //設定小數點2碼
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StatisticsViewHolder holder = null;
        // Inflate and look up the sixteen cells only for a new row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.se35_statistics_row, null);
            holder = new StatisticsViewHolder();
            holder.textViews[0] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView1);
            holder.textViews[1] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView2);
            holder.textViews[2] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView3);
            holder.textViews[3] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView4);
            holder.textViews[4] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView5);
            holder.textViews[5] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView6);
            holder.textViews[6] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView7);
            holder.textViews[7] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView8);
            holder.textViews[8] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView9);
            holder.textViews[9] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView10);
            holder.textViews[10] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView11);
            holder.textViews[11] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView12);
            holder.textViews[12] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView13);
            holder.textViews[13] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView14);
            holder.textViews[14] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView15);
            holder.textViews[15] = (TextView) convertView
                    .findViewById(R.id.se35_statistics_rowtextView16);
            convertView.setTag(holder);
        }

        holder = (StatisticsViewHolder) convertView.getTag();

        //holder.textViews的排序會影響之後的columnOrder和columnWidths，要小心，需與se35_statistics_row的欄位順序相對應
        ViewGroup viewGroup = (ViewGroup) holder.textViews[0].getParent();
        // All cells are detached and re-added in columnOrder on every bind, because a recycled row
        // may carry an order from an earlier bind. For example, columnOrder {1,0,2} shows name
        // before number. A cell whose index is absent from columnOrder stays detached but is still
        // given text below. This relies on every cell sharing the first cell's parent.
        viewGroup.removeAllViews();

        for (int i : columnOrder) {
            viewGroup.addView(holder.textViews[i]);
        }

        // Only nonzero widths are applied, so a zero entry keeps whatever width the params already
        // hold, which on a recycled row may be one set in an earlier bind.
        for (int w : columnWidths.keySet()) {
            int width = columnWidths.get(w);
            if (width != 0)
                ((LinearLayout.LayoutParams) holder.textViews[w].getLayoutParams()).width = width;
        }

        //加入回傳的資料
        holder.textViews[0].setText(((StatisticsItem) items.get(position)).getItemNO());
        holder.textViews[1].setText(((StatisticsItem) items.get(position)).getItemNM());
        holder.textViews[2].setText(((StatisticsItem) items.get(position)).getUnit());
        // Quantities 1 to 13 go to cells 3 to 15 in that order; the cell index, not the on-screen
        // position, decides which value a cell holds.
        holder.textViews[3].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty1()));
        holder.textViews[4].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty2()));
        holder.textViews[5].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty3()));
        holder.textViews[6].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty4()));
        holder.textViews[7].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty5()));
        holder.textViews[8].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty6()));
        holder.textViews[9].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty7()));
        holder.textViews[10].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty8()));
        holder.textViews[11].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty9()));
        holder.textViews[12].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty10()));
        holder.textViews[13].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty11()));
        holder.textViews[14].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty12()));
        holder.textViews[15].setText(numberFormat.format(((StatisticsItem) items.get(position)).getQty13()));

        // Both branches set activation so that a recycled row never keeps the activated state of a
        // highlighted item it showed before.
        if (((StatisticsItem) items.get(position)).isHighlighted()) {
            for (int i = 0; i < 16; i++) {
                holder.textViews[i].setActivated(true);
            }
        } else {
            for (int i = 0; i < 16; i++) {
                holder.textViews[i].setActivated(false);
            }
        }

        return convertView;
    }

    @Override
    public void loadData(String... args) {

        // A new list replaces the old one on each call, so repeated loads do not pile up rows.
        items = new ArrayList<>();

        if (customer != null) {
            SE35 statistics = new SE35();
            statistics.setCompanyID(mainActivity.company.getCompanyID());
            // The customer row's status value is what the query uses as the customer ID.
            statistics.setCustomerID(customer.getStatus());
            List<SE35> records = statistics.queryByCustomer(dbSession);
            Log.d(logTag, "total=" + records.size());
            for (SE35 record : records) {
                StatisticsItem item = new StatisticsItem();
                // Every record field is copied across, but highlighted is left false, so no row
                // starts highlighted.
                item.setSerialID(record.getSerialID());
                item.setCompanyID(record.getCompanyID());
                item.setCustomerID(record.getCustomerID());
                item.setItemNO(record.getItemNO());
                item.setItemNM(record.getItemNM());
                item.setUnit(record.getUnit());
                item.setQty1(record.getQty1());
                item.setQty2(record.getQty2());
                item.setQty3(record.getQty3());
                item.setQty4(record.getQty4());
                item.setQty5(record.getQty5());
                item.setQty6(record.getQty6());
                item.setQty7(record.getQty7());
                item.setQty8(record.getQty8());
                item.setQty9(record.getQty9());
                item.setQty10(record.getQty10());
                item.setQty11(record.getQty11());
                item.setQty12(record.getQty12());
                item.setQty13(record.getQty13());
                // Overwritten for each record, so it ends as the date of the last record in query
                // order.
                lastDate = record.getThisDT();
                items.add(item);
            }
        }


    }

}
