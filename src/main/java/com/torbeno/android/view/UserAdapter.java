package com.torbeno.android.view;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.DbSession;
import com.torbeno.android.MainMenuActivity;
import com.torbeno.android.om.Account;

import java.util.ArrayList;

/**
 * The users whose positions the map tracker may show: the logged-in user and, when the user may
 * look at the map tracks (LOOK_MAPTRACK "Y"), the accounts of this tablet whose boss
 * (BOSS_USERNO) the user is.
 */
public class UserAdapter extends BaseListAdapter {

	public UserAdapter(MainMenuActivity activity, DbSession dbSession) {
		super(activity, dbSession);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = hostActivity.getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item,
					parent, false);
		}
		((TextView) convertView).setText(items.get(position).toString());
		return convertView;
	}

	/** params[0] is the logged-in user's account number. */
	@Override
	public void loadData(String... params) {
		items = new ArrayList();
		Account user = new Account();
		user.setAccountNo(params[0]);
		user.findByKey(dbSession);
		items.add(new UserItem(params[0], user.getRid() >= 0 ? user.getAccountName() : null));
		if (user.getRid() < 0 || !"Y".equals(user.getLOOK_MAPTRACK())) {
			return;
		}
		Cursor c = dbSession.getDatabase().query(user.getTableName(),
				new String[] { Account.COLUMN_NAME_ACCOUNTNO, Account.COLUMN_NAME_ACCOUNTNAME },
				Account.COLUMN_NAME_BOSS_USERNO + "=?", new String[] { params[0] }, null, null,
				Account.COLUMN_NAME_ACCOUNTNO);
		while (c.moveToNext()) {
			items.add(new UserItem(c.getString(0), c.getString(1)));
		}
		c.close();
	}
}
