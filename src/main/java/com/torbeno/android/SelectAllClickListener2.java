/*
 * Checks every row of the fragment's list, the same state that initViews and the spinner listener
 * set after each load.
 */
package com.torbeno.android;

import android.view.View;

class SelectAllClickListener2 implements View.OnClickListener {
    final HebUploadFragment fragment;

    SelectAllClickListener2(HebUploadFragment f) {
        this.fragment = f;
    }

    public void onClick(View view) {
        for (int i = 0; i < fragment.listView.getCount(); i++) {
            fragment.listView.setItemChecked(i, true);
        }
    }
}
