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

import com.torbeno.android.view.NotUploadListAdapter;

/**
 * The home list (menu item 51): the customers whose orders are not uploaded yet, and the buttons
 * that act on the selected one. Also the one factory of the screens: newInstance(menu id).
 */
public class FragmentFactory extends BaseFragment implements AdapterView.OnItemClickListener {

	protected static final String TAG = FragmentFactory.class.getName();

	View rootView;
	ListView listView;
	NotUploadListAdapter adapter;
	/** The selected row, also kept in pref "QueryNotUploadFragment.LastSelectedPositionKey". */
	int selectedPosition = AdapterView.INVALID_POSITION;

	/**
	 * The screen of a menu item, with the item in its arguments under "index". Items without a
	 * screen of their own give the home list.
	 */
	public static BaseFragment newInstance(int menuId) {
		Log.v(TAG, "in FragmentFactory newInstance(" + menuId + ")");
		switch (menuId) {
		case R.id.mainmenu_item33:
			return ShowDevelopInfoFragment.newInstance27(menuId);
		case R.id.mainmenu_item34:
			return ShowTabletSerialNoFragment.newInstance28(menuId);
		default:
			FragmentFactory f = new FragmentFactory();
			Bundle args = new Bundle();
			args.putInt("index", menuId);
			f.setArguments(args);
			return f;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView start!");
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.main_querynotupload, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		setupViews();
	}

	private void setupViews() {
		listView = (ListView) rootView.findViewById(R.id.querynotupload_listView1);
		adapter = new NotUploadListAdapter(activity, dbHelper);
		adapter.loadData(activity.account.getAccountNo(), String.valueOf(activity.company.getCompanyID()));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The last selected row comes back, unless the list has become shorter.
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		selectedPosition = prefs.getInt("QueryNotUploadFragment.LastSelectedPositionKey",
				AdapterView.INVALID_POSITION);
		if (selectedPosition >= adapter.getCount()) {
			selectedPosition = AdapterView.INVALID_POSITION;
		}
		if (selectedPosition != AdapterView.INVALID_POSITION) {
			listView.setItemChecked(selectedPosition, true);
			listView.setSelection(selectedPosition);
		}
		Log.d(TAG, "count=" + adapter.getCount() + ", selectedPosition=" + selectedPosition);
	}

	/** Selects the customer; the order screens read the position from the preferences. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
		SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
		editor.putInt("QueryNotUploadFragment.LastSelectedPositionKey", selectedPosition);
		editor.commit();
	}
}
