/*
 * Turns a long press on a product row into a normal row selection. When the category spinner shows
 * the first default category, it also opens the fragment's select dialog for that row. Returning
 * true marks the long press as handled.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torbeno.android.view.ClassifyItem;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SubAddFragment fragment;

    ItemLongClickListener(SubAddFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id) {
        Log.d(SubAddFragment.TAG, "onItemLongClick index=" + String.valueOf(index));
        // The row view itself is used when it is a ViewGroup; otherwise its parent is passed on to
        // the click listener.
        View parentViewGroup;
        if (view instanceof ViewGroup) {
            parentViewGroup = view;
        } else {
            parentViewGroup = (View) view.getParent();
        }

        // select the list view item on traditional click event
        if (parentViewGroup != null) {
            // The press is replayed through the list's own item click listener, with null passed
            // as the AdapterView argument.
            fragment.listView.getOnItemClickListener().onItemClick(null, parentViewGroup, index, fragment.productAdapter.getItemId(index));
        }
        ClassifyItem cItem = (ClassifyItem) fragment.categorySpinner.getSelectedItem();
        String[] classifyArray = fragment.getResources().getStringArray(R.array.subaddDefaultClassify);
        // An empty default category array also opens the dialog. Otherwise the dialog opens only
        // when the selected category's name equals the array's first name.
        if (classifyArray.length<1 || cItem.getName().equals(classifyArray[0])) {
            fragment.createSelectDialog(fragment.getResources().getString(R.string.subaddMessage1), null, index).show();
        }
        return true;
    }
}
