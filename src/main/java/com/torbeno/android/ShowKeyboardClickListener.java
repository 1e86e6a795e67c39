/*
 * Forces the soft keyboard onto the search box. It clears the box's hide-keyboard flag, hides the
 * activity's status text, focuses the box and asks the input method manager to show the keyboard.
 * The cast is unchecked, so searchEditText must be a LikEditText here.
 */
package com.torbeno.android;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.torbeno.android.view.LikEditText;

class ShowKeyboardClickListener implements View.OnClickListener {
    final SubAddFragment fragment;

    ShowKeyboardClickListener(SubAddFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        ((LikEditText) fragment.searchEditText).setHideSoftKeyBoard(false);
        fragment.activity.statusText.setVisibility(View.GONE);
        fragment.searchEditText.requestFocus();
        ((InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(fragment.searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }
}
