/*
 * Handles the back button of the camera gallery screen. It copies the CameraFragment.* selection
 * values from the activity's private preferences back under SubAddFragment.* and
 * SubDetailFragment.* keys, then leaves the screen. When the fragment was opened without an item,
 * customer or supplier number (fromMenu), it shows the mainmenu_item51 fragment with a bypass flag
 * instead of popping the back stack.
 */
package com.torbeno.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

class BackClickListener implements View.OnClickListener {
	final CameraFragment fragment;

	BackClickListener(CameraFragment paramCameraFragment) {
		fragment = paramCameraFragment;
	}

	public void onClick(View paramView) {
		Log.d(CameraFragment.TAG, "back clicked!");

		SharedPreferences localSharedPreferences1 = fragment.activity.getPreferences(Context.MODE_PRIVATE);

		SharedPreferences settings = localSharedPreferences1;
		SharedPreferences.Editor editor = settings.edit();

		// Each value is copied only when it is set, meaning not -1 for ints and not null for
		// strings, so an unset source leaves the target key as it was.
		if (settings.getInt("CameraFragment.LastSelectedCategoryKey", -1) != -1) {
			editor.putInt("SubAddFragment.LastSelectedCategoryKey", settings.getInt("CameraFragment.LastSelectedCategoryKey", -1));
		}

		if (settings.getInt("CameraFragment.LastSelectedSupplierKey", -1) != -1) {
			editor.putInt("SubAddFragment.LastSelectedSupplierKey", settings.getInt("CameraFragment.LastSelectedSupplierKey", -1));
		}

		if (settings.getInt("CameraFragment.LastSelectedSearchKey", -1) != -1) {
			editor.putInt("SubAddFragment.LastSelectedSearchKey", settings.getInt("CameraFragment.LastSelectedSearchKey", -1));
		}

		if (settings.getString("CameraFragment.LastSelectedSearchValueKey", null) != null) {
			editor.putString("SubAddFragment.LastSelectedSearchValueKey", settings.getString("CameraFragment.LastSelectedSearchValueKey", null));
		}

		if (settings.getString("CameraFragment.LastSelectedCacheOrAllKey", null) != null) {
			// The "1" default never applies, because the guard above has already found the key
			// non-null.
			editor.putString("SubAddFragment.LastSelectedCacheOrAllKey", settings.getString("CameraFragment.LastSelectedCacheOrAllKey", "1"));
		}

		// The list position goes under SubDetailFragment's key, not SubAddFragment's like the
		// others.
		if (settings.getInt("CameraFragment.LastSelectedLVPositionKey", -1) != -1) {
			editor.putInt("SubDetailFragment.LastSelectedLVPositionKey", settings.getInt("CameraFragment.LastSelectedLVPositionKey", -1));
		}

		// commit writes synchronously, so the copied values are stored before the screen changes
		// below.
		editor.commit();
		Log.d(CameraFragment.TAG, "settings.getInt(LAST_SELECTED_LVPOSITION_KEY, -1)=" + settings.getInt("CameraFragment.LastSelectedLVPositionKey", -1));

		if (!fragment.fromMenu) {
			fragment.getFragmentManager().popBackStack();
		} else {
			final int menuItemId = R.id.mainmenu_item51;
			BaseFragment nextFragment = FragmentFactory.newInstance(menuItemId);
			nextFragment.getArguments().putBoolean("QueryNotUploadFragment.ByPassKey", true);
			fragment.activity.showFragment(nextFragment);
		}
	}
}
