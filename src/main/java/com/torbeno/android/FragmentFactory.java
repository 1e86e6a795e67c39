/*
 * Maps each main-menu id to the fragment that serves it, falling back to this home list for any id
 * without a case. The home list shows the not-uploaded customers of the logged-in account and
 * company, with the company's bulletins in a second list. Every action button gets a listener that
 * holds this fragment. The chosen row is written to the activity's private preferences on each
 * tap. It is read back in setupViews and by selectedCustomer, so screens opened later from the
 * menu see the same customer. setupViews runs from onActivityCreated, after onCreateView has
 * inflated rootView, because it looks up its views there.
 */
package com.torbeno.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbeno.android.view.BulletinSpinnerAdapter;
import com.torbeno.android.view.NotUploadListAdapter;
import com.torbeno.android.view.ReportRecord;

/**
 * The home list (menu item 51): the customers whose orders are not uploaded yet, and the buttons
 * that act on the selected one. Also the one factory of the screens: newInstance(menu id).
 */
public class FragmentFactory extends BaseFragment implements AdapterView.OnItemClickListener {

	protected static final String TAG = FragmentFactory.class.getName();

	View rootView;
	ListView listView;
	/**
	 * Built anew in each setupViews, so its rows match the database at that moment.
	 */
	NotUploadListAdapter adapter;
	/** The selected row, also kept in pref "QueryNotUploadFragment.LastSelectedPositionKey". */
	int selectedPosition = AdapterView.INVALID_POSITION;

	/**
	 * The screen of a menu item, with the item in its arguments under "index". Items without a
	 * screen of their own give the home list.
	 */
	public static BaseFragment newInstance(int menuId) {
		Log.v(TAG, "in FragmentFactory newInstance(" + menuId + ")");
		// Each case calls the target class's own factory with the same menu id; an id with no case
		// here reaches the default branch.
		switch (menuId) {
		case R.id.mainmenu_item11:
			return OrderUploadFragment.newInstance13(menuId);
		case R.id.mainmenu_item31:
			return SetAutoUploadPeriodFragment.newInstance26(menuId);
		case R.id.mainmenu_item32:
			return SetupBackupDirFragment.newInstance(menuId);
		case R.id.mainmenu_item33:
			return ShowDevelopInfoFragment.newInstance27(menuId);
		case R.id.mainmenu_item4:
			return TakeOrderFragment.newInstance(menuId);
		case R.id.mainmenu_item34:
			return ShowTabletSerialNoFragment.newInstance28(menuId);
		case R.id.mainmenu_item12:
			return RecordFragment.newInstance(menuId);
		case R.id.mainmenu_item53:
			return QueryHistoryFragment.newInstance(menuId);
		case R.id.mainmenu_item5ra:
			return QueryHistoryFragment2.newInstance23(menuId);
		case R.id.mainmenu_item15:
			return DownloadProductsImagesFragment.newInstance10(menuId);
		case R.id.mainmenu_item5b:
			return CameraFragment.newInstance(menuId);
		case R.id.mainmenu_item13:
			return ImageUploadFragment.newInstance6(menuId);
		case R.id.mainmenu_item5f:
			return CameraFtnFragment.newInstance(menuId);
		case R.id.mainmenu_item5g:
			return CameraFtnGalleryFragment.newInstance(menuId);
		case R.id.mainmenu_item55:
			return CameraFtnUploadFragment.newInstance(menuId);
		case R.id.mainmenu_item5c:
			return CameraHEBFragment.newInstance3(menuId);
		case R.id.mainmenu_item5d:
			return CameraHEBGalleryFragment.newInstance4(menuId);
		case R.id.mainmenu_item14:
			return HebUploadFragment.newInstance5(menuId);
		case R.id.mainmenu_item21:
			return SalesStatisticsFragment.newInstance20(menuId);
		case R.id.mainmenu_item22:
			return SalesStatisticsFragment2.newInstance37(menuId);
		case R.id.mainmenu_item23:
			return SHDSalesStatisticsFragment.newInstance18(menuId);
		case R.id.mainmenu_item24:
			return SHDSalesStatisticsTodayFragment.newInstance19(menuId);
		case R.id.mainmenu_item25:
			return Se20StatisticsFragment.newInstance21(menuId);
		case R.id.mainmenu_item26:
			return Se22StatisticsFragment.newInstance22(menuId);
		case R.id.mainmenu_item5r:
			return Se35StatisticsFragment.newInstance24(menuId);
		case R.id.mainmenu_item27:
			return Rp101StatisticsFragment.newInstance17(menuId);
		case R.id.mainmenu_item28:
			return ReceiveStatisticsFragment.newInstance16(menuId);
		case R.id.mainmenu_item52:
			return BulletinFragment2.newInstance(menuId);
		case R.id.mainmenu_item59:
			return MapTrackerFragment.newInstance(menuId);
		case R.id.mainmenu_item5a:
			return InstantMessageFragment.newInstance(menuId);
		case R.id.mainmenu_item72:
			return OrderFragment.newInstance(menuId);
		case R.id.mainmenu_item71:
			return InputScreen.newInstance(menuId);
		case R.id.mainmenu_item56:
			return DeliverSNDFragment.newInstance9(menuId);
		case R.id.mainmenu_item57:
			return NotDeliverSNDFragment.newInstance12(menuId);
		case R.id.mainmenu_item58:
			return ContractSNDFragment.newInstance7(menuId);
		default:
			// Stores the id under the same "index" key that the InputScreen and
			// InstantMessageFragment factories use.
			FragmentFactory f = new FragmentFactory();
			Bundle args = new Bundle();
			args.putInt("index", menuId);
			f.setArguments(args);
			return f;
		}
	}

	/**
	 * The customer of the row last selected in the home list, for a screen opened from the menu
	 * that shows one customer; null when no row is selected.
	 */
	static ReportRecord selectedCustomer(MainMenuActivity activity) {
		// The position comes from preferences rather than from a live home list, so this works
		// while the home list is not on screen.
		int position = activity.getPreferences(Context.MODE_PRIVATE).getInt(
				"QueryNotUploadFragment.LastSelectedPositionKey", AdapterView.INVALID_POSITION);
		// A fresh adapter reloads the customers with the same account number and company id as
		// setupViews, so the stored position points to the same row as long as the data has not
		// changed since.
		NotUploadListAdapter list = new NotUploadListAdapter(activity, MainMenuActivity.dbHelper);
		list.loadData(activity.account.getAccountNo(), String.valueOf(activity.company.getCompanyID()));
		// A stored position past the reloaded list, e.g. 5 when only 3 customers remain, gives
		// null instead of an out-of-range lookup; an empty list always gives null.
		if (position == AdapterView.INVALID_POSITION || position >= list.getCount())
			return null;
		return (ReportRecord) list.getItem(position);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView start!");
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.main_querynotupload, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		// Runs after onCreateView, so rootView is already inflated when setupViews looks views up
		// in it.
		setupViews();
	}

	private void setupViews() {
		listView = (ListView) rootView.findViewById(R.id.querynotupload_listView1);
		adapter = new NotUploadListAdapter(activity, dbHelper);
		// The company id is passed as text, and the same pair of keys is used by selectedCustomer.
		adapter.loadData(activity.account.getAccountNo(), String.valueOf(activity.company.getCompanyID()));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Each button listener receives this fragment, whose selectedPosition and adapter are
		// package-visible.
		rootView.findViewById(R.id.querynotupload_button1).setOnClickListener(new OrderClickListener(this));
		rootView.findViewById(R.id.querynotupload_button4).setOnClickListener(new CustomerDetailClickListener(this));
		rootView.findViewById(R.id.querynotupload_button5).setOnClickListener(new AddNoteClickListener(this));
		rootView.findViewById(R.id.querynotupload_button2).setOnClickListener(new ProductDetailClickListener(this));
		rootView.findViewById(R.id.querynotupload_button3).setOnClickListener(new CheckStockClickListener(this));
		rootView.findViewById(R.id.querynotupload_button6).setOnClickListener(new CustomerSelectClickListener(this));
		// today's bulletins: a tap opens the bulletin board at the one tapped
		ListView bulletinList = (ListView) rootView.findViewById(R.id.querynotupload_listView2);
		BulletinSpinnerAdapter bulletinAdapter = new BulletinSpinnerAdapter(activity, dbHelper);
		// Bulletins are filtered by company only, not by account.
		bulletinAdapter.loadData(String.valueOf(activity.company.getCompanyID()));
		bulletinList.setAdapter(bulletinAdapter);
		bulletinList.setOnItemClickListener(new BulletinItemClickListener(this));

		// The last selected row comes back, unless the list has become shorter.
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		// Read from preferences each time, so the selection survives the fragment being recreated.
		selectedPosition = prefs.getInt("QueryNotUploadFragment.LastSelectedPositionKey",
				AdapterView.INVALID_POSITION);
		// With 4 rows (positions 0 to 3), a stored 4 clears the selection; INVALID_POSITION is -1
		// and never meets this test.
		if (selectedPosition >= adapter.getCount()) {
			selectedPosition = AdapterView.INVALID_POSITION;
		}
		if (selectedPosition != AdapterView.INVALID_POSITION) {
			// setItemChecked marks the row in the list's choice state, and setSelection scrolls to
			// it.
			listView.setItemChecked(selectedPosition, true);
			listView.setSelection(selectedPosition);
		}
		Log.d(TAG, "count=" + adapter.getCount() + ", selectedPosition=" + selectedPosition);
	}

	/** Selects the customer; the order screens read the position from the preferences. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The field and the preference are set together, so this screen's buttons and screens
		// opened later see the same row.
		selectedPosition = position;
		SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
		editor.putInt("QueryNotUploadFragment.LastSelectedPositionKey", selectedPosition);
		// commit writes the preference synchronously before it returns.
		editor.commit();
	}
}
