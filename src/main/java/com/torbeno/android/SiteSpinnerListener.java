/*
 * Rebuilds the customer list when a date folder is picked in the spinner: it rescans for the
 * chosen SiteItem's date, replaces the fragment's array and adapter, and checks every row again.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.torbeno.android.view.ProjectItem;
import com.torbeno.android.view.SiteItem;

class SiteSpinnerListener implements AdapterView.OnItemSelectedListener {
    final HebUploadFragment fragment;

    SiteSpinnerListener(HebUploadFragment f) {
        this.fragment = f;
    }

    public void onItemSelected(AdapterView<?> spinner, View view, int index,
                               long id) {
        Log.d(HebUploadFragment.LOG_TAG, "onItemClick index=" + index);

        // The first callback is dropped once, because the spinner reports its initial selection
        // after initViews sets its adapter, and that list is already built; only later picks
        // reload.
        if (fragment.ignoreNextSelection) {
            fragment.ignoreNextSelection = false;
            return;
        }
        SiteItem site = (SiteItem) fragment.siteAdapter.getItem(index);
        fragment.customerItems = fragment.loadCustomerItems(site.getDate());

        fragment.adapter = new ArrayAdapter<ProjectItem>(fragment.activity,
                android.R.layout.select_dialog_multichoice, fragment.customerItems);
        fragment.listView.setAdapter(fragment.adapter);
        for (int i = 0; i < fragment.listView.getCount(); i++) {
            fragment.listView.setItemChecked(i, true);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
