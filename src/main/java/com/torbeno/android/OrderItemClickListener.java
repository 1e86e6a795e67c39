/*
 * Fills the order-entry form when a record in the sub-detail list is tapped. It moves the enabled
 * mark from the previously selected record to the tapped one, then copies the record's codes,
 * notes and quantities into the main fragment's spinners and inputs. The record's getAddress,
 * getCity and getZip values, when present, become the unit spinner's choices and the hints of the
 * three-by-three quantity grid. Product, customer, promotion and price records are then looked up
 * through the fragment's database helper to work out a price, unit and discount rate. These are
 * stored in TakeOrderFragment's static lastPrice, lastUnit and lastDiscRate, shown in the info
 * text views, saved on the main fragment and colored from the record and the main fragment's limit
 * check.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.CustPrice;
import com.torbeno.android.om.Customers;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.PrdtPrice;
import com.torbeno.android.om.PrdtUnits;
import com.torbeno.android.om.PriceLock;
import com.torbeno.android.om.Products;
import com.torbeno.android.om.Promotion;
import com.torbeno.android.view.CodeName;
import com.torbeno.android.view.HistoryRecord;
import com.torbeno.android.view.ProductItem;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Keeps no state of its own beyond the two references set in the constructor; every click works on
 * the fields of the fragment, its activity and its main fragment.
 */
class OrderItemClickListener implements AdapterView.OnItemClickListener {
	private final Orders orders;
	final SubDetailFragment fragment;

	OrderItemClickListener(final SubDetailFragment sdf, final Orders orders) {
		super();
		this.fragment = sdf;
		this.orders = orders;
	}

	/**
	 * i is the tapped adapter position, and the item there is cast to HistoryRecord. The steps run
	 * in this order because later parts read spinner selections and record fields set by earlier
	 * ones.
	 */
	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		Log.d("LikSys", "onItemClick index=" + i);
		// A lastSelectedPosition of -1 means nothing was selected yet; the count check skips a
		// position that is no longer inside the adapter, so only a record that still exists gets
		// disabled.
		if (fragment.lastSelectedPosition != -1 && fragment.lastSelectedPosition < fragment.adapter.getCount()) {
			HistoryRecord omview = (HistoryRecord) fragment.adapter.getItem(fragment.lastSelectedPosition);
			omview.setEnabled(false);
		}
		fragment.lastSelectedPosition = i;

		HistoryRecord omview = (HistoryRecord) fragment.adapter.getItem(i);
		omview.setEnabled(true);
		// Redraws the list so the changed enabled flags of the old and new record show.
		fragment.adapter.notifyDataSetChanged();
		// Unlocks input and clears initialized on the main fragment before the fields below are
		// refilled for the new record.
		fragment.mainFragment.setInputLocked(false);
		fragment.mainFragment.initialized = false;
		// textView5 gets the item caption further down; the same variable is later pointed at
		// textView6.
		TextView singleTextView = (TextView) fragment.activity.findViewById(R.id.main_takeorder_textView5);
		fragment.mainFragment.selectedStock = omview;
		// These static fields are shared with TakeOrderFragment; they are cleared first and
		// recomputed below from the lookups.
		TakeOrderFragment.lastUnit = null;
		TakeOrderFragment.lastPrice = 0;
		// currentItemNo takes the record's getMemo value and currentItemID its getPosition value;
		// getPosition is the item id used in every lookup below.
		fragment.mainFragment.currentItemNo = omview.getMemo();
		fragment.mainFragment.currentItemID = omview.getPosition();
		LinearLayout lineLayout = (LinearLayout) fragment.activity.findViewById(R.id.main_takeorder_linearLayout9);
		ImageView handwriteView = (ImageView) fragment.activity.findViewById(R.id.main_takeorder_imageView2);
		// The handwriting icon is always shown on a selection.
		handwriteView.setVisibility(View.VISIBLE);
		ImageView cameraView = (ImageView) fragment.activity.findViewById(R.id.main_takeorder_imageView6);
		// The camera icon is made visible only when the profile's camera info is "Y" and the
		// activity has the camera enabled; neither branch hides it.
		if (fragment.activity.sysProfile.getCameraInfo().equals("Y")) {
			if (fragment.activity.cameraEnabled) {
				cameraView.setVisibility(View.VISIBLE);
			}
		}

		Button button2View = (Button) fragment.activity.findViewById(R.id.main_takeorder_button2);
		// With stock info "R" the second button is shown and its label reset; otherwise its
		// visibility and text are left as they were.
		if (fragment.activity.sysProfile.getStockInfo().equals("R")) {
			button2View.setVisibility(View.VISIBLE);
			button2View.setText(fragment.getResources().getString(R.string.takeorderButton2));
		}

		// select the entry matching the record, or the first one if none matches
		Spinner spinner = (Spinner) fragment.activity.findViewById(R.id.main_takeorder_spinner1);
		int pos = 0;
		for (pos = 0; pos < spinner.getCount(); pos++) {
			// Spinner codes are strings, so the int rank is compared as text: a rank of 3 matches
			// the entry with code "3".
			if (((CodeName) spinner.getItemAtPosition(pos)).getCode().equals(String.valueOf(omview.getRank()))) {
				break;
			}
		}
		if (pos >= spinner.getCount()) {
			pos = 0;
		}
		spinner.setSelection(pos);

		// Same matching for the second spinner, using the record's getStatus value; its selected
		// code is parsed as an integer later for the customer price lookup.
		Spinner spinner2 = (Spinner) fragment.activity.findViewById(R.id.main_takeorder_spinner2);
		pos = 0;
		for (pos = 0; pos < spinner2.getCount(); pos++) {
			if (((CodeName) spinner2.getItemAtPosition(pos)).getCode().equals(String.valueOf(omview.getStatus()))) {
				break;
			}
		}
		if (pos >= spinner2.getCount()) {
			pos = 0;
		}
		spinner2.setSelection(pos);
		// A null score clears the barcode input instead of showing "null".
		if (omview.getScore() != null) {
			fragment.mainFragment.barCodeInput.setText(String.valueOf(omview.getScore()));
		} else {
			fragment.mainFragment.barCodeInput.setText("");
		}

		// The rate field is only touched when discRateLayout is set, and is formatted with the
		// fragment's shared numberFormat.
		if (fragment.mainFragment.discRateLayout) {
			if (omview.getRate() != null) {
				fragment.mainFragment.suggestInput.setText(fragment.numberFormat.format(omview.getRate()));
			} else {
				fragment.mainFragment.suggestInput.setText("");
			}

		}

		Log.d(fragment.logTag, "mmTOF.isInputDiscRateAllowed=" + fragment.mainFragment.discRateLayout);
		Log.d(fragment.logTag, "omview.getDiscRate()=" + omview.getRate());

		fragment.mainFragment.noteInput.setText(omview.getDescription() == null ? "" : omview.getDescription());

		ArrayList<String> strList = new ArrayList<String>();
		// The getAddress, getCity and getZip values each control one column of the three-by-three
		// quantity grid: a null value disables and empties all three fields of that column and
		// clears their hints.
		if (omview.getAddress() == null) {
			fragment.mainFragment.qty11Input.setEnabled(false);
			fragment.mainFragment.qty11Input.setText("");
			fragment.mainFragment.qty21Input.setEnabled(false);
			fragment.mainFragment.qty21Input.setText("");
			fragment.mainFragment.qty31Input.setEnabled(false);
			fragment.mainFragment.qty31Input.setText("");

			fragment.mainFragment.qty11Input.setHint("");
			fragment.mainFragment.qty21Input.setHint("");
			fragment.mainFragment.qty31Input.setHint("");
		} else {
			// A non-null value enables the first-row field and becomes the hint of all three rows.
			// Row 2 is enabled only outside shd, read-only and zfs modes, and row 3 only outside
			// shdMode and read-only. When a condition fails, the field is not disabled here and
			// keeps whatever enabled state it had.
			fragment.mainFragment.qty11Input.setEnabled(true);
			if ((!fragment.activity.shdEnabled) && (!fragment.activity.readOnly) && (!fragment.activity.zfsEnabled)) {
				fragment.mainFragment.qty21Input.setEnabled(true);
			}
			if ((!fragment.mainFragment.shdMode) && (!fragment.activity.readOnly)) {
				fragment.mainFragment.qty31Input.setEnabled(true);
			}

			fragment.mainFragment.qty11Input.setHint(omview.getAddress());
			fragment.mainFragment.qty21Input.setHint(omview.getAddress());
			fragment.mainFragment.qty31Input.setHint(omview.getAddress());
			// getAddress is always the first unit choice when present, even if blank, while city
			// and zip below are skipped when blank after trimming.
			strList.add(omview.getAddress());
		}

		if (omview.getCity() == null) {
			fragment.mainFragment.qty12Input.setEnabled(false);
			fragment.mainFragment.qty12Input.setText("");
			fragment.mainFragment.qty22Input.setEnabled(false);
			fragment.mainFragment.qty22Input.setText("");
			fragment.mainFragment.qty32Input.setEnabled(false);
			fragment.mainFragment.qty32Input.setText("");

			fragment.mainFragment.qty12Input.setHint("");
			fragment.mainFragment.qty22Input.setHint("");
			fragment.mainFragment.qty32Input.setHint("");

		} else {
			fragment.mainFragment.qty12Input.setEnabled(true);
			if ((!fragment.activity.shdEnabled) && (!fragment.activity.readOnly) && (!fragment.activity.zfsEnabled)) {
				fragment.mainFragment.qty22Input.setEnabled(true);
			}
			if ((!fragment.mainFragment.shdMode) && (!fragment.activity.readOnly)) {
				fragment.mainFragment.qty32Input.setEnabled(true);
			}

			fragment.mainFragment.qty12Input.setHint(omview.getCity());
			fragment.mainFragment.qty22Input.setHint(omview.getCity());
			fragment.mainFragment.qty32Input.setHint(omview.getCity());

			if (!DateUtils.isEmpty(omview.getCity().trim())) {
				strList.add(omview.getCity());
			}

		}

		if (omview.getZip() == null) {
			fragment.mainFragment.qty13Input.setEnabled(false);
			fragment.mainFragment.qty13Input.setText("");
			fragment.mainFragment.qty23Input.setEnabled(false);
			fragment.mainFragment.qty23Input.setText("");
			fragment.mainFragment.qty33Input.setEnabled(false);
			fragment.mainFragment.qty33Input.setText("");

			fragment.mainFragment.qty13Input.setHint("");
			fragment.mainFragment.qty23Input.setHint("");
			fragment.mainFragment.qty33Input.setHint("");
		} else {
			fragment.mainFragment.qty13Input.setEnabled(true);
			if ((!fragment.activity.shdEnabled) && (!fragment.activity.readOnly) && (!fragment.activity.zfsEnabled)) {
				fragment.mainFragment.qty23Input.setEnabled(true);
			}
			if ((!fragment.mainFragment.shdMode) && (!fragment.activity.readOnly)) {
				fragment.mainFragment.qty33Input.setEnabled(true);
			}

			fragment.mainFragment.qty13Input.setHint(omview.getZip());
			fragment.mainFragment.qty23Input.setHint(omview.getZip());
			fragment.mainFragment.qty33Input.setHint(omview.getZip());

			if (!DateUtils.isEmpty(omview.getZip().trim())) {
				strList.add(omview.getZip());
			}

		}

		// Zero values are shown as empty fields. With no decimal digits allowed the values are
		// cast to int, which drops the fraction: 2.7 shows as "2", and -2.7 as "-2".
		if (fragment.mainFragment.maxDecimalDigits == 0) { // 整數
			fragment.mainFragment.qty11Input.setText((omview.getWidth() == 0 ? "" : String.valueOf((int) omview.getWidth())));
			fragment.mainFragment.qty12Input.setText((omview.getHeight() == 0 ? "" : String.valueOf((int) omview.getHeight())));
			fragment.mainFragment.qty13Input.setText((omview.getDepth() == 0 ? "" : String.valueOf((int) omview.getDepth())));
			// ftnMode swaps rows 2 and 3: there row 2 takes weight, volume and length and row 3
			// speed, distance and angle; otherwise the order is reversed.
			if (fragment.activity.ftnMode) {
				fragment.mainFragment.qty21Input.setText((omview.getWeight() == 0 ? "" : String.valueOf((int) omview.getWeight())));
				fragment.mainFragment.qty22Input.setText((omview.getVolume() == 0 ? "" : String.valueOf((int) omview.getVolume())));
				fragment.mainFragment.qty23Input.setText((omview.getLength() == 0 ? "" : String.valueOf((int) omview.getLength())));

				fragment.mainFragment.qty31Input.setText((omview.getSpeed() == 0 ? "" : String.valueOf((int) omview.getSpeed())));
				fragment.mainFragment.qty32Input.setText((omview.getDistance() == 0 ? "" : String.valueOf((int) omview.getDistance())));
				fragment.mainFragment.qty33Input.setText((omview.getAngle() == 0 ? "" : String.valueOf((int) omview.getAngle())));
			} else {
				fragment.mainFragment.qty21Input.setText((omview.getSpeed() == 0 ? "" : String.valueOf((int) omview.getSpeed())));
				fragment.mainFragment.qty22Input.setText((omview.getDistance() == 0 ? "" : String.valueOf((int) omview.getDistance())));
				fragment.mainFragment.qty23Input.setText((omview.getAngle() == 0 ? "" : String.valueOf((int) omview.getAngle())));

				fragment.mainFragment.qty31Input.setText((omview.getWeight() == 0 ? "" : String.valueOf((int) omview.getWeight())));
				fragment.mainFragment.qty32Input.setText((omview.getVolume() == 0 ? "" : String.valueOf((int) omview.getVolume())));
				fragment.mainFragment.qty33Input.setText((omview.getLength() == 0 ? "" : String.valueOf((int) omview.getLength())));
			}
		} else { // 小數點
			// Here all rows keep fractions, and String.valueOf gives "3.0" for 3.
			fragment.mainFragment.qty11Input.setText((omview.getWidth() == 0 ? "" : String.valueOf(omview.getWidth())));
			fragment.mainFragment.qty12Input.setText((omview.getHeight() == 0 ? "" : String.valueOf(omview.getHeight())));
			fragment.mainFragment.qty13Input.setText((omview.getDepth() == 0 ? "" : String.valueOf(omview.getDepth())));

			if (fragment.activity.ftnMode) {
				fragment.mainFragment.qty21Input.setText((omview.getWeight() == 0 ? "" : String.valueOf(omview.getWeight())));
				fragment.mainFragment.qty22Input.setText((omview.getVolume() == 0 ? "" : String.valueOf(omview.getVolume())));
				fragment.mainFragment.qty23Input.setText((omview.getLength() == 0 ? "" : String.valueOf(omview.getLength())));

				fragment.mainFragment.qty31Input.setText((omview.getSpeed() == 0 ? "" : String.valueOf(omview.getSpeed())));
				fragment.mainFragment.qty32Input.setText((omview.getDistance() == 0 ? "" : String.valueOf(omview.getDistance())));
				fragment.mainFragment.qty33Input.setText((omview.getAngle() == 0 ? "" : String.valueOf(omview.getAngle())));
			} else {
				fragment.mainFragment.qty21Input.setText((omview.getSpeed() == 0 ? "" : String.valueOf(omview.getSpeed())));
				fragment.mainFragment.qty22Input.setText((omview.getDistance() == 0 ? "" : String.valueOf(omview.getDistance())));
				fragment.mainFragment.qty23Input.setText((omview.getAngle() == 0 ? "" : String.valueOf(omview.getAngle())));

				fragment.mainFragment.qty31Input.setText((omview.getWeight() == 0 ? "" : String.valueOf(omview.getWeight())));
				fragment.mainFragment.qty32Input.setText((omview.getVolume() == 0 ? "" : String.valueOf(omview.getVolume())));
				fragment.mainFragment.qty33Input.setText((omview.getLength() == 0 ? "" : String.valueOf(omview.getLength())));
			}

		}
		// strip the minus sign from the quantities for these selections
		if (fragment.activity.ftnMode && spinner.getSelectedItemPosition() > 1) {

			// replaceFirst removes only the first "-", so "-5" becomes "5". This applies in
			// ftnMode from the third entry of the first spinner on (position above 1).
			fragment.mainFragment.qty11Input.setText(fragment.mainFragment.qty11Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty12Input.setText(fragment.mainFragment.qty12Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty13Input.setText(fragment.mainFragment.qty13Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty21Input.setText(fragment.mainFragment.qty21Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty22Input.setText(fragment.mainFragment.qty22Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty23Input.setText(fragment.mainFragment.qty23Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty31Input.setText(fragment.mainFragment.qty31Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty32Input.setText(fragment.mainFragment.qty32Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty33Input.setText(fragment.mainFragment.qty33Input.getText().toString().replaceFirst("-", ""));
		}

		// In noOrderMode the same stripping starts already at the second entry (position above 0).
		if (fragment.activity.noOrderMode && spinner.getSelectedItemPosition() > 0) {
			fragment.mainFragment.qty11Input.setText(fragment.mainFragment.qty11Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty12Input.setText(fragment.mainFragment.qty12Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty13Input.setText(fragment.mainFragment.qty13Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty21Input.setText(fragment.mainFragment.qty21Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty22Input.setText(fragment.mainFragment.qty22Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty23Input.setText(fragment.mainFragment.qty23Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty31Input.setText(fragment.mainFragment.qty31Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty32Input.setText(fragment.mainFragment.qty32Input.getText().toString().replaceFirst("-", ""));
			fragment.mainFragment.qty33Input.setText(fragment.mainFragment.qty33Input.getText().toString().replaceFirst("-", ""));

		}

		// idx becomes the position of the record's label among the unit choices. With no match, or
		// a null label, it stays 0, and with repeated values the last match wins. For choices
		// ["A","C"] (blank city skipped) and label "C", idx is 1.
		int idx = 0;

		int cnt = 0;
		for (String str : strList) {
			if (omview.getLabel() != null) {
				if (omview.getLabel().equals(str)) {
					idx = cnt;
				}
			}
			cnt++;
		}

		// Copies the list into an array for the ArrayAdapter in the same order, so idx still
		// points at the right entry.
		String[] spinnerItems = new String[strList.size()];

		cnt = 0;
		for (String str : strList) {
			spinnerItems[cnt] = str;
			cnt++;
		}

		ArrayAdapter arrayadapter = new ArrayAdapter<String>(fragment.getActivity(), R.layout.takeorder_unit_select, spinnerItems);

		// Setting a new adapter replaces the previous record's unit choices before the selection
		// is applied.
		fragment.mainFragment.unitSpinner.setAdapter(arrayadapter);
		fragment.mainFragment.unitSpinner.setSelection(idx);

		// Price-mark rules apply when the order kind spinner is on its first entry, or in ftnMode
		// on either of its first two entries.
		boolean togglePriceMarkRule = fragment.mainFragment.orderKindSpinner.getSelectedItemPosition() == 0;
		if (fragment.activity.ftnMode) {
			togglePriceMarkRule = fragment.mainFragment.orderKindSpinner.getSelectedItemPosition() < 2;
		}

		// Query object for the product; its customer and delivery order come from the orders
		// passed to the constructor.
		Products mmTOF = new Products();
		mmTOF.setCompanyID(fragment.activity.company.getCompanyID());
		mmTOF.setCustomerID(orders.getCustomerID());
		mmTOF.setItemID(omview.getPosition());
		mmTOF.setItemNO(omview.getMemo());
		mmTOF.setDeliverOrder(orders.getDeliverViewOrder());
		if (togglePriceMarkRule) {
			mmTOF.setPriceMarkRuleEnabled(true);
		} else {
			mmTOF.setPriceMarkRuleEnabled(false);
		}

		Log.d(fragment.logTag, mmTOF.getCompanyID() + ":" + mmTOF.getItemID());
		// The returned item supplies the caption, the extra info key and, through getExtraLabel,
		// the choice between list price and the backup price worked out below.
		ProductItem pitem = mmTOF.getProductsWithSellCache(fragment.dbHelper);

		String str10 = fragment.getResources().getString(R.string.takeorderTextView10);
		// The caption reads memo, note, the dimension (empty when null) and the piece count cast
		// to int, followed by a resource text in parentheses.
		singleTextView.setText(omview.getMemo() + " " + omview.getNote() + " " + (pitem.getDimension() == null ? "" : pitem.getDimension()) + "("
				+ (int) pitem.getPiece() + str10 + ")");
		String str4 = fragment.getResources().getString(R.string.takeorderTextView4);

		String noteExtra = "";
		// The extra info value is a key into the fragment's ratioMap, whose text prefixes the
		// price line.
		if (pitem.getExtraInfo() != null) {
			noteExtra = fragment.ratioMap.get(pitem.getExtraInfo()) + " ";
		} else {
			noteExtra = "";
		}

		// Loads the customer record keyed by the main customer's getPriority value; its price
		// grade feeds the promotion lookup.
		Customers priceg = new Customers();
		priceg.setCompanyID(fragment.activity.company.getCompanyID());
		priceg.setUserNO(fragment.activity.account.getAccountNo());
		priceg.setCustomerID(fragment.mainFragment.customer.getPriority());
		priceg.findByKey(fragment.dbHelper);

		// The promotion is looked up by item, customer status, the customer's getExtra grade and
		// the group price grade.
		Promotion mmTPP = new Promotion();
		mmTPP.setCompanyID(fragment.activity.company.getCompanyID());
		mmTPP.setItemID(omview.getPosition());
		mmTPP.setCustID(fragment.mainFragment.customer.getStatus());
		mmTPP.setPriceGrade(fragment.mainFragment.customer.getExtra());

		String priceGrade = priceg.getPriceGrade();
		mmTPP.setGroupPriceGrade(priceGrade);
		mmTPP.setPromoteGroupID(fragment.mainFragment.customer.getPriority());

		// A found promotion gives the record its unit, price and lowest price (url, rating and
		// ratio), which the lowest-price check reads.
		mmTPP.getPromotionByRule(fragment.dbHelper);
		if (mmTPP.getRid() >= 0) {
			omview.setUrl(mmTPP.getUnit());
			omview.setRating(mmTPP.getStdPrice());
			omview.setRatio(mmTPP.getLowestSPrice());
			Log.d(fragment.logTag, "found promotion, unit=" + omview.getUrl() + ",price=" + omview.getRating() + ",LowestSPrice=" + omview.getRatio());
		} else {
			Log.d(fragment.logTag, "not found promotion, unit=" + omview.getUrl() + ",price=" + omview.getRating() + ",LowestSPrice=" + omview.getRatio());
		}

		double price = pitem.getListPrice();

		String itemUnit = pitem.getExtraLabel();

		// lastUnit is the extra label when present, else the product unit. The extra label also
		// selects the price below: when set, the list price and the product discount rate; when
		// null, the backup price and the customer's getAmount rate.
		TakeOrderFragment.lastUnit = itemUnit == null ? pitem.getUnit() : itemUnit;

		double backupPrice = 0.00;
		if (itemUnit == null) {
			// Runs before the unit lookups because it may replace pitem's unit with the record's
			// getCity value, and those lookups key on pitem.getUnit().
			if (fragment.mainFragment.hebMode && fragment.mainFragment.customer.getPriority() == 6823
					&& pitem.getClassify() != null
					&& pitem.getClassify().equals(fragment.getResources().getString(R.string.takeorderMessage22))) {
				Log.d(fragment.logTag, "HEB unit before=" + pitem.getUnit());
				pitem.setUnit(omview.getCity() == null ? pitem.getUnit() : omview.getCity());
				TakeOrderFragment.lastUnit = pitem.getUnit();
				Log.d(fragment.logTag, "HEB unit after=" + pitem.getUnit());
			}

			// Without a customer grade, the sale price of the product unit is used. With one, the
			// graded price is tried first and the unit sale price is the fallback. A getRid()
			// below 0 is treated as not found.
			if (fragment.mainFragment.customer.getExtra() == null) {
				PrdtUnits mmTOM = new PrdtUnits();
				mmTOM.setCompanyID(fragment.activity.company.getCompanyID());
				mmTOM.setItemID(omview.getPosition());
				mmTOM.setUnit(pitem.getUnit());
				mmTOM.findByKey(fragment.dbHelper);

				backupPrice = mmTOM.getSalePrice();
			} else {
				PrdtPrice mmTOE = new PrdtPrice();
				mmTOE.setCompanyID(fragment.activity.company.getCompanyID());
				mmTOE.setItemID(omview.getPosition());
				mmTOE.setUnit(pitem.getUnit());
				mmTOE.setGrade(fragment.mainFragment.customer.getExtra());
				mmTOE.findByKey(fragment.dbHelper);
				if (mmTOE.getRid() >= 0) {
					backupPrice = mmTOE.getStdPrice();
				} else {
					PrdtUnits mmTOM = new PrdtUnits();
					mmTOM.setCompanyID(fragment.activity.company.getCompanyID());
					mmTOM.setItemID(omview.getPosition());
					mmTOM.setUnit(pitem.getUnit());
					mmTOM.findByKey(fragment.dbHelper);
					Log.d(fragment.logTag, "omview.getItemID()=" + omview.getPosition());
					Log.d(fragment.logTag, "omview.getUnit()=" + pitem.getUnit());
					Log.d(fragment.logTag, "omPU.getRid()=" + mmTOM.getRid());
					backupPrice = mmTOM.getSalePrice();
				}
			}
		}

		// Price digits come from nsuprDecimal. The same formatter is switched to sdisctDecimal for
		// rates once priceStr is built, so the price must be formatted first.
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(fragment.activity.company.getNsuprDecimal());

		TakeOrderFragment.lastPrice = itemUnit != null ? price : backupPrice;

		TakeOrderFragment.lastDiscRate = (itemUnit == null ? fragment.mainFragment.customer.getAmount() : pitem.getDiscountRate());

		String priceStr = noteExtra + numberFormat.format(TakeOrderFragment.lastPrice) + str4 + TakeOrderFragment.lastUnit;

		// Minimum and maximum are both set, so rates always show that many decimals: with 1 digit
		// a rate of 5 shows as "5.0". This formatter is reused for the customer price discount
		// further down.
		numberFormat.setMaximumFractionDigits(fragment.activity.company.getSdisctDecimal());
		numberFormat.setMinimumFractionDigits(fragment.activity.company.getSdisctDecimal());

		// A zero rate adds nothing to the line.
		if (TakeOrderFragment.lastDiscRate != 0) {
			priceStr += " " + numberFormat.format(TakeOrderFragment.lastDiscRate) + fragment.getString(R.string.takeorderTextView14);
		}
		// From here singleTextView refers to textView6, which the customer price text below is
		// appended to.
		singleTextView = (TextView) fragment.activity.findViewById(R.id.main_takeorder_textView6);
		singleTextView.setText(priceStr);

		// Only when the record has no label of its own is the unit spinner moved to lastUnit; the
		// last equal entry wins, and no match keeps idx.
		if (omview.getLabel() == null) {
			for (int x = 0; x < spinnerItems.length; x++) {
				if (spinnerItems[x].equals(TakeOrderFragment.lastUnit)) {
					fragment.mainFragment.unitSpinner.setSelection(x);
				}
			}
		}

		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(fragment.activity.company.getNsuprDecimal());

		// In ftnMode a price lock overrides the price and unit worked out above. It tries the lock
		// by item and customer status, then by the customer's getExtra price type, then the
		// product's own unit and its sale price. If none is found, the earlier price and unit
		// remain.
		if (fragment.activity.ftnMode) {

			PriceLock mmTPL = new PriceLock();
			mmTPL.setCompanyID(fragment.activity.company.getCompanyID());
			mmTPL.setItemID(omview.getPosition());
			mmTPL.setCustomerID(fragment.mainFragment.customer.getStatus());
			mmTPL.findByKey(fragment.dbHelper);
			if (mmTPL.getRid() >= 0) {
				TakeOrderFragment.lastPrice = mmTPL.getPrice();
				TakeOrderFragment.lastUnit = omview.getAddress();
				// The barcode input is disabled only for a lock carrying both item and customer
				// ids. A found lock with a zero id leaves the input as it was, while the not-found
				// branch re-enables it.
				if (mmTPL.getItemID() != 0 && mmTPL.getCustomerID() != 0) {
					fragment.mainFragment.barCodeInput.setEnabled(false);
				}

			} else {
				mmTPL.setPriceType(fragment.mainFragment.customer.getExtra());
				mmTPL.findByPriceType(fragment.dbHelper);
				if (mmTPL.getRid() >= 0) {
					TakeOrderFragment.lastPrice = mmTPL.getPrice();
					TakeOrderFragment.lastUnit = omview.getAddress();
				} else {

					Products mmTON = new Products();
					mmTON.setCompanyID(fragment.activity.company.getCompanyID());
					mmTON.setItemID(omview.getPosition());
					mmTON.findByKey(fragment.dbHelper);
					if (mmTON.getRid() >= 0) {
						PrdtUnits tmpUnit = new PrdtUnits();
						tmpUnit.setCompanyID(mmTON.getCompanyID());
						tmpUnit.setItemID(mmTON.getItemID());
						tmpUnit.setUnit(mmTON.getUnit());
						tmpUnit.findByKey(fragment.dbHelper);
						if (tmpUnit.getRid() >= 0) {
							TakeOrderFragment.lastPrice = tmpUnit.getSalePrice();
							TakeOrderFragment.lastUnit = mmTON.getUnit();
						}
					}
				}
				fragment.mainFragment.barCodeInput.setEnabled(true);
			}

			// Unlike the earlier selection, this one runs whatever the label is, so a lock or
			// product unit moves the spinner.
			for (int x = 0; x < spinnerItems.length; x++) {
				if (spinnerItems[x].equals(TakeOrderFragment.lastUnit)) {
					fragment.mainFragment.unitSpinner.setSelection(x);
				}
			}

			// The price here is formatted with the price decimals. A zero price shows only the
			// unit.
			priceStr = (TakeOrderFragment.lastPrice == 0 ? "" : nf.format(TakeOrderFragment.lastPrice) + str4) + TakeOrderFragment.lastUnit;
			singleTextView.setText(priceStr);
		}

		// The second spinner's selected code must be an integer string, or parseInt throws; it is
		// the kind key of the customer price lookup.
		int kind = Integer.parseInt(((CodeName) spinner2.getSelectedItem()).getCode());
		CustPrice orderPromote = new CustPrice();
		orderPromote.setUserNo(fragment.activity.account.getAccountNo());
		orderPromote.setCompanyID(fragment.activity.company.getCompanyID());
		orderPromote.setCustomerID(fragment.mainFragment.customer.getStatus());
		orderPromote.setItemID(omview.getPosition());
		orderPromote.setKind(kind);
		// A found customer price adds a second line with its effect date in the company date
		// format, the ratioMap text for the kind, the price with price decimals, the unit and,
		// when non-zero, the discount rate with rate decimals.
		orderPromote.findByKey(fragment.dbHelper);
		if (orderPromote.getRid() >= 0) {
			String topCaption = fragment.ratioMap.get(((CodeName) spinner2.getSelectedItem()).getCode());
			String disc = "";
			if (orderPromote.getDiscRate() != 0) {
				disc = " " + numberFormat.format(orderPromote.getDiscRate()) + fragment.getString(R.string.takeorderTextView14);
			}
			singleTextView.setText(singleTextView.getText() + "\n" + "自" + DateUtils.formatDate(orderPromote.getEffectDate(), fragment.activity.company.getDateFormat()) + "起 "
					+ topCaption + " " + nf.format(orderPromote.getPrice()) + "元／" + orderPromote.getUnit() + disc);
		} else {
			// Without a match a blank second line is still added, so a second line is present
			// either way.
			singleTextView.setText(singleTextView.getText() + "\n ");
		}

		// Saved only after all appends, so the stored texts match what is shown.
		fragment.mainFragment.lastInfoText6 = singleTextView.getText().toString();
		singleTextView = (TextView) fragment.activity.findViewById(R.id.main_takeorder_textView5);
		fragment.mainFragment.lastInfoText5 = singleTextView.getText().toString();

		// getPriority is a boxed value; the null check comes first so unboxing for the comparison
		// cannot throw.
		if (omview.getPriority() != null && omview.getPriority() == 1) {
			fragment.mainFragment.priceMarkCheck.setChecked(true);
		} else {
			fragment.mainFragment.priceMarkCheck.setChecked(false);
		}

		// Both texts are reset to black first so red from an earlier selection does not carry
		// over; a getSequence of 4 or a limited main fragment then turns both red.
		singleTextView = (TextView) fragment.activity.findViewById(R.id.main_takeorder_textView5);
		singleTextView.setTextColor(fragment.getResources().getColor(R.color.black));
		singleTextView = (TextView) fragment.activity.findViewById(R.id.main_takeorder_textView6);
		singleTextView.setTextColor(fragment.getResources().getColor(R.color.black));
		if (omview.getSequence() == 4) {
			singleTextView = (TextView) fragment.activity.findViewById(R.id.main_takeorder_textView5);
			singleTextView.setTextColor(fragment.getResources().getColor(R.color.red));
			singleTextView = (TextView) fragment.activity.findViewById(R.id.main_takeorder_textView6);
			singleTextView.setTextColor(fragment.getResources().getColor(R.color.red));
		}

		if (fragment.mainFragment.isLimited()) {
			singleTextView = (TextView) fragment.activity.findViewById(R.id.main_takeorder_textView5);
			singleTextView.setTextColor(fragment.getResources().getColor(R.color.red));
			singleTextView = (TextView) fragment.activity.findViewById(R.id.main_takeorder_textView6);
			singleTextView.setTextColor(fragment.getResources().getColor(R.color.red));
		}
	}
}
