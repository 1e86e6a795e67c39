/*
 * Handles the back button of the upload screen: it clears the activity's status text, re-enables
 * four navigation buttons and four menu items, flags the activity's data as changed and wakes one
 * thread waiting on the activity, then shows the fragment made for the mainmenu_item51 id.
 */
package com.torbeno.android;

import android.view.View;

class BackClickListener3 implements View.OnClickListener {
    final HebUploadFragment fragment;

    BackClickListener3(HebUploadFragment f) {
        this.fragment = f;
    }

    public void onClick(View view) {
        fragment.activity.statusText.setVisibility(View.VISIBLE);
        fragment.activity.statusText.setText("");

        fragment.activity.navButton1.setEnabled(true);
        fragment.activity.navButton2.setEnabled(true);
        fragment.activity.navButton3.setEnabled(true);
        fragment.activity.navButton4.setEnabled(true);
        fragment.activity.menu.findItem(R.id.mainmenu_item5).setEnabled(
                true);
        fragment.activity.menu.findItem(R.id.mainmenu_item1)
                .setEnabled(true);
        fragment.activity.menu.findItem(R.id.mainmenu_item2)
                .setEnabled(true);
        fragment.activity.menu.findItem(R.id.mainmenu_item3)
                .setEnabled(true);

        // setDataChanged runs while holding the activity's monitor so that a thread woken by
        // notify sees the new flag; notify must be called while holding that same lock or it
        // throws IllegalMonitorStateException.
        synchronized (fragment.activity) {//access the code inside synchronized from 1 thread only
            fragment.activity.setDataChanged(true);
            fragment.activity.notify();//unblocks one waiting thread
        }

        BaseFragment nextFragment = FragmentFactory.newInstance(R.id.mainmenu_item51);
        fragment.activity.showFragment(nextFragment);
    }
}
