/*
 * Opens a BulletinFragment2 for the tapped bulletin item and shows it through the owner's
 * activity, passing the tapped list position to it as "bulletinPosition".
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class BulletinItemClickListener implements AdapterView.OnItemClickListener
{
    final FragmentFactory fragment;

    BulletinItemClickListener(final FragmentFactory owner)
    {
        fragment = owner;
    }

    @Override
    public void onItemClick(AdapterView< ? > parent, View view, int position, long id)
    {
    	Log.d(FragmentFactory.TAG,"onItemClick index="+position);
		BaseFragment fragment = BulletinFragment2.newInstance(R.id.mainmenu_item52);
		Bundle args = fragment.getArguments();
		Log.d(FragmentFactory.TAG,"index in bundle="+args.getInt("index"));
		// The position comes straight from the list callback, not from the owner's
		// selectedPosition, so no selection check is needed.
		args.putInt("bulletinPosition", position);
		fragment.setArguments(args);

		this.fragment.activity.showFragment(fragment); 
    }
}
