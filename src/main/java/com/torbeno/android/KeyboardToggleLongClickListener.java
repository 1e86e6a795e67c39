/*
 * A long press flips whether the search box hides the soft keyboard, but only when that box is a
 * LikEditText. The press is consumed by returning true in every case.
 */
package com.torbeno.android;

import android.view.View;

import com.torbeno.android.view.LikEditText;

class KeyboardToggleLongClickListener implements View.OnLongClickListener {
    final SubAddFragment fragment;

    KeyboardToggleLongClickListener(SubAddFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onLongClick(View v) {
        if (fragment.searchEditText instanceof LikEditText) {
            ((LikEditText) fragment.searchEditText).setHideSoftKeyBoard(!((LikEditText) fragment.searchEditText).isHideSoftKeyBoard());
        }
        return true;
    }
}
