/*
 * Caches the single row TextView so BackupDirAdapter skips repeated lookups.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class BackupDirViewHolder {
    public TextView[] textViews = new TextView[1];
}
