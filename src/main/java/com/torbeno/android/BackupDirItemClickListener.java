/*
 * Reads the tapped row's folder from the fragment's adapter, saves it in the activity's private
 * preferences, then shows it in the fragment's dirView; all state is reached through the
 * fragment's fields.
 */
package com.torbeno.android;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.torbeno.android.view.BackupDirItem;

/**
 * Keeps the tapped folder as the backup folder ("SetupBackupDirFragment.BackupDirKey") and shows it.
 */
class BackupDirItemClickListener implements AdapterView.OnItemClickListener {
	final SetupBackupDirFragment fragment;

	BackupDirItemClickListener(SetupBackupDirFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String dir = ((BackupDirItem) fragment.adapter.getItem(position)).getDirectory();
		// commit() writes the preference synchronously, so it is stored before the text changes.
		fragment.activity.getPreferences(Context.MODE_PRIVATE).edit()
				.putString("SetupBackupDirFragment.BackupDirKey", dir).commit();
		fragment.dirView.setText(dir);
	}
}
