/*
 * Shows the current order's stock rows as a tab beside TakeOrderFragment and switches that
 * fragment into stock mode while the tab is visible. setupListView finds the main fragment, locks
 * its order-kind spinner on the last entry and loads the adapter with the order's tablet serial,
 * order ID and company ID. It then wires the row tap and long-press listeners. The row dialog and
 * the confirm dialog are built here and handled by separate listener classes. The selected row
 * index is saved to activity preferences in onStop and read back in setupListView.
 */
package com.torbeno.android;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.om.Orders;
import com.torbeno.android.view.BaseListAdapter;
import com.torbeno.android.view.CodeName;
import com.torbeno.android.view.OrderStockAdapter;
import com.torbeno.android.view.OrderStockItem;

import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * 庫存子頁面
 */
public class SubStockFragment extends BaseFragment implements
		View.OnClickListener, View.OnLongClickListener {

	protected static final String TAG = SubStockFragment.class.getName();

	protected ListView listView;
	View rootView;

	protected TakeOrderFragment mainFragment;

	/**
	 * Index of the selected row, or -1 for none. The listeners in this package read and write it
	 * directly, and it can exceed the adapter's count after a reload, so each use checks the
	 * bound.
	 */
	protected int lastSelectedPosition;

	BaseListAdapter adapter;

	/**
	 * Create a new instance of SubStockFragment, providing "position" as the
	 * "index" argument.
	 */
	public static BaseFragment newInstance35(int position) {
		Log.v(TAG, "in SubStockFragment newInstance(" + position + ")");
		SubStockFragment f = new SubStockFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", position);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView start!");
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.sub_stock, container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");

		setupListView();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop called!");

		// onStop runs before onDestroyView, so the value saved here is the selection from before
		// onDestroyView resets the field to -1.
		SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
		editor.putInt("SubStockFragment.LastSelectedLVPositionKey",
				lastSelectedPosition);
		editor.commit();
	}

	@Override
	public void onDestroyView() {
		// Undoes stock mode on the main fragment. Unless the selected order-kind code is "4", the
		// panels are hidden and the sell image is restored. The spinner is re-enabled in either
		// case.
		if (this.mainFragment != null) {
			CodeName cn = (CodeName) this.mainFragment.orderKindSpinner
					.getSelectedItem();
			if (!cn.getCode().equals("4")) {
				this.mainFragment.setPanelsVisible(false);
				((ImageView) activity
						.findViewById(R.id.main_takeorder_imageView3))
						.setImageResource(R.drawable.sellb);
			}
			this.mainFragment.orderKindSpinner.setEnabled(true);
		}

		super.onDestroyView();
		Log.d(TAG, "onDestroyView called!");
		if (adapter != null) {
			if (lastSelectedPosition != -1
					&& lastSelectedPosition < adapter.getCount()) {
				OrderStockItem item = (OrderStockItem) adapter
						.getItem(lastSelectedPosition);
				item.setSelected(false);
			}
		}
		// Reset once the row is deselected. The stored preference, not this field, is what the
		// next setupListView reads.
		lastSelectedPosition = -1;
	}

	/**
	 * 初始化子頁面庫存資料清單
	 */
	private void setupListView() {
		// restore the state of last selected row
		lastSelectedPosition = activity
				.getPreferences(Context.MODE_PRIVATE).getInt(
						"SubStockFragment.LastSelectedLVPositionKey",
						-1);
		Log.d(TAG, "lastSelectedLVposition=" + lastSelectedPosition);

		listView = (ListView) rootView.findViewById(R.id.sub_stock_listView1);

		adapter = new OrderStockAdapter(activity, dbHelper);
		// Stock mode needs TakeOrderFragment in the main frame. Otherwise the else branch replaces
		// the frame with the fragment for mainmenu_item51 and no list is set up.
		Fragment f = getFragmentManager().findFragmentById(R.id.main_frameLayout1);
		if (f instanceof TakeOrderFragment) {
			Log.d(TAG, "mmTOF set");
			this.mainFragment = (TakeOrderFragment) getFragmentManager()
					.findFragmentById(R.id.main_frameLayout1);

			mainFragment.setPanelsVisible(true);
			mainFragment.clearNumInputs();

			((ImageView) activity.findViewById(R.id.main_takeorder_imageView3)).setImageResource(R.drawable.stock);
			// Selects the last order-kind entry and disables the spinner so it cannot change while
			// the stock tab is shown; onDestroyView enables it again.
			mainFragment.orderKindSpinner.setSelection(mainFragment.orderKindSpinner.getCount()-1);
			mainFragment.orderKindSpinner.setEnabled(false);

			final Orders order = mainFragment.order;
			Log.d(TAG, "inputAllowDigit=" + mainFragment.maxDecimalDigits);
			Log.d(TAG, "getNsamtDecimal=" + activity.company.getNsamtDecimal());

			String[] params = new String[] {
				order.getTabletSerialNO(),
				String.valueOf(order.getOrderID()),
				String.valueOf(order.getCompanyID())
			};

			adapter.loadData(params);
			listView.setAdapter(adapter);

			// set onItemClickListener
			listView.setOnItemClickListener(new StockItemClickListener(this,
					order));

			listView.setOnItemLongClickListener(new StockItemLongClickListener(
					this));

			// Restoring a saved row marks it and replays the item click with a freshly built row
			// view, so the order panel is filled as if the row had been tapped. With no valid
			// saved row, the panel inputs are cleared instead.
			if (lastSelectedPosition != -1
					&& lastSelectedPosition < adapter.getCount()) {
				listView.setSelection(lastSelectedPosition);
				OrderStockItem item = (OrderStockItem) adapter
						.getItem(lastSelectedPosition);
				item.setSelected(true);
				adapter.notifyDataSetChanged();
				listView.getOnItemClickListener().onItemClick(null,
						adapter.getView(lastSelectedPosition, null, null),
						lastSelectedPosition,
						adapter.getItemId(lastSelectedPosition));
			} else {
				mainFragment.clearInputs(true);
			}

			// for column adjustment support
			TextView tv1 = (TextView) rootView.findViewById(R.id.sub_stock_header_textView1);
			// Every header cell gets both listeners: a tap widens it and a long press starts a
			// drag. The tap handler parses the cell's content description as its column index.
			tv1.setOnLongClickListener(this);
			tv1.setOnClickListener(this);
			TextView tv2 = (TextView) rootView.findViewById(R.id.sub_stock_header_textView2);
			tv2.setOnLongClickListener(this);
			tv2.setOnClickListener(this);
			TextView tv3 = (TextView) rootView.findViewById(R.id.sub_stock_header_textView3);
			tv3.setOnLongClickListener(this);
			tv3.setOnClickListener(this);
			TextView tv4 = (TextView) rootView.findViewById(R.id.sub_stock_header_textView4);
			tv4.setOnLongClickListener(this);
			tv4.setOnClickListener(this);

			// re-add the header columns in the user-adjusted order
			ViewGroup vg = (ViewGroup) tv1.getParent();
			// The header cells are removed and re-added in the adapter's column order; for
			// example, order [2,0,1,3] gives tv3, tv1, tv2, tv4. Indexes outside 0 to 3 are
			// skipped, and a cell missing from the list stays out of the header.
			vg.removeAllViews();
			List<Integer> seq = adapter.getColumnOrder();
			for (Integer i : seq) {
				switch (i.intValue()) {
				case 0:
					vg.addView(tv1);
					break;
				case 1:
					vg.addView(tv2);
					break;
				case 2:
					vg.addView(tv3);
					break;
				case 3:
					vg.addView(tv4);
					break;
				}
			}

			TreeMap<Integer, Integer> widthMap = adapter.getColumnWidths();
			Set<Integer> ks = widthMap.keySet();
			for (Integer k : ks) {
				Integer width = widthMap.get(k);
				// A stored width of 0 leaves the cell's layout width unchanged; any other width
				// overwrites the layout params in place.
				if (width != 0) {
					switch (k.intValue()) {
						case 0:
							LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tv1.getLayoutParams();
						  	params1.width = width;
							break;
						case 1:
							LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tv2.getLayoutParams();
						  	params2.width = width;
							break;
						case 2:
							LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) tv3.getLayoutParams();
						  	params3.width = width;
							break;
						case 3:
							LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) tv4.getLayoutParams();
						  	params4.width = width;
							break;
					}
				}
			}
		} else {
			f = FragmentFactory.newInstance(R.id.mainmenu_item51);
			FragmentTransaction ft = getFragmentManager()
					.beginTransaction();
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.replace(R.id.main_frameLayout1, f);
			ft.commit();
		}
	}

	/**
	 * Builds the per-row dialog, whose list items come from substock_delete_move and are handled
	 * by index in StockDialogClickListener. The negative button only closes it, and a null msg
	 * omits the message.
	 */
	final AlertDialog createItemDialog(String title, String msg,
			int whichPosition) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);
		if (msg != null) {
			builder.setMessage(msg);
		}
		final String[] items = getResources().getStringArray(
				R.array.substock_delete_move);
		builder.setItems(items, new StockDialogClickListener(this, items));

		builder.setNegativeButton(getResources().getString(R.string.Button2),
				null);

		return builder.create();
	}

	/**
	 * Builds the confirm dialog for deleting every stock row of the order: the positive button
	 * runs DeleteOrderClickListener and the negative button closes it.
	 */
	final AlertDialog createConfirmDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title);
		if (msg != null) {
			builder.setMessage(msg);
		}
		builder.setPositiveButton(getResources().getString(R.string.Button1),
				new DeleteOrderClickListener(this));
		builder.setNegativeButton(getResources().getString(R.string.Button2),
				new DismissClickListener(this));

		return builder.create();
	}

	@Override
	public void onClick(View v) {
		TextView tv = (TextView) v;
		Log.d("LikSys",
				"onClick index=" + tv.getText() + tv.getContentDescription()
						+ ",width=" + tv.getWidth());
		// Each tap widens the cell by 10 pixels, so 120 becomes 130, and stores that width under
		// the column index from the content description; a non-numeric description throws
		// NumberFormatException.
		int newWidth = tv.getWidth() + 10;
		adapter.setColumnWidth(Integer.parseInt(tv.getContentDescription().toString()), newWidth);
		tv.setLayoutParams(new LinearLayout.LayoutParams(newWidth, tv.getHeight()));
	}

	@Override
	public boolean onLongClick(View v) {
		TextView tv = (TextView) v;
		Log.d("LikSys", "onLongClick index=" + tv.getText()
				+ tv.getContentDescription() + ",width=" + tv.getWidth());

		// Attaches the adapter as the view's tag and passes the view as drag local state, so a
		// drag listener can reach both; no clip data is passed.
		tv.setTag(adapter);
		View.DragShadowBuilder myShadow = new View.DragShadowBuilder(v);
		tv.startDrag(null, myShadow, v, 0);
		return true;
	}
}
