/*
 * On click, checks the search text, hides the soft keyboard and reloads the product list for the
 * selected customer using the entered value and the chosen search method. Empty input shows an
 * alert, and the method at options[2] rejects values longer than four characters with another
 * alert, so "1234" is searched while "12345" is not.
 */
package com.torbeno.android;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torbeno.android.view.ProductItem;

/**
 * Searches the product list with the entered value and the chosen search method.
 */
class SubmitOrderClickListener implements View.OnClickListener {
    final SubAddFragment fragment;
    /**
     * Search method labels; only the entry at index 2 carries the length limit.
     */
    private final String[] options;

    SubmitOrderClickListener(SubAddFragment fragment, String[] options) {
        this.fragment = fragment;
        this.options = options;
    }

    @Override
    public void onClick(View v) {
        this.fragment.cacheOrAllMode = "2";
        // Deactivates the previously highlighted product in the cached list when its index is
        // still in range, so the old highlight does not carry into the new results.
        if (this.fragment.activity.cachedProducts != null && SubAddFragment.lastSelectedPosition != -1 && SubAddFragment.lastSelectedPosition < this.fragment.activity.cachedProducts.size()) {
            ((ProductItem) this.fragment.activity.cachedProducts.get(SubAddFragment.lastSelectedPosition)).setActivated(false);
        }
        String searchMethod = (String) this.fragment.searchMethodSpinner.getSelectedItem();
        String value = this.fragment.searchEditText.getText().toString();
        // Only an exactly empty string is rejected; spaces pass through to the search.
        if (value.equals("")) {
            this.fragment.createAlertDialog(this.fragment.getResources().getString(R.string.takeorderMessage1a), this.fragment.getResources().getString(R.string.takeorderMessage24)).show();
        } else {
            ((InputMethodManager) this.fragment.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.fragment.searchEditText.getWindowToken(), 0);
            if (!searchMethod.equals(this.options[2]) || value.length() <= 4) {
                // The customer's score, when present, is passed as a string; null stays null.
                this.fragment.productAdapter.loadData(String.valueOf(this.fragment.activity.company.getCompanyID()), String.valueOf(this.fragment.selectedItem.getStatus()), "v2", "2", value, searchMethod, null, null, this.fragment.selectedItem.getScore() == null ? null : this.fragment.selectedItem.getScore().toString());
                this.fragment.listView.setAdapter(this.fragment.productAdapter);
                this.fragment.productAdapter.notifyDataSetChanged();
            } else {
                this.fragment.createAlertDialog(this.fragment.getResources().getString(R.string.takeorderMessage1a), this.fragment.getResources().getString(R.string.takeorderMessage1)).show();
            }
        }
    }
}
