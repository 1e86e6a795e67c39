/*
 * Unchecks every row of the fragment's list, so a later upload click finds nothing selected until
 * rows are checked again.
 */
package com.torbeno.android;

import android.view.View;

class DeselectAllClickListener2 implements View.OnClickListener {
    final HebUploadFragment fragment;

    DeselectAllClickListener2(HebUploadFragment f) {
        this.fragment = f;
    }

    public void onClick(View view) {
        for (int i = 0; i < fragment.listView.getCount(); i++) {
            fragment.listView.setItemChecked(i, false);
        }
    }
}
