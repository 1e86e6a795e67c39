/*
 * Records in mainFragment.currentFocusId the id of each view that gains focus. Losing focus only
 * logs, and the stored id stays as it was.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;

class FocusChangeListener implements View.OnFocusChangeListener {
    final SubAddFragment fragment;

    FocusChangeListener(SubAddFragment fragment) {
        this.fragment = fragment;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Log.d(SubAddFragment.TAG, "input focus=" + String.valueOf(v.getId()));
            fragment.mainFragment.currentFocusId = v.getId();
        } else {
            Log.d(SubAddFragment.TAG, "input leave focus=" + String.valueOf(v.getId()));
        }
    }
}
