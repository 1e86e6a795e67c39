/*
 * Reacts to a tap on a product row in the order screen: it highlights the row, enables the
 * quantity inputs for each unit the product has, fills the unit spinner and records the product as
 * the main fragment's selection. It then looks up the customer's last sale of the item, any
 * promotion, the pay type to preselect and the unit price by price grade, and optionally a locked
 * price and a customer-specific price. Results go into static fields of TakeOrderFragment (last
 * unit, price and discount) and into two text views whose final texts are kept on the main
 * fragment.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.CustPrice;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.PrdtPrice;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.PriceLock;
import com.torbeno.android.om.Products;
import com.torbeno.android.om.Promotion;
import com.torbeno.android.om.SellDetail;
import com.torbeno.android.view.CodeName;
import com.torbeno.android.view.ProductItem;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills the order entry fields, units, pay type and price text for the product picked in the list.
 */
class SubClassifyClickListener implements AdapterView.OnItemClickListener {
    /**
     * Owning fragment; every view, adapter, lookup map and selection state used here is reached
     * through it.
     */
    final SubAddFragment fragment;

    SubClassifyClickListener(SubAddFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ArrayAdapter<CharSequence> adapter;
        Log.d("LikSys", "onItemClick index=" + i);
        // The previous row is only deactivated when its index still fits the adapter, since a new
        // search can leave fewer rows.
        if (SubAddFragment.lastSelectedPosition != -1 && SubAddFragment.lastSelectedPosition < this.fragment.productAdapter.getCount()) {
            ((ProductItem) this.fragment.productAdapter.getItem(SubAddFragment.lastSelectedPosition)).setActivated(false);
        }
        this.fragment.mainFragment.setInputLocked(false);
        // Quantities typed for a product survive tapping the same row again; they are cleared only
        // when another row is picked.
        if (i != SubAddFragment.lastSelectedPosition) {
            this.fragment.mainFragment.clearNumInputs();
        }
        // Static position shared with SubmitOrderClickListener, which uses it to deactivate the
        // row in the cached product list.
        SubAddFragment.lastSelectedPosition = i;
        this.fragment.restoreDone = true;
        ProductItem omview = (ProductItem) this.fragment.productAdapter.getItem(i);
        omview.setActivated(true);
        Log.d(SubAddFragment.TAG, "SubClassify=" + omview.getSubClassify());
        // Redraws the list so the activation change shows.
        this.fragment.productAdapter.notifyDataSetChanged();
        TextView textView = (TextView) this.fragment.activity.findViewById(R.id.main_takeorder_textView5);
        ((ImageView) this.fragment.activity.findViewById(R.id.main_takeorder_imageView2)).setVisibility(View.VISIBLE);
        ImageView imageView6 = (ImageView) this.fragment.activity.findViewById(R.id.main_takeorder_imageView6);
        // The camera icon is only made visible here, when the profile's camera info is Y and the
        // camera is enabled; nothing here hides it otherwise.
        if (this.fragment.activity.sysProfile.getCameraInfo().equals("Y") && this.fragment.activity.cameraEnabled) {
            imageView6.setVisibility(View.VISIBLE);
        }
        Button button = (Button) this.fragment.activity.findViewById(R.id.main_takeorder_button2);
        // Stock info R shows the second button with its label; any other value hides it.
        if (this.fragment.activity.sysProfile.getStockInfo().equals("R")) {
            button.setVisibility(View.VISIBLE);
            button.setText(this.fragment.getResources().getString(R.string.takeorderButton2));
        } else {
            button.setVisibility(View.GONE);
        }
        // Each of the three product units owns one column of three quantity inputs (qty11, qty21,
        // qty31 for unit 1, and so on), and each present unit may be added to the spinner list
        // built here.
        List<String> unitArr = new ArrayList<>();
        // A missing unit disables and empties its whole column so no quantity can be entered for
        // it.
        if (omview.getUnit1() == null) {
            this.fragment.mainFragment.qty11Input.setEnabled(false);
            this.fragment.mainFragment.qty11Input.setText("");
            this.fragment.mainFragment.qty21Input.setEnabled(false);
            this.fragment.mainFragment.qty21Input.setText("");
            this.fragment.mainFragment.qty31Input.setEnabled(false);
            this.fragment.mainFragment.qty31Input.setText("");
            this.fragment.mainFragment.qty11Input.setHint("");
            this.fragment.mainFragment.qty21Input.setHint("");
            this.fragment.mainFragment.qty31Input.setHint("");
        } else {
            this.fragment.mainFragment.qty11Input.setEnabled(true);
            // The second-row input is left as it was while shd, read-only or zfs is on; the third
            // row likewise under shd mode or read-only.
            if (!(this.fragment.activity.shdEnabled || this.fragment.activity.readOnly || this.fragment.activity.zfsEnabled)) {
                this.fragment.mainFragment.qty21Input.setEnabled(true);
            }
            if (!(this.fragment.mainFragment.shdMode || this.fragment.activity.readOnly)) {
                this.fragment.mainFragment.qty31Input.setEnabled(true);
            }
            this.fragment.mainFragment.qty11Input.setHint(omview.getUnit1());
            this.fragment.mainFragment.qty21Input.setHint(omview.getUnit1());
            this.fragment.mainFragment.qty31Input.setHint(omview.getUnit1());
            // Unit 1 is always listed once it is non-null, even when blank.
            unitArr.add(omview.getUnit1());
        }
        if (omview.getUnit2() == null) {
            this.fragment.mainFragment.qty12Input.setEnabled(false);
            this.fragment.mainFragment.qty12Input.setText("");
            this.fragment.mainFragment.qty22Input.setEnabled(false);
            this.fragment.mainFragment.qty22Input.setText("");
            this.fragment.mainFragment.qty32Input.setEnabled(false);
            this.fragment.mainFragment.qty32Input.setText("");
            this.fragment.mainFragment.qty12Input.setHint("");
            this.fragment.mainFragment.qty22Input.setHint("");
            this.fragment.mainFragment.qty32Input.setHint("");
        } else {
            this.fragment.mainFragment.qty12Input.setEnabled(true);
            if (!(this.fragment.activity.shdEnabled || this.fragment.activity.readOnly || this.fragment.activity.zfsEnabled)) {
                this.fragment.mainFragment.qty22Input.setEnabled(true);
            }
            if (!(this.fragment.mainFragment.shdMode || this.fragment.activity.readOnly)) {
                this.fragment.mainFragment.qty32Input.setEnabled(true);
            }
            this.fragment.mainFragment.qty12Input.setHint(omview.getUnit2());
            this.fragment.mainFragment.qty22Input.setHint(omview.getUnit2());
            this.fragment.mainFragment.qty32Input.setHint(omview.getUnit2());
            // Units 2 and 3 are listed only when non-blank, so spinner positions can differ from
            // unit numbers: units BOX, blank, PC give the list [BOX, PC] with PC at position 1.
            if (!DateUtils.isEmpty(omview.getUnit2().trim())) {
                unitArr.add(omview.getUnit2());
            }
        }
        if (omview.getUnit3() == null) {
            this.fragment.mainFragment.qty13Input.setEnabled(false);
            this.fragment.mainFragment.qty13Input.setText("");
            this.fragment.mainFragment.qty23Input.setEnabled(false);
            this.fragment.mainFragment.qty23Input.setText("");
            this.fragment.mainFragment.qty33Input.setEnabled(false);
            this.fragment.mainFragment.qty33Input.setText("");
            this.fragment.mainFragment.qty13Input.setHint("");
            this.fragment.mainFragment.qty23Input.setHint("");
            this.fragment.mainFragment.qty33Input.setHint("");
        } else {
            this.fragment.mainFragment.qty13Input.setEnabled(true);
            if (!(this.fragment.activity.shdEnabled || this.fragment.activity.readOnly || this.fragment.activity.zfsEnabled)) {
                this.fragment.mainFragment.qty23Input.setEnabled(true);
            }
            if (!(this.fragment.mainFragment.shdMode || this.fragment.activity.readOnly)) {
                this.fragment.mainFragment.qty33Input.setEnabled(true);
            }
            this.fragment.mainFragment.qty13Input.setHint(omview.getUnit3());
            this.fragment.mainFragment.qty23Input.setHint(omview.getUnit3());
            this.fragment.mainFragment.qty33Input.setHint(omview.getUnit3());
            if (!DateUtils.isEmpty(omview.getUnit3().trim())) {
                unitArr.add(omview.getUnit3());
            }
        }
        // When the focused input has become disabled, focus moves to an enabled first-row input;
        // later calls win, so with units 1 and 2 present focus ends on qty12.
        if (this.fragment.activity.autoFocusQty && !this.fragment.activity.findViewById(this.fragment.mainFragment.currentFocusId).isEnabled()) {
            if (this.fragment.mainFragment.qty11Input.isEnabled()) {
                this.fragment.mainFragment.qty11Input.requestFocus();
            }
            if (this.fragment.mainFragment.qty12Input.isEnabled()) {
                this.fragment.mainFragment.qty12Input.requestFocus();
            }
            if (this.fragment.mainFragment.qty13Input.isEnabled()) {
                this.fragment.mainFragment.qty13Input.requestFocus();
            }
        }
        // Copies the list into an array for the ArrayAdapter, keeping the order built above.
        String[] units = new String[unitArr.size()];
        int counter = 0;
        for (String unit : unitArr) {
            units[counter] = unit;
            counter++;
        }
        adapter = new ArrayAdapter<>(this.fragment.getActivity(), R.layout.takeorder_unit_select, units);
        this.fragment.mainFragment.unitSpinner.setAdapter(adapter);
        // The product becomes the current selection, and the stock and order-line selections are
        // dropped so later actions treat it as a new line.
        this.fragment.mainFragment.selectedProduct = omview;
        this.fragment.mainFragment.selectedStock = null;
        this.fragment.mainFragment.selectedOrderItem = null;
        this.fragment.mainFragment.currentItemNo = omview.getItemNo();
        this.fragment.mainFragment.currentItemID = omview.getItemId();
        // Looks up the customer's latest sale of this item; its pay type, price unit and prices
        // are reused below.
        SellDetail omSD = new SellDetail();
        omSD.setCompanyID(this.fragment.activity.company.getCompanyID());
        omSD.setCustomerID(this.fragment.selectedItem.getStatus());
        omSD.setItemNo(omview.getItemNo());
        omSD.setCustDelverViewOrder(this.fragment.selectedItem.getScore());
        // Price mark rule is on for order kind position 0, and for position 1 when price lock is
        // enabled; position 1 without price lock, or any position from 2 up, turns it off.
        if (this.fragment.mainFragment.orderKindSpinner.getSelectedItemPosition() == 0) {
            omSD.setPriceMarkRuleEnabled(true);
        } else if ((this.fragment.activity.priceLockEnabled && this.fragment.mainFragment.orderKindSpinner.getSelectedItemPosition() < 2) || this.fragment.mainFragment.orderKindSpinner.getSelectedItemPosition() == 0) {
            omSD.setPriceMarkRuleEnabled(true);
        } else {
            omSD.setPriceMarkRuleEnabled(false);
        }
        // The SellDetailStorageType resource chooses the XML-backed or the database lookup.
        if (this.fragment.getText(R.string.SellDetailStorageType).equals("XML")) {
            omSD.getSellDetailByLatestSellDateXML(SubAddFragment.dbHelper);
        } else {
            omSD.getSellDetailByLatestSellDate(SubAddFragment.dbHelper);
        }
        // A non-negative rid is treated as a found row here and in every lookup below.
        if (omSD.getRid() >= 0) {
            Log.d(SubAddFragment.TAG, "selldate=" + omSD.getSellDate());
            Log.d(SubAddFragment.TAG, "PriceUnit=" + omSD.getPriceUnit());
            // The product item's extra fields carry the last sale's data: pay type in extraInfo,
            // price unit in extraLabel, unit prices and discount rate in the price fields.
            omview.setExtraInfo(omSD.getSellPayType());
            omview.setExtraLabel(omSD.getPriceUnit());
            omview.setListPrice(omSD.getuPrice());
            omview.setCostPrice(omSD.getuPrice1());
            omview.setDiscountRate(omSD.getDiscRate());
        }
        // Customer row read only for its price grade, which feeds the promotion lookup as the
        // group price grade.
        Customers omCus = new Customers();
        omCus.setCompanyID(this.fragment.activity.company.getCompanyID());
        omCus.setUserNO(this.fragment.activity.account.getAccountNo());
        omCus.setCustomerID(this.fragment.mainFragment.customer.getPriority());
        omCus.findByKey(SubAddFragment.dbHelper);
        Promotion omP = new Promotion();
        omP.setCompanyID(this.fragment.activity.company.getCompanyID());
        omP.setItemID(omview.getItemId());
        omP.setCustID(this.fragment.mainFragment.customer.getStatus());
        omP.setPriceGrade(this.fragment.mainFragment.customer.getExtra());
        omP.setGroupPriceGrade(omCus.getPriceGrade());
        omP.setPromoteGroupID(this.fragment.mainFragment.customer.getPriority());
        omP.getPromotionByRule(SubAddFragment.dbHelper);
        // Promotion results are stored on the product item: unit in remark, standard price in
        // minPrice and lowest selling price in maxPrice.
        if (omP.getRid() >= 0) {
            omview.setRemark(omP.getUnit());
            omview.setMinPrice(omP.getStdPrice());
            omview.setMaxPrice(omP.getLowestSPrice());
            Log.d(SubAddFragment.TAG, "found promotion, unit=" + omview.getRemark() + ",price=" + omview.getMinPrice() + ",LowestSPrice=" + omview.getMaxPrice());
        } else {
            Log.d(SubAddFragment.TAG, "not found promotion, unit=" + omview.getRemark() + ",price=" + omview.getMinPrice() + ",LowestSPrice=" + omview.getMaxPrice());
        }
        String CN = (String) this.fragment.productsBySupplier.get("1");
        // Without a usable last sale (none found, or skip/ignore set) the customer's default pay
        // type from selectedItem.getMemo() is selected, when CN is Y or the user has not changed
        // the pay type; otherwise the last sale's pay type is selected. If no spinner code
        // matches, the selection stays as it was.
        if (omSD.getRid() < 0 || this.fragment.activity.skipLastPayType || this.fragment.activity.ignoreLastPayType) {
            if (CN != null && CN.equals("Y")) {
                int k = 0;
                while (true) {
                    if (k >= this.fragment.mainFragment.payKindSpinner.getCount()) {
                        break;
                    } else if (((CodeName) this.fragment.mainFragment.payKindSpinner.getItemAtPosition(k)).getCode().equals(this.fragment.selectedItem.getMemo())) {
                        this.fragment.mainFragment.payKindSpinner.setSelection(k);
                        Log.i(SubAddFragment.TAG, "客戶帳別 set A");
                        break;
                    } else {
                        k++;
                    }
                }
            } else if (!SubAddFragment.payTypeChanged) {
                int k2 = 0;
                while (true) {
                    if (k2 >= this.fragment.mainFragment.payKindSpinner.getCount()) {
                        break;
                    } else if (((CodeName) this.fragment.mainFragment.payKindSpinner.getItemAtPosition(k2)).getCode().equals(this.fragment.selectedItem.getMemo())) {
                        this.fragment.mainFragment.payKindSpinner.setSelection(k2);
                        Log.i(SubAddFragment.TAG, "客戶帳別 set B");
                        break;
                    } else {
                        k2++;
                    }
                }
            }
        } else {
            // Linear scan of pay kinds for the last sale's pay type; the first match is selected.
            int k3 = 0;
            while (true) {
                if (k3 >= this.fragment.mainFragment.payKindSpinner.getCount()) {
                    break;
                } else if (((CodeName) this.fragment.mainFragment.payKindSpinner.getItemAtPosition(k3)).getCode().equals(omSD.getSellPayType())) {
                    this.fragment.mainFragment.payKindSpinner.setSelection(k3);
                    Log.i(SubAddFragment.TAG, "最後一次交易帳別 set");
                    break;
                } else {
                    k3++;
                }
            }
        }
        String s = this.fragment.getResources().getString(R.string.takeorderTextView10);
        // Header built from item number, name, dimension or nothing, and the piece count truncated
        // to int; item A01 named Tea with dimension 500ml and 12.0 pieces gives "A01 Tea 500ml(12"
        // plus the takeorderTextView10 label and ")".
        textView.setText(new StringBuilder(String.valueOf(omview.getItemNo())).append(" ").append(omview.getItemNm()).append(" ").append(omview.getDimension() == null ? "" : omview.getDimension()).append("(").append((int) omview.getPiece()).append(s).append(")").toString());
        textView.setTextColor(this.fragment.getResources().getColor(R.color.black));
        TextView textView1 = (TextView) this.fragment.activity.findViewById(R.id.main_takeorder_textView6);
        textView1.setTextColor(this.fragment.getResources().getColor(R.color.black));
        String sh = this.fragment.getResources().getString(R.string.takeorderTextView4);
        double price = 0.0d;
        // Prefix naming the last sale's pay type, looked up in productsByCategory and followed by
        // a space; empty when no last sale was found.
        String grade = omview.getExtraInfo() == null ? "" : new StringBuilder(String.valueOf((String) this.fragment.productsByCategory.get(omview.getExtraInfo()))).append(" ").toString();
        double price1 = omview.getListPrice();
        String PU = omview.getExtraLabel();
        // Unit for the price line: the last sale's price unit when there was one, else the
        // product's own unit.
        TakeOrderFragment.lastUnit = PU == null ? omview.getUnit() : PU;
        Log.d(SubAddFragment.TAG, "zzzzzzzzz omview.getExtraLabel()=" + omview.getExtraLabel());
        // Without a last-sale price unit the price is looked up in the product tables; with one,
        // these lookups are skipped and the last sale's price is used below.
        if (PU == null) {
            // For customer priority 6823 in heb mode and the classify named by takeorderMessage22,
            // the unit switches to unit 2 when present, before the price lookup uses it.
            if (this.fragment.mainFragment.hebMode && this.fragment.mainFragment.customer.getPriority() == 6823 && omview.getClassify() != null && omview.getClassify().equals(this.fragment.getResources().getString(R.string.takeorderMessage22))) {
                Log.d(SubAddFragment.TAG, "HEB unit before=" + omview.getUnit());
                omview.setUnit(omview.getUnit2() == null ? omview.getUnit() : omview.getUnit2());
                TakeOrderFragment.lastUnit = omview.getUnit();
                Log.d(SubAddFragment.TAG, "HEB unit after=" + omview.getUnit());
            }
            Log.d(SubAddFragment.TAG, "zzzzzzzzz omviewQNU.getPriceGrade()=" + this.fragment.selectedItem.getExtra());
            // No price grade on the customer gives the unit's sale price; otherwise the grade
            // price is used, falling back to the unit sale price when no grade row exists.
            if (this.fragment.selectedItem.getExtra() == null) {
                PrdtUnits omPU = new PrdtUnits();
                omPU.setCompanyID(this.fragment.activity.company.getCompanyID());
                omPU.setItemID(omview.getItemId());
                omPU.setUnit(omview.getUnit());
                omPU.findByKey(SubAddFragment.dbHelper);
                Log.d(SubAddFragment.TAG, "omview.getItemId()=" + omview.getItemId());
                Log.d(SubAddFragment.TAG, "omview.getUnit()=" + omview.getUnit());
                Log.d(SubAddFragment.TAG, "omPU.getRid()=" + omPU.getRid());
                price = omPU.getSalePrice();
            } else {
                PrdtPrice omPP = new PrdtPrice();
                omPP.setCompanyID(this.fragment.activity.company.getCompanyID());
                omPP.setItemID(omview.getItemId());
                omPP.setUnit(omview.getUnit());
                omPP.setGrade(this.fragment.selectedItem.getExtra());
                omPP.findByKey(SubAddFragment.dbHelper);
                if (omPP.getRid() >= 0) {
                    price = omPP.getStdPrice();
                } else {
                    PrdtUnits omPU2 = new PrdtUnits();
                    omPU2.setCompanyID(this.fragment.activity.company.getCompanyID());
                    omPU2.setItemID(omview.getItemId());
                    omPU2.setUnit(omview.getUnit());
                    omPU2.findByKey(SubAddFragment.dbHelper);
                    Log.d(SubAddFragment.TAG, "omview.getItemId()=" + omview.getItemId());
                    Log.d(SubAddFragment.TAG, "omview.getUnit()=" + omview.getUnit());
                    Log.d(SubAddFragment.TAG, "omPU.getRid()=" + omPU2.getRid());
                    price = omPU2.getSalePrice();
                }
            }
        }
        // Price formatter capped at the company's unit-price decimals; it sets no minimum, so
        // 12.50 prints as 12.5.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(this.fragment.activity.company.getNsuprDecimal());
        // A last sale overrides any looked-up price with that sale's unit price.
        if (PU != null) {
            price = price1;
        }
        TakeOrderFragment.lastPrice = price;
        // Discount is the customer's default from selectedItem.getAmount() when there was no
        // last-sale unit, else the last sale's discount rate.
        TakeOrderFragment.lastDiscRate = PU == null ? this.fragment.selectedItem.getAmount() : omview.getDiscountRate();
        Log.d(SubAddFragment.TAG, "00000000000000000000000000000000000000000000000");
        Log.d(SubAddFragment.TAG, "myActivity.currentCompany.getNsuprDecimal()=" + this.fragment.activity.company.getNsuprDecimal());
        Log.d(SubAddFragment.TAG, "nf.format(price)=" + nf.format(TakeOrderFragment.lastPrice));
        Log.d(SubAddFragment.TAG, "nf.format(price)=" + nf.format(5250.0d));
        // Price line: pay type prefix, price, the takeorderTextView4 label and the unit; in a
        // comma-grouping locale 5250.0 prints as 5,250.
        textView1.setText(new StringBuilder(String.valueOf(grade)).append(nf.format(TakeOrderFragment.lastPrice)).append(sh).append(TakeOrderFragment.lastUnit).toString());
        // Discount digits are fixed by setting both bounds: with 1 decimal, 9 prints as 9.0.
        nf.setMaximumFractionDigits(this.fragment.activity.company.getSdisctDecimal());
        nf.setMinimumFractionDigits(this.fragment.activity.company.getSdisctDecimal());
        // A zero discount adds nothing to the line.
        if (TakeOrderFragment.lastDiscRate != 0.0d) {
            textView1.setText(textView1.getText() + " " + nf.format(TakeOrderFragment.lastDiscRate) + this.fragment.getString(R.string.takeorderTextView14));
        }
        // Kind 4 products and limited selections are shown in red; otherwise both lines keep the
        // black set above.
        if (omview.getKind() == 4) {
            textView.setTextColor(this.fragment.getResources().getColor(R.color.red));
            textView1.setTextColor(this.fragment.getResources().getColor(R.color.red));
        }
        if (this.fragment.mainFragment.isLimited()) {
            textView.setTextColor(this.fragment.getResources().getColor(R.color.red));
            textView1.setTextColor(this.fragment.getResources().getColor(R.color.red));
        }
        // The spinner preselects the price unit, or unit 1 in zfs mode; the loop does not stop at
        // a match, so a repeated unit name selects its last position, and no match leaves the
        // selection unchanged.
        String s_unit = TakeOrderFragment.lastUnit;
        if (this.fragment.mainFragment.zfsMode) {
            s_unit = omview.getUnit1();
        }
        for (int c = 0; c < units.length; c++) {
            if (units[c].equals(s_unit)) {
                this.fragment.mainFragment.unitSpinner.setSelection(c);
            }
        }
        Log.d(SubAddFragment.TAG, "unit=" + TakeOrderFragment.lastUnit + ",unit1=" + omview.getUnit1());
        this.fragment.contentView = view;
        // Separate price formatter, since nf now holds the discount's fixed digits.
        NumberFormat nf4 = NumberFormat.getInstance();
        nf4.setMaximumFractionDigits(this.fragment.activity.company.getNsuprDecimal());
        // With price lock on, a locked price replaces the price line: first a lock for this item
        // and customer, then one for the customer's price type, then the product's base-unit sale
        // price.
        if (this.fragment.activity.priceLockEnabled) {
            PriceLock omPL = new PriceLock();
            omPL.setCompanyID(this.fragment.activity.company.getCompanyID());
            omPL.setItemID(omview.getItemId());
            omPL.setCustomerID(this.fragment.selectedItem.getStatus());
            omPL.findByKey(SubAddFragment.dbHelper);
            if (omPL.getRid() >= 0) {
                Log.d(SubAddFragment.TAG, "1");
                TakeOrderFragment.lastPrice = omPL.getPrice();
                TakeOrderFragment.lastUnit = omview.getUnit1();
                // The barcode input is disabled only for a lock with non-zero item and customer
                // IDs; the fallback paths enable it.
                if (!(omPL.getItemID() == 0 || omPL.getCustomerID() == 0)) {
                    this.fragment.mainFragment.barCodeInput.setEnabled(false);
                }
            } else {
                omPL.setPriceType(this.fragment.selectedItem.getExtra());
                omPL.findByPriceType(SubAddFragment.dbHelper);
                if (omPL.getRid() >= 0) {
                    Log.d(SubAddFragment.TAG, "2");
                    TakeOrderFragment.lastPrice = omPL.getPrice();
                    TakeOrderFragment.lastUnit = omview.getUnit1();
                } else {
                    Log.d(SubAddFragment.TAG, "3");
                    Products omProduct = new Products();
                    omProduct.setCompanyID(this.fragment.activity.company.getCompanyID());
                    omProduct.setItemID(omview.getItemId());
                    omProduct.findByKey(SubAddFragment.dbHelper);
                    if (omProduct.getRid() >= 0) {
                        PrdtUnits omPU3 = new PrdtUnits();
                        omPU3.setCompanyID(omProduct.getCompanyID());
                        omPU3.setItemID(omProduct.getItemID());
                        omPU3.setUnit(omProduct.getUnit());
                        omPU3.findByKey(SubAddFragment.dbHelper);
                        if (omPU3.getRid() >= 0) {
                            TakeOrderFragment.lastPrice = omPU3.getSalePrice();
                            TakeOrderFragment.lastUnit = omProduct.getUnit();
                            Log.d(SubAddFragment.TAG, "xxxxomPU.getSalePrice()=" + omPU3.getSalePrice());
                        }
                    }
                }
                this.fragment.mainFragment.barCodeInput.setEnabled(true);
            }
            for (int i2 = 0; i2 < units.length; i2++) {
                if (units[i2].equals(TakeOrderFragment.lastUnit)) {
                    this.fragment.mainFragment.unitSpinner.setSelection(i2);
                }
            }
            // The rebuilt line drops the pay type prefix and discount; a zero price shows just the
            // unit, such as "BOX".
            StringBuilder sb = new StringBuilder(String.valueOf(TakeOrderFragment.lastPrice == 0.0d ? "" : String.valueOf(nf4.format(TakeOrderFragment.lastPrice)) + sh));
            sb.append(TakeOrderFragment.lastUnit);
            textView1.setText(sb.toString());
            if (TakeOrderFragment.lastPrice != 0.0d) {
                // The barcode input gets the raw double text, such as 12.0 rather than the
                // formatted 12.
                this.fragment.mainFragment.barCodeInput.setText(String.valueOf(TakeOrderFragment.lastPrice));
            }
            Log.d(SubAddFragment.TAG, "mmTOF.et1.setText(nf.format(price))=" + nf.format(TakeOrderFragment.lastPrice));
        }
        // Pay kind codes must be numeric strings, as Integer.parseInt throws otherwise; the parsed
        // kind keys the customer price lookup.
        int kind = Integer.parseInt(((CodeName) this.fragment.mainFragment.payKindSpinner.getSelectedItem()).getCode());
        CustPrice omCustPrice = new CustPrice();
        omCustPrice.setUserNo(this.fragment.activity.account.getAccountNo());
        omCustPrice.setCompanyID(this.fragment.activity.company.getCompanyID());
        omCustPrice.setCustomerID(this.fragment.selectedItem.getStatus());
        omCustPrice.setItemID(omview.getItemId());
        omCustPrice.setKind(kind);
        omCustPrice.findByKey(SubAddFragment.dbHelper);
        // A customer price adds a second line with the effective date in the company's date
        // format, the pay type name, the price per unit and the discount when non-zero.
        if (omCustPrice.getRid() >= 0) {
            String grade2 = (String) this.fragment.productsByCategory.get(((CodeName) this.fragment.mainFragment.payKindSpinner.getSelectedItem()).getCode());
            double discRate = omCustPrice.getDiscRate();
            textView1.setText(textView1.getText() + "\n自" + DateUtils.formatDate(omCustPrice.getEffectDate(), this.fragment.activity.company.getDateFormat()) + "起 " + grade2 + " " + nf4.format(omCustPrice.getPrice()) + "元／" + omCustPrice.getUnit() + (discRate != 0.0d ? " " + nf.format(discRate) + this.fragment.getString(R.string.takeorderTextView14) : ""));
        } else {
            // With no customer price a newline and a space are added, so the text has two lines
            // either way.
            textView1.setText(textView1.getText() + "\n ");
        }
        // The final texts of both views are kept on the main fragment.
        this.fragment.mainFragment.lastInfoText5 = textView.getText().toString();
        this.fragment.mainFragment.lastInfoText6 = textView1.getText().toString();
    }
}
