/*
 * Records which phrase row was tapped and shows that phrase's description in a short toast;
 * headerCount is fixed when the fragment builds this listener.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.torbeno.android.view.PhraseItem2;

class BulletinItemClickListener2 implements AdapterView.OnItemClickListener {

	final BulletinFragment fragment; 
	private final int headerCount;
	
	BulletinItemClickListener2(BulletinFragment fragment, int headerCount) {
		this.fragment = fragment;
		this.headerCount = headerCount;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		Log.d(BulletinFragment.TAG, "onItemClick index=" + index);
		Toast.makeText(fragment.getActivity().getBaseContext(), "You have selected item : " + ((PhraseItem2)fragment.adapter.getItem(index-headerCount)).getDescription(), Toast.LENGTH_SHORT).show();
		// List positions count header views, so subtracting headerCount gives the adapter index:
		// with one header, position 3 stores index 2.
		fragment.selectedIndex = index-headerCount;
	}
}
