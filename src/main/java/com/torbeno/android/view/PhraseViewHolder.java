/*
 * Caches the one row TextView that PhraseAdapter2 fills with a description.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class PhraseViewHolder {
    public TextView[] textViews = new TextView[1];
}
