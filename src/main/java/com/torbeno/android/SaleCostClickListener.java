/*
 * Shows the owning fragment's saleCost in a dialog titled by a string resource when clicked; the
 * value is read at click time, so it follows later unit switches.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;

class SaleCostClickListener implements View.OnClickListener {
    final SubProductInfoFragment owner;

    SaleCostClickListener(SubProductInfoFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.d(SubProductInfoFragment.TAG, "show SaleCost業代成本 ");
        String itemName = owner.getResources().getString(R.string.subproductinfoTextView20);
        String saleCostStr = String.valueOf(owner.saleCost);
        owner.createAlertDialog(itemName, saleCostStr).show();
    }
}
