/*
 * Lists the folders a backup can go to and shows the one chosen now. onCreateView inflates the
 * layout into rootView, which onActivityCreated then reads, so the two must run in that order.
 * onActivityCreated fills dirView from the saved preference, falling back to the activity's
 * default folder, hands the folder list to BackupDirAdapter, and lets BackupDirItemClickListener
 * handle taps.
 */
package com.torbeno.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torbeno.android.view.BackupDirAdapter;
import com.torbeno.android.view.BackupDirItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the folder BackupRunnable writes today's orders to: the app's backup folder on each
 * storage volume and in its own files. The choice is kept in the activity's preference
 * "SetupBackupDirFragment.BackupDirKey".
 */
public class SetupBackupDirFragment extends BaseFragment {
	protected static final String TAG = SetupBackupDirFragment.class.getName();
	View rootView;
	TextView dirView;
	BackupDirAdapter adapter;

	/**
	 * Creates the fragment with its index saved in the arguments under "index".
	 */
	public static BaseFragment newInstance(int index) {
		Log.v(TAG, "in SetupBackupDirFragment newInstance(" + index + ")");
		BaseFragment f = new SetupBackupDirFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.setup_backupdir, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
		dirView = (TextView) rootView.findViewById(R.id.setup_backupdir_textView2);
		dirView.setText(preferences.getString("SetupBackupDirFragment.BackupDirKey", activity.getDefaultBackupDir()));

		List<BackupDirItem> dirs = new ArrayList<BackupDirItem>();
		List<File> folders = new ArrayList<File>();
		// getExternalFilesDirs gives one entry per storage volume, and null for a volume that is
		// not available now, so nulls are dropped; an unmounted card, for example, leaves only the
		// primary volume.
		for (File folder : activity.getExternalFilesDirs("backup"))
			if (folder != null)
				folders.add(folder);
		// The internal folder is added last and is made with mkdirs, so it exists before it can be
		// chosen.
		File internal = new File(activity.getFilesDir(), "backup");
		internal.mkdirs();
		folders.add(internal);
		for (File folder : folders) {
			BackupDirItem item = new BackupDirItem();
			item.setDirectory(folder.getPath());
			dirs.add(item);
		}
		adapter = new BackupDirAdapter(activity, dirs);
		ListView listView = (ListView) rootView.findViewById(R.id.setup_backupdir_listView1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new BackupDirItemClickListener(this));
	}
}
