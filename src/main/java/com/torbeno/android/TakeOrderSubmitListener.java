/*
 * Validates and saves one order line when the take-order form's submit button is clicked. onClick
 * first requires every non-empty numeric field to parse as a double, and refuses a negative
 * discount or a discount typed without a price. It then picks a path by the fragment shown in
 * android.R.id.tabcontent. The add, history and product-info tabs build a new OrderDetail and pass
 * it to the fragment's insertDetail; a 套餐 product becomes one line per PrdtGroup component. The
 * detail tab rewrites the selected OrderDetail with doUpdate and refreshes its list and summary,
 * and the stock tab rewrites the selected OrderStock. All state is read from the TakeOrderFragment
 * passed in and its static dbHelper, TAG, lastUnit and lastPrice; a refusal shows an alert and
 * returns before the closing resetToDefault.
 */
package com.torbeno.android;

import static com.torbeno.android.TakeOrderFragment.TAG;
import static com.torbeno.android.TakeOrderFragment.dbHelper;
import static com.torbeno.android.TakeOrderFragment.lastPrice;
import static com.torbeno.android.TakeOrderFragment.lastUnit;

import android.app.Dialog;
import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torbeno.DateUtils;
import com.torbeno.android.om.DailySequence;
import com.torbeno.android.om.Limit;
import com.torbeno.android.om.OrderDetail;
import com.torbeno.android.om.OrderStock;
import com.torbeno.android.om.PrdtGroup;
import com.torbeno.android.om.PrdtPrice;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.Products;
import com.torbeno.android.om.SellDetail;
import com.torbeno.android.om.SndSellSND;
import com.torbeno.android.view.CodeName;
import com.torbeno.android.view.HistoryRecord;

import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * 提交被按下時的事件
 */
class TakeOrderSubmitListener implements View.OnClickListener {
    /**
     * The fragment that owns every widget, selection, mode flag and helper used here. The listener
     * keeps no state of its own: it reads inputs through this reference and acts through its
     * createAlertDialog, insertDetail, insertOrderStock, checkLowestPrice and resetToDefault, or
     * writes straight to the database through the shared dbHelper.
     */
    final TakeOrderFragment takeOrder;
    /**
     * Phrase settings looked up by phrase number. Only key "3" is read, and only the value "Y"
     * turns on filling a new line's price from sales history or the price tables when the price
     * field is left empty; a missing key acts like any other value.
     */
    private final TreeMap<String, String> phraseFlags;

    /**
     * Both references are stored as given and read on every click, so later changes to the map's
     * contents by the caller apply to the next submit.
     */
    TakeOrderSubmitListener(TakeOrderFragment takeOrder, TreeMap<String, String> phraseFlags) {
        this.takeOrder = takeOrder;
        this.phraseFlags = phraseFlags;
    }

    /**
     * Runs the whole submit in one pass on the UI thread: parse checks, discount checks, then one
     * of three tab-specific paths. Almost every rule that fails shows an alert and returns at
     * once; the monthly-limit check only warns and lets the submit continue.
     */
    @Override
    public void onClick(View v) {
        // Set before any check, so the static flag is true even when this submit is refused a few
        // steps later; nothing in this method clears it.
        TakeOrderFragment.inputSubmitted = true;
        // Gathers failures from all eleven parse checks, so one dialog covers any number of bad
        // fields and nothing is saved if even one field fails.
        boolean inputError = false;
        // 檢查單價欄位內容
        if (!takeOrder.barCodeInput.getText().toString().equals("")) {
            try {
                // An empty field is skipped rather than failed; later it counts as no price or as
                // a quantity of 0. Double.parseDouble trims surrounding whitespace and accepts
                // forms such as "1e3", so "1e3" passes here while "5,0" or a field holding only
                // spaces sets inputError.
                Double.parseDouble(takeOrder.barCodeInput.getText()
                        .toString());
            } catch (NumberFormatException e) {
                inputError = true;
            }
        }
        // 檢查折讓欄位內容
        if (takeOrder.discRateLayout && !takeOrder.suggestInput.getText().toString().equals("")) {
            try {
                // The discount field is checked only while discRateLayout is true; when the layout
                // is hidden its text is ignored here and by every later read in this method, since
                // each of those reads sits under the same flag.
                Double.parseDouble(takeOrder.suggestInput.getText().toString());
            } catch (NumberFormatException e) {
                inputError = true;
            }
        }
        // 檢查單位一欄位內容
        if (!takeOrder.qty11Input.getText().toString().equals("")) {
            try {
                // The nine quantity fields all get the same rule: empty is allowed and later
                // becomes 0, anything else must parse. Negative and fractional values pass here;
                // their sign is judged later according to the mode.
                Double.parseDouble(takeOrder.qty11Input.getText().toString());
            } catch (NumberFormatException e) {
                inputError = true;
            }
        }
        // 檢查單位二欄位內容
        if (!takeOrder.qty12Input.getText().toString().equals("")) {
            try {
                Double.parseDouble(takeOrder.qty12Input.getText().toString());
            } catch (NumberFormatException e) {
                inputError = true;
            }
        }
        // 檢查單位三欄位內容
        if (!takeOrder.qty13Input.getText().toString().equals("")) {
            try {
                Double.parseDouble(takeOrder.qty13Input.getText().toString());
            } catch (NumberFormatException e) {
                inputError = true;
            }
        }
        // 檢查單位四欄位內容
        if (!takeOrder.qty21Input.getText().toString().equals("")) {
            try {
                // These fields are checked under their own names, but outside ftnMode the values
                // of qty21 to qty23 are stored in the QTY31 to QTY33 columns of the saved line.
                Double.parseDouble(takeOrder.qty21Input.getText().toString());
            } catch (NumberFormatException e) {
                inputError = true;
            }
        }
        // 檢查單位五欄位內容
        if (!takeOrder.qty22Input.getText().toString().equals("")) {
            try {
                Double.parseDouble(takeOrder.qty22Input.getText().toString());
            } catch (NumberFormatException e) {
                inputError = true;
            }
        }
        // 檢查單位六欄位內容
        if (!takeOrder.qty23Input.getText().toString().equals("")) {
            try {
                Double.parseDouble(takeOrder.qty23Input.getText().toString());
            } catch (NumberFormatException e) {
                inputError = true;
            }
        }
        // 檢查單位七欄位內容
        if (!takeOrder.qty31Input.getText().toString().equals("")) {
            try {
                // Likewise, outside ftnMode qty31 to qty33 are stored in the QTY21 to QTY23
                // columns.
                Double.parseDouble(takeOrder.qty31Input.getText().toString());
            } catch (NumberFormatException e) {
                inputError = true;
            }
        }
        // 檢查單位八欄位內容
        if (!takeOrder.qty32Input.getText().toString().equals("")) {
            try {
                Double.parseDouble(takeOrder.qty32Input.getText().toString());
            } catch (NumberFormatException e) {
                inputError = true;
            }
        }
        // 檢查單位九欄位內容
        if (!takeOrder.qty33Input.getText().toString().equals("")) {
            try {
                Double.parseDouble(takeOrder.qty33Input.getText().toString());
            } catch (NumberFormatException e) {
                inputError = true;
            }
        }

        // The failure is shown twice: in the activity's warning text, which this method leaves
        // visible, and in an alert. Nothing is saved and resetToDefault is not reached, so the
        // typed values stay on screen for correction.
        if (inputError) {
            Log.d(TAG, "data input error!");
            takeOrder.activity.warningText.setVisibility(View.VISIBLE);
            takeOrder.activity.warningText.setText(takeOrder.getResources().getString(
                    R.string.takeorderMessage10));
            // Every refusal in this method uses takeorderMessage1a as the alert title except the
            // note-comma check, which uses its own title.
            Dialog dialog = takeOrder.createAlertDialog(
                    takeOrder.getResources().getString(R.string.takeorderMessage1a),
                    takeOrder.getResources().getString(R.string.takeorderMessage10));
            dialog.show();
            return;
        }
        // Both fields are already known to parse at this point, so the second Double.parseDouble
        // on the discount cannot throw.
        if (takeOrder.discRateLayout) {
            // A discount below zero, for example "-5", is refused with message 29; a discount of 0
            // is allowed and is later treated as if none had been entered.
            if (!takeOrder.suggestInput.getText().toString().equals("")
                    && Double.parseDouble(takeOrder.suggestInput.getText().toString()) < 0) {
                takeOrder.activity.warningText.setVisibility(View.VISIBLE);
                takeOrder.activity.warningText.setText(takeOrder.getResources().getString(
                        R.string.takeorderMessage29));
                Dialog dialog = takeOrder.createAlertDialog(
                        takeOrder.getResources().getString(R.string.takeorderMessage1a),
                        takeOrder.getResources().getString(R.string.takeorderMessage29));
                dialog.show();
                return;
            } else if (!takeOrder.suggestInput.getText().toString().equals("")
                    && takeOrder.barCodeInput.getText().toString().equals("")) {
                // A discount needs a typed price: discount "10" with an empty price field is
                // refused with message 30, while a price with no discount passes.
                takeOrder.activity.warningText.setVisibility(View.VISIBLE);
                takeOrder.activity.warningText.setText(takeOrder.getResources().getString(
                        R.string.takeorderMessage30));
                Dialog dialog = takeOrder.createAlertDialog(
                        takeOrder.getResources().getString(R.string.takeorderMessage1a),
                        takeOrder.getResources().getString(R.string.takeorderMessage30));
                dialog.show();
                return;
            }
        }

        // The visible tab decides what a submit means. If the fragment in the tab content is none
        // of the handled types, or there is none, every branch is skipped and only the form reset
        // at the end runs.
        Fragment childFragment = takeOrder.getFragmentManager().findFragmentById(
                android.R.id.tabcontent);

        // These three tabs add a new line to the open order rather than edit an existing one.
        if (childFragment instanceof SubAddFragment
                || childFragment instanceof SubQueryHistoryFragment
                || childFragment instanceof SubProductInfoFragment) {
            Log.d(TAG, "TabletSerialNO=" + takeOrder.order.getTabletSerialNO());
            // Each new OrderDetail built on this path takes its OrderSEQ from d.getSequence: one
            // call for an ordinary line and one per component row of a 套餐 product.
            DailySequence d = new DailySequence("ORDERSEQ");

            // With seqOrderEnabled, order kind code "4" goes to insertOrderStock with the same
            // sequence handle and returns at once, before the product check, all sales rules and
            // the form reset.
            CodeName spOK = (CodeName) takeOrder.orderKindSpinner.getSelectedItem();
            if (takeOrder.activity.seqOrderEnabled && spOK.getCode().equals("4")) {
                takeOrder.insertOrderStock(childFragment, d);
                return;
            }

            // This null check must come before the 套餐 test below, which calls getClassify on
            // selectedProduct.
            if (takeOrder.selectedProduct == null) {
                Dialog dialog = takeOrder.createAlertDialog(
                        takeOrder.getResources().getString(R.string.takeorderMessage1a),
                        takeOrder.getResources().getString(R.string.takeorderMessage2));
                dialog.show();
                return;
            }
            // A 套餐 product is split into one OrderDetail per PrdtGroup component, but only when
            // the group query leaves prg with a record id of 0 or more; otherwise control falls
            // through and the product is saved as an ordinary line by the code further down.
            if (takeOrder.selectedProduct.getClassify().equals("套餐")) {
                int orderKind = Integer
                        .parseInt(((CodeName) takeOrder.orderKindSpinner.getSelectedItem())
                                .getCode());
                // Uses the spinner's code, not its position: only order kind code 1 may take a 套餐
                // product, and every other kind is refused with message 28a.
                if (orderKind != 1) {
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage28a));
                    dialog.show();
                    return;
                }

                // Only the first unit row may carry a quantity for a 套餐 product. The test is on
                // text, not value, so even "0" typed into any of the six other fields is refused
                // with message 28b.
                if (!takeOrder.qty21Input.getText().toString().equals("")
                        || !takeOrder.qty22Input.getText().toString().equals("")
                        || !takeOrder.qty23Input.getText().toString().equals("")
                        || !takeOrder.qty31Input.getText().toString().equals("")
                        || !takeOrder.qty32Input.getText().toString().equals("")
                        || !takeOrder.qty33Input.getText().toString().equals("")
                        ) {
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage28b));
                    dialog.show();
                    return;
                }

                // Empty fields count as 0. The text already passed the parse check, so these
                // parses cannot throw.
                double qty11 = 0.0d;
                if (!takeOrder.qty11Input.getText().toString().equals("")) {
                    qty11 = Double.parseDouble(takeOrder.qty11Input.getText().toString());
                }
                double qty12 = 0.0d;
                if (!takeOrder.qty12Input.getText().toString().equals("")) {
                    qty12 = Double.parseDouble(takeOrder.qty12Input.getText().toString());
                }
                double qty13 = 0.0d;
                if (!takeOrder.qty13Input.getText().toString().equals("")) {
                    qty13 = Double.parseDouble(takeOrder.qty13Input.getText().toString());
                }

                // Loads the component rows for this item by company and item id. The raw List
                // holds PrdtGroup entries, cast one by one below.
                PrdtGroup prg = new PrdtGroup();
                prg.setCompanyID(takeOrder.activity.company.getCompanyID());
                prg.setItemID(takeOrder.selectedProduct.getItemId());
                List prdtGroupList = prg
                        .queryByCompanyIDItemID(dbHelper);
                if (prg.getRid() >= 0) {
                    // First pass, validation only: a component whose group unit equals one of the
                    // product's three units needs that unit's quantity nonzero and the other two
                    // zero. Example: for a component in unit1, qty11 3 with qty12 and qty13 empty
                    // passes, while qty11 3 with qty12 1, or qty11 empty, is refused with message
                    // 28c. A component unit that matches none of the three is not checked.
                    for (int j = 0; j < prdtGroupList.size(); j++) {
                        PrdtGroup prg2 = (PrdtGroup) prdtGroupList.get(j);
                        if (prg2.getUnit().equals(takeOrder.selectedProduct.getUnit1())) {
                            if (qty11 == 0 || qty12 != 0 || qty13 != 0) {
                                Dialog dialog = takeOrder.createAlertDialog(
                                        takeOrder.getResources().getString(
                                                R.string.takeorderMessage1a),
                                        takeOrder.getResources().getString(
                                                R.string.takeorderMessage28c));
                                dialog.show();
                                return;
                            }
                        }
                        if (prg2.getUnit().equals(takeOrder.selectedProduct.getUnit2())) {
                            if (qty11 != 0 || qty12 == 0 || qty13 != 0) {
                                Dialog dialog = takeOrder.createAlertDialog(
                                        takeOrder.getResources().getString(
                                                R.string.takeorderMessage1a),
                                        takeOrder.getResources().getString(
                                                R.string.takeorderMessage28c));
                                dialog.show();
                                return;
                            }
                        }
                        if (prg2.getUnit().equals(takeOrder.selectedProduct.getUnit3())) {
                            if (qty11 != 0 || qty12 != 0 || qty13 == 0) {
                                Dialog dialog = takeOrder.createAlertDialog(
                                        takeOrder.getResources().getString(
                                                R.string.takeorderMessage1a),
                                        takeOrder.getResources().getString(
                                                R.string.takeorderMessage28c));
                                dialog.show();
                                return;
                            }
                        }
                    }
                    // Second pass, run only after every component passed: builds and inserts one
                    // OrderDetail per component, so a failing row stops the submit before any
                    // component is saved. A component whose Products lookup leaves a negative
                    // record id is skipped without a message.
                    for (int j = 0; j < prdtGroupList.size(); j++) {
                        PrdtGroup prg2 = (PrdtGroup) prdtGroupList.get(j);
                        // Identity fields come from the open order, while view order and OrderSEQ
                        // are queried again for every component instead of once per submit.
                        OrderDetail viewOD = new OrderDetail();
                        viewOD.setTabletSerialNO(takeOrder.order.getTabletSerialNO());
                        viewOD.setOrderID(takeOrder.order.getOrderID());
                        viewOD.setCompanyID(takeOrder.order.getCompanyID());
                        viewOD.setViewOrder(viewOD.getMaxViewOrder(dbHelper) + 1);
                        viewOD.setOrderSEQ(d.getSequence(dbHelper));

                        // The order kind is always 1 on this path, since other codes were refused
                        // above; the pay kind is the selected code.
                        viewOD.setOrderKind(orderKind);
                        viewOD.setPayKind(Integer
                                .parseInt(((CodeName) takeOrder.payKindSpinner
                                        .getSelectedItem()).getCode()));

                        // The component item is looked up by prg2.getItemID1 in the group's
                        // company; that product's own three units become the line's units.
                        Products p = new Products();
                        p.setCompanyID(prg2.getCompanyID());
                        p.setItemID(prg2.getItemID1());
                        p.findByKey(dbHelper);
                        if (p.getRid() >= 0) {
                            viewOD.setItemID(p.getItemID());
                            viewOD.setUnit1(p.getUnit1());
                            viewOD.setUnit2(p.getUnit2());
                            viewOD.setUnit3(p.getUnit3());

                            // The component quantity is the quantity typed in the group's unit,
                            // scaled by both group factors. Example: getQty 2, qty11 3 and getQty1
                            // 1.5 give 2 × 3 × 1.5 = 9. If the group unit matches none of the
                            // product's units, qty stays 0.
                            double qty = 0;
                            if (prg2.getUnit().equals(takeOrder.selectedProduct.getUnit1())) {
                                qty = prg2.getQty() * qty11 * prg2.getQty1();
                            } else if (prg2.getUnit().equals(
                                    takeOrder.selectedProduct.getUnit2())) {
                                qty = prg2.getQty() * qty12 * prg2.getQty1();
                            } else if (prg2.getUnit().equals(
                                    takeOrder.selectedProduct.getUnit3())) {
                                qty = prg2.getQty() * qty13 * prg2.getQty1();
                            }

                            // The scaled quantity goes into the first-row column whose unit on the
                            // component product equals prg2.getUnit1. If that unit equals none of
                            // the three, none of these setters is called for the line.
                            if (prg2.getUnit1().equals(p.getUnit1())) {
                                viewOD.setQTY11(qty);
                                viewOD.setQTY12(0);
                                viewOD.setQTY13(0);
                            } else if (prg2.getUnit1().equals(p.getUnit2())) {
                                viewOD.setQTY11(0);
                                viewOD.setQTY12(qty);
                                viewOD.setQTY13(0);
                            } else if (prg2.getUnit1().equals(p.getUnit3())) {
                                viewOD.setQTY11(0);
                                viewOD.setQTY12(0);
                                viewOD.setQTY13(qty);
                            }
                            // Rows two and three are always zero for component lines, and the deal
                            // kind is fixed at 1 whatever the quantity.
                            viewOD.setQTY21(0);
                            viewOD.setQTY22(0);
                            viewOD.setQTY23(0);
                            viewOD.setQTY31(0);
                            viewOD.setQTY32(0);
                            viewOD.setQTY33(0);

                            viewOD.setDealKind(1);

                            // The component price is the product's sale price in unit5, stored as
                            // sprice and sunit. No unit cost, discount, sales rule, sell-multiple
                            // check or checkLowestPrice is applied on this path.
                            viewOD.setSprice(p.getSalePrice());
                            viewOD.setSunit(p.getUnit5());

                            // The same note is copied to every component line. The ftnMode comma
                            // check used on the other paths is not applied here.
                            viewOD.setNote(takeOrder.noteInput.getText()
                                    .toString());
                            if (viewOD.getNote() != null) {
                                // 取代使用者輸入中的關鍵字
                                if (viewOD.getNote().contains(
                                        "---~~~seperate_line~~~---")) {
                                    Log.w(TAG, "replace keyward..."
                                            + viewOD.getNote());
                                    // replaceAll reads the marker as a regular expression, but it
                                    // holds no special characters, so each non-overlapping
                                    // occurrence is matched literally and replaced with the
                                    // x-wrapped form.
                                    viewOD.setNote(viewOD.getNote().replaceAll(
                                            "---~~~seperate_line~~~---",
                                            "---~~~xseperate_linex~~~---"));
                                }
                            }

                            viewOD.setItemNO(prg2.getItemNO1());

                            // Each component is handed to insertDetail as soon as it is built,
                            // with the tab fragment that was found above.
                            takeOrder.insertDetail(viewOD, childFragment);
                        }
                    }
                    // Returns without resetToDefault, so the form keeps the entered values after a
                    // 套餐 order.
                    return;
                }
            }

            // Ordinary path: one OrderDetail tied to the open order. Its identity, view order and
            // sequence are set first; the line is only passed on if every rule below holds.
            OrderDetail viewOD = new OrderDetail();
            viewOD.setTabletSerialNO(takeOrder.order.getTabletSerialNO());
            viewOD.setOrderID(takeOrder.order.getOrderID());
            viewOD.setCompanyID(takeOrder.order.getCompanyID());
            viewOD.setViewOrder(viewOD.getMaxViewOrder(dbHelper) + 1);
            viewOD.setOrderSEQ(d.getSequence(dbHelper));

            // The code, not the position, is stored on the line, while many of the rules below
            // test the spinner position instead.
            int orderKind = Integer
                    .parseInt(((CodeName) takeOrder.orderKindSpinner.getSelectedItem())
                            .getCode());
            Log.d(TAG, "orderKind=" + orderKind);
            viewOD.setOrderKind(orderKind);
            int payKind = Integer
                    .parseInt(((CodeName) takeOrder.payKindSpinner.getSelectedItem()).getCode());
            Log.d(TAG, "payKind=" + payKind);
            viewOD.setPayKind(payKind);

            if (takeOrder.selectedProduct == null) {
                Log.d(TAG, "not selected!");
                Dialog dialog = takeOrder.createAlertDialog(
                        takeOrder.getResources().getString(R.string.takeorderMessage1a),
                        takeOrder.getResources().getString(R.string.takeorderMessage2));
                dialog.show();
                return;
            }

            // In ftnMode the sales rules group the order-kind positions: positions 0 and 1 on one
            // side, positions 2 and above on the other.
            if (takeOrder.activity.ftnMode) {
                // A product whose getKind is 4 cannot be ordered at positions 0 or 1 and is
                // refused with message 13.
                if (takeOrder.selectedProduct.getKind() == 4
                        && takeOrder.orderKindSpinner.getSelectedItemPosition() < 2) {
                    String message = takeOrder.getResources().getString(
                            R.string.takeorderMessage13);
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            message);
                    dialog.show();
                    return;
                }

                Log.d(TAG, "viewQNU.getIsLimit()=" + takeOrder.customer.getDescription());
                // For a limited customer (isLimit "Y") at positions 0 and 1, a Limit row must
                // exist for this user, company, customer and item. Its stradeDate must also not be
                // earlier than DateUtils.addDays(now, 5). A null stradeDate puts no date bound
                // on the row.
                if (takeOrder.customer.getDescription()
                        .equals("Y")) {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() < 2) {

                        // The Limit row is keyed by the account number, company,
                        // customer.getStatus as the customer id and the product's item id. After
                        // findByKey, a negative record id is treated as no row.
                        Limit omL = new Limit();
                        omL.setUserNo(takeOrder.activity.account.getAccountNo());
                        omL.setCompanyID(takeOrder.activity.company.getCompanyID());
                        omL.setCustomerID(takeOrder.customer.getStatus());
                        omL.setItemID(takeOrder.selectedProduct.getItemId());
                        omL.findByKey(dbHelper);
                        if (omL.getRid() < 0) {
                            Log.d(TAG, "Limit not found!UserNo="
                                    + omL.getUserNo() + ",CompanyID="
                                    + omL.getCompanyID() + ",CustomerID="
                                    + omL.getCustomerID() + ",ItemID="
                                    + omL.getItemID());

                            String message = takeOrder.getResources().getString(
                                    R.string.takeorderMessage13a);
                            Dialog dialog = takeOrder.createAlertDialog(
                                    takeOrder.getResources().getString(
                                            R.string.takeorderMessage1a),
                                    message);
                            dialog.show();
                            return;
                        } else {
                            Log.d(TAG,
                                    "omL.getStradeDate="
                                            + omL.getStradeDate());
                            // Example: if addDays(now, 5) yields a moment T, a stradeDate one day
                            // before T is refused and one day after T passes; a stradeDate equal
                            // to T also passes, because Date.after is strict.
                            Date workingDate = DateUtils.addDays(
                                    new Date(), 5);
                            if (omL.getStradeDate() != null
                                    && workingDate.after(omL.getStradeDate())) {
                                String message = takeOrder.getResources().getString(
                                        R.string.takeorderMessage13a);
                                Dialog dialog = takeOrder.createAlertDialog(
                                        takeOrder.getResources().getString(
                                                R.string.takeorderMessage1a),
                                        message);
                                dialog.show();
                                return;
                            }
                            Log.d(TAG, "可銷售!" + "UserNo=" + omL.getUserNo()
                                    + ",CompanyID=" + omL.getCompanyID()
                                    + ",CustomerID=" + omL.getCustomerID()
                                    + ",ItemID=" + omL.getItemID());
                        }
                    }
                }

                // A product whose getNoReturn is "Y" cannot use positions above 1 and is refused
                // with message 14.
                if (takeOrder.selectedProduct.getNoReturn().equals("Y")) {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() > 1) {
                        String message = takeOrder.getResources().getString(
                                R.string.takeorderMessage14);
                        Dialog dialog = takeOrder.createAlertDialog(
                                takeOrder.getResources().getString(
                                        R.string.takeorderMessage1a), message);
                        dialog.show();
                        return;
                    }
                }

                Log.d(TAG, "viewQNU.getNoReturn()=" + takeOrder.customer.getTag());
                // The customer-level counterpart: a customer whose getTag is "Y" is refused at
                // positions above 1 with message 14a, whatever the product.
                if (takeOrder.customer.getTag()
                        .equals("Y")) {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() > 1) {
                        String message = takeOrder.getResources().getString(
                                R.string.takeorderMessage14a);
                        Dialog dialog = takeOrder.createAlertDialog(
                                takeOrder.getResources().getString(
                                        R.string.takeorderMessage1a), message);
                        dialog.show();
                        return;
                    }
                }
            } else {
                // Outside ftnMode the same rules test the order kind code rather than the
                // position: codes 1 and 5 form the restricted group for kind-4 products and for
                // Limit rows, and only codes 1, 4 and 5 are allowed for no-return products and
                // customers.
                int orderKind2 = Integer.parseInt(((CodeName) takeOrder.orderKindSpinner
                        .getSelectedItem()).getCode());
                if (takeOrder.selectedProduct.getKind() == 4
                        && (orderKind2 == 1 || orderKind2 == 5)) {
                    String message = takeOrder.getResources().getString(
                            R.string.takeorderMessage13);
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            message);
                    dialog.show();
                    return;
                }

                Log.d(TAG, "viewQNU.getIsLimit()=" + takeOrder.customer.getDescription());
                // Unlike ftnMode, the Limit row is checked for every customer at codes 1 and 5. A
                // missing row is refused only when customer.getDescription is "Y", but an existing
                // row whose stradeDate falls before addDays(now, 5) is refused for any customer.
                if (orderKind2 == 1 || orderKind2 == 5) {

                    Limit omL = new Limit();
                    omL.setUserNo(takeOrder.activity.account.getAccountNo());
                    omL.setCompanyID(takeOrder.activity.company.getCompanyID());
                    omL.setCustomerID(takeOrder.customer.getStatus());
                    omL.setItemID(takeOrder.selectedProduct.getItemId());
                    omL.findByKey(dbHelper);
                    if (omL.getRid() < 0) {
                        if (takeOrder.customer.getDescription()
                                .equals("Y")) {
                            Log.d(TAG, "Limit not found!UserNo="
                                    + omL.getUserNo() + ",CompanyID="
                                    + omL.getCompanyID() + ",CustomerID="
                                    + omL.getCustomerID() + ",ItemID="
                                    + omL.getItemID());
                            String message = takeOrder.getResources().getString(
                                    R.string.takeorderMessage13a);
                            Dialog dialog = takeOrder.createAlertDialog(
                                    takeOrder.getResources().getString(
                                            R.string.takeorderMessage1a),
                                    message);
                            dialog.show();
                            return;
                        }
                    } else {
                        Log.d(TAG, "omL.getStradeDate=" + omL.getStradeDate());
                        Date workingDate = DateUtils.addDays(new Date(), 5);
                        if (omL.getStradeDate() != null
                                && workingDate.after(omL.getStradeDate())) {
                            String message = takeOrder.getResources().getString(
                                    R.string.takeorderMessage13a);
                            // A non-empty remark is added on a new line in parentheses. Example:
                            // remark "R" makes the message end with a newline followed by "(R)".
                            if (omL.getRemark() != null
                                    && !omL.getRemark().equals("")) {
                                message += "\n";
                                message += "(";
                                message += omL.getRemark();
                                message += ")";
                            }
                            Dialog dialog = takeOrder.createAlertDialog(
                                    takeOrder.getResources().getString(
                                            R.string.takeorderMessage1a),
                                    message);
                            dialog.show();
                            return;
                        }
                        Log.d(TAG,
                                "可銷售!" + "UserNo=" + omL.getUserNo()
                                        + ",CompanyID=" + omL.getCompanyID()
                                        + ",CustomerID=" + omL.getCustomerID()
                                        + ",ItemID=" + omL.getItemID());
                    }
                }

                if (takeOrder.selectedProduct.getNoReturn()
                        .equals("Y")) {
                    // Example: code 2 with a no-return product is refused, while codes 1, 4 and 5
                    // pass.
                    if (orderKind2 != 1 && orderKind2 != 4 && orderKind2 != 5) {
                        String message = takeOrder.getResources().getString(
                                R.string.takeorderMessage14);
                        Dialog dialog = takeOrder.createAlertDialog(
                                takeOrder.getResources().getString(
                                        R.string.takeorderMessage1a), message);
                        dialog.show();
                        return;
                    }
                }

                Log.d(TAG, "viewQNU.getNoReturn()=" + takeOrder.customer.getTag());
                if (takeOrder.customer.getTag()
                        .equals("Y")) {
                    if (orderKind2 != 1 && orderKind2 != 4 && orderKind2 != 5) {
                        String message = takeOrder.getResources().getString(
                                R.string.takeorderMessage14a);
                        Dialog dialog = takeOrder.createAlertDialog(
                                takeOrder.getResources().getString(
                                        R.string.takeorderMessage1a), message);
                        dialog.show();
                        return;
                    }
                }
            }

            // Units come from the selected product; each quantity comes from its field, with empty
            // text stored as 0.
            Log.d(TAG, "Unit1=" + takeOrder.selectedProduct.getUnit());
            viewOD.setItemID(takeOrder.selectedProduct.getItemId());
            viewOD.setUnit1(takeOrder.selectedProduct.getUnit1());
            viewOD.setUnit2(takeOrder.selectedProduct.getUnit2());
            viewOD.setUnit3(takeOrder.selectedProduct.getUnit3());

            viewOD.setQTY11(takeOrder.qty11Input.getText().toString().equals("") ? 0
                    : Double.parseDouble(takeOrder.qty11Input.getText().toString()));
            viewOD.setQTY12(takeOrder.qty12Input.getText().toString().equals("") ? 0
                    : Double.parseDouble(takeOrder.qty12Input.getText().toString()));
            viewOD.setQTY13(takeOrder.qty13Input.getText().toString().equals("") ? 0
                    : Double.parseDouble(takeOrder.qty13Input.getText().toString()));

            // In ftnMode each field fills its namesake column. Otherwise rows two and three swap:
            // qty21 to qty23 fill QTY31 to QTY33, and qty31 to qty33 fill QTY21 to QTY23. Example:
            // outside ftnMode, 4 typed into qty21 is stored as QTY31 = 4 and counts toward the
            // third row sum below.
            if (takeOrder.activity.ftnMode) {
                viewOD.setQTY21(takeOrder.qty21Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty21Input.getText().toString()));
                viewOD.setQTY22(takeOrder.qty22Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty22Input.getText().toString()));
                viewOD.setQTY23(takeOrder.qty23Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty23Input.getText().toString()));
                viewOD.setQTY31(takeOrder.qty31Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty31Input.getText().toString()));
                viewOD.setQTY32(takeOrder.qty32Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty32Input.getText().toString()));
                viewOD.setQTY33(takeOrder.qty33Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty33Input.getText().toString()));
            } else {
                viewOD.setQTY31(takeOrder.qty21Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty21Input.getText().toString()));
                viewOD.setQTY32(takeOrder.qty22Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty22Input.getText().toString()));
                viewOD.setQTY33(takeOrder.qty23Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty23Input.getText().toString()));

                viewOD.setQTY21(takeOrder.qty31Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty31Input.getText().toString()));
                viewOD.setQTY22(takeOrder.qty32Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty32Input.getText().toString()));
                viewOD.setQTY23(takeOrder.qty33Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty33Input.getText().toString()));
            }

            // With neither ftnMode nor noOrderMode, pendingRefresh decides the sign. Without it
            // any positive quantity is refused with message 9, so only zero or negative entries
            // pass; with it any negative quantity is refused with message 11. Quantities are not
            // negated in this mode.
            if (!takeOrder.activity.ftnMode
                    && !takeOrder.activity.noOrderMode) {
                if (!takeOrder.pendingRefresh
                        && (viewOD.getQTY11() > 0 || viewOD.getQTY12() > 0
                        || viewOD.getQTY13() > 0 || viewOD.getQTY21() > 0
                        || viewOD.getQTY22() > 0 || viewOD.getQTY23() > 0
                        || viewOD.getQTY31() > 0 || viewOD.getQTY32() > 0 || viewOD
                        .getQTY33() > 0)) {
                    takeOrder.activity.warningText.setVisibility(View.VISIBLE);
                    takeOrder.activity.warningText.setText(takeOrder.getResources().getString(
                            R.string.takeorderMessage9));
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage9));
                    dialog.show();
                    return;
                } else if (takeOrder.pendingRefresh
                        && (viewOD.getQTY11() < 0 || viewOD.getQTY12() < 0
                        || viewOD.getQTY13() < 0 || viewOD.getQTY21() < 0
                        || viewOD.getQTY22() < 0 || viewOD.getQTY23() < 0
                        || viewOD.getQTY31() < 0 || viewOD.getQTY32() < 0 || viewOD
                        .getQTY33() < 0)) {
                    takeOrder.activity.warningText.setVisibility(View.VISIBLE);
                    takeOrder.activity.warningText.setText(takeOrder.getResources().getString(
                            R.string.takeorderMessage11));
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage11));
                    dialog.show();
                    return;
                }
            } else {
                // In ftnMode or noOrderMode the typed numbers must not be negative (message 20
                // otherwise); the sign is then applied below from the order kind position.
                if (viewOD.getQTY11() < 0 || viewOD.getQTY12() < 0
                        || viewOD.getQTY13() < 0 || viewOD.getQTY21() < 0
                        || viewOD.getQTY22() < 0 || viewOD.getQTY23() < 0
                        || viewOD.getQTY31() < 0 || viewOD.getQTY32() < 0 || viewOD
                        .getQTY33() < 0) {
                    takeOrder.activity.warningText.setVisibility(View.VISIBLE);
                    takeOrder.activity.warningText.setText(takeOrder.getResources().getString(
                            R.string.takeorderMessage20));
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage20));
                    dialog.show();
                    return;
                }

                // In ftnMode, positions above 1 store every quantity negated. Example: 3 typed
                // into qty11 at position 2 is saved as QTY11 = -3.
                if (takeOrder.activity.ftnMode
                        && takeOrder.orderKindSpinner.getSelectedItemPosition() > 1) {
                    viewOD.setQTY11(0 - viewOD.getQTY11());
                    viewOD.setQTY12(0 - viewOD.getQTY12());
                    viewOD.setQTY13(0 - viewOD.getQTY13());
                    viewOD.setQTY21(0 - viewOD.getQTY21());
                    viewOD.setQTY22(0 - viewOD.getQTY22());
                    viewOD.setQTY23(0 - viewOD.getQTY23());
                    viewOD.setQTY31(0 - viewOD.getQTY31());
                    viewOD.setQTY32(0 - viewOD.getQTY32());
                    viewOD.setQTY33(0 - viewOD.getQTY33());
                }

                // In noOrderMode every position above 0 stores the quantities negated in the same
                // way.
                if (takeOrder.activity.noOrderMode
                        && takeOrder.orderKindSpinner.getSelectedItemPosition() > 0) {
                    viewOD.setQTY11(0 - viewOD.getQTY11());
                    viewOD.setQTY12(0 - viewOD.getQTY12());
                    viewOD.setQTY13(0 - viewOD.getQTY13());
                    viewOD.setQTY21(0 - viewOD.getQTY21());
                    viewOD.setQTY22(0 - viewOD.getQTY22());
                    viewOD.setQTY23(0 - viewOD.getQTY23());
                    viewOD.setQTY31(0 - viewOD.getQTY31());
                    viewOD.setQTY32(0 - viewOD.getQTY32());
                    viewOD.setQTY33(0 - viewOD.getQTY33());
                }
            }

            // Only a positive first-column quantity is compared with the customer's SndSellSND row
            // for this item. Exceeding getQuantity shows a warning built from getPhraseDesc, but
            // there is no return, so the submit goes on. Example: QTY11 12 against a quantity of
            // 10 warns; 10 against 10 does not.
            if (takeOrder.activity.monthlyLimitEnabled && viewOD.getQTY11() > 0) {
                SndSellSND omSSS = new SndSellSND();
                omSSS.setUserNO(takeOrder.activity.account.getAccountNo());
                omSSS.setCompanyID(takeOrder.activity.company.getCompanyID());
                omSSS.setCuspId(takeOrder.customer.getStatus());
                omSSS.setItemId(takeOrder.selectedProduct.getItemId());
                omSSS.findByKey(dbHelper);
                if (omSSS.getRid() >= 0) {
                    if (viewOD.getQTY11() > omSSS.getQuantity()) {
                        String message = "本月接單數量超過平均進貨量的"
                                + omSSS.getPhraseDesc() + "倍";
                        Dialog dialog = takeOrder.createAlertDialog(
                                takeOrder.getResources().getString(
                                        R.string.takeorderMessage1a), message);
                        dialog.show();
                    }
                }
            }

            // With kindFilterEnabled, the first and second columns of a row may not both be
            // nonzero; the third column is not compared. Example: QTY11 2 with QTY12 1 is refused
            // with message 10a, while QTY11 2 with QTY13 1 passes.
            if (takeOrder.activity.kindFilterEnabled) {
                if (viewOD.getQTY11() != 0 && viewOD.getQTY12() != 0) {
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage10a));
                    dialog.show();
                    return;
                }

                if (viewOD.getQTY21() != 0 && viewOD.getQTY22() != 0) {
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage10a));
                    dialog.show();
                    return;
                }

                if (viewOD.getQTY31() != 0 && viewOD.getQTY32() != 0) {
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage10a));
                    dialog.show();
                    return;
                }
            }

            // The first row with a positive sum sets the deal kind, tested in the order 1, 2, 3.
            // Example: row sums 0, 5 and 2 give deal kind 2; sums that are all zero or negative
            // leave the deal kind unset.
            double quantity = viewOD.getQTY11() + viewOD.getQTY12()
                    + viewOD.getQTY13();
            double quantity2 = viewOD.getQTY21() + viewOD.getQTY22()
                    + viewOD.getQTY23();
            double quantity3 = viewOD.getQTY31() + viewOD.getQTY32()
                    + viewOD.getQTY33();
            if (quantity > 0) {
                viewOD.setDealKind(1);
            } else if (quantity2 > 0) {
                viewOD.setDealKind(2);
            } else if (quantity3 > 0) {
                viewOD.setDealKind(3);
            }

            // After the sign rules above, all quantities share one sign, so a zero total here
            // means every quantity is zero; such a line is refused with message 4.
            if (quantity + quantity2 + quantity3 == 0) {
                Log.d(TAG, "quantity not set!");
                Dialog dialog = takeOrder.createAlertDialog(
                        takeOrder.getResources().getString(R.string.takeorderMessage1a),
                        takeOrder.getResources().getString(R.string.takeorderMessage4));
                dialog.show();
                return;
            }

            // The sell multiple is tested on QTY11 × ratio1 + QTY12 × ratio2 + QTY13 × ratio3;
            // rows two and three are not counted. It applies in ftnMode at positions 0 and 1, and
            // otherwise only at position 0. Example: QTY11 1 with ratio1 12 plus QTY12 3 with
            // ratio2 1 gives 15; with a multiple of 6, 15 % 6 = 3 and the line is refused.
            if (takeOrder.selectedProduct.getSellMultiple() > 0) {
                if (takeOrder.activity.ftnMode) {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() < 2) {
                        double totalQTY = viewOD.getQTY11()
                                * takeOrder.selectedProduct.getRatio1()
                                + viewOD.getQTY12()
                                * takeOrder.selectedProduct.getRatio2()
                                + viewOD.getQTY13()
                                * takeOrder.selectedProduct.getRatio3();
                        // Java's % keeps the sign of the dividend, so a negative total gives a
                        // remainder of zero or below and always passes this test.
                        if (totalQTY % takeOrder.selectedProduct.getSellMultiple() > 0) {
                            Log.d(TAG, "SellMultiple error!" + totalQTY + "/"
                                    + takeOrder.selectedProduct.getSellMultiple());
                            String message = takeOrder.getResources().getString(
                                    R.string.takeorderMessage21);
                            // The first "n" in the resource text becomes the multiple cast to int,
                            // and the first "X" becomes the product's unit5; replaceFirst treats
                            // both as regular expressions, which these single letters match
                            // literally.
                            message = message.replaceFirst("n", String
                                            .valueOf((int) (takeOrder.selectedProduct.getSellMultiple())))
                                    .replaceFirst("X", takeOrder.selectedProduct.getUnit5());
                            Dialog dialog = takeOrder.createAlertDialog(takeOrder.getResources()
                                            .getString(R.string.takeorderMessage1a),
                                    message);
                            dialog.show();
                            return;
                        }
                    }
                } else {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() == 0) {
                        double totalQTY = viewOD.getQTY11()
                                * takeOrder.selectedProduct.getRatio1()
                                + viewOD.getQTY12()
                                * takeOrder.selectedProduct.getRatio2()
                                + viewOD.getQTY13()
                                * takeOrder.selectedProduct.getRatio3();
                        if (totalQTY % takeOrder.selectedProduct.getSellMultiple() > 0) {
                            Log.d(TAG, "SellMultiple error!" + totalQTY + "/"
                                    + takeOrder.selectedProduct.getSellMultiple());
                            String message = takeOrder.getResources().getString(
                                    R.string.takeorderMessage21);
                            message = message.replaceFirst("n", String
                                            .valueOf((int) (takeOrder.selectedProduct.getSellMultiple())))
                                    .replaceFirst("X", takeOrder.selectedProduct.getUnit5());
                            Dialog dialog = takeOrder.createAlertDialog(takeOrder.getResources()
                                            .getString(R.string.takeorderMessage1a),
                                    message);
                            dialog.show();
                            return;
                        }
                    }
                }
            }

            // Default price: start empty, take the latest SellDetail row for this customer and
            // item, fall back to the price tables, then let a promotion override. These values
            // feed the auto-filled price and, when no unit cost is set, the sprice, sunit and
            // sdiscRate fields.
            double omUnitCost = 0;
            double omDiscRate = 0;
            String omPriceUnit = null;

            SellDetail omSD = new SellDetail();
            omSD.setCompanyID(takeOrder.activity.company.getCompanyID());
            omSD.setCustomerID(takeOrder.customer.getStatus());
            omSD.setItemNo(takeOrder.selectedProduct.getItemNo());
            omSD.setCustDelverViewOrder(takeOrder.customer.getScore());
            // Only position 0 turns on the price-mark rule for the SellDetail lookup, which is
            // also filtered by the customer's getScore as the delivery view order and by the
            // selected pay kind code.
            boolean firstOrderKind = takeOrder.orderKindSpinner.getSelectedItemPosition() == 0;
            if (firstOrderKind) {
                omSD.setPriceMarkRuleEnabled(true);
            } else {
                omSD.setPriceMarkRuleEnabled(false);
            }
            omSD.setSellPayType(((CodeName) takeOrder.payKindSpinner.getSelectedItem())
                    .getCode());
            omSD.getSellDetailByLatestSellDateXML1(dbHelper);
            // A found row supplies unit, price and discount together. A row whose price unit is
            // null counts as not found below, and the fallback then overwrites its price and
            // discount as well.
            if (omSD.getRid() >= 0) {
                omPriceUnit = omSD.getPriceUnit();
                omUnitCost = omSD.getuPrice();
                omDiscRate = omSD.getDiscRate();
            }

            // The fallback uses the product's main unit and the customer's getAmount as the
            // discount. Pay kinds 2 and 4 prefer the cash price and fall back to the regular price
            // when it is 0; other pay kinds take the regular price. Example: pay kind 2 with
            // cashPrice 0 and salePrice 40 gives 40, and pay kind 1 with cashPrice 35 still gives
            // 40.
            if (omPriceUnit == null) {
                int payKind2 = Integer.parseInt(((CodeName) takeOrder.payKindSpinner
                        .getSelectedItem()).getCode());
                omPriceUnit = takeOrder.selectedProduct.getUnit();
                omDiscRate = takeOrder.customer.getAmount();
                // A customer with no getExtra value prices from the PrdtUnits row for the main
                // unit; otherwise getExtra is the grade for a PrdtPrice lookup.
                if (takeOrder.customer.getExtra() == null) {
                    PrdtUnits omPU = new PrdtUnits();
                    omPU.setCompanyID(takeOrder.activity.company.getCompanyID());
                    omPU.setItemID(takeOrder.selectedProduct.getItemId());
                    omPU.setUnit(takeOrder.selectedProduct.getUnit());
                    omPU.findByKey(dbHelper);
                    if (payKind2 == 2 || payKind2 == 4) {
                        if (omPU.getCashPrice() != 0) {
                            omUnitCost = omPU.getCashPrice();
                        } else {
                            omUnitCost = omPU.getSalePrice();
                        }
                    } else {
                        omUnitCost = omPU.getSalePrice();
                    }
                } else {
                    PrdtPrice omPP = new PrdtPrice();
                    omPP.setCompanyID(takeOrder.activity.company.getCompanyID());
                    omPP.setItemID(takeOrder.selectedProduct.getItemId());
                    omPP.setUnit(takeOrder.selectedProduct.getUnit());
                    omPP.setGrade(takeOrder.customer.getExtra());
                    omPP.findByKey(dbHelper);
                    // The graded row is used only if it exists and has a nonzero standard or cash
                    // price; a row with both prices 0 falls back to PrdtUnits just like a missing
                    // row.
                    if (omPP.getRid() < 0
                            || (omPP.getStdPrice() == 0 && omPP
                            .getCashPrice() == 0)) {
                        PrdtUnits omPU = new PrdtUnits();
                        omPU.setCompanyID(takeOrder.activity.company.getCompanyID());
                        omPU.setItemID(takeOrder.selectedProduct.getItemId());
                        omPU.setUnit(takeOrder.selectedProduct.getUnit());
                        omPU.findByKey(dbHelper);
                        if (payKind2 == 2 || payKind2 == 4) {
                            if (omPU.getCashPrice() != 0) {
                                omUnitCost = omPU.getCashPrice();
                            } else {
                                omUnitCost = omPU.getSalePrice();
                            }
                        } else {
                            omUnitCost = omPU.getSalePrice();
                        }
                    } else {
                        if (payKind2 == 2 || payKind2 == 4) {
                            if (omPP.getCashPrice() != 0) {
                                omUnitCost = omPP.getCashPrice();
                            } else {
                                omUnitCost = omPP.getStdPrice();
                            }
                        } else {
                            omUnitCost = omPP.getStdPrice();
                        }
                    }
                }
            }

            // The promotion applies outside ftnMode, when takePromotion is set, at position 0, and
            // when the product has a minimum price. It replaces the unit with getRemark, the price
            // with getMinPrice and the discount with 0, discarding any history or table price.
            double promotionPrice = 0;
            double promotionDiscRate = 0;
            String promotionPriceUnit = null;
            if (!takeOrder.activity.ftnMode
                    && takeOrder.takePromotion
                    && takeOrder.orderKindSpinner.getSelectedItemPosition() == 0
                    && takeOrder.selectedProduct.getMinPrice() != null) {
                promotionPriceUnit = takeOrder.selectedProduct.getRemark();
                promotionPrice = takeOrder.selectedProduct.getMinPrice();
                omPriceUnit = promotionPriceUnit;
                omUnitCost = promotionPrice;
                omDiscRate = promotionDiscRate;
            }

            // With phrase 3 set to "Y", the default price fills the line only when the price field
            // is empty and the first row has a quantity; otherwise the typed price and discount
            // are used, as in the plain branch further down.
            if ((phraseFlags.get("3") != null)
                    && (phraseFlags.get("3").equals("Y"))) {
                if (takeOrder.barCodeInput.getText().toString().equals("")
                        && (viewOD.getQTY11() != 0 || viewOD.getQTY12() != 0 || viewOD
                        .getQTY13() != 0)) {

                    // 將價格換算為第一單位
                    if (takeOrder.zfsMode
                            && omPriceUnit != null
                            && (takeOrder.selectedProduct.getUnit1() == null || !omPriceUnit
                            .equals(takeOrder.selectedProduct.getUnit1()))) {
                        // In zfsMode, a default price quoted in the second or third unit is scaled
                        // to the first unit by ratio1 / ratioN. Example: 5 per second unit with
                        // ratio1 12 and ratio2 1 becomes 5 × (12 / 1) = 60 per first unit. A
                        // divisor ratio of 0 stops the submit with message 23; a unit that is
                        // neither unit2 nor unit3 is left as it is.
                        if (takeOrder.selectedProduct.getUnit2() != null
                                && omPriceUnit.equals(takeOrder.selectedProduct.getUnit2())) {
                            if (takeOrder.selectedProduct.getRatio2() == 0) {
                                String message = takeOrder.getResources().getString(
                                        R.string.takeorderMessage23);
                                Dialog dialog = takeOrder.createAlertDialog(
                                        takeOrder.getResources().getString(
                                                R.string.takeorderMessage1a),
                                        message);
                                dialog.show();
                                return;
                            }
                            omPriceUnit = takeOrder.selectedProduct.getUnit1();
                            omUnitCost = omUnitCost
                                    * (takeOrder.selectedProduct.getRatio1() / takeOrder.selectedProduct
                                    .getRatio2());
                        } else if (takeOrder.selectedProduct.getUnit3() != null
                                && omPriceUnit.equals(takeOrder.selectedProduct.getUnit3())) {
                            if (takeOrder.selectedProduct.getRatio3() == 0) {
                                String message = takeOrder.getResources().getString(
                                        R.string.takeorderMessage23);
                                Dialog dialog = takeOrder.createAlertDialog(
                                        takeOrder.getResources().getString(
                                                R.string.takeorderMessage1a),
                                        message);
                                dialog.show();
                                return;
                            }
                            omPriceUnit = takeOrder.selectedProduct.getUnit1();
                            omUnitCost = omUnitCost
                                    * (takeOrder.selectedProduct.getRatio1() / takeOrder.selectedProduct
                                    .getRatio3());
                        }
                    }

                    // Under the same promotion conditions the line gets price mark 1. The checkbox
                    // step near the end only fills a mark that is still null, so this mark is
                    // kept.
                    if (!takeOrder.activity.ftnMode
                            && takeOrder.takePromotion
                            && takeOrder.orderKindSpinner.getSelectedItemPosition() == 0
                            && takeOrder.selectedProduct.getMinPrice() != null) {
                        viewOD.setPriceMark(1);
                    }
                    // A default price of 0 leaves unit cost and unit unset. The default discount
                    // is stored only together with a price, only while the discount layout is
                    // shown, and only when it is nonzero.
                    if (omUnitCost != 0) {
                        viewOD.setUnitCost(omUnitCost);
                        viewOD.setPriceUnit(omPriceUnit);
                        if (takeOrder.discRateLayout) {
                            if (omDiscRate != 0) {
                                viewOD.setDiscRate(omDiscRate);
                            }
                        }
                    }
                    Log.d(TAG, "PhkindNO=5  PhraseNO=3  PhraseDESC=Y,UnitCost="
                            + viewOD.getUnitCost() + ",PriceUnit="
                            + viewOD.getPriceUnit() + ",DiscRate="
                            + viewOD.getDiscRate());
                    // lastUnit and lastPrice are static fragment values; this method only logs
                    // them.
                    Log.d(TAG, "unit=" + lastUnit + ",price=" + lastPrice);
                } else {
                    // Typed-price path: an empty field or a price of 0 counts as no price. The
                    // unit is the text of the unit spinner's selected item, and a discount is
                    // stored only while the layout is shown and its value is nonzero.
                    double realPrice = 0;
                    if (!takeOrder.barCodeInput.getText().toString().equals("")) {
                        realPrice = Double.parseDouble(takeOrder.barCodeInput.getText()
                                .toString());
                    }
                    if (realPrice != 0) {
                        viewOD.setUnitCost(realPrice);
                        viewOD.setPriceUnit(takeOrder.unitSpinner.getSelectedItem()
                                .toString());
                        Log.d(TAG, "omOD.getPriceUnit=" + viewOD.getPriceUnit());
                    }
                    if (takeOrder.discRateLayout) {
                        double discRate = 0;
                        if (!takeOrder.suggestInput.getText().toString().equals("")) {
                            discRate = Double.parseDouble(takeOrder.suggestInput
                                    .getText().toString());
                        }
                        if (discRate != 0) {
                            viewOD.setDiscRate(discRate);
                            Log.d(TAG,
                                    "omOD.getDiscRate=" + viewOD.getDiscRate());
                        }
                    }
                }
            } else {
                // Without phrase 3 the price is never auto-filled; only the typed price and
                // discount are stored, under the same rules as the typed-price path above.
                double realPrice = 0;
                if (!takeOrder.barCodeInput.getText().toString().equals("")) {
                    realPrice = Double.parseDouble(takeOrder.barCodeInput.getText()
                            .toString());
                }
                if (realPrice != 0) {
                    viewOD.setUnitCost(realPrice);
                    viewOD.setPriceUnit(takeOrder.unitSpinner.getSelectedItem().toString());
                }
                if (takeOrder.discRateLayout) {
                    double discRate = 0;
                    if (!takeOrder.suggestInput.getText().toString().equals("")) {
                        discRate = Double.parseDouble(takeOrder.suggestInput.getText()
                                .toString());
                    }
                    if (discRate != 0) {
                        viewOD.setDiscRate(discRate);
                    }
                }
            }

            // The s-fields hold the line's displayed price: the unit cost and its unit when
            // getUnitCost is not null, otherwise the default price found above. Example: a typed
            // price of 50 with no discount and a history discount of 5 gives sprice 50 and
            // sdiscRate 5; no typed price and a default of 40 gives sprice 40 in the default unit.
            if (viewOD.getUnitCost() != null) {
                viewOD.setSprice(viewOD.getUnitCost());
                viewOD.setSunit(viewOD.getPriceUnit());
                if (viewOD.getDiscRate() != null) {
                    viewOD.setSdiscRate(viewOD.getDiscRate());
                } else if (omDiscRate != 0) {
                    viewOD.setSdiscRate(omDiscRate);
                }
            } else if (omUnitCost != 0) {
                viewOD.setSprice(omUnitCost);
                viewOD.setSunit(omPriceUnit);
                if (omDiscRate != 0) {
                    viewOD.setSdiscRate(omDiscRate);
                }
            }

            // checkLowestPrice sees the finished price fields; a false result stops the submit
            // before the note is read, and no dialog is shown here.
            if (!takeOrder.checkLowestPrice(viewOD)) {
                return;
            }

            // The note is read and its marker rewritten as on the 套餐 path.
            viewOD.setNote(takeOrder.noteInput.getText().toString());
            if (viewOD.getNote() != null) {
                // 取代使用者輸入中的關鍵字
                if (viewOD.getNote().contains("---~~~seperate_line~~~---")) {
                    Log.w(TAG, "replace keyward..." + viewOD.getNote());
                    viewOD.setNote(viewOD.getNote().replaceAll(
                            "---~~~seperate_line~~~---",
                            "---~~~xseperate_linex~~~---"));
                }
            }
            // In ftnMode a comma anywhere in the note refuses the line. The test reads the input
            // field rather than the rewritten note, and it runs after the price check, so a comma
            // is only reported once the prices pass.
            if (takeOrder.activity.ftnMode
                    && takeOrder.noteInput.getText().toString().contains(",")) {
                String saveTitle = takeOrder.getResources().getString(
                        R.string.querynotuploadDialogMessage5);
                String saveMessage = takeOrder.getResources().getString(
                        R.string.subaddnoteMessage2);
                Dialog dialog = takeOrder.createAlertDialog(saveTitle, saveMessage);
                dialog.show();
                return;
            }
            viewOD.setItemNO(takeOrder.selectedProduct.getItemNo());
            // Only when the price-mark checkbox is shown and no promotion mark is set: a checked
            // box stores 1, and an unchecked box stores null rather than 0.
            if (takeOrder.priceMarkShown && viewOD.getPriceMark() == null)
                viewOD.setPriceMark(takeOrder.priceMarkCheck.isChecked() ? 1 : null);
            // insertDetail receives the finished line and the tab fragment; control then falls
            // through to the form reset.
            takeOrder.insertDetail(viewOD, childFragment);
        } else if (childFragment instanceof SubDetailFragment) {
            // The detail tab edits the existing line held in selectedStock. It applies the sales
            // rules, rebuilds the line's kinds, quantities, prices and note under its stored keys,
            // saves it with doUpdate, then reloads the tab's list and summary.
            if (takeOrder.selectedStock == null) {
                Log.d(TAG, "not selected!");
                Dialog dialog = takeOrder.createAlertDialog(
                        takeOrder.getResources().getString(R.string.takeorderMessage1a),
                        takeOrder.getResources().getString(R.string.takeorderMessage7));
                dialog.show();
                return;
            }
            // In this branch getSequence is compared with 4 where the new-line path tests the
            // product kind, getPosition supplies the item id, and getRegion takes the place of
            // getNoReturn.
            Log.d(TAG, "viewSDOD.getKind()=" + takeOrder.selectedStock.getSequence()
                    + ",sp1.getSelectedItemPosition()="
                    + takeOrder.orderKindSpinner.getSelectedItemPosition());
            // The ftnMode rules match the new-line path: positions 0 and 1 against positions above
            // 1.
            if (takeOrder.activity.ftnMode) {
                if (takeOrder.selectedStock.getSequence() == 4
                        && takeOrder.orderKindSpinner.getSelectedItemPosition() < 2) {
                    String message = takeOrder.getResources().getString(
                            R.string.takeorderMessage13);
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            message);
                    dialog.show();
                    return;
                }

                Log.d(TAG, "viewQNU.getIsLimit()=" + takeOrder.customer.getDescription());
                if (takeOrder.customer.getDescription().equals("Y")) {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() < 2) {

                        // The Limit key uses getPosition as the item id; the rule is the ftnMode
                        // rule of the new-line path.
                        Limit omL = new Limit();
                        omL.setUserNo(takeOrder.activity.account.getAccountNo());
                        omL.setCompanyID(takeOrder.activity.company.getCompanyID());
                        omL.setCustomerID(takeOrder.customer.getStatus());
                        omL.setItemID(takeOrder.selectedStock.getPosition());
                        omL.findByKey(dbHelper);
                        if (omL.getRid() < 0) {
                            Log.d(TAG, "Limit not found!UserNo="
                                    + omL.getUserNo() + ",CompanyID="
                                    + omL.getCompanyID() + ",CustomerID="
                                    + omL.getCustomerID() + ",ItemID="
                                    + omL.getItemID());

                            String message = takeOrder.getResources().getString(
                                    R.string.takeorderMessage13a);
                            Dialog dialog = takeOrder.createAlertDialog(
                                    takeOrder.getResources().getString(
                                            R.string.takeorderMessage1a),
                                    message);
                            dialog.show();
                            return;
                        } else {
                            Log.d(TAG,
                                    "omL.getStradeDate="
                                            + omL.getStradeDate());
                            Date workingDate = DateUtils.addDays(
                                    new Date(), 5);
                            if (omL.getStradeDate() != null
                                    && workingDate.after(omL.getStradeDate())) {
                                String message = takeOrder.getResources().getString(
                                        R.string.takeorderMessage13a);
                                Dialog dialog = takeOrder.createAlertDialog(
                                        takeOrder.getResources().getString(
                                                R.string.takeorderMessage1a),
                                        message);
                                dialog.show();
                                return;
                            }
                            Log.d(TAG, "可銷售!" + "UserNo=" + omL.getUserNo()
                                    + ",CompanyID=" + omL.getCompanyID()
                                    + ",CustomerID=" + omL.getCustomerID()
                                    + ",ItemID=" + omL.getItemID());
                        }
                    }
                }

                // A getRegion value of "Y" refuses positions above 1 with message 14, as
                // getNoReturn does on the new-line path.
                if (takeOrder.selectedStock.getRegion().equals("Y")) {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() > 1) {
                        String message = takeOrder.getResources().getString(
                                R.string.takeorderMessage14);
                        Dialog dialog = takeOrder.createAlertDialog(
                                takeOrder.getResources().getString(R.string.takeorderMessage1a),
                                message);
                        dialog.show();
                        return;
                    }
                }

                Log.d(TAG, "viewQNU.getNoReturn()=" + takeOrder.customer.getTag());
                if (takeOrder.customer.getTag().equals("Y")) {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() > 1) {
                        String message = takeOrder.getResources().getString(
                                R.string.takeorderMessage14a);
                        Dialog dialog = takeOrder.createAlertDialog(
                                takeOrder.getResources().getString(R.string.takeorderMessage1a),
                                message);
                        dialog.show();
                        return;
                    }
                }
            } else {
                // Outside ftnMode this branch tests positions, not codes: the kind-4 and Limit
                // rules apply only at position 0, and the no-return rules refuse every position
                // other than 0.
                if (takeOrder.selectedStock.getSequence() == 4
                        && takeOrder.orderKindSpinner.getSelectedItemPosition() == 0) {
                    String message = takeOrder.getResources().getString(
                            R.string.takeorderMessage13);
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            message);
                    dialog.show();
                    return;
                }

                Log.d(TAG, "viewQNU.getIsLimit()=" + takeOrder.customer.getDescription());
                // As on the new-line path outside ftnMode, an expired row is refused for any
                // customer, with its remark appended, while a missing row is refused only for a
                // customer whose getDescription is "Y".
                if (takeOrder.orderKindSpinner.getSelectedItemPosition() == 0) {

                    Limit omL = new Limit();
                    omL.setUserNo(takeOrder.activity.account.getAccountNo());
                    omL.setCompanyID(takeOrder.activity.company.getCompanyID());
                    omL.setCustomerID(takeOrder.customer.getStatus());
                    omL.setItemID(takeOrder.selectedStock.getPosition());
                    omL.findByKey(dbHelper);
                    if (omL.getRid() >= 0) {
                        Log.d(TAG, "omL.getStradeDate=" + omL.getStradeDate());
                        Date workingDate = DateUtils.addDays(new Date(),
                                5);
                        if (omL.getStradeDate() != null
                                && workingDate.after(omL.getStradeDate())) {
                            String message = takeOrder.getResources().getString(
                                    R.string.takeorderMessage13a);
                            if (omL.getRemark() != null
                                    && !omL.getRemark().equals("")) {
                                message += "\n";
                                message += "(";
                                message += omL.getRemark();
                                message += ")";
                            }
                            Dialog dialog = takeOrder.createAlertDialog(
                                    takeOrder.getResources().getString(
                                            R.string.takeorderMessage1a),
                                    message);
                            dialog.show();
                            return;
                        }
                        Log.d(TAG,
                                "可銷售!" + "UserNo=" + omL.getUserNo()
                                        + ",CompanyID=" + omL.getCompanyID()
                                        + ",CustomerID=" + omL.getCustomerID()
                                        + ",ItemID=" + omL.getItemID());
                    } else {
                        if (takeOrder.customer.getDescription().equals("Y")) {
                            Log.d(TAG, "Limit not found!UserNo="
                                    + omL.getUserNo() + ",CompanyID="
                                    + omL.getCompanyID() + ",CustomerID="
                                    + omL.getCustomerID() + ",ItemID="
                                    + omL.getItemID());
                            String message = takeOrder.getResources().getString(
                                    R.string.takeorderMessage13a);
                            Dialog dialog = takeOrder.createAlertDialog(
                                    takeOrder.getResources().getString(R.string.takeorderMessage1a),
                                    message);
                            dialog.show();
                            return;
                        }
                    }
                }

                if (takeOrder.selectedStock.getRegion().equals("Y")) {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() != 0) {
                        String message = takeOrder.getResources().getString(
                                R.string.takeorderMessage14);
                        Dialog dialog = takeOrder.createAlertDialog(
                                takeOrder.getResources().getString(R.string.takeorderMessage1a),
                                message);
                        dialog.show();
                        return;
                    }
                }

                Log.d(TAG, "viewQNU.getNoReturn()=" + takeOrder.customer.getTag());
                if (takeOrder.customer.getTag().equals("Y")) {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() != 0) {
                        String message = takeOrder.getResources().getString(
                                R.string.takeorderMessage14a);
                        Dialog dialog = takeOrder.createAlertDialog(
                                takeOrder.getResources().getString(R.string.takeorderMessage1a),
                                message);
                        dialog.show();
                        return;
                    }
                }
            }

            // The line keeps its stored identity: getRecordId, getSummary, getCount, getQuantity,
            // getOrderNo and getLevel supply the serial id, tablet serial, order id, view order,
            // company and OrderSEQ, so no new sequence value or view order is drawn.
            OrderDetail viewOD = new OrderDetail();

            viewOD.setSerialID(takeOrder.selectedStock.getRecordId());
            viewOD.setTabletSerialNO(takeOrder.selectedStock.getSummary());
            viewOD.setOrderID(takeOrder.selectedStock.getCount());
            viewOD.setViewOrder(takeOrder.selectedStock.getQuantity());
            viewOD.setCompanyID(takeOrder.selectedStock.getOrderNo());
            viewOD.setOrderSEQ(takeOrder.selectedStock.getLevel());

            int orderKind = Integer
                    .parseInt(((CodeName) takeOrder.orderKindSpinner.getSelectedItem())
                            .getCode());
            Log.d(TAG, "orderKind=" + orderKind);
            viewOD.setOrderKind(orderKind);
            int payKind = Integer
                    .parseInt(((CodeName) takeOrder.payKindSpinner.getSelectedItem()).getCode());
            Log.d(TAG, "payKind=" + payKind);
            viewOD.setPayKind(payKind);

            // Item and units come from getPosition, getAddress, getCity and getZip; the quantity
            // fields map to columns exactly as on the new-line path, including the row swap
            // outside ftnMode.
            viewOD.setItemID(takeOrder.selectedStock.getPosition());
            viewOD.setUnit1(takeOrder.selectedStock.getAddress());
            viewOD.setUnit2(takeOrder.selectedStock.getCity());
            viewOD.setUnit3(takeOrder.selectedStock.getZip());

            viewOD.setQTY11(takeOrder.qty11Input.getText().toString().equals("") ? 0
                    : Double.parseDouble(takeOrder.qty11Input.getText().toString()));
            viewOD.setQTY12(takeOrder.qty12Input.getText().toString().equals("") ? 0
                    : Double.parseDouble(takeOrder.qty12Input.getText().toString()));
            viewOD.setQTY13(takeOrder.qty13Input.getText().toString().equals("") ? 0
                    : Double.parseDouble(takeOrder.qty13Input.getText().toString()));

            if (takeOrder.activity.ftnMode) {
                viewOD.setQTY21(takeOrder.qty21Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty21Input.getText().toString()));
                viewOD.setQTY22(takeOrder.qty22Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty22Input.getText().toString()));
                viewOD.setQTY23(takeOrder.qty23Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty23Input.getText().toString()));
                viewOD.setQTY31(takeOrder.qty31Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty31Input.getText().toString()));
                viewOD.setQTY32(takeOrder.qty32Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty32Input.getText().toString()));
                viewOD.setQTY33(takeOrder.qty33Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty33Input.getText().toString()));
            } else {
                viewOD.setQTY31(takeOrder.qty21Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty21Input.getText().toString()));
                viewOD.setQTY32(takeOrder.qty22Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty22Input.getText().toString()));
                viewOD.setQTY33(takeOrder.qty23Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty23Input.getText().toString()));

                viewOD.setQTY21(takeOrder.qty31Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty31Input.getText().toString()));
                viewOD.setQTY22(takeOrder.qty32Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty32Input.getText().toString()));
                viewOD.setQTY23(takeOrder.qty33Input.getText().toString().equals("") ? 0
                        : Double.parseDouble(takeOrder.qty33Input.getText().toString()));
            }

            // This sell-multiple check runs before the sign rules, on the typed first row, with
            // getBonus as the multiple and getMinValue, getMaxValue and getMidValue as the factors
            // for QTY11, QTY12 and QTY13 in that order. Example: 2 × 6 + 1 × 1 = 13 against a
            // multiple of 4 leaves 1 and is refused.
            if (takeOrder.selectedStock.getBonus() > 0) {
                if (takeOrder.activity.ftnMode) {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() < 2) {
                        double totalQTY = viewOD.getQTY11()
                                * takeOrder.selectedStock.getMinValue()
                                + viewOD.getQTY12()
                                * takeOrder.selectedStock.getMaxValue()
                                + viewOD.getQTY13()
                                * takeOrder.selectedStock.getMidValue();
                        if (totalQTY % takeOrder.selectedStock.getBonus() > 0) {
                            Log.d(TAG, "SellMultiple error!" + totalQTY + "/"
                                    + takeOrder.selectedStock.getBonus());
                            String message = takeOrder.getResources().getString(
                                    R.string.takeorderMessage21);
                            // getBonus returns a boxed number; intValue drops its fraction for the
                            // message, and getSuffix replaces the first "X".
                            message = message.replaceFirst("n", String
                                            .valueOf((takeOrder.selectedStock.getBonus().intValue())))
                                    .replaceFirst("X", takeOrder.selectedStock.getSuffix());
                            Dialog dialog = takeOrder.createAlertDialog(takeOrder.getResources()
                                            .getString(R.string.takeorderMessage1a),
                                    message);
                            dialog.show();
                            return;
                        }
                    }
                } else {
                    if (takeOrder.orderKindSpinner.getSelectedItemPosition() == 0) {
                        double totalQTY = viewOD.getQTY11()
                                * takeOrder.selectedStock.getMinValue()
                                + viewOD.getQTY12()
                                * takeOrder.selectedStock.getMaxValue()
                                + viewOD.getQTY13()
                                * takeOrder.selectedStock.getMidValue();
                        if (totalQTY % takeOrder.selectedStock.getBonus() > 0) {
                            Log.d(TAG, "SellMultiple error!" + totalQTY + "/"
                                    + takeOrder.selectedStock.getBonus());
                            String message = takeOrder.getResources().getString(
                                    R.string.takeorderMessage21);
                            message = message.replaceFirst("n", String
                                            .valueOf((takeOrder.selectedStock.getBonus().intValue())))
                                    .replaceFirst("X", takeOrder.selectedStock.getSuffix());
                            Dialog dialog = takeOrder.createAlertDialog(takeOrder.getResources()
                                            .getString(R.string.takeorderMessage1a),
                                    message);
                            dialog.show();
                            return;
                        }
                    }
                }
            }

            // The sign rules and negation are the same as on the new-line path, so an edited line
            // follows the same sign convention as a new one.
            if (!takeOrder.activity.ftnMode
                    && !takeOrder.activity.noOrderMode) {
                if (!takeOrder.pendingRefresh
                        && (viewOD.getQTY11() > 0 || viewOD.getQTY12() > 0
                        || viewOD.getQTY13() > 0 || viewOD.getQTY21() > 0
                        || viewOD.getQTY22() > 0 || viewOD.getQTY23() > 0
                        || viewOD.getQTY31() > 0 || viewOD.getQTY32() > 0 || viewOD
                        .getQTY33() > 0)) {
                    takeOrder.activity.warningText.setVisibility(View.VISIBLE);
                    takeOrder.activity.warningText.setText(takeOrder.getResources().getString(
                            R.string.takeorderMessage9));
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage9));
                    dialog.show();
                    return;
                } else if (takeOrder.pendingRefresh
                        && (viewOD.getQTY11() < 0 || viewOD.getQTY12() < 0
                        || viewOD.getQTY13() < 0 || viewOD.getQTY21() < 0
                        || viewOD.getQTY22() < 0 || viewOD.getQTY23() < 0
                        || viewOD.getQTY31() < 0 || viewOD.getQTY32() < 0 || viewOD
                        .getQTY33() < 0)) {
                    takeOrder.activity.warningText.setVisibility(View.VISIBLE);
                    takeOrder.activity.warningText.setText(takeOrder.getResources().getString(
                            R.string.takeorderMessage11));
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage11));
                    dialog.show();
                    return;
                }
            } else {
                if (viewOD.getQTY11() < 0 || viewOD.getQTY12() < 0
                        || viewOD.getQTY13() < 0 || viewOD.getQTY21() < 0
                        || viewOD.getQTY22() < 0 || viewOD.getQTY23() < 0
                        || viewOD.getQTY31() < 0 || viewOD.getQTY32() < 0 || viewOD
                        .getQTY33() < 0) {
                    takeOrder.activity.warningText.setVisibility(View.VISIBLE);
                    takeOrder.activity.warningText.setText(takeOrder.getResources().getString(
                            R.string.takeorderMessage20));
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage20));
                    dialog.show();
                    return;
                }

                if (takeOrder.activity.ftnMode
                        && takeOrder.orderKindSpinner.getSelectedItemPosition() > 1) {
                    viewOD.setQTY11(0 - viewOD.getQTY11());
                    viewOD.setQTY12(0 - viewOD.getQTY12());
                    viewOD.setQTY13(0 - viewOD.getQTY13());
                    viewOD.setQTY21(0 - viewOD.getQTY21());
                    viewOD.setQTY22(0 - viewOD.getQTY22());
                    viewOD.setQTY23(0 - viewOD.getQTY23());
                    viewOD.setQTY31(0 - viewOD.getQTY31());
                    viewOD.setQTY32(0 - viewOD.getQTY32());
                    viewOD.setQTY33(0 - viewOD.getQTY33());
                }

                if (takeOrder.activity.noOrderMode
                        && takeOrder.orderKindSpinner.getSelectedItemPosition() > 0) {
                    viewOD.setQTY11(0 - viewOD.getQTY11());
                    viewOD.setQTY12(0 - viewOD.getQTY12());
                    viewOD.setQTY13(0 - viewOD.getQTY13());
                    viewOD.setQTY21(0 - viewOD.getQTY21());
                    viewOD.setQTY22(0 - viewOD.getQTY22());
                    viewOD.setQTY23(0 - viewOD.getQTY23());
                    viewOD.setQTY31(0 - viewOD.getQTY31());
                    viewOD.setQTY32(0 - viewOD.getQTY32());
                    viewOD.setQTY33(0 - viewOD.getQTY33());
                }
            }

            // The monthly check matches the new-line path, with getPosition as the item id; it
            // only warns and does not stop the update.
            if (takeOrder.activity.monthlyLimitEnabled && viewOD.getQTY11() > 0) {
                SndSellSND omSSS = new SndSellSND();
                omSSS.setUserNO(takeOrder.activity.account.getAccountNo());
                omSSS.setCompanyID(takeOrder.activity.company.getCompanyID());
                omSSS.setCuspId(takeOrder.customer.getStatus());
                omSSS.setItemId(takeOrder.selectedStock.getPosition());
                omSSS.findByKey(dbHelper);
                if (omSSS.getRid() >= 0) {
                    if (viewOD.getQTY11() > omSSS.getQuantity()) {
                        String message = "本月接單數量超過平均進貨量的"
                                + omSSS.getPhraseDesc() + "倍";
                        Dialog dialog = takeOrder.createAlertDialog(
                                takeOrder.getResources().getString(R.string.takeorderMessage1a),
                                message);
                        dialog.show();
                    }
                }
            }

            // Same column-pair rule as on the new-line path.
            if (takeOrder.activity.kindFilterEnabled) {
                if (viewOD.getQTY11() != 0 && viewOD.getQTY12() != 0) {
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage10a));
                    dialog.show();
                    return;
                }

                if (viewOD.getQTY21() != 0 && viewOD.getQTY22() != 0) {
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage10a));
                    dialog.show();
                    return;
                }

                if (viewOD.getQTY31() != 0 && viewOD.getQTY32() != 0) {
                    Dialog dialog = takeOrder.createAlertDialog(
                            takeOrder.getResources().getString(R.string.takeorderMessage1a),
                            takeOrder.getResources().getString(
                                    R.string.takeorderMessage10a));
                    dialog.show();
                    return;
                }
            }

            // Deal kind and the zero check follow the new-line path, so an edited line whose
            // quantities are all cleared is refused rather than saved with zero quantities.
            double quantity = viewOD.getQTY11() + viewOD.getQTY12()
                    + viewOD.getQTY13();
            double quantity2 = viewOD.getQTY21() + viewOD.getQTY22()
                    + viewOD.getQTY23();
            double quantity3 = viewOD.getQTY31() + viewOD.getQTY32()
                    + viewOD.getQTY33();

            if (quantity > 0) {
                viewOD.setDealKind(1);
            } else if (quantity2 > 0) {
                viewOD.setDealKind(2);
            } else if (quantity3 > 0) {
                viewOD.setDealKind(3);
            }
            if (quantity + quantity2 + quantity3 == 0) {
                Log.d(TAG, "quantity not set!");
                Dialog dialog = takeOrder.createAlertDialog(
                        takeOrder.getResources().getString(R.string.takeorderMessage1a),
                        takeOrder.getResources().getString(R.string.takeorderMessage4));
                dialog.show();
                return;
            }

            // No price lookup here: a typed nonzero price replaces the line's price, otherwise the
            // line's own stored prices are restored.
            double realPrice = 0;
            if (!takeOrder.barCodeInput.getText().toString().equals("")) {
                realPrice = Double.parseDouble(takeOrder.barCodeInput.getText()
                        .toString());
            }
            if (realPrice != 0) {
                viewOD.setUnitCost(realPrice);
                viewOD.setPriceUnit(takeOrder.unitSpinner.getSelectedItem().toString());
                // Unlike the new-line path, a zero or empty discount is set to null explicitly;
                // with the layout hidden, setDiscRate is not called at all on this branch.
                if (takeOrder.discRateLayout) {
                    double discRate = 0;
                    if (!takeOrder.suggestInput.getText().toString().equals("")) {
                        discRate = Double.parseDouble(takeOrder.suggestInput.getText()
                                .toString());
                    }
                    if (discRate != 0) {
                        viewOD.setDiscRate(discRate);
                    } else {
                        viewOD.setDiscRate(null);
                    }
                }
                viewOD.setSprice(viewOD.getUnitCost());
                viewOD.setSunit(viewOD.getPriceUnit());
                if (viewOD.getDiscRate() != null) {
                    viewOD.setSdiscRate(viewOD.getDiscRate());
                }
            } else {
                // With no typed price, unit cost, unit and discount are set to null, and the
                // s-fields are taken from getFactor, getTag and getLimit. Example: leaving the
                // price empty on a line shown at 40 keeps the sprice from getFactor but stores no
                // unit cost.
                viewOD.setUnitCost(null);
                viewOD.setPriceUnit(null);
                viewOD.setDiscRate(null);
                viewOD.setSprice(takeOrder.selectedStock.getFactor());
                viewOD.setSunit(takeOrder.selectedStock.getTag());
                viewOD.setSdiscRate(takeOrder.selectedStock.getLimit());
            }
            // As on the new-line path, a false result from checkLowestPrice stops the update
            // before the note is read.
            if (!takeOrder.checkLowestPrice(viewOD)) {
                return;
            }
            viewOD.setNote(takeOrder.noteInput.getText().toString());
            if (viewOD.getNote() != null) {
                // 取代使用者輸入中的關鍵字
                if (viewOD.getNote().contains("---~~~seperate_line~~~---")) {
                    Log.w(TAG, "replace keyward..." + viewOD.getNote());
                    viewOD.setNote(viewOD.getNote().replaceAll(
                            "---~~~seperate_line~~~---",
                            "---~~~xseperate_linex~~~---"));
                }
            }
            // Same comma rule as on the new-line path, tested on the raw input text.
            if (takeOrder.activity.ftnMode
                    && takeOrder.noteInput.getText().toString().contains(",")) {
                String saveTitle = takeOrder.getResources().getString(
                        R.string.querynotuploadDialogMessage5);
                String saveMessage = takeOrder.getResources().getString(
                        R.string.subaddnoteMessage2);
                Dialog dialog = takeOrder.createAlertDialog(saveTitle, saveMessage);
                dialog.show();
                return;
            }
            // The item number comes from getMemo. The price mark follows the checkbox whenever it
            // is shown, and an unchecked box gives null; this path sets no promotion mark.
            viewOD.setItemNO(takeOrder.selectedStock.getMemo());
            if (takeOrder.priceMarkShown)
                viewOD.setPriceMark(takeOrder.priceMarkCheck.isChecked() ? 1 : null);

            // 限制客戶不記錄價格
            if (takeOrder.activity.clearPriceForLimit
                    && takeOrder.customer.getDescription().equals("Y")) {
                // With clearPriceForLimit and a customer whose getDescription is "Y", the price
                // fields are cleared after the lowest-price check, while sprice, sunit and
                // sdiscRate keep the values set above.
                viewOD.setUnitCost(null);
                viewOD.setPriceUnit(null);
                viewOD.setPriceMark(null);
                viewOD.setDiscRate(null);
            }

            // The record id after doUpdate decides success. A failure is only logged, and the form
            // is still reset at the end.
            viewOD.doUpdate(dbHelper);
            if (viewOD.getRid() >= 0) {
                Log.i(TAG, "order detail updated successfully!");

                // Success feedback is a 300 ms vibration and a long toast before the list is
                // reloaded with the selected line's keys and the company's decimal settings.
                takeOrder.vibrator.vibrate(300);
                Toast.makeText(
                        takeOrder.activity,
                        takeOrder.getResources().getString(R.string.takeorderMessage5),
                        Toast.LENGTH_LONG).show();

                ((SubDetailFragment) childFragment).adapter.loadData(
                        takeOrder.selectedStock.getSummary(),
                        String.valueOf(takeOrder.selectedStock.getCount()),
                        String.valueOf(takeOrder.selectedStock.getOrderNo()),
                        String.valueOf(takeOrder.activity.company.getNsamtDecimal()),
                        String.valueOf(((SubDetailFragment) childFragment).orderKey),
                        String.valueOf(takeOrder.maxDecimalDigits));
                ((SubDetailFragment) childFragment).adapter
                        .notifyDataSetChanged();

                // The summary counts the reloaded records by sign. Two positive records with
                // totals 5 and 3 show a count of 2 and a total of 8. Each other record adds 1 to
                // the second count and its getAverage to the second total.
                double totalQuantity = 0;
                double totalQuantity2 = 0;

                int noQuantityPV = 0;
                int noQuantityPP = 0;
                for (int i = 0; i < ((SubDetailFragment) childFragment).adapter
                        .getCount(); i++) {
                    HistoryRecord chr = (HistoryRecord) ((SubDetailFragment) childFragment).adapter
                            .getItem(i);
                    if (chr.getActive()) {
                        noQuantityPV++;
                        totalQuantity += chr.getTotal();
                    } else {
                        noQuantityPP++;
                        totalQuantity2 += chr.getAverage();
                    }
                }
                // The summary reads label, active count, label, active total, label, other count,
                // label, other total, with both totals formatted by numberFormat; the layout that
                // holds it is made visible first.
                takeOrder.rootView.findViewById(
                        R.id.main_takeorder_sub_detail_linearLayout3)
                        .setVisibility(View.VISIBLE);
                ((TextView) takeOrder.rootView
                        .findViewById(R.id.main_takeorder_sub_detail_textView1))
                        .setText(takeOrder.getResources().getString(
                                R.string.queryhistoryTextView3)
                                + noQuantityPV
                                + takeOrder.getResources().getString(
                                R.string.queryhistoryTextView4)
                                + takeOrder.numberFormat.format(totalQuantity)
                                + takeOrder.getResources().getString(
                                R.string.queryhistoryTextView5)
                                + noQuantityPP
                                + takeOrder.getResources().getString(
                                R.string.queryhistoryTextView6)
                                + takeOrder.numberFormat.format(totalQuantity2));
            } else {
                // On failure the list and summary are left as they were, and no dialog is shown.
                Log.i(TAG, "order detail updated failed!");
            }
        } else if (childFragment instanceof SubStockFragment) {
            // The stock tab edits the OrderStock selected as selectedOrderItem. None of the sales,
            // sign, multiple or price rules apply here; the line only needs a nonzero first-row
            // total.
            if (takeOrder.selectedOrderItem == null) {
                Log.d(TAG, "not selected!");
                Dialog dialog = takeOrder.createAlertDialog(
                        takeOrder.getResources().getString(R.string.takeorderMessage1a),
                        takeOrder.getResources().getString(R.string.takeorderMessage2));
                dialog.show();
                return;
            }

            // Identity comes from the selected item, so doUpdate rewrites that stock row instead
            // of adding one; no pay kind is set on this path.
            OrderStock omO = new OrderStock();

            omO.setSerialID(takeOrder.selectedOrderItem.getSerialId());
            omO.setTabletSerialNO(takeOrder.selectedOrderItem.getTabletSerialNo());
            omO.setOrderID(takeOrder.selectedOrderItem.getOrderId());
            omO.setViewOrder(takeOrder.selectedOrderItem.getViewOrder());
            omO.setCompanyID(takeOrder.selectedOrderItem.getCompanyId());
            omO.setOrderSEQ(takeOrder.selectedOrderItem.getOrderSeq());

            int orderKind = Integer
                    .parseInt(((CodeName) takeOrder.orderKindSpinner.getSelectedItem())
                            .getCode());
            Log.d(TAG, "orderKind=" + orderKind);
            omO.setOrderKind(orderKind);

            omO.setItemID(takeOrder.selectedOrderItem.getItemId());
            omO.setUnit1(takeOrder.selectedOrderItem.getUnit1());
            omO.setUnit2(takeOrder.selectedOrderItem.getUnit2());
            omO.setUnit3(takeOrder.selectedOrderItem.getUnit3());

            // Only the first-row quantity fields are read; the six other fields are ignored here
            // even when filled.
            omO.setQTY11(takeOrder.qty11Input.getText().toString().equals("") ? 0
                    : Double.parseDouble(takeOrder.qty11Input.getText().toString()));
            omO.setQTY12(takeOrder.qty12Input.getText().toString().equals("") ? 0
                    : Double.parseDouble(takeOrder.qty12Input.getText().toString()));
            omO.setQTY13(takeOrder.qty13Input.getText().toString().equals("") ? 0
                    : Double.parseDouble(takeOrder.qty13Input.getText().toString()));

            // With no sign rules on this path, values can cancel: 2 in qty11 and -2 in qty12 total
            // 0 and are refused with message 4, while -3 alone is saved as -3.
            double quantity = omO.getQTY11() + omO.getQTY12() + omO.getQTY13();
            if (quantity == 0) {
                Log.d(TAG, "quantity not set!");
                Dialog dialog = takeOrder.createAlertDialog(
                        takeOrder.getResources().getString(R.string.takeorderMessage1a),
                        takeOrder.getResources().getString(R.string.takeorderMessage4));
                dialog.show();
                return;
            }

            // The note gets the same marker rewrite as on the other paths, and the same ftnMode
            // comma check follows it.
            omO.setNote(takeOrder.noteInput.getText().toString());
            if (omO.getNote() != null) {
                // 取代使用者輸入中的關鍵字
                if (omO.getNote().contains("---~~~seperate_line~~~---")) {
                    Log.w(TAG, "replace keyward..." + omO.getNote());
                    omO.setNote(omO.getNote().replaceAll(
                            "---~~~seperate_line~~~---",
                            "---~~~xseperate_linex~~~---"));
                }
            }
            if (takeOrder.activity.ftnMode
                    && takeOrder.noteInput.getText().toString().contains(",")) {
                String saveTitle = takeOrder.getResources().getString(
                        R.string.querynotuploadDialogMessage5);
                String saveMessage = takeOrder.getResources().getString(
                        R.string.subaddnoteMessage2);
                Dialog dialog = takeOrder.createAlertDialog(saveTitle, saveMessage);
                dialog.show();
                return;
            }
            // The item number and the orders serial id are copied from the selected item so that
            // the rewritten row keeps them.
            omO.setItemNO(takeOrder.selectedOrderItem.getItemNo());

            omO.setOrdersSerialID(takeOrder.selectedOrderItem.getOrdersSerialId());

            // On success the device vibrates, the same toast appears and the tab's list reloads
            // from the tablet serial, order id and company id; a failure is only logged, and in
            // both cases the form reset after this branch still runs.
            omO.doUpdate(dbHelper);
            if (omO.getRid() >= 0) {
                Log.i(TAG, "order stock updated successfully!");

                takeOrder.vibrator.vibrate(300);
                Toast.makeText(
                        takeOrder.activity,
                        takeOrder.getResources().getString(R.string.takeorderMessage5),
                        Toast.LENGTH_LONG).show();
                ((SubStockFragment) childFragment).adapter.loadData(new String[]{
                        takeOrder.selectedOrderItem.getTabletSerialNo(),
                        String.valueOf(takeOrder.selectedOrderItem.getOrderId()),
                        String.valueOf(takeOrder.selectedOrderItem.getCompanyId())});
                ((SubStockFragment) childFragment).adapter.notifyDataSetChanged();
            } else {
                Log.i(TAG, "order stock updated failed!");
            }
        }

        // 重設畫面
        takeOrder.resetToDefault();
    }
}
