/*
 * Reacts to a tap on a camera item. It moves the selection flag from the previous row to the
 * tapped one and records it as the fragment's selectedPosition and selectedItem. It shows the memo
 * and start and end dates only when present, and on a second tap of the same item with a gallery
 * opens that gallery.
 */
package com.torbeno.android;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.DateUtils;
import com.torbeno.android.view.CameraItem;

class CameraFtnItemClickListener implements AdapterView.OnItemClickListener {
    final CameraFtnFragment fragment;

    CameraFtnItemClickListener(CameraFtnFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int index, long id) {
        Log.d(CameraFtnFragment.logTag, "onItemClick index=" + index);
        // This is computed before selectedPosition changes, so a repeat tap on the current row is
        // detected.
        boolean isSameSelected = index == fragment.selectedPosition;
        // The old row's flag is cleared first so only one row appears selected.
        if (fragment.selectedPosition != -1) {
            CameraItem item = (CameraItem) fragment.adapter.getItem(fragment.selectedPosition);
            item.setSelected(false);
        }
        fragment.selectedPosition = index;
        CameraItem item = (CameraItem) fragment.adapter.getItem(index);
        item.setSelected(true);
        // createPhotoFile uses this item to write its marker file on the next capture.
        fragment.selectedItem = item;
        // Redraws the list so both the old and the new row update.
        fragment.adapter.notifyDataSetChanged();
        // Each detail field is shown and filled only when the item has a value, and is otherwise
        // hidden and cleared so it keeps no value from the previous selection.
        if (item.getMemo() != null) {
            fragment.noteLabel.setVisibility(View.VISIBLE);
            fragment.noteEdit.setVisibility(View.VISIBLE);
            fragment.noteEdit.setText(item.getMemo());
        } else {
            fragment.noteLabel.setVisibility(View.GONE);
            fragment.noteEdit.setVisibility(View.GONE);
            fragment.noteEdit.setText("");
        }

        if (item.getStartDate() != null) {

            fragment.startLabel
                    .setVisibility(View.VISIBLE);
            fragment.startValue.setVisibility(View.VISIBLE);
            fragment.startValue.setText(DateUtils.formatDate(item.getStartDate(), fragment.dateKey));
        } else {
            fragment.startLabel.setVisibility(View.GONE);
            fragment.startValue.setVisibility(View.GONE);
            fragment.startValue.setText("");
        }
        if (item.getEndDate() != null) {
            fragment.endLabel.setVisibility(View.VISIBLE);
            fragment.endValue.setVisibility(View.VISIBLE);
            fragment.endValue.setText(DateUtils.formatDate(item.getEndDate(), fragment.dateKey));
        } else {
            fragment.endLabel.setVisibility(View.GONE);
            fragment.endValue.setVisibility(View.GONE);
            fragment.endValue.setText("");
        }

        // a second click on the selected item opens its gallery
        if (item.hasGallery() && isSameSelected) {
            Log.d(CameraFtnFragment.logTag, "show gallery...");
            // The gallery gets the whole item as a serializable argument under the ProjectKey.
            BaseFragment gallery = FragmentFactory.newInstance(R.id.mainmenu_item5g);

            gallery.getArguments().putSerializable(
                    "CameraFTNFragment.ProjectKey",
                    item);
            gallery.showFragment(gallery, fragment.getFragmentManager());
        }
    }

}
