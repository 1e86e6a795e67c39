/*
 * Runs a keyword search in mode "3", filtered by the chosen category only when its spinner
 * position lies past the default category entries. It records the mode, removes the highlight from
 * the cached selection and hides the keyboard. It then either warns about an overlong keyword or
 * reloads the product list.
 */
package com.torbeno.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torbeno.android.view.ClassifyItem;

class OrderSearchClickListener implements View.OnClickListener {
    private final String[] methodNames;
    final SubAddFragment fragment;

    OrderSearchClickListener(SubAddFragment fragment, String[] str) {
        this.fragment = fragment;
        this.methodNames = str;
    }

    public void onClick(View v) {
        // MethodSelectedListener checks for "3" and then searches within the category at
        // lastSelectedCategoryAlt.
        fragment.cacheOrAllMode = "3";
        if(fragment.activity.cachedProducts != null) {
            // Clears the highlight on the previously selected cached item. The bounds check skips
            // this when the stored position is -1 or beyond cachedProducts.
            if (SubAddFragment.lastSelectedPosition != -1 && SubAddFragment.lastSelectedPosition<fragment.activity.cachedProducts.size()) {
                fragment.activity.cachedProducts.get(SubAddFragment.lastSelectedPosition).setActivated(false);
            }
        }
        String method = (String)fragment.searchMethodSpinner.getSelectedItem();
        String searchValue = fragment.searchEditText.getText().toString();
        ClassifyItem cItem = (ClassifyItem) fragment.categorySpinner.getSelectedItem();

        InputMethodManager mgr = (InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(fragment.searchEditText.getWindowToken(), 0); //強制隱藏鍵盤

        // With the third method name, a keyword of five or more characters only raises the alert.
        if(method.equals(methodNames[2]) && searchValue.length()>4)
            fragment.createAlertDialog(fragment.getResources().getString(R.string.takeorderMessage1a),
                    fragment.getResources().getString(R.string.takeorderMessage1)).show();
        else{
            // Null means no category filter. It is kept for positions among the leading default
            // entries.
            String categoryOp=null;
            String[] defaultCls=fragment.getResources().getStringArray(R.array.subaddDefaultClassify);
            // With reducedDefaultClassify the cutoff is one lower. For example, with 4 default
            // names, position 3 onward filters by category when reduced, and position 4 onward
            // otherwise.
            if (fragment.activity.reducedDefaultClassify) {
                if(fragment.categorySpinner.getSelectedItemPosition()>=defaultCls.length-1)
                    categoryOp=cItem.getName();
            }
            else {
                if (fragment.categorySpinner.getSelectedItemPosition() >= defaultCls.length)
                    categoryOp=cItem.getName();
            }
            fragment.productAdapter.loadData(String.valueOf(fragment.activity.company.getCompanyID()), String.valueOf(fragment.selectedItem.getStatus()), "v2",
                    categoryOp, searchValue, method, null, null,
                    fragment.selectedItem.getScore()==null?null:fragment.selectedItem.getScore().toString());

            fragment.listView.setAdapter(fragment.productAdapter);
            fragment.productAdapter.notifyDataSetChanged();

        }
    }
}
