/*
 * Logs the index and name of a tapped list row; it changes no fields and does not touch the row's
 * checked state.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.ProjectItem;

class HebItemClickListener implements AdapterView.OnItemClickListener {
    final HebUploadFragment fragment;

    HebItemClickListener(HebUploadFragment f) {
        this.fragment = f;
    }

    public void onItemClick(AdapterView<?> parent, View view, int index,
                            long id) {
        Log.d(HebUploadFragment.LOG_TAG, "onItemClick index=" + index);
        // The cast relies on the adapter holding ProjectItem objects, as every adapter the
        // fragment and the spinner listener build does.
        ProjectItem proj = (ProjectItem) fragment.adapter.getItem(index);
        Log.i(HebUploadFragment.LOG_TAG, "You have selected item : "
                + proj.getName());
    }
}
