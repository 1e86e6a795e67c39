/*
 * Handles the camera screen's back button. It copies the filter choices that
 * CameraFtnFragment.initViews stored under CameraFragment keys back to SubAddFragment keys in the
 * activity's private preferences, and commits them. It then leaves the screen in one of two ways
 * chosen by the fragment's bypassQuery flag: pop the back stack, or show the menu item 51 fragment
 * with its bypass flag set.
 */
package com.torbeno.android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

/**
 * Holds the fragment so the click can read its bypassQuery and subAddPosition and reach its
 * activity.
 */
class CameraFtnBackClickListener implements View.OnClickListener{
    final CameraFtnFragment fragment;
    CameraFtnBackClickListener(CameraFtnFragment fragment){
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        Log.d(CameraFtnFragment.logTag, "back clicked!");
        // These are the same activity-private preferences that initViews writes, so the values
        // read here are the ones it copied from its arguments.
        SharedPreferences settings = fragment.activity.getPreferences(Activity.MODE_PRIVATE);
        Log.d(CameraFtnFragment.logTag,
                "before settings.getInt(SubAddFragment.LAST_SELECTED_LVPOSITION_KEY, -1)="
                        + settings.getInt("SubAddFragment.LastSelectedLVPositionKey", -1));
        SharedPreferences.Editor editor = settings.edit();
        int lastSelectedCategory = settings.getInt("CameraFragment.LastSelectedCategoryKey", -1);
        // Each value is copied only when present (-1 or null means unset), so an older
        // SubAddFragment value survives when the camera screen had none. Example: a stored
        // CameraFragment supplier of 3 becomes SubAddFragment.LastSelectedSupplierKey = 3.
        if (lastSelectedCategory != -1) {

            editor.putInt("SubAddFragment.LastSelectedCategoryKey",
                    settings.getInt("CameraFragment.LastSelectedCategoryKey", -1));
        }

        int lastSelectedSupplier = settings.getInt("CameraFragment.LastSelectedSupplierKey", -1);

        if (lastSelectedSupplier != -1) {

            editor.putInt("SubAddFragment.LastSelectedSupplierKey",
                    settings.getInt("CameraFragment.LastSelectedSupplierKey", -1));
        }

        // 搜索方式是否选择
        int lastSelectedSearch = settings.getInt(
                "CameraFragment.LastSelectedSearchKey", -1);
        if (lastSelectedSearch != -1) {
            editor.putInt("SubAddFragment.LastSelectedSearchKey",
                    settings.getInt("CameraFragment.LastSelectedSearchKey", -1));
        }

        // 查询条件
        String lastSelectedSearchValue = settings.getString(
                "CameraFragment.LastSelectedSearchValueKey", null);
        if (lastSelectedSearchValue != null) {
            editor.putString("SubAddFragment.LastSelectedSearchValueKey",
                    settings.getString(
                            "CameraFragment.LastSelectedSearchValueKey", null));
        }

        // 状态
        String lastSelectedCacheOrAll = settings.getString(
                "CameraFragment.LastSelectedCacheOrAllKey", null);
        // Only reached when the value is non-null, so the "1" default below is never the value
        // written.
        if (lastSelectedCacheOrAll != null) {
            editor.putString("SubAddFragment.LastSelectedCacheOrAllKey",
                    settings.getString(
                            "CameraFragment.LastSelectedCacheOrAllKey", "1"));
        }

        int lastSelectedLVPosition = settings.getInt(
                "SubDetailFragment.LastSelectedLVPositionKey", -1);
        if (lastSelectedLVPosition != -1) {
            editor.putInt("SubDetailFragment.LastSelectedLVPositionKey",
                    settings.getInt("SubDetailFragment.LastSelectedLVPositionKey", -1));
        }

        // The position is restored through BaseFragment's static lastSelectedPosition (the
        // take-order product list's row), not through preferences; -1 means none was passed in.
        if (fragment.subAddPosition != -1) {
            BaseFragment.lastSelectedPosition = fragment.subAddPosition;
        }

        // commit writes synchronously, so the log lines below and whatever screen is shown next
        // read the updated preferences.
        editor.commit();
        
        
       
        Log.d(CameraFtnFragment.logTag,
                "settings.getInt(SubAddFragment.LAST_SELECTED_LVPOSITION_KEY, -1)="
                        + settings.getInt("SubAddFragment.LastSelectedLVPositionKey", -1));

        Log.d(CameraFtnFragment.logTag,
                "settings.getInt(SubDetailFragment.LAST_SELECTED_LVPOSITION_KEY, -1)="
                        + settings.getInt("SubDetailFragment.LastSelectedLVPositionKey", -1));

        // bypassQuery is true only when initViews found no item, customer or supplier number. In
        // that case the replacement fragment is shown through the activity instead of popping the
        // back stack.
        if (!fragment.bypassQuery) {
            fragment.getFragmentManager().popBackStack();
        }
        else {
            BaseFragment fragment2 = FragmentFactory.newInstance(R.id.mainmenu_item51);
            
            // The bypass flag goes into the new fragment's arguments before it is shown, the same
            // way initViews opens that fragment.
            fragment2.getArguments().putBoolean(
                    "QueryNotUploadFragment.ByPassKey", true);
            fragment.activity.showFragment(fragment2);
        }
    }



}
