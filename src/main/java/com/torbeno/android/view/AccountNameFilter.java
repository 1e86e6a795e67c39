/*
 * Accepts file names that contain the current account number, read through the owning project
 * adapter on each call; a null number rejects all.
 */
package com.torbeno.android.view;

import java.io.File;
import java.io.FilenameFilter;

class AccountNameFilter implements FilenameFilter{
	final ProjectListAdapter owner;

	AccountNameFilter(ProjectListAdapter parent) {
		owner = parent;
	}
	
	@Override
	public boolean accept(File dir, String filename) {
		String accountNo = owner.activity.account.getAccountNo();
		return accountNo != null && filename.indexOf(accountNo) >= 0;
	}

}
