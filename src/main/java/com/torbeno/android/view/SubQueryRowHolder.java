/*
 * Holds the thirteen TextView cells of one row for reuse by getView.
 */
package com.torbeno.android.view;

import android.widget.TextView;

class SubQueryRowHolder
  {
    public TextView[] cells=new TextView[13];
  }
