/*
 * Starts an upload from the checked rows: it copies the checked customers into the fragment's
 * selectedItems and pendingItems, locks the list, selection buttons, navigation buttons and menu,
 * shows both progress bars and launches a background task. The uploading flag stops a second click
 * from starting another task until the task's result handler clears it; with nothing checked, it
 * only shows a message.
 */
package com.torbeno.android;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;

class UploadClickListener2 implements View.OnClickListener {
    final HebUploadFragment fragment;

    UploadClickListener2(HebUploadFragment f) {
        this.fragment = f;
    }

    public void onClick(View view) {
        if (!fragment.uploading) {
            fragment.selectedItems = new ArrayList<>();
            fragment.pendingItems = new ArrayList<>();
            // Positions in the checked array match customerItems because the adapter was built
            // from that same array, so index i selects the matching ProjectItem.
            SparseBooleanArray checked = fragment.listView.getCheckedItemPositions();
            for (int i = 0; i < fragment.listView.getCount(); i++) {
                if (checked.get(i)) {

                    Log.d(HebUploadFragment.LOG_TAG, "selected customer:"
                            + fragment.listView.getItemAtPosition(i));
                    // Both lists start with the same items; the task removes a customer from
                    // pendingItems once all its folders upload, and selectedItems stays as the
                    // work list.
                    fragment.selectedItems.add(fragment.customerItems[i]);
                    fragment.pendingItems.add(fragment.customerItems[i]);
                }
            }
            if (fragment.selectedItems.size() == 0) {
                Toast.makeText(fragment.getActivity(), fragment.activity.getString(R.string.Message27),
                        Toast.LENGTH_LONG).show();
                fragment.activity.statusText.setVisibility(View.VISIBLE);
                fragment.activity.statusText.setText(fragment.activity.getString(R.string.Message27));
            } else {
                fragment.activity.statusText.setVisibility(View.VISIBLE);
                fragment.activity.statusText.setText("");

                fragment.listView.setEnabled(false);

                fragment.progressBar.setProgress(0);
                fragment.progressBar.setVisibility(View.VISIBLE);
                fragment.progressText.setText("0%");
                fragment.progressText.setVisibility(View.VISIBLE);

                fragment.selectAllButton.setEnabled(false);
                fragment.deselectAllButton.setEnabled(false);

                fragment.activity.navButton1.setEnabled(false);
                fragment.activity.navButton2.setEnabled(false);
                fragment.activity.navButton3.setEnabled(false);
                fragment.activity.navButton4.setEnabled(false);
                fragment.activity.menu.findItem(R.id.mainmenu_item4)
                        .setEnabled(false);
                fragment.activity.menu.findItem(R.id.mainmenu_item5)
                        .setEnabled(false);
                fragment.activity.menu.findItem(R.id.mainmenu_item1)
                        .setEnabled(false);
                fragment.activity.menu.findItem(R.id.mainmenu_item2)
                        .setEnabled(false);
                fragment.activity.menu.findItem(R.id.mainmenu_item3)
                        .setEnabled(false);

                ProgressBar globalProgressBar = (ProgressBar) fragment.activity.findViewById(R.id.global_progressBar1);
                globalProgressBar.setProgress(0);
                globalProgressBar.setVisibility(View.VISIBLE);
                // Set before the task starts, so a click during the upload takes the else branch
                // below and only shows Message19.
                fragment.uploading = true;

                // Cloud profiles use ImageUploadTask4; otherwise UploadTask posts to the server
                // resolved in loadSiteInfo. THREAD_POOL_EXECUTOR runs the task alongside other
                // AsyncTasks instead of queuing it behind them on the serial default executor.
                if (fragment.activity.sysProfile.isCloud()){
                    ImageUploadTask4 imageUploadTask = new ImageUploadTask4(fragment);
                    imageUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }else {
                    UploadTask imageUploadTask = new UploadTask(fragment);
                    imageUploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else {
            Toast.makeText(fragment.getActivity(), fragment.activity.getString(R.string.Message19),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
