/*
 * Responds to a tap on a stock row by moving the single selected mark to that row and loading the
 * row into TakeOrderFragment's shared order-entry panel. It stores the order item, item number and
 * item ID in the main fragment and clears its product and stock selections. It then shows the
 * buttons the system profile allows and fills the order-kind spinner, the note and three quantity
 * inputs. The item label is filled from a product lookup. SubStockFragment also calls it directly
 * to restore a saved row, as does the long-click listener.
 */
package com.torbeno.android;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.Orders;
import com.torbeno.android.om.Products;
import com.torbeno.android.view.CodeName;
import com.torbeno.android.view.OrderStockItem;
import com.torbeno.android.view.ProductItem;

import java.util.ArrayList;

class StockItemClickListener implements AdapterView.OnItemClickListener {

	final SubStockFragment fragment;
	private final Orders orders;

	StockItemClickListener(SubStockFragment f, Orders order) {
		this.fragment = f;
		this.orders = order;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		Log.d("LikSys", "onItemClick index=" + arg2);
		// check to see if any other row selected
		if (fragment.lastSelectedPosition != -1
				&& fragment.lastSelectedPosition < fragment.adapter.getCount()) {
			// The bounds check guards against a stale index after the list was reloaded with fewer
			// rows, for example a saved position of 5 with only 3 rows left.
			OrderStockItem item2 = (OrderStockItem) fragment.adapter.getItem(fragment.lastSelectedPosition);
			item2.setSelected(false);
		}

		// event happened on current selected row
		fragment.lastSelectedPosition = arg2;
		OrderStockItem item = (OrderStockItem) fragment.adapter.getItem(arg2);

		item.setSelected(true);

		fragment.adapter.notifyDataSetChanged();

		fragment.mainFragment.initialized = false;

		TextView tvItemNameDim = (TextView) fragment.activity.findViewById(R.id.main_takeorder_textView5);

		fragment.mainFragment.selectedOrderItem = item;
		// Only one kind of selection is kept at a time, so the product and stock selections are
		// cleared; ShowCameraClickListener reads them in that order.
		fragment.mainFragment.selectedProduct = null;
		fragment.mainFragment.selectedStock = null;
		fragment.mainFragment.currentItemNo = item.getItemNo();
		fragment.mainFragment.currentItemID = item.getItemId();

		LinearLayout ll = (LinearLayout) fragment.activity
				.findViewById(R.id.main_takeorder_linearLayout9);
		tvItemNameDim.setBackgroundResource(R.color.mistyrose);
		ll.setBackgroundResource(R.color.mistyrose);

		ImageView imageView = (ImageView) fragment.activity
				.findViewById(R.id.main_takeorder_imageView2);
		imageView.setVisibility(View.VISIBLE);

		ImageView cameraImageView = (ImageView) fragment.activity
				.findViewById(R.id.main_takeorder_imageView6);
		// This method only ever makes the camera and stock buttons visible, never hides them, so
		// an earlier visibility state persists when the profile flags are off.
		if (fragment.activity.sysProfile.getCameraInfo().equals("Y")) {
			cameraImageView.setVisibility(View.VISIBLE);
		}

		Button stockButton = (Button) fragment.activity
				.findViewById(R.id.main_takeorder_button2);
		if (fragment.activity.sysProfile.getStockInfo().equals("R")) {
			stockButton.setVisibility(View.VISIBLE);
			stockButton.setText(fragment.getResources().getString(
					R.string.takeorderButton2));
		}

		// select the order kind of the item, or the first one if not found
		Spinner spinner = (Spinner) fragment.activity
				.findViewById(R.id.main_takeorder_spinner1);
		// Falls back to position 0 when no spinner code equals the item's order kind as text; for
		// example, kind 3 matches code "3".
		int position = 0;
		for (int i=0; i<spinner.getCount(); i++) {
			CodeName cn = (CodeName) spinner.getItemAtPosition(i);
			if (cn.getCode().equals(String.valueOf(item.getOrderKind()))) {
				position = i;
				break;
			}
		}
		spinner.setSelection(position);

		fragment.mainFragment.noteInput.setText(item.getNote() == null ? "" : item.getNote());

		// A null unit disables and blanks its quantity input. A non-null unit enables the input
		// with the unit as its hint. Blank units 2 and 3 are kept out of units.
		ArrayList<String> units = new ArrayList<String>();
		if (item.getUnit1() == null) {
			fragment.mainFragment.qty11Input.setEnabled(false);
			fragment.mainFragment.qty11Input.setText("");
			fragment.mainFragment.qty11Input.setHint("");
		} else {
			fragment.mainFragment.qty11Input.setEnabled(true);
			fragment.mainFragment.qty11Input.setHint(item.getUnit1());
			units.add(item.getUnit1());
		}

		if (item.getUnit2() == null) {
			fragment.mainFragment.qty12Input.setEnabled(false);
			fragment.mainFragment.qty12Input.setText("");
			fragment.mainFragment.qty12Input.setHint("");
		} else {
			fragment.mainFragment.qty12Input.setEnabled(true);
			fragment.mainFragment.qty12Input.setHint(item.getUnit2());
			if (!DateUtils.isEmpty(item.getUnit2().trim()))
				units.add(item.getUnit2());
		}

		if (item.getUnit3() == null) {
			fragment.mainFragment.qty13Input.setEnabled(false);
			fragment.mainFragment.qty13Input.setText("");
			fragment.mainFragment.qty13Input.setHint("");
		} else {
			fragment.mainFragment.qty13Input.setEnabled(true);
			fragment.mainFragment.qty13Input.setHint(item.getUnit3());
			if (!DateUtils.isEmpty(item.getUnit3().trim()))
				units.add(item.getUnit3());
		}
		// With zero allowed decimal digits, quantities are cast to int, so 2.0 shows as "2" and
		// 2.5 also shows as "2"; a zero quantity shows as empty.
		if (fragment.mainFragment.maxDecimalDigits == 0) {
			fragment.mainFragment.qty11Input.setText(item.getQty1() == 0 ? "" : String.valueOf((int)item.getQty1()));
			fragment.mainFragment.qty12Input.setText(item.getQty2() == 0 ? "" : String.valueOf((int)item.getQty2()));
			fragment.mainFragment.qty13Input.setText(item.getQty3() == 0 ? "" : String.valueOf((int)item.getQty3()));
		} else {
			fragment.mainFragment.qty11Input.setText(item.getQty1() == 0 ? "" : String.valueOf(item.getQty1()));
			fragment.mainFragment.qty12Input.setText(item.getQty2() == 0 ? "" : String.valueOf(item.getQty2()));
			fragment.mainFragment.qty13Input.setText(item.getQty3() == 0 ? "" : String.valueOf(item.getQty3()));
		}

		// Builds the product query key from the company, the order's customer and deliver view
		// order, and the item, so sell-cache data can be fetched for the label.
		Products pd = new Products();
		pd.setCompanyID(fragment.activity.company.getCompanyID());
		pd.setCustomerID(orders.getCustomerID());
		pd.setItemID(item.getItemId());
		pd.setItemNO(item.getItemNo());
		pd.setDeliverOrder(orders.getDeliverViewOrder());
		Log.d(SubStockFragment.TAG, pd.getCompanyID() + ":" + pd.getItemID());

		ProductItem p = pd.getProductsWithSellCache(SubStockFragment.dbHelper);

		Resources res = fragment.getResources();
		String takeorderTextView10 = res.getString(R.string.takeorderTextView10);
		// The label holds the item number, the name, the dimension (empty when null), and then in
		// parentheses the piece count cast to int followed by the takeorderTextView10 string.
		tvItemNameDim.setText(item.getItemNo() + " "
				+ item.getItemName() + " "
				+ (p.getDimension() == null ? "" : p.getDimension()) + "("
				+ (int)p.getPiece() + takeorderTextView10 + ")");

		TextView tvOrderHistory = (TextView) fragment.activity
				.findViewById(R.id.main_takeorder_textView6);
		// Clears the order history text on every row tap.
		tvOrderHistory.setText("");
	}
}
