/*
 * Dialog click listener whose onClick does nothing, for buttons that need no action.
 */
package com.torbeno.android;

import android.content.DialogInterface;

class NoOpClickListener implements
DialogInterface.OnClickListener {
final MainMenuActivity activity;

NoOpClickListener(MainMenuActivity pMainMenuAct) {
this.activity= pMainMenuAct;
}

@Override
public void onClick(DialogInterface arg0, int arg1) {
// NO OP
}
}
