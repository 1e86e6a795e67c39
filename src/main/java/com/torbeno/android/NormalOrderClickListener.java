/*
 * Runs a keyword search across all products in mode "1". It sets cacheOrAllMode, removes the
 * highlight from the cached selection and hides the soft keyboard. It then either warns about an
 * overlong keyword or reloads the product list.
 */
package com.torbeno.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class NormalOrderClickListener implements View.OnClickListener {
    private final String[] methodNames;
    final SubAddFragment fragment;

    NormalOrderClickListener(SubAddFragment fragment, String[] str) {
        this.fragment = fragment;
        this.methodNames = str;
    }

    public void onClick(View v) {

        // Kept on the fragment because MethodSelectedListener reads cacheOrAllMode when it replays
        // a saved search.
        fragment.cacheOrAllMode = "1";

        if (fragment.activity.cachedProducts != null) {
            if (SubAddFragment.lastSelectedPosition != -1 && SubAddFragment.lastSelectedPosition < fragment.activity.cachedProducts.size()) {
                fragment.activity.cachedProducts.get(SubAddFragment.lastSelectedPosition).setActivated(false);
            }
        }
        String method = (String) fragment.searchMethodSpinner.getSelectedItem();
        String searchValue = fragment.searchEditText.getText().toString();

        InputMethodManager mgr = (InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(fragment.searchEditText.getWindowToken(), 0); //強制隱藏鍵盤

        // With the third method name selected, a keyword of five or more characters shows an alert
        // instead of querying; a four-character keyword still searches.
        if (method.equals(methodNames[2]) && searchValue.length() > 4)
            fragment.createAlertDialog(fragment.getResources().getString(R.string.takeorderMessage1a),
                    fragment.getResources().getString(R.string.takeorderMessage1)).show();
        else {
            // Uses query mode "v2" with category "1", the keyword and the method. Priority and
            // extra are passed as null.
            fragment.productAdapter.loadData(String.valueOf(fragment.activity.company.getCompanyID()), String.valueOf(fragment.selectedItem.getStatus()), "v2",
                    "1", searchValue, method, null, null,
                    fragment.selectedItem.getScore() == null ? null : fragment.selectedItem.getScore().toString());
            fragment.listView.setAdapter(fragment.productAdapter);
            fragment.productAdapter.notifyDataSetChanged();
        }
    }
}
