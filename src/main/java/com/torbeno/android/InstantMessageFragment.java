/*
 * Lists the logged-in user's instant messages as plain text rows. A query object with only the
 * user number set is passed to getMessages with the shared session. Each returned message is
 * formatted into a single row through one string resource.
 */
package com.torbeno.android;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torbeno.DateUtils;
import com.torbeno.android.om.InstantMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's instant messages (menu item 5a, opened by a tap on the messenger badge), newest
 * first: publish time, subject and sender, then the text.
 */
public class InstantMessageFragment extends BaseFragment {
	protected static final String TAG = InstantMessageFragment.class.getName();
	View rootView;

	public static BaseFragment newInstance(int index) {
		Log.v(TAG, "in InstantMessageFragment newInstance(" + index + ")");
		BaseFragment f = new InstantMessageFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.main_instant_message, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Used as a query template: the user number is the only value set before getMessages reads
		// the database.
		InstantMessages where = new InstantMessages();
		where.setUserNo(activity.account.getAccountNo());
		List<String> rows = new ArrayList<String>();
		for (Object o : where.getMessages(dbHelper)) {
			InstantMessages message = (InstantMessages) o;
			rows.add(getString(R.string.instant_message_row,
					message.getPublishTime() == null ? "" : DateUtils.dateTimeFormat.format(message.getPublishTime()),
					message.getSubject(), message.getOwner(), message.getContent()));
		}
		ListView listView = (ListView) rootView.findViewById(R.id.main_instant_message_listView1);
		// simple_list_item_1 shows each formatted string as one text row.
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
	}
}
