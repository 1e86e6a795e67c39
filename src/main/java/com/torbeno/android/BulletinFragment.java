/*
 * Lists phrases and offers buttons to use the selected phrase or to add a new note. Once the
 * activity exists, setUpListView fills PhraseAdapter2, attaches it to the list and wires three
 * listeners, each holding a reference back to this fragment. The item listener writes
 * selectedIndex, and the select button reads it along with adapter.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.torbeno.android.view.PhraseAdapter2;

public class BulletinFragment extends BaseFragment {
	PhraseAdapter2 adapter;
	View rootView;
	/**
	 * Adapter index of the last tapped phrase, -1 until a row is tapped; the select button stops
	 * with a message while it is -1.
	 */
	int selectedIndex = -1;
	
	public static BaseFragment newInstance25(int index) {
		Log.v(TAG, "in BulletinFragment newInstance(" + index +")");
		BaseFragment f = new BulletinFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.sub_selectphrase, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated start!");
		setUpListView();
	}
	
	private void setUpListView() {
		ListView listView = (ListView) rootView.findViewById(R.id.selectphrase_listView1);
		adapter = new PhraseAdapter2(activity, dbHelper);
		adapter.loadData(new String[0]);
		listView.setAdapter(adapter);
		Log.d(TAG, "getHeaderViewsCount=" + listView.getHeaderViewsCount());
		// The header count is read after setAdapter and handed to the listener so it can turn list
		// positions into adapter indices.
		int headerCount = listView.getHeaderViewsCount();
		listView.setOnItemClickListener(new BulletinItemClickListener2(this, headerCount));
		Button button = (Button) rootView.findViewById(R.id.selectphrase_button1);
		button.setOnClickListener(new PhraseSelectClickListener(this));
		button = (Button) rootView.findViewById(R.id.selectphrase_button2);
		button.setOnClickListener(new PhraseAddClickListener(this));
	}

}
