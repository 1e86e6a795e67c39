/*
 * Shows the lines of the current order in a list beside the take-order screen, which is the
 * TakeOrderFragment held in main_frameLayout1. After the activity is created, the fragment finds
 * that screen and, once its root view exists, setUpViews loads the lines through an
 * OrderDetailAdapter and restores the last selected row from the activity's preferences. It also
 * lays out the header columns in the adapter's order and widths, and writes counts and sums of
 * active and inactive lines into the take-order footer. onStop saves the order key and selected
 * row and hides that footer, onStart shows it again, and onDestroyView clears the restored row's
 * flag and puts back the spinner's full adapter. Tapping a header widens its column, and a long
 * press starts a drag that carries the adapter.
 */
package com.torbeno.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.om.Orders;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.HistoryRecord;
import com.torbeno.android.view.OrderDetailAdapter;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class SubDetailFragment extends BaseFragment
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * The fully qualified class name, used as the tag for this class's lifecycle and setup log
     * lines.
     */
    protected static final String logTag = SubDetailFragment.class.getName();


    /**
     * Row of the list to restore, with ListView.INVALID_POSITION meaning none. setUpViews reads it
     * from preferences, onStop writes it back, and onDestroyView uses it to reset that row's
     * record.
     */
    protected int lastSelectedPosition;

    /**
     * Stays null until setUpViews runs with a take-order screen present, which is why onStart and
     * onDestroyView check it before use.
     */
    BaseListAdapter adapter;

    /**
     * The take-order screen whose inputs, spinner, order and footer this fragment drives. It is
     * set in onActivityCreated and again in setUpViews.
     */
    protected TakeOrderFragment mainFragment;
    /**
     * setUpViews replaces this initial empty map with the result of getParameters(1).
     */
    TreeMap<String, String> ratioMap = new TreeMap<String, String>();
    /**
     * Passed as a string to the adapter's loadData in setUpViews and reloadDetails, and saved by
     * onStop under "SubDetailFragment.OrderKey".
     */
    int orderKey = 2;
    /**
     * setUpViews fixes both the minimum and maximum fraction digits to the company's NsamtDecimal,
     * so with 2 the value 1234.5 prints as "1,234.50" in an English locale.
     */
    protected NumberFormat numberFormat = NumberFormat.getInstance();
    protected ListView listView;
    View containerView, rootView;

    /**
     * Stores newIndex under "index" in the arguments Bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static BaseFragment newInstance32(int newIndex) {
        Log.v(logTag, "in SubDetailFragment newInstance("
                + newIndex + ")");
        BaseFragment fragment = new SubDetailFragment();
        Bundle args = new Bundle();
        args.putInt("index", newIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(logTag, "onCreateView start!");
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the framework attaches the returned view
        // itself. setUpViews later reads its child views through containerView.
        rootView = inflater.inflate(R.layout.sub_detail, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(logTag, "onActivityCreated start!");

        // The list can only be set up once the take-order screen exists and has its own views,
        // because setUpViews reads and changes them. If the frame holds anything else, nothing is
        // set up here.
        Fragment mmTOF = getFragmentManager().findFragmentById(
                R.id.main_frameLayout1);
        if (mmTOF instanceof TakeOrderFragment) {
            mainFragment = (TakeOrderFragment) mmTOF;
            if (mainFragment.rootView != null)
                setUpViews();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows again the summary row that onStop hid, once setUpViews has built the list.
        if (adapter != null && mainFragment != null && mainFragment.rootView != null
                && mainFragment.rootView.findViewById(R.id.main_takeorder_sub_detail_linearLayout3) != null)
            mainFragment.rootView.findViewById(R.id.main_takeorder_sub_detail_linearLayout3).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(logTag, "onStop called!");
        // getPreferences gives a private preferences file for this activity, the same file
        // setUpViews reads the saved position from.
        SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor ed = settings.edit();

        ed.putInt("SubDetailFragment.OrderKey", orderKey);
        ed.putInt("SubDetailFragment.LastSelectedLVPositionKey", lastSelectedPosition);
        // The position is saved under two keys, but setUpViews reads back only
        // LastSelectedLVPositionKey.
        ed.putInt("SubDetailFragment.LastSelectedLVPositionForByPassKey", lastSelectedPosition);
        // commit writes synchronously, so the values are stored before the fragment goes further
        // down its lifecycle.
        ed.commit();

        // Hides the take-order footer row that setUpViews made visible, so the totals do not stay
        // on screen while this list is stopped. onStart shows it again.
        if (mainFragment != null && mainFragment.rootView != null
                && mainFragment.rootView.findViewById(R.id.main_takeorder_sub_detail_linearLayout3) != null)
        mainFragment.rootView.findViewById(R.id.main_takeorder_sub_detail_linearLayout3).setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(logTag, "onDestroyView called!");
        // Undoes the setEnabled(true) that setUpViews applied to the restored row. The bound check
        // keeps getItem from going past the end if the list has shrunk, for example to 3 rows when
        // the saved position is 5.
        if (adapter != null && lastSelectedPosition != ListView.INVALID_POSITION
                && lastSelectedPosition < adapter.getCount())
            ((HistoryRecord) adapter.getItem(lastSelectedPosition)).setEnabled(false);

        // Puts the full order-kind adapter back on the spinner, replacing the filtered one
        // setUpViews may have installed.
        if (mainFragment != null && mainFragment.orderKindSpinner != null
                && mainFragment.orderKindAdapter != null)
            mainFragment.orderKindSpinner.setAdapter(mainFragment.orderKindAdapter);
    }

    /**
     * The order of steps matters here. The adapter must be loaded before the saved row is
     * restored, and before the headers are arranged by the adapter's column order and widths. The
     * footer totals are computed last from the loaded rows.
     */
    private void setUpViews() {
        containerView = rootView;


        SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
        // Falls back to ListView.INVALID_POSITION when nothing has been saved yet, which leads to
        // clearInputs(true) further down.
        lastSelectedPosition = settings.getInt(
                "SubDetailFragment.LastSelectedLVPositionKey", ListView.INVALID_POSITION);
        Log.d(logTag, "lastSelectedLVposition=" + lastSelectedPosition);

        ratioMap = getParameters(1);
        numberFormat.setMinimumFractionDigits(activity.company.getNsamtDecimal());
        numberFormat.setMaximumFractionDigits(activity.company.getNsamtDecimal());
        listView = (ListView) containerView.findViewById(R.id.sub_detail_listView1);

        // A fresh adapter is built on each setup, so column order and widths come from whatever
        // OrderDetailAdapter loads rather than from an earlier instance.
        adapter = new OrderDetailAdapter(activity, dbHelper);

        Fragment mmTOF = getFragmentManager().findFragmentById(
                R.id.main_frameLayout1);
        if (mmTOF instanceof TakeOrderFragment) {
            Log.d(logTag, "mmTOF set");
            mainFragment = (TakeOrderFragment) getFragmentManager()
                    .findFragmentById(R.id.main_frameLayout1);

            // The filtered spinner adapter is used only when the activity enables kind filtering
            // and the take-order screen has built one. onDestroyView reverses this.
            if (activity.filterKindEnabled && mainFragment.filteredKindAdapter != null)
                mainFragment.orderKindSpinner.setAdapter(mainFragment.filteredKindAdapter);

            mainFragment.defaultMode = true;
            // When linearLayout6 is visible, the qty inputs are reset so that mostly the first of
            // each group (qty11, qty21, qty31) can be edited, with all hints cleared. qty21 is
            // enabled only if none of shd, readOnly or zfs is set, and qty31 only outside shdMode
            // and readOnly. When a condition fails, that input keeps its previous state instead of
            // being disabled.
            if (mainFragment.rootView.findViewById(R.id.main_takeorder_linearLayout6).getVisibility() == View.VISIBLE) {
                mainFragment.barCodeInput.setEnabled(false);
                if (mainFragment.discRateLayout)
                    mainFragment.suggestInput.setEnabled(false);
                mainFragment.qty11Input.setEnabled(true);

                mainFragment.qty11Input.setHint("");

                mainFragment.qty12Input.setEnabled(false);
                mainFragment.qty12Input.setHint("");

                mainFragment.qty13Input.setEnabled(false);
                mainFragment.qty13Input.setHint("");

                if (!activity.shdEnabled && !activity.readOnly && !activity.zfsEnabled)
                    mainFragment.qty21Input.setEnabled(true);
                mainFragment.qty21Input.setHint("");

                mainFragment.qty22Input.setEnabled(false);
                mainFragment.qty22Input.setHint("");

                mainFragment.qty23Input.setEnabled(false);
                mainFragment.qty23Input.setHint("");

                if (!mainFragment.shdMode && !activity.readOnly)
                mainFragment.qty31Input.setEnabled(true);
                mainFragment.qty31Input.setHint("");

                mainFragment.qty32Input.setEnabled(false);
                mainFragment.qty32Input.setHint("");

                mainFragment.qty33Input.setEnabled(false);
                mainFragment.qty33Input.setHint("");

            }

            Orders order = mainFragment.order;

            Log.d(logTag, "inputAllowDigit=" + mainFragment.maxDecimalDigits);
            Log.d(logTag, "getNsamtDecimal=" + activity.company.getNsamtDecimal());

            // Every loadData argument is passed as a string, including the numeric order, company
            // and decimal settings.
            adapter
                    .loadData(order.getTabletSerialNO(),
                            String.valueOf(order.getOrderID()),
                            String.valueOf(order.getCompanyID()),
                            String.valueOf(activity.company.getNsamtDecimal()),
                            String.valueOf(orderKey),
                            String.valueOf(mainFragment.maxDecimalDigits));

            listView.setAdapter(adapter);
            // Both listeners get this fragment, and the click listener also gets the current
            // order, so row handling can reach the dialogs, adapter and order.
            listView.setOnItemClickListener(new OrderItemClickListener(this, order));
            listView.setOnItemLongClickListener(new OrderItemLongClickListener(this));

            // The saved row is restored only while it still exists in the newly loaded list.
            if (lastSelectedPosition != ListView.INVALID_POSITION
                    && lastSelectedPosition < adapter.getCount()) {
                listView.setSelection(lastSelectedPosition);

                HistoryRecord hrd = (HistoryRecord) adapter.getItem(lastSelectedPosition);
                // Marks the restored record, and notifyDataSetChanged makes the list redraw with
                // that flag.
                hrd.setEnabled(true);

                adapter.notifyDataSetChanged();
                mainFragment.showSelectedProduct(mainFragment.lastInfoText5, mainFragment.lastInfoText6, 
                        null, hrd, hrd.getMemo());

                // Calls the click listener directly, with a null parent and a freshly built row
                // view, so the same handling as a user tap runs for the restored row.
                listView.getOnItemClickListener().onItemClick(null, adapter.getView(lastSelectedPosition, null, null),
                        lastSelectedPosition, adapter.getItemId(lastSelectedPosition));
            } else {
                mainFragment.clearInputs(true);
            }

            TextView headerTv1 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView1);
            headerTv1.setOnLongClickListener(this);
            headerTv1.setOnClickListener(this);

            TextView headerTv2 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView2);
            headerTv2.setOnLongClickListener(this);
            headerTv2.setOnClickListener(this);

            TextView headerTv3 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView3);
            headerTv3.setOnLongClickListener(this);
            headerTv3.setOnClickListener(this);

            TextView headerTv4 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView4);
            headerTv4.setOnLongClickListener(this);
            headerTv4.setOnClickListener(this);

            TextView headerTv5 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView5);
            headerTv5.setOnLongClickListener(this);
            headerTv5.setOnClickListener(this);

            TextView headerTv6 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView6);
            headerTv6.setOnLongClickListener(this);
            headerTv6.setOnClickListener(this);
            // These checks run in turn, so when several flags are set the last one wins. With
            // useHeader6a and useHeader6c both set, the 6c text is shown.
            if (activity.useHeader6a) {
                headerTv6.setText(getString(R.string.subdetailheaderTextView6a));
            }
            if (activity.useHeader6b) {
                headerTv6.setText(getString(R.string.subdetailheaderTextView6b));
            }
            if (activity.useHeader6c) {
                headerTv6.setText(getString(R.string.subdetailheaderTextView6c));
            }

            TextView headerTv7 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView7);
            headerTv7.setOnLongClickListener(this);
            headerTv7.setOnClickListener(this);

            TextView headerTv8 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView8);
            headerTv8.setOnLongClickListener(this);
            headerTv8.setOnClickListener(this);

            TextView headerTv9 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView9);
            headerTv9.setOnLongClickListener(this);
            headerTv9.setOnClickListener(this);
            headerTv9.setVisibility(View.VISIBLE);

            TextView headerTv7a = (TextView) containerView.findViewById(R.id.sub_detail_header_textView7a);
            headerTv7a.setOnLongClickListener(this);
            headerTv7a.setOnClickListener(this);
            TextView headerTv8a = (TextView) containerView.findViewById(R.id.sub_detail_header_textView8a);
            headerTv8a.setOnLongClickListener(this);
            headerTv8a.setOnClickListener(this);
            TextView headerTv9a = (TextView) containerView.findViewById(R.id.sub_detail_header_textView9a);
            headerTv9a.setOnLongClickListener(this);
            headerTv9a.setOnClickListener(this);
            // The 7a, 8a and 9a headers start hidden, even though they are still placed by the
            // column order below.
            headerTv7a.setVisibility(View.GONE);
            headerTv8a.setVisibility(View.GONE);
            headerTv9a.setVisibility(View.GONE);

            TextView headerTv10 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView10);
            headerTv10.setOnLongClickListener(this);
            headerTv10.setOnClickListener(this);
            TextView headerTv11 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView11);
            headerTv11.setOnLongClickListener(this);
            headerTv11.setOnClickListener(this);

            TextView headerTv12 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView12);
            headerTv12.setOnLongClickListener(this);
            headerTv12.setOnClickListener(this);
            // Column 12 is shown only when the take-order screen shows price marks.
            if (mainFragment.priceMarkShown) {
                headerTv12.setVisibility(View.VISIBLE);
            } else {
                headerTv12.setVisibility(View.GONE);
            }

            TextView headerTv13 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView13);
            headerTv13.setOnLongClickListener(this);
            headerTv13.setOnClickListener(this);

            TextView headerTv14 = (TextView) containerView.findViewById(R.id.sub_detail_header_textView14);
            headerTv14.setOnLongClickListener(this);
            headerTv14.setOnClickListener(this);

            // re-add the header columns in the adapter's column order
            ViewGroup llytHdr = (ViewGroup) headerTv1.getParent();
            // All headers are detached and then re-added in the adapter's column order. An index
            // missing from that order leaves its header off screen, and values outside 0 to 16 are
            // skipped. For example, an order of 2, 0, 1 puts header 3 first, then headers 1 and 2.
            // Each index may appear at most once, because adding a view that already has a parent
            // throws IllegalStateException.
            llytHdr.removeAllViews();
            Iterator columnOrder = adapter.getColumnOrder().iterator();
            while (columnOrder.hasNext()) {
                switch ((Integer) columnOrder.next()) {
                    case 0:
                        llytHdr.addView(headerTv1);
                        break;
                    case 1:
                        llytHdr.addView(headerTv2);
                        break;
                    case 2:
                        llytHdr.addView(headerTv3);
                        break;
                    case 3:
                        llytHdr.addView(headerTv4);
                        break;
                    case 4:
                        llytHdr.addView(headerTv5);
                        break;
                    case 5:
                        llytHdr.addView(headerTv6);
                        break;
                    case 6:
                        llytHdr.addView(headerTv7);
                        break;
                    case 7:
                        llytHdr.addView(headerTv8);
                        break;
                    case 8:
                        llytHdr.addView(headerTv9);
                        break;
                    case 9:
                        llytHdr.addView(headerTv7a);
                        break;
                    case 10:
                        llytHdr.addView(headerTv8a);
                        break;
                    case 11:
                        llytHdr.addView(headerTv9a);
                        break;
                    case 12:
                        llytHdr.addView(headerTv10);
                        break;
                    case 13:
                        llytHdr.addView(headerTv11);
                        break;
                    case 14:
                        llytHdr.addView(headerTv12);
                        break;
                    case 15:
                        llytHdr.addView(headerTv13);
                        break;
                    case 16:
                        llytHdr.addView(headerTv14);
                        break;
                }
            }
            // apply the adapter's stored column widths to the header columns
            TreeMap columnWidths = adapter.getColumnWidths();
            // A width of 0 keeps the header's layout width. For example, widths {3:120, 5:0} set
            // header 4 to 120 px and leave header 6 as it was. The layout params are changed in
            // place, which assumes each header sits in a LinearLayout.
            Set keys = columnWidths.keySet();
            for (Object obj : keys) {
                int idx = ((Integer) obj).intValue();
                int width = ((Integer) columnWidths.get((Integer) obj)).intValue();
                if (width != 0) {
                    switch (idx) {
                        case 0:
                            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) headerTv1.getLayoutParams();
                            params1.width = width;
                            break;
                        case 1:
                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) headerTv2.getLayoutParams();
                            params2.width = width;
                            break;
                        case 2:
                            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) headerTv3.getLayoutParams();
                            params3.width = width;
                            break;
                        case 3:
                            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) headerTv4.getLayoutParams();
                            params4.width = width;
                            break;
                        case 4:
                            LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) headerTv5.getLayoutParams();
                            params5.width = width;
                            break;
                        case 5:
                            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) headerTv6.getLayoutParams();
                            params6.width = width;
                            break;
                        case 6:
                            LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) headerTv7.getLayoutParams();
                            params7.width = width;
                            break;
                        case 7:
                            LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) headerTv8.getLayoutParams();
                            params8.width = width;
                            break;
                        case 8:
                            LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) headerTv9.getLayoutParams();
                            params9.width = width;
                            break;
                        case 9:
                            LinearLayout.LayoutParams params7a = (LinearLayout.LayoutParams) headerTv7a.getLayoutParams();
                            params7a.width = width;
                            break;
                        case 10:
                            LinearLayout.LayoutParams params8a = (LinearLayout.LayoutParams) headerTv8a.getLayoutParams();
                            params8a.width = width;
                            break;
                        case 11:
                            LinearLayout.LayoutParams params9a = (LinearLayout.LayoutParams) headerTv9a.getLayoutParams();
                            params9a.width = width;
                            break;
                        case 12:
                            LinearLayout.LayoutParams params10 = (LinearLayout.LayoutParams) headerTv10.getLayoutParams();
                            params10.width = width;
                            break;
                        case 13:
                            LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) headerTv11.getLayoutParams();
                            params11.width = width;
                            break;
                        case 14:
                            LinearLayout.LayoutParams params12 = (LinearLayout.LayoutParams) headerTv12.getLayoutParams();
                            params12.width = width;
                            break;
                        case 15:
                            LinearLayout.LayoutParams params13 = (LinearLayout.LayoutParams) headerTv13.getLayoutParams();
                            params13.width = width;
                            break;
                        case 16:
                            LinearLayout.LayoutParams params14 = (LinearLayout.LayoutParams) headerTv14.getLayoutParams();
                            params14.width = width;
                            break;
                    }
                }
            }
            // Active lines add their total to sum1, while the others add their average to sum2.
            // For example, active totals 10.5 and 4.5 plus one inactive average of 3 give count1 =
            // 2, sum1 = 15, count2 = 1 and sum2 = 3.
            double sum1 = 0.0d, sum2 = 0.0d;
            int count1 = 0, count2 = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                HistoryRecord hrd = (HistoryRecord) adapter.getItem(i);
                if (hrd.getActive()) {
                    count1++;
                    sum1 += hrd.getTotal();
                } else {
                    count2++;
                    sum2 += hrd.getAverage();
                }
            }
            // The footer row is made visible here, and its text joins the four string resources
            // with the counts and the sums formatted by numberFormat.
            if (mainFragment.rootView != null) {
                mainFragment.rootView.findViewById(R.id.main_takeorder_sub_detail_linearLayout3).setVisibility(View.VISIBLE);
                TextView medoretTv = (TextView) mainFragment.rootView.findViewById(R.id.main_takeorder_sub_detail_textView1);
                medoretTv.setText(getResources()
                        .getString(R.string.queryhistoryTextView3) + count1
                        + getResources().getString(R.string.queryhistoryTextView4)
                        + numberFormat.format(sum1)
                        + getResources().getString(R.string.queryhistoryTextView5)
                        + count2
                        + getResources().getString(R.string.queryhistoryTextView6)
                        + numberFormat.format(sum2));
            }
        } else {
            // If the frame does not hold a take-order screen, the frame's content is replaced,
            // with a fade, by the fragment the factory builds for mainmenu_item51.
            BaseFragment fmg = FragmentFactory.newInstance(R.id.mainmenu_item51);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.replace(R.id.main_frameLayout1, fmg);
            ft.commit();
        }
    }

    /**
     * Reloads the lines of the order after some were deleted, and shows their counts and totals
     * in the footer of the take-order screen as setUpViews does.
     */
    void reloadDetails() {
        // There are no null checks, so this must only run after setUpViews has set adapter and
        // mainFragment and the take-order root view exists.
        Orders order = mainFragment.order;
        adapter.loadData(order.getTabletSerialNO(),
                String.valueOf(order.getOrderID()),
                String.valueOf(order.getCompanyID()),
                String.valueOf(activity.company.getNsamtDecimal()),
                String.valueOf(orderKey),
                String.valueOf(mainFragment.maxDecimalDigits));
        // Tells the list the rows were replaced, so it redraws before the totals are recomputed in
        // the same way as in setUpViews.
        adapter.notifyDataSetChanged();
        double sum1 = 0.0d, sum2 = 0.0d;
        int count1 = 0, count2 = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            HistoryRecord hrd = (HistoryRecord) adapter.getItem(i);
            if (hrd.getActive()) {
                count1++;
                sum1 += hrd.getTotal();
            } else {
                count2++;
                sum2 += hrd.getAverage();
            }
        }
        // Only the footer text is updated. Its visibility is left to setUpViews, onStart and
        // onStop.
        TextView medoretTv = (TextView) mainFragment.rootView.findViewById(R.id.main_takeorder_sub_detail_textView1);
        medoretTv.setText(getResources().getString(R.string.queryhistoryTextView3) + count1
                + getResources().getString(R.string.queryhistoryTextView4)
                + numberFormat.format(sum1)
                + getResources().getString(R.string.queryhistoryTextView5)
                + count2
                + getResources().getString(R.string.queryhistoryTextView6)
                + numberFormat.format(sum2));
    }

    /**
     * Builds, but does not show, a dialog listing the subdetail_delete_move actions.
     * SubDetailDialogListener gets those actions and the row position. A null msg2 leaves out the
     * message, and the negative button has no listener, so it only closes the dialog.
     */
    final AlertDialog createItemDialog(String msg1, String msg2, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(msg1);
        if (msg2 != null)
            builder.setMessage(msg2);
        String[] actions = getResources().getStringArray(R.array.subdetail_delete_move);
        builder.setItems(actions, new SubDetailDialogListener(this, actions, position));
        builder.setNegativeButton(getResources().getString(R.string.Button2), null);
        return builder.create();
    }

    /**
     * Builds, but does not show, a yes/no dialog whose buttons hand control to
     * SubDetailConfirmListener and SubDetailCancelListener with this fragment.
     */
    final AlertDialog createConfirmDialog(String msg1, String msg2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(msg1);
        if (msg2 != null)
            builder.setMessage(msg2);
        builder.setPositiveButton(getResources().getString(R.string.Button1), new SubDetailConfirmListener(this));
        builder.setNegativeButton(getResources().getString(R.string.Button2), new SubDetailCancelListener(this));
        return builder.create();
    }

    @Override
    public void onClick(View view) {
        // Each tap widens the column by 10 px. For example, a width of 80 becomes 90, which is
        // stored in the adapter and applied to the header. The content description must hold the
        // column index as an integer, or parseInt throws NumberFormatException.
        TextView tv = (TextView) view;
        Log.d("LikSys", "onClick index=" + tv.getText() + tv.getContentDescription() + ",width=" + tv.getWidth());
        int width = tv.getWidth();
        width += 10;
        adapter.setColumnWidth(Integer.parseInt(tv.getContentDescription().toString()), width);
        // The new LinearLayout.LayoutParams has weight 0 and no margins, so these replace whatever
        // the layout had given the header.
        tv.setLayoutParams(new LinearLayout.LayoutParams(width, tv.getHeight()));
    }

    @Override
    public boolean onLongClick(View view) {
        TextView tv = (TextView) view;
        Log.d("LikSys", "onLongClick index=" + tv.getText() + tv.getContentDescription() + ",width=" + tv.getWidth());
        // The adapter is put in the view's tag, and the view itself is passed as the drag's local
        // state, so a drop handler can reach both. There is no ClipData.
        tv.setTag(adapter);
        tv.startDrag(null, new View.DragShadowBuilder(view), view, 0);
        // Returning true consumes the long press, so onClick does not also widen the column.
        return true;
    }
}
