/*
 * Handles a pick in the cache-order choice dialog. It logs the chosen label and shows a status
 * message on the activity. It then starts a CacheOrderTask on the thread pool, passing the picked
 * index as the order option, and closes the dialog.
 */
package com.torbeno.android;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

class CacheOrderDialogListener implements DialogInterface.OnClickListener {
    private final String[] choices;
    final SubAddFragment fragment;

    CacheOrderDialogListener(SubAddFragment fragment, String[] choices) {
        this.fragment = fragment;
        this.choices = choices;
    }

    public void onClick(DialogInterface dialog, int which) {
        String value = choices[which];
        Log.d(SubAddFragment.TAG, value + " selected!");
        fragment.activity.statusText.setText(fragment.getResources().getString(R.string.subaddMessage2));
        switch (which) {
            case 0:
                // Indexes 0 and 1 each pass their own value as the order option. Any other index
                // starts no task, but the dialog is still dismissed.
                new CacheOrderTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{0});
                break;
            case 1:
                new CacheOrderTask(fragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
                break;
        }
        dialog.dismiss();
    }
}
